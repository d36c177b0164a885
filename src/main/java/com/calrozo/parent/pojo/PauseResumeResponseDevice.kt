package com.calrozo.parent.pojo

/**
 * Response after pause resume request
 */
class PauseResumeResponseDevice : Response()
