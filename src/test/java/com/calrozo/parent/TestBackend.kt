package com.calrozo.parent

import android.os.Looper
import com.calrozo.parent.app.MainApp
import com.calrozo.parent.pojo.UserDetails
import com.calrozo.parent.ui.screen.upgrde_premium.UpgradePremiumViewModel
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import io.reactivex.Single
import org.robolectric.Shadows.shadowOf
import server.BackendServer
import java.io.File

/**
 * Test plumbing shared by the screen tests: one backend stand-in for the JVM (ApiList reads
 * calrozo.url once), reset to the example seed for each test, a parent logged in as the app's
 * login stores it, and waiting on the main looper, where the models deliver their replies.
 */
object TestBackend {
    /**
     * A relative path, so the tests must run from the module directory.
     */
    val seed = File("stubs/server/seed.json")
    private var server: BackendServer? = null

    /** The stand-in with only the seed's rows (or [from]'s): the first parent and kid added get id 1. */
    fun fresh(from: File = seed): BackendServer = server?.apply { reset(from) } ?: BackendServer.start(from).also {
        server = it
        System.setProperty("calrozo.url", it.url)
    }

    /** The example seed with [edit]'s changes, in a file of its own, for [fresh] or [loggedInParent]. */
    fun seedWith(edit: (JsonObject) -> Unit): File = File.createTempFile("seed", ".json")
        .apply { writeText(JsonParser().parse(seed.readText()).asJsonObject.also(edit).toString()) }

    /** Runs the main looper until [done] holds, or fails after ten seconds. */
    fun waitUntil(what: String = "the reply", done: () -> Boolean) {
        // A wall-clock deadline. The 5 ms sleep gives the network threads time to answer between
        // two runs of the looper.
        val deadline = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < deadline) { "Timed out waiting for $what" }
            // Runs every task queued on the main looper, where the models post their replies.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    /**
     * Waits for exactly one value. An error fails the test through assertNoErrors instead of
     * returning.
     */
    fun <T> Single<T>.await(): T {
        val observer = test()
        // An error also ends the wait, so it shows up as an error rather than a timeout.
        waitUntil { observer.valueCount() + observer.errorCount() > 0 }
        return observer.assertNoErrors().values().single()
    }

    /**
     * A fresh stand-in with a parent signed up and logged in, stored in the prefs by
     * saveUserInSharedPreference, as the login screen stores it. Returns the parent's id.
     */
    fun loggedInParent(email: String = "ann@example.com", password: String = "secret1", kids: Int = 2, from: File = seed): String {
        // Reset first, so the parent signed up here gets id 1.
        fresh(from)
        val users = MainApp.dataManager.networkingService.userModel!!
        // The second map is the request headers, left empty here.
        users.signupParent(hashMapOf("email" to email, "name" to "Ann", "password" to password, "kids" to kids), hashMapOf()).await()
        val user = users.loginParent(hashMapOf("email" to email, "password" to password), hashMapOf()).await().data!!
        // Stores the user through the same call the login screen uses, so the prefs match a real
        // login.
        UpgradePremiumViewModel().saveUserInSharedPreference(UserDetails().apply { data = listOf(user) }, user.bearerToken)
        return user.userId!!
    }
}
