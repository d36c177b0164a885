/*
 * Groups the list of kids with their devices, which are read from kids_devices.
 */
package com.calrozo.parent.pojo

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class Data(var kids:ArrayList<Kid>,
           @SerializedName("kids_devices")var kidsDevices : ArrayList<Device>
)
