/*
 * Response for marking notifications seen; it declares no extra fields.
 */
package com.calrozo.parent.pojo

class NotifyUpdateSeenResponse : Response()
