/*
 * Response for deleting a notification; it adds nothing beyond Response.
 */
package com.calrozo.parent.pojo

class NotifyDeleteResponse : Response()
