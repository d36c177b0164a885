/*
 * Response whose data may be null, so callers must check it first.
 */
package com.calrozo.parent.pojo

class FetchSlotsResponse(var data : DefaultData?): Response()
