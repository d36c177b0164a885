/*
 * Extends Response with a nullable User data, which stays null when the JSON omits it.
 */
package com.calrozo.parent.pojo

class LoginParentResponse:Response() {

    var data:User?=null

}
