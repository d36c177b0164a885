/*
 * Sets up process-wide state before any screen runs: it stores itself as the shared context,
 * initialises Realm and opens the default instance, and configures the HTTP client, JSON parser
 * and image picker. The companion then serves factories built on that state: a fresh Android
 * Management client from the bundled service credential, and a DataManager wired to the shared
 * RealmController. Companion members read context, so they must not be used before onCreate has
 * run.
 */
package com.calrozo.parent.app

import android.app.Application
import android.content.pm.ApplicationInfo
import androidx.appcompat.app.AppCompatDelegate
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.gsonparserfactory.GsonParserFactory
import com.google.api.client.googleapis.auth.oauth2.GoogleCredential
import com.google.api.client.http.javanet.NetHttpTransport
import com.google.api.client.json.jackson2.JacksonFactory
import com.google.api.services.androidmanagement.v1.AndroidManagement
import com.google.gson.GsonBuilder
import com.miguelbcr.ui.rx_paparazzo2.RxPaparazzo
import com.calrozo.parent.R
import com.calrozo.parent.data.DataManager
import com.calrozo.parent.data.locale.db.realm.RealmController
import com.calrozo.parent.data.locale.pref.PrefManager
import com.calrozo.parent.data.remote.android_management_api.AndroidManagementService
import com.calrozo.parent.data.remote.network.NetworkingService
import io.realm.Realm
import io.realm.RealmConfiguration
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import java.io.IOException
import java.security.GeneralSecurityException
import java.util.concurrent.TimeUnit

class MainApp : Application() {

    companion object {
        private var APP_NAME = "MyPrecious"
        private var OAUTH_SCOPE = "https://www.googleapis.com/auth/androidmanagement"

        /**
         * Each read reopens the raw credential resource and builds a new client, and a missing or
         * unparsable credential surfaces as one of the declared exceptions.
         */
        @get:Throws(IOException::class, GeneralSecurityException::class)
        val androidManagementClient: AndroidManagement get() {
            context.resources.openRawResource(R.raw.service_config).use { `in` ->
                // The credential's token address and the client's address are settings, the
                // system properties calrozo.token.url and calrozo.management.url, by default the
                // credential's own and the library's.
                val stored = GoogleCredential.fromStream(`in`)
                // createScoped makes the credential request tokens only for the Android Management
                // scope.
                val credential = stored.toBuilder()
                    .setTokenServerEncodedUrl(System.getProperty("calrozo.token.url", stored.tokenServerEncodedUrl))
                    .build().createScoped(setOf(OAUTH_SCOPE))

                val builder = AndroidManagement.Builder(
                    NetHttpTransport(),
                    JacksonFactory.getDefaultInstance(), credential
                )
                builder.applicationName = APP_NAME
                builder.rootUrl = System.getProperty("calrozo.management.url", AndroidManagement.DEFAULT_ROOT_URL)
                return builder.build()
            }
        }

        /**
         * The getter is named dataManager on the JVM because its default name would clash with
         * getDataManager below.
         */
        val dataManager: DataManager
            @JvmName("dataManager") get() = getDataManager()

        /**
         * Builds a new DataManager on every call, while RealmController.with hands back the one
         * shared controller; the cast holds because onCreate sets context to this Application.
         */
        fun getDataManager(): DataManager =
            DataManager(
                NetworkingService(), PrefManager(context), AndroidManagementService(),
                RealmController.with(context as Application)
            )

        fun getRealm(): Realm? = realm
    }

    override fun onCreate() {
        super.onCreate()
        // Set first, because Realm.init and every companion helper read context.
        context = this
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        // Must come before RealmConfiguration.Builder, which requires Realm to be initialised.
        Realm.init(context)

        // Requests carry the bearer token and personal data, so they are logged only in debuggable builds.
        val debuggable = applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        val interceptor = HttpLoggingInterceptor()
            .setLevel(if (debuggable) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE)
        // Lenient parsing accepts slightly malformed JSON in responses, such as unquoted names.
        val gson = GsonBuilder().setLenient().create()

        RxPaparazzo.register(this)

        // Connect, read and write may each wait up to 60 seconds before a request fails.
        AndroidNetworking.initialize(
            context,
            OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build()
        )
        AndroidNetworking.setParserFactory(GsonParserFactory(gson))
        if (debuggable) AndroidNetworking.enableLogging(com.androidnetworking.interceptors.HttpLoggingInterceptor.Level.BODY)


        // With schema version 0 and deleteRealmIfMigrationNeeded, any model change deletes the
        // local file instead of migrating it, losing stored kid images.
        val config = RealmConfiguration.Builder()
            .name("default.realm")
            .schemaVersion(0)
            .deleteRealmIfMigrationNeeded()
            .build()

        Realm.setDefaultConfiguration(config)
        // Opened here and kept for the whole process; getRealm returns null until this line runs.
        realm = Realm.getDefaultInstance()

    }
}
