/*
 * Adds the unapproved-chore count payload to the Response base.
 */
package com.calrozo.parent.pojo

class CountUnapproveResponse(var data: DataCount) : Response()
