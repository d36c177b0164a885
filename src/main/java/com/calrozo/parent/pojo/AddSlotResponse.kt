/*
 * Response body for adding a slot, with no fields beyond Response.
 */
package com.calrozo.parent.pojo

class AddSlotResponse : Response()
