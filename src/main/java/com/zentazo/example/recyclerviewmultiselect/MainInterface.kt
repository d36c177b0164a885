/*
 * Declares callbacks that take either a mutable list of selected String ids or a single id.
 */
package com.zentazo.example.recyclerviewmultiselect

interface MainInterface {

    fun mainInterface(selectedIds: MutableList<String>)

    fun removeFromAdapter(id: String)
}
