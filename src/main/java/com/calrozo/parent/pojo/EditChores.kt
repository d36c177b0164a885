/*
 * Holds one chore's editable settings as eleven non-null strings, filled from JSON through the
 * Gson key names and passed between Android components as a Parcelable. writeToParcel writes the
 * fields in constructor order, and CREATOR.createFromParcel reads them back in that same order.
 * Any field added, removed or reordered must change in both places together.
 */
package com.calrozo.parent.pojo

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class EditChores(
    @SerializedName("chore_id")
    var chore_id: String,
    @SerializedName("image_url")
    var image: String,
    @SerializedName("chore_name")
    var name: String,
    @SerializedName("chore_descreption")
    var desc: String,
    @SerializedName("chore_time")
    var time: String,
    @SerializedName("type_name")
    var type: String,
    @SerializedName("slot_id")
    var slot_id: String,
    @SerializedName("frequency")
    var frequency: String,
    @SerializedName("screen_time")
    var screen_time: String,
    @SerializedName("auto_approve")
    var auto_approve: String,
    @SerializedName("is_device_access_required")
    var is_device_access_required: String
):Parcelable{
    /**
     * Returning 0 marks the parcel as holding no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Because the fields are read back by position, swapping two writes here would silently swap
     * those values on the receiving side.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(chore_id)
        dest.writeString(image)
        dest.writeString(name)
        dest.writeString(desc)
        dest.writeString(time)
        dest.writeString(type)
        dest.writeString(slot_id)
        dest.writeString(frequency)
        dest.writeString(screen_time)
        dest.writeString(auto_approve)
        dest.writeString(is_device_access_required)
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EditChores?> = object :
            Parcelable.Creator<EditChores?> {
            override fun createFromParcel(source: Parcel): EditChores {
                // Each read uses !!, so a parcel holding a null string throws NullPointerException
                // instead of yielding an object.
                return EditChores(
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!
                )
            }

            override fun newArray(size: Int): Array<EditChores?> {
                return arrayOfNulls(size)
            }
        }
    }
}
