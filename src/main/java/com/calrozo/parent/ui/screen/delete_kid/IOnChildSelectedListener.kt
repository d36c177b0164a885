/*
 * Callbacks for a child being selected or unselected, each given that Kid.
 */
package com.calrozo.parent.ui.screen.delete_kid

import com.calrozo.parent.pojo.Kid

interface IOnChildSelectedListener{
    fun onChildSelect(kid: Kid)
    fun onChildUnSelect(kid: Kid)
}
