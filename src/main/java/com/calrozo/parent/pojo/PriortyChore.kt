/*
 * Holds one chore record in the shape of the server's JSON and carries it between Android
 * components as a Parcelable. Properties have private setters, so outside this class only Gson,
 * which sets fields directly, fills them; most flags, ids and times arrive as strings.
 * writeToParcel and CREATOR must stay in step: the writer puts an int marker, then the whole
 * object as one Gson JSON string, and the reader takes the int first, then parses that string into
 * a fresh instance.
 */
package com.calrozo.parent.pojo

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

class PriortyChore :Parcelable{

    @SerializedName("auto_approve")
    var autoApprove: String? = null
        private set

    @SerializedName("chore_description")
    var choreDescription: String? = null
        private set

    @SerializedName("chore_frequency")
    var choreFrequency: String? = null
        private set

    @SerializedName("chore_id")
    var choreId: Int? = null
        private set

    @SerializedName("chore_name")
    var choreName: String? = null
        private set

    @SerializedName("chore_showing_duration")
    var choreShowingDuration: Any? = null
        private set

    @SerializedName("chore_time")
    var choreTime: String? = null
        private set

    @SerializedName("chore_type")
    var choreType: String? = null
        private set

    @SerializedName("created_at")
    var createdAt: String? = null
        private set

    @SerializedName("fk_chore_media_id")
    var fkChoreMediaId: String? = null
        private set

    @SerializedName("fk_kid_id")
    var fkKidId: String? = null
        private set

    @SerializedName("fk_slot_id")
    var fkSlotId: String? = null
        private set

    @SerializedName("fk_user_id")
    var fkUserId: String? = null
        private set

    @SerializedName("is_anytime")
    var isAnytime: String? = null
        private set

    @SerializedName("is_device_access_required")
    var isDeviceAccessRequired: String? = null
        private set

    @SerializedName("is_priority")
    var isPriority: String? = null
        private set

    @SerializedName("last_activity")
    var lastActivity: Any? = null
        private set

    @SerializedName("status")
    var status: String? = null
        private set

    @SerializedName("updated_at")
    var updatedAt: String? = null
        private set


    @SerializedName("image_url")
    var imageUrl: String? = null
        private set

    @SerializedName("screen_time")
    var screenTime: String? = null
        private set


    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    // A presence marker, then the fields as the server's JSON
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Always 1, so createFromParcel never takes its null branch for data written here.
        dest.writeInt(1)
        // The JSON uses the @SerializedName keys, so the reader parses it with the same mapping;
        // Gson leaves out null properties by default, and they read back as null.
        dest.writeString(Gson().toJson(this))
    }

    /**
     * Kotlin exposes a companion named CREATOR as the static CREATOR field that Android looks up
     * when unparceling.
     */
    companion object CREATOR : Parcelable.Creator<PriortyChore> {
        /**
         * A non-zero marker yields the chore read back from its JSON. Zero yields null.
         */
        override fun createFromParcel(parcel: Parcel): PriortyChore? {
            return if (parcel.readInt() != 0) {
                Gson().fromJson(parcel.readString(), PriortyChore::class.java)
            } else {
                null
            }
        }

        override fun newArray(size: Int): Array<PriortyChore?> {
            // Returns an array of the requested length in which every slot is null.
            return arrayOfNulls(size)
        }
    }


}
