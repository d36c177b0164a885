/*
 * Holds one chore as Gson parses it from JSON under the serialized names, and lets it be passed
 * between Android components as a Parcelable. writeToParcel writes the fifteen string fields in
 * constructor order, and CREATOR.createFromParcel reads them back in that same order. Any field
 * that is added, removed or moved must change in both places together. Otherwise every later value
 * lands in the wrong property.
 */
package com.calrozo.parent.pojo

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class AddChores_Selected(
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
    @SerializedName("type_id")
    var typeId: String,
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
    var is_device_access_required: String,
    @SerializedName("created_at")
    var createdAt: String,
    @SerializedName("updated_at")
    var updatedAt: String,
    @SerializedName("media_id")
    var mediaId: String
) : Parcelable {

    /**
     * Gson can leave a field null when its key is absent, despite the non-null type; writeString
     * accepts that null, but the matching readString()!! then throws NullPointerException.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(chore_id)
        parcel.writeString(image)
        parcel.writeString(name)
        parcel.writeString(desc)
        parcel.writeString(time)
        parcel.writeString(typeId)
        parcel.writeString(type)
        parcel.writeString(slot_id)
        parcel.writeString(frequency)
        parcel.writeString(screen_time)
        parcel.writeString(auto_approve)
        parcel.writeString(is_device_access_required)
        parcel.writeString(createdAt)
        parcel.writeString(updatedAt)
        parcel.writeString(mediaId)
    }

    /**
     * Zero marks that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AddChores_Selected> {
        /**
         * Arguments map to constructor parameters by position, so this read order must mirror
         * writeToParcel exactly.
         */
        override fun createFromParcel(parcel: Parcel): AddChores_Selected {
            return AddChores_Selected(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        /**
         * The framework uses this for typed arrays, which it fills itself.
         */
        override fun newArray(size: Int): Array<AddChores_Selected?> {
            return arrayOfNulls(size)
        }
    }
}
