package com.calrozo.parent.data

import android.os.Looper
import com.calrozo.parent.app.MainApp
import io.reactivex.Single
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.BackendServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class UserModelTest {
    /** The models deliver on the main looper, which is this thread: run it until the reply arrives. */
    private fun <T> Single<T>.await(): T {
        val observer = test()
        val deadline = System.currentTimeMillis() + 10_000
        while (observer.valueCount() + observer.errorCount() == 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return observer.assertNoErrors().values().single()
    }

    @Test
    fun signUpThenLogInHandsOutATokenThatReadsTheProfile() {
        // ApiList reads calrozo.url once, and Robolectric may share it between test classes, so a
        // server that an earlier test started is reused and left running for the JVM's lifetime.
        if (System.getProperty("calrozo.url") == null) {
            System.setProperty("calrozo.url", BackendServer.start(File("stubs/server/seed.json")).url)
        }
        val users = MainApp.dataManager.networkingService.userModel!!
        val signup = users.signupParent(
            hashMapOf("email" to "ann@example.com", "name" to "Ann", "password" to "secret1", "kids" to 2),
            hashMapOf("Public" to "YOUR_PUBLIC_KEY", "Secret" to "YOUR_API_SECRET")
        ).await()
        assertEquals(true, signup.success)

        val login = users.loginParent(hashMapOf("email" to "ann@example.com", "password" to "secret1"), hashMapOf()).await()
        val user = login.data!!
        assertNotNull(user.bearerToken)

        val profile = users.fetchProfileDetails(
            hashMapOf("parent_id" to user.userId!!),
            hashMapOf("bearer" to user.bearerToken!!, "Loginid" to user.userId!!)
        ).await()
        assertEquals(true, profile.success)
        assertEquals("Ann", profile.data.parentName)
        assertEquals("2", profile.data.noOfKids)
    }
}
