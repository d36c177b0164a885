/*
 * Exercises the Android Management policy model against the test backend, which also answers the
 * management and token URLs set before each test. One test patches a policy's apps and reads the
 * policy back. The other asks for a policy never stored and expects a 404.
 */
package com.calrozo.parent.data.models.policy

import com.calrozo.parent.TestBackend
import com.calrozo.parent.TestBackend.await
import com.calrozo.parent.TestBackend.waitUntil
import com.calrozo.parent.app.MainApp
import com.google.api.client.googleapis.json.GoogleJsonResponseException
import com.google.api.services.androidmanagement.v1.model.ApplicationPolicy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PolicyModelTest {

    /**
     * A getter, so the model is taken from the data manager each time it is used, after the URLs
     * below are set.
     */
    private val policies get() = MainApp.dataManager.androidManagementService.getPolicyModel()!!

    @Before
    fun standIn() {
        val url = TestBackend.fresh().url
        System.setProperty("calrozo.management.url", url)
        // The token endpoint is the same server's url with "token" appended, so every call reaches
        // one server.
        System.setProperty("calrozo.token.url", url + "token")
    }

    @Test
    fun aPatchedPolicyIsKeptAndReadBack() {
        val paint = ApplicationPolicy().setPackageName("org.example.paint").setInstallType("FORCE_INSTALLED")
        policies.patchPolicy("kid-1", arrayListOf(paint)).singleOrError().await()

        val kept = policies.getPolicyById("kid-1").singleOrError().await()
        assertEquals("enterprises/YOUR_ENTERPRISE_ID/policies/kid-1", kept.name)
        assertEquals(listOf("org.example.paint" to "FORCE_INSTALLED"), kept.applications.map { it.packageName to it.installType })
        // The test never sets blockApplicationsEnabled, so true here comes from the patch call or
        // the server.
        assertEquals(true, kept.blockApplicationsEnabled)
    }

    @Test
    fun anUnknownPolicyIsRefused() {
        val reply = policies.getPolicyById("nobody").test()
        waitUntil { reply.errorCount() > 0 }
        val error = reply.errors().single()
        assertTrue(error.toString(), error is GoogleJsonResponseException && error.statusCode == 404)
    }
}
