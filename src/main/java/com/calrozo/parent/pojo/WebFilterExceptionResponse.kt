/*
 * Response subclass whose data is a list of WebDataException entries.
 */
package com.calrozo.parent.pojo

class WebFilterExceptionResponse(
    var data : ArrayList<WebDataException>
) : Response()
