/*
 * Process-wide context and Realm, set in MainApp.onCreate and shared by helpers.
 */
package com.calrozo.parent.app

import android.content.Context
import io.realm.Realm

lateinit var context: Context

var realm: Realm? = null
