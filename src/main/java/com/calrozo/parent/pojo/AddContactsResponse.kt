/*
 * Response body carrying the saved EmergencyContact in its data field.
 */
package com.calrozo.parent.pojo

import com.calrozo.parent.ui.screen.emergency_contact.EmergencyContact

class AddContactsResponse(var data: EmergencyContact) : Response()
