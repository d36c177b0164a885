/*
 * Holds a nullable list of User records as the data of a Response subtype.
 */
package com.calrozo.parent.pojo

class UserDetails : Response() {
    var data: List<User>? = null
}
