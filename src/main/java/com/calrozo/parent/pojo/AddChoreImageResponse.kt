/*
 * Response body for an added chore image, carrying one DataItem in data.
 */
package com.calrozo.parent.pojo

class AddChoreImageResponse  (
    var data: DataItem)  : Response()
