/*
 * Carries the fields of an enroll token, including a QR code, all as plain strings.
 */
package com.calrozo.parent.pojo

class EnrollToken(
    var additionalData: String, var duration: String, var expirationTimestamp: String, var name: String, var oneTimeOnly: String, var policyName: String,
    var qrCode: String, var value: String
)
