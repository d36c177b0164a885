/*
 * Response subclass with an empty body, so it carries only inherited members.
 */
package com.calrozo.parent.pojo

class ChangePasswordResponse : Response() {
}
