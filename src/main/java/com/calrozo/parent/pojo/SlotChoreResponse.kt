/*
 * Wraps a list of slots as the data payload of a Response subtype.
 */
package com.calrozo.parent.pojo

class SlotChoreResponse(var data: List<Slot>) : Response()
