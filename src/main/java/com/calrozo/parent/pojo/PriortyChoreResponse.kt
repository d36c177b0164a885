/*
 * Response body carrying a list of chores in its data field.
 */
package com.calrozo.parent.pojo

class PriortyChoreResponse(var data: List<PriortyChore>) : Response()
