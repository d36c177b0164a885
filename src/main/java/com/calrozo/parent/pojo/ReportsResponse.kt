/*
 * Response body whose data field holds the report details.
 */
package com.calrozo.parent.pojo

class ReportsResponse(var data: ReportDetails) : Response()
