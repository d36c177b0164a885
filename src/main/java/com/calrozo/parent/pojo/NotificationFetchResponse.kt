/*
 * Wraps a fetched Notification in the data field of a Response.
 */
package com.calrozo.parent.pojo

class NotificationFetchResponse(var data: Notification) : Response()
