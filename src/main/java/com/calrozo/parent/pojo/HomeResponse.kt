/*
 * Extends Response, adding a single non-null data property of type Data.
 */
package com.calrozo.parent.pojo

class HomeResponse(

    var data: Data

):Response()
