/*
 * Plain holder for one rule: id, tile string, active and available_free values, icon.
 */
package com.calrozo.parent.pojo

class Rules(var id: Int,var tile : String ,var active: Int, var available_free: Int, var icon: Int)
