/*
 * A bare Response subtype with no members of its own.
 */
package com.calrozo.parent.pojo

class UpdateSlotTimeResponse : Response()
