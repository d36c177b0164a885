/*
 * Response subclass that adds no fields, so only what Response itself declares is read.
 */
package com.calrozo.parent.pojo

class ForgotPasswordResponse : Response()
