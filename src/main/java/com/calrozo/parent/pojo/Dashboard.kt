/*
 * Plain data holder for a dashboard entry, with fields that are internal to the module.
 */
package com.calrozo.parent.pojo

data class Dashboard (internal var id: Int,
                 internal var name: String,
                 internal var image: Int,
                 internal var kid_id: String)
