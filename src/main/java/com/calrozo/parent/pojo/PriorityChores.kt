/*
 * Carries a chore's priority flag, times and status between Android components as a Parcelable,
 * writing and reading its five strings in constructor order.
 */
package com.calrozo.parent.pojo

import android.os.Parcel
import android.os.Parcelable

data class PriorityChores(
    var choreId: String,
    var isPriority: String,
    var choreCreatedAt: String,
    var choreTime: String,
    var status: String
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the read order in createFromParcel, or fields swap.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(choreId)
            writeString(isPriority)
            writeString(choreCreatedAt)
            writeString(choreTime)
            writeString(status)
        }
    }

    class Creator : Parcelable.Creator<PriorityChores> {
        /**
         * Each !! throws if the parcel holds null where a string is expected.
         */
        override fun createFromParcel(parcel: Parcel): PriorityChores {
            return PriorityChores(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<PriorityChores?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PriorityChores> = Creator()
    }

}
