/*
 * Response body whose data field holds one User profile.
 */
package com.calrozo.parent.pojo

class ProfileDetailsResponse(var data : User) : Response()
