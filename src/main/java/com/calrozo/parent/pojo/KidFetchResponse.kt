/*
 * Extends Response with a data property that holds a single Kid.
 */
package com.calrozo.parent.pojo

class KidFetchResponse(

    var data: Kid
):Response()
