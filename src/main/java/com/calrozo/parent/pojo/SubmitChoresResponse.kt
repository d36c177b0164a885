/*
 * Carries a single ChoresCategory as the data payload of a Response subtype.
 */
package com.calrozo.parent.pojo

class SubmitChoresResponse(
    var data: ChoresCategory
) : Response()
