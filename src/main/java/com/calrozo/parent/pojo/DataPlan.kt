/*
 * Plain mutable holder pairing a name with free and premium string values.
 */
package com.calrozo.parent.pojo

class DataPlan(name: String, free: String, premium: String) {
    var name: String = name
    var free: String = free
    var premium: String = premium
}
