/*
 * Pairs an integer value with a type string; neither is checked or limited here.
 */
package com.calrozo.parent.pojo

class FrequencyData(var value: Int, var type: String)
