/*
 * Checks two preference rules on Robolectric's application. The data PrefManager's clearLogin
 * drops the parent id, token and login status but keeps the first-time flag. The utils
 * PrefManager's setPassword leaves no stored value equal to the password.
 */
package com.calrozo.parent.data

import org.robolectric.RuntimeEnvironment
import com.calrozo.parent.data.locale.pref.PrefManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PrefManagerTest {
    @Test
    fun clearLoginForgetsTheParentAndKeepsTheOtherFlags() {
        val prefs = PrefManager(RuntimeEnvironment.getApplication())
        prefs.parentId = "7"
        prefs.setParentBearerToken("token")
        prefs.loginStatus = true
        prefs.isFirstTime = false
        prefs.clearLogin()
        assertNull(prefs.getParentId())
        assertNull(prefs.parentBearerToken)
        assertNull(prefs.loginStatus)
        // isFirstTime was set to false before the clear, so reading false afterwards shows
        // clearLogin does not wipe the whole file.
        assertEquals(false, prefs.isFirstTime())
    }

    @Test
    fun thePasswordIsNotKeptOnTheDevice() {
        val app = RuntimeEnvironment.getApplication()
        com.calrozo.parent.utils.PrefManager(app).setPassword("secret1")
        // Scans every value in the user_preferences file, so the check holds whatever key
        // setPassword would use.
        assertFalse(app.getSharedPreferences("user_preferences", 0).all.containsValue("secret1"))
    }
}
