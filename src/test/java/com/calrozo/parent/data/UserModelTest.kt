/*
 * Drives the parent user model against the test backend, freshly reset to its seed. The flow is
 * sign up, log in, then read the profile with the id and token the login returned. Each reply is
 * awaited on the main looper through TestBackend.await, which fails on any error reply.
 */
package com.calrozo.parent.data

import com.calrozo.parent.TestBackend
import com.calrozo.parent.TestBackend.await
import com.calrozo.parent.app.MainApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UserModelTest {
    @Test
    fun signUpThenLogInHandsOutATokenThatReadsTheProfile() {
        TestBackend.fresh()
        val users = MainApp.dataManager.networkingService.userModel!!
        val signup = users.signupParent(
            hashMapOf("email" to "ann@example.com", "name" to "Ann", "password" to "secret1", "kids" to 2),
            hashMapOf("Public" to "YOUR_PUBLIC_KEY", "Secret" to "YOUR_API_SECRET")
        ).await()
        assertEquals(true, signup.success)

        val login = users.loginParent(hashMapOf("email" to "ann@example.com", "password" to "secret1"), hashMapOf()).await()
        val user = login.data!!
        assertNotNull(user.bearerToken)

        // The profile call sends the id twice, as the parent_id parameter and in the Loginid
        // header, with the token in the bearer header.
        val profile = users.fetchProfileDetails(
            hashMapOf("parent_id" to user.userId!!),
            hashMapOf("bearer" to user.bearerToken!!, "Loginid" to user.userId!!)
        ).await()
        assertEquals(true, profile.success)
        assertEquals("Ann", profile.data.parentName)
        // The kid count was sent as the number 2 and is read back as the string "2".
        assertEquals("2", profile.data.noOfKids)
    }
}
