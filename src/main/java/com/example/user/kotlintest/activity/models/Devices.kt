/*
 * Holds one device entry; all six fields, including playPause and deviceType, are mutable Strings.
 */
package com.example.user.kotlintest.activity.models

data class Devices(
    internal var id:String,
    internal var image:String,
    internal var name:String,
    internal var deviceName:String,
    internal var playPause:String,
    internal var deviceType:String)
