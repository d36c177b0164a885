/*
 * Carries two optional lists read from JSON keys default_chores_slots and default_chore_type;
 * either may be null.
 */
package com.calrozo.parent.pojo

import com.google.gson.annotations.SerializedName

class DefaultData(slots: ArrayList<Slot>?, types: ArrayList<Type>?) {
    @SerializedName("default_chores_slots")
    var slots: ArrayList<Slot>? = slots

    @SerializedName("default_chore_type")
    var types: ArrayList<Type>? = types
}
