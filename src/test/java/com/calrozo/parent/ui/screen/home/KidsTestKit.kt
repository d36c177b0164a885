/*
 * Shared helpers for Robolectric tests of the kids' screens. They add and read kids through the
 * view models against the test backend, and build a bearer and login-id map from the stored prefs.
 * They also drive the confirmation and photo dialogs. The dialog helpers read
 * ShadowDialog.getLatestDialog, so each must be called right after the click that opens its
 * dialog. pickGalleryPhoto first waits for the gallery request, then answers it, then waits for
 * the dialog to close.
 */
package com.calrozo.parent.ui.screen.home

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.calrozo.parent.R
import com.calrozo.parent.TestBackend.await
import com.calrozo.parent.TestBackend.waitUntil
import com.calrozo.parent.app.MainApp
import com.calrozo.parent.pojo.Kid
import com.calrozo.parent.ui.screen.add_kid.AddKidViewModel
import com.calrozo.parent.ui.screen.delete_kid.DeleteKidViewModel
import com.calrozo.parent.utils.Constants
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Helpers for the tests of home and the kids' screens. */
object KidsTestKit {
    /** The row at [position], after a layout pass. */
    fun RecyclerView.row(position: Int): View {
        // RecyclerView creates no view holders until it is measured and laid out, so a fixed
        // 1080x4000 pass is forced here. A row beyond that height has no holder, and the !!
        // throws.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Blocks in await until the add-kid call answers. The age defaults to 7.
     */
    fun addKid(name: String, age: Int = 7) = AddKidViewModel().addKidOfParent(name, age).await()

    /**
     * Reads the kids through the delete-kid view model's fetch for the day string "today",
     * blocking until it answers.
     */
    fun kidsOnServer(): List<Kid> = DeleteKidViewModel().getKidData("today").await().data.kids

    /**
     * Both stored values go through !!, so a missing token or parent id throws before the map is
     * built.
     */
    fun auth() = MainApp.dataManager.prefManager.let {
        hashMapOf<String, Any>(Constants.BEARER to it.parentBearerToken!!, Constants.LOGIN_ID to it.parentId!!)
    }

    /** Answers "Yes" in the confirmation dialog on screen. */
    fun confirm() = ShadowDialog.getLatestDialog().findViewById<View>(R.id.llYes).performClick()

    /** Picks a small picture from the gallery in the photo dialog on screen. */
    fun pickGalleryPhoto(activity: Activity) {
        val dialog = ShadowDialog.getLatestDialog()
        // Granted before the click, so a permission check made by the gallery option passes.
        shadowOf(activity.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        dialog.findViewById<View>(R.id.llGallery).performClick()
        // The gallery is started for result, so the wait polls until such a request is recorded.
        waitUntil("the gallery") { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val file = File(activity.cacheDir, "kid.png")
        // A 4x4 PNG is enough to give the screen a real file it can decode.
        file.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val picture = Uri.fromFile(file)
        // Answers the exact intent that was started, with the picture's URI as the returned data.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(picture))
        // The dialog closing marks the result as handled.
        waitUntil("the picture") { !dialog.isShowing }
    }
}
