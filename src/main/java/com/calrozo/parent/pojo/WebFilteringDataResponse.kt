/*
 * Response subclass carrying exactly one WebFilter object as its data.
 */
package com.calrozo.parent.pojo

data class WebFilteringDataResponse(
    var data: WebFilter
) : Response()
