package com.calrozo.parent

import android.app.Activity
import android.content.pm.Signature
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import server.BackendServer
import java.io.File
import java.io.FileOutputStream

/**
 * Starts the app as its host would (README: `mvn -q test -Dtest=StartApp`): the backend stand-in
 * with its example seed, then the launcher activity in Robolectric; prints the texts on the screen
 * and writes a screenshot to target/screen.png. Not a test: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    @Test
    fun start() {
        if (System.getProperty("calrozo.url") == null) {
            System.setProperty("calrozo.url", BackendServer.start(File("stubs/server/seed.json")).url)
        }
        val app = RuntimeEnvironment.getApplication()
        // A device signs every installed app; the chore timeline reads that signature.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures = arrayOf(Signature("00"))
        // The activity is taken from the manifest's launcher entry, so this follows any change to
        // it.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(launch.component!!.className) as Class<Activity>
        // setup runs create, start, resume and visible, so the decor view is laid out and has a
        // size for the bitmap.
        val screen = Robolectric.buildActivity(type, launch).setup().get().window.decorView
        println("Screen: ${type.simpleName}")
        texts(screen).forEach { println("  $it") }
        val shot = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(shot))
        // The path is relative to the working directory, which must already contain target/.
        FileOutputStream("target/screen.png").use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/screen.png")
    }

    /**
     * Depth first in child order. A hidden view skips its whole subtree, and blank texts are
     * dropped. Buttons count, being TextViews.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
