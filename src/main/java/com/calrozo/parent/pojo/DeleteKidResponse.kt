/*
 * Response subtype carrying one non-null Data payload in a mutable property.
 */
package com.calrozo.parent.pojo

class DeleteKidResponse(data: Data) : Response() {
    var data: Data = data
}
