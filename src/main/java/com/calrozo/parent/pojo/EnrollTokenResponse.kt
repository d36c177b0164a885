/*
 * Response whose data payload is a single ItemEnroll object.
 */
package com.calrozo.parent.pojo

class EnrollTokenResponse(var data: ItemEnroll):Response()
