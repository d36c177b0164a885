/*
 * Response subtype holding a non-null list of Kid entries as data.
 */
package com.calrozo.parent.pojo

class DevicesListResponseDevice(data: ArrayList<Kid>):Response() {
    var data: ArrayList<Kid> = data
}
