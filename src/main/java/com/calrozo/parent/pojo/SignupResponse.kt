/*
 * Response body whose data field may hold a User or stay null.
 */
package com.calrozo.parent.pojo

class SignupResponse : Response() {
    var data: User? = null
}
