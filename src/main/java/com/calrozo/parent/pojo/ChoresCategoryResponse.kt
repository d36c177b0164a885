/*
 * Adds a mutable list of chore categories to the Response base.
 */
package com.calrozo.parent.pojo

class ChoresCategoryResponse(

        var data: MutableList<ChoresCategory>

) : Response()
