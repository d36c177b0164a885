package com.calrozo.parent.pojo

/**
 * Fields every backend reply carries; the response classes add their own data to these.
 */
open class Response {
    /**
     * Null when the reply leaves the field out, so callers compare success == true and a missing
     * flag counts as failure.
     */
    var success: Boolean? = null
    var message: String? = null
}
