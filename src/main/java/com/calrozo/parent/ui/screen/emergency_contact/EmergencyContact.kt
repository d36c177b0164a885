/*
 * Holds one emergency contact as parsed by Gson, with SerializedName mapping the server's
 * snake_case keys to these properties; id has no annotation and so matches the key id.
 */
package com.calrozo.parent.ui.screen.emergency_contact

import com.google.gson.annotations.SerializedName

class EmergencyContact(
    var id: String,
    @SerializedName("contact_person_name")
    var conatactName: String,
    @SerializedName("fk_user_id")
    var parentId: String,
    @SerializedName("contact_number")
    var contactNumber: String,
    @SerializedName("image_url")
    var imageUrl: String,
    @SerializedName("country_code")
    var countryCode: String,
    @SerializedName("updated_at")
    var updatedAt: String,
    @SerializedName("created_at")
    var createdAt: String
)
