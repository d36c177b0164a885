/*
 * Holds a feature's id, title and description as strings and lets it travel in a Parcel.
 * writeToParcel writes id, title and desc in that order, and CREATOR reads them back in that same
 * order into the constructor. A null string read from the parcel fails with NullPointerException
 * through the !! checks.
 */
package com.calrozo.parent.pojo

import android.os.Parcel
import android.os.Parcelable

class Feature(var id : String, var title : String, var desc : String) : Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(title)
        dest.writeString(desc)
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Feature?> = object :
            Parcelable.Creator<Feature?> {
            override fun createFromParcel(source: Parcel): Feature {
                return Feature(
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!
                )
            }

            override fun newArray(size: Int): Array<Feature?> {
                return arrayOfNulls(size)
            }
        }
    }
}
