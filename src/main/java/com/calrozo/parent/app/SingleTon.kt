/*
 * Holds values shared across screens in memory only; fields start null or false and nothing
 * persists them.
 */
package com.calrozo.parent.app

import com.calrozo.parent.pojo.ChoresCategory
import com.calrozo.parent.pojo.Kid

object SingleTon {
    var choreCategories: List<ChoresCategory>? = null
    var kid: Kid? = null
    var appServiceId: String? = null
    var deviceType: String? = null
    var noDeviceFound:Boolean = false
}
