/*
 * Holds one chore as decoded by Gson from the JSON keys given in SerializedName, plus two local
 * selection flags and an integer id that have no JSON key. The object can pass between Android
 * components as a Parcelable. writeToParcel flattens its fields in a fixed sequence, and CREATOR
 * rebuilds the object by reading the same values back in that same sequence.
 */
package com.calrozo.parent.pojo

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * As a data class, equals and hashCode cover every constructor field, including isSelected and
 * isPreviewSelected, so toggling either flag changes equality.
 */
data class ChoresCategory(
    @SerializedName("chore_id")
    var choreId: String,
    @SerializedName("chore_name")
    var choreName: String,
    @SerializedName("chore_descreption")
    var choreDescription: String?,
    @SerializedName("type_name")
    var typeName: String,
    @SerializedName("slot_id")
    var slotId: String,

    @SerializedName("type_id")
    var typeId: String,
    var frequency: String,
    @SerializedName("chore_time")
    var choreTime: String,
    @SerializedName("screen_time")
    var screenTime: String,
    @SerializedName("image_url")
    var imageUrl: String,
    @SerializedName("media_id")
    var mediaId: String,
    @SerializedName("auto_approve")
    var autoApprove: String,
    @SerializedName("is_device_access_required")
    var isDeviceAccessReq: String,
    @SerializedName("created_at")
    var createdAt: String,
    @SerializedName("updated_at")
    var updatedAt: String,
    var isSelected: Boolean = false,
    var isPreviewSelected: Boolean = false,
    var id: Int
) : Parcelable {


    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes fifteen Strings, then the two flags, then id. A Parcel carries no field names, so
     * createFromParcel must read in exactly this order. Adding or moving a field here without the
     * same change there shifts every later value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(choreId)
        parcel.writeString(choreName)
        // choreDescription is the only nullable String, so it is the only field a null can
        // legitimately round-trip through.
        parcel.writeString(choreDescription)
        parcel.writeString(typeName)
        parcel.writeString(slotId)
        parcel.writeString(typeId)
        parcel.writeString(frequency)
        parcel.writeString(choreTime)
        parcel.writeString(screenTime)
        parcel.writeString(imageUrl)
        parcel.writeString(mediaId)
        parcel.writeString(autoApprove)
        parcel.writeString(isDeviceAccessReq)
        parcel.writeString(createdAt)
        parcel.writeString(updatedAt)
        // The flags are written as ints, 1 for true and 0 for false, and the reader treats any
        // non-zero value as true.
        parcel.writeInt(if (isSelected) 1 else 0)
        parcel.writeInt(if (isPreviewSelected) 1 else 0)
        parcel.writeInt(id)
    }

    companion object {

        /**
         * Android looks up this static CREATOR field by name to rebuild instances; JvmField
         * exposes it as a plain Java field. A String the reply left out comes back as "", as the
         * non-null fields need; only choreDescription keeps a null.
         */
        @JvmField val CREATOR: Parcelable.Creator<ChoresCategory> = object : Parcelable.Creator<ChoresCategory> {
            // The arguments are positional and follow constructor order, so each read fills the
            // field written at the same position.
            override fun createFromParcel(source: Parcel): ChoresCategory = ChoresCategory(
                source.readString().orEmpty(),
                source.readString().orEmpty(),
                source.readString(),
                source.readString().orEmpty(),
                source.readString().orEmpty(),
                source.readString().orEmpty(),
                source.readString().orEmpty(),
                source.readString().orEmpty(),
                source.readString().orEmpty(),
                source.readString().orEmpty(),
                source.readString().orEmpty(),
                source.readString().orEmpty(),
                source.readString().orEmpty(),
                source.readString().orEmpty(),
                source.readString().orEmpty(),
                source.readInt() != 0,
                source.readInt() != 0,
                source.readInt())

            // Returns a size-long array of nulls for Android to fill when it unparcels an array of
            // chores.
            override fun newArray(size: Int): Array<ChoresCategory?> = arrayOfNulls(size)
        }
    }
}
