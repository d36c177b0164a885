/*
 * Response subclass carrying exactly one WebData status record as its data.
 */
package com.calrozo.parent.pojo

class WebFilteringStatusResponse(
    var data: WebData
) : Response()
