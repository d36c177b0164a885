/*
 * Response subtype whose data property carries one decoded AppFilterData object.
 */
package com.calrozo.parent.pojo

data class AppFilteringDataResponse(var data: AppFilterData) : Response()
