/*
 * Response body whose data field holds a single Item.
 */
package com.calrozo.parent.pojo

class ProfileImageResponse(var data : Item) : Response()
