/*
 * Response body carrying the added kid as a KidRes in data.
 */
package com.calrozo.parent.pojo

class AddKidResponse (
    var data: KidRes)  : Response()
