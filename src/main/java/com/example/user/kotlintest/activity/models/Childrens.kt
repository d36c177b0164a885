/*
 * Holds one child entry; every field, including selected, is a mutable String.
 */
package com.example.user.kotlintest.activity.models

data class Childrens(
    internal var id:String,
    internal var image:String,
    internal var name:String,
    internal var age:String,
    internal var selected:String)
