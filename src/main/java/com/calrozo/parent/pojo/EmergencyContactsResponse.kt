/*
 * Response whose data payload is a list of EmergencyContact entries.
 */
package com.calrozo.parent.pojo

import com.calrozo.parent.ui.screen.emergency_contact.EmergencyContact

class EmergencyContactsResponse(var data:List<EmergencyContact>):Response()
