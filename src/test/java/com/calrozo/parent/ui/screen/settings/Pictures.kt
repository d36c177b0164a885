package com.calrozo.parent.ui.screen.settings

import android.content.ContentValues
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import org.robolectric.RuntimeEnvironment

/** Writes a small picture where a camera is asked to put its photo. */
fun writePicture(target: Uri) = RuntimeEnvironment.getApplication().contentResolver.openOutputStream(target)!!.use {
    // An 8 by 8 picture keeps the file small. PNG is lossless, so the quality of 100 has no
    // effect.
    Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
}

/** A picture in the device's gallery, as a gallery pick answers it. */
fun galleryPicture(): Uri = RuntimeEnvironment.getApplication().contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
    ContentValues().apply { put(MediaStore.Images.Media.MIME_TYPE, "image/png") })!!.also { writePicture(it) }
