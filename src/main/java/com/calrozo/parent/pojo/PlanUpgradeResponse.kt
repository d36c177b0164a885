/*
 * Response for a plan upgrade request; it adds no fields to Response.
 */
package com.calrozo.parent.pojo

class PlanUpgradeResponse : Response()
