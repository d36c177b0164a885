/*
 * Adds no members to Response, giving this reply its own type.
 */
package com.calrozo.parent.pojo

class AppUpdateResponse : Response() {

}
