/*
 * Response body listing chores in data, each an AddChores_Selected.
 */
package com.calrozo.parent.pojo

import java.util.ArrayList

class AddChores_SelectedResponse (
     var data: ArrayList<AddChores_Selected>
    ) : Response()
