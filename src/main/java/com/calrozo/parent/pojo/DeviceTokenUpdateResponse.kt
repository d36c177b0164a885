/*
 * Response subtype whose body is empty, declaring no members.
 */
package com.calrozo.parent.pojo

class DeviceTokenUpdateResponse : Response() {
}
