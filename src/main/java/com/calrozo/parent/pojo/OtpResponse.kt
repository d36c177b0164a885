package com.calrozo.parent.pojo

/**
 * Otp response containing otp status
 */
class OtpResponse : Response()
