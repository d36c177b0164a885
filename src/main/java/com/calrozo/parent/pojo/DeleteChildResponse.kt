/*
 * Response subtype that adds no fields of its own.
 */
package com.calrozo.parent.pojo

class DeleteChildResponse : Response()
