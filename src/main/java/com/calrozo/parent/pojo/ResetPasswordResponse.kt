package com.calrozo.parent.pojo

/**
 * Response type that adds no fields of its own to Response.
 */
class ResetPasswordResponse : Response()
