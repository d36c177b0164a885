package com.zentazo.example.recyclerviewmultiselect

interface MainInterface {

    /**
     * Receives a list of strings; the parameter name does not describe a size value.
     */
    fun mainInterface(size: MutableList<String>)

    fun removeFromAdapter(index: String)
}
