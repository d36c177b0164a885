/*
 * Extends Response with data, an ArrayList of LocationItem records.
 */
package com.calrozo.parent.pojo

class LocationHistoryResponse(

    var data:ArrayList<LocationItem>
):Response()
