/*
 * Response for clearing notifications; it adds no fields beyond Response.
 */
package com.calrozo.parent.pojo

class NotifyClearResponse : Response()
