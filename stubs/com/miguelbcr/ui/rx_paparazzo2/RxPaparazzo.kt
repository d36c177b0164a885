// Stand-in for RxPaparazzo (not served by any registry): the image picker. It starts the system's
// camera, gallery or file picker for a result through a headless fragment and hands back the
// chosen image copied into the app's storage, scaled down to the size asked for.
package com.miguelbcr.ui.rx_paparazzo2

import android.app.Activity
import android.app.Application
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.util.SparseArray
import android.webkit.MimeTypeMap
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.miguelbcr.ui.rx_paparazzo2.entities.FileData
import com.miguelbcr.ui.rx_paparazzo2.entities.Response
import com.miguelbcr.ui.rx_paparazzo2.entities.size.CustomMaxSize
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import kotlin.math.max
import kotlin.math.roundToInt

object RxPaparazzo {
    internal var application: Application? = null

    /** Keeps the application, whose storage receives the picked images. */
    @JvmStatic
    fun register(application: Application) {
        this.application = application
    }

    /** Picks one image for [activity]. */
    @JvmStatic
    fun <T : FragmentActivity> single(activity: T) = SingleBuilder(activity)

    class SingleBuilder<T : FragmentActivity> internal constructor(private val activity: T) {
        private var maxSize = 0
        private var mimeType = "image/*"

        fun size(size: CustomMaxSize) = apply { maxSize = size.maxImageSize }

        /** The type the picker offers; a value that is not a MIME type leaves it at any image. */
        fun setMimeType(mimeType: String) = apply { this.mimeType = if ('/' in mimeType) mimeType else "image/*" }

        fun usingCamera(): Observable<Response<T, FileData>> = Observable.defer {
            // The photo is written to a new media entry (no provider needed), copied, then removed.
            val target = runCatching {
                activity.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    ContentValues().apply { put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg") })
            }.getOrNull()
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            if (target != null) intent.putExtra(MediaStore.EXTRA_OUTPUT, target)
            // Without a place to write to, the camera hands back only a small picture.
            pick(intent, { if (target != null) activity.contentResolver.delete(target, null, null) }) {
                if (target != null) save(target) else save(null, it?.extras?.get("data") as Bitmap?)
            }
        }.subscribeOn(AndroidSchedulers.mainThread())

        fun usingGallery(): Observable<Response<T, FileData>> =
            pick(Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mimeType)) {
                save(it?.data)
            }

        fun usingFiles(): Observable<Response<T, FileData>> =
            pick(Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType(mimeType)) {
                save(it?.data)
            }

        // No camera or storage permission is asked for before the picker starts, whereas the
        // library requests the permissions itself and answers a refusal with its own result code
        // instead of starting the picker.
        private fun pick(intent: Intent, cleanup: () -> Unit = {}, result: (Intent?) -> FileData): Observable<Response<T, FileData>> =
            Observable.create<Pair<Int, Intent?>> { emitter ->
                ResultFragment.of(activity).start(intent) { code, data ->
                    emitter.onNext(code to data)
                    emitter.onComplete()
                }
            }.subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .map { (code, data) ->
                    try {
                        Response<T, FileData>(code, if (code == Activity.RESULT_OK) result(data) else null)
                    } finally {
                        cleanup()
                    }
                }

        /** Copies the image at [source] (or the [picture] given) into the app's storage, scaled down. */
        private fun save(source: Uri?, picture: Bitmap? = null): FileData {
            val context: Context = application ?: activity.application
            val resolver = context.contentResolver
            var name: String? = null
            if (source != null) {
                resolver.query(source, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
                    if (it.moveToFirst()) name = it.getString(0)
                }
            }
            var type = source?.let { resolver.getType(it) }
                ?: name?.let { MimeTypeMap.getSingleton().getMimeTypeFromExtension(it.substringAfterLast('.')) }
                ?: "image/jpeg"
            val dir = File(context.filesDir, "RxPaparazzo").apply { mkdirs() }
            val stamp = System.currentTimeMillis()
            var file = File(dir, "IMG_$stamp.${extension(type)}")
            var bitmap = picture
            if (source != null) {
                val input = resolver.openInputStream(source) ?: throw IllegalStateException("No image at $source")
                input.use { from -> file.outputStream().use { from.copyTo(it) } }
                val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                BitmapFactory.decodeFile(file.path, bounds)
                if (maxSize > 0 && max(bounds.outWidth, bounds.outHeight) > maxSize) bitmap = BitmapFactory.decodeFile(file.path)
            } else if (bitmap == null) {
                throw IllegalStateException("No image was returned")
            }
            if (bitmap != null) {
                val scale = if (maxSize > 0) minOf(1f, maxSize.toFloat() / max(bitmap.width, bitmap.height)) else 1f
                val scaled = Bitmap.createScaledBitmap(bitmap, max(1, (bitmap.width * scale).roundToInt()),
                    max(1, (bitmap.height * scale).roundToInt()), true)
                if (type != "image/png") type = "image/jpeg"
                file.delete()
                file = File(dir, "IMG_$stamp.${extension(type)}")
                file.outputStream().use {
                    scaled.compress(if (type == "image/png") Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG, 90, it)
                }
            }
            return FileData(file, name ?: file.name, type)
        }

        private fun extension(type: String) = MimeTypeMap.getSingleton().getExtensionFromMimeType(type) ?: "jpg"
    }
}

/** Starts activities for a result on behalf of the picker and hands each result to its caller. */
class ResultFragment : Fragment() {
    private val pending = SparseArray<(Int, Intent?) -> Unit>()
    private var lastCode = 0

    internal fun start(intent: Intent, onResult: (Int, Intent?) -> Unit) {
        lastCode = lastCode % 0xff + 1
        pending.put(lastCode, onResult)
        startActivityForResult(intent, lastCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val onResult = pending[requestCode] ?: return super.onActivityResult(requestCode, resultCode, data)
        pending.remove(requestCode)
        onResult(resultCode, data)
    }

    internal companion object {
        private const val TAG = "RxPaparazzo"

        fun of(activity: FragmentActivity): ResultFragment {
            val manager = activity.supportFragmentManager
            (manager.findFragmentByTag(TAG) as ResultFragment?)?.let { return it }
            return ResultFragment().also { manager.beginTransaction().add(it, TAG).commitNow() }
        }
    }
}
