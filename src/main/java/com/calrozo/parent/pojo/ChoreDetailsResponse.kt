/*
 * Response subtype whose data property holds a decoded Chor value.
 */
package com.calrozo.parent.pojo

class ChoreDetailsResponse(var data: Chor) : Response() {

}
