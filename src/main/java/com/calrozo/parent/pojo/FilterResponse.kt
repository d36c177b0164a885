/*
 * Response whose data payload holds the age, type and duration filter lists.
 */
package com.calrozo.parent.pojo

class FilterResponse(var data: FilterData):Response()
