/*
 * Collects top-level Android helpers for screens: toasts, alert and upgrade dialogs, date and time
 * pickers, keyboard and system-bar control, Glide image loading, saving pictures to storage and
 * MediaStore, date and time parsing and comparison, and a device-count request that opens either
 * the add-device tutorial or an upgrade prompt. Most are extensions on Context, and several cast
 * the receiver to AppCompatActivity, so they must be called with an activity. Shared app state is
 * reached through MainApp.dataManager (preferences, networking service, realm controller). The
 * wrappers at the end repeat selected helpers with the context as first argument under distinct
 * JVM names, and the file annotation fixes the JVM class name to ExtensionKt.
 */
@file:JvmName("ExtensionKt")

package com.calrozo.parent.utils

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.app.Dialog
import android.app.TimePickerDialog
import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.media.MediaScannerConnection
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.provider.MediaStore
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TimePicker
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.ContentLoadingProgressBar
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.google.firebase.analytics.FirebaseAnalytics
import com.miguelbcr.ui.rx_paparazzo2.RxPaparazzo
import com.miguelbcr.ui.rx_paparazzo2.entities.FileData
import com.miguelbcr.ui.rx_paparazzo2.entities.Response
import com.miguelbcr.ui.rx_paparazzo2.entities.size.CustomMaxSize
import com.calrozo.parent.R
import com.calrozo.parent.app.MainApp
import com.calrozo.parent.dialog.NormalAlertDialog
import com.calrozo.parent.ui.screen.add_device_tutorial.AddDeviceTutActivity
import com.calrozo.parent.ui.screen.add_kid.AddPhotoDialog
import com.calrozo.parent.ui.screen.login.LoginActivity
import com.calrozo.parent.ui.screen.premium_features.PremiumFeatureActivity
import com.calrozo.parent.widgets.ProgressLoaderDialog
import com.calrozo.parent.widgets.RToast
import com.calrozo.parent.widgets.UpgradeAlertDialog
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.NetworkInterface
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.HashMap

/**
 * Source selectors passed as flagType to galleryClick; CAMERA and GALLERY pick those sources, and
 * any other value, FILES included, falls through to the file picker.
 */
const val CAMERA = 0
const val GALLERY = 1
const val FILES = 2

/**
 * The default text is used whenever no message is passed; the showToast(context, null) wrapper
 * below relies on it.
 */
fun Context.showToast(msg: String = "Something went wrong, please try again!"){
    RToast(this).message(msg)
}

/**
 * Divides by the density scale densityDpi / 160, so 96 px on a 480 dpi screen gives 96 / 3 = 32
 * dp.
 */
fun Context.convertPixelsToDp(px: Float): Float {
    val resources = this.resources
    return px / (resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
}

/**
 * True when an active network exists and is connected or connecting, or when the active network is
 * Wi-Fi; with no active network the result is false.
 */
fun Context.checkNetwork() : Boolean{

    val conMgr = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val activeNetwork = conMgr.activeNetworkInfo
    return if (activeNetwork != null && activeNetwork.isConnectedOrConnecting || activeNetwork != null && activeNetwork.type == ConnectivityManager.TYPE_WIFI) {
        true
    } else {
        false
    }
}
/**
 * Hides the soft keyboard for the window that holds the given view; flag 0 requests no special
 * hide behaviour.
 */
fun Context.hideKeyboard(view: View) {
    val inputMethodManager = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
}

/**
 * Splits on single spaces, lowercases each piece and uppercases its first letter, so "hELLO wORLD"
 * becomes "Hello World"; a double space yields an empty piece that stays empty, keeping the
 * spacing.
 */
fun String.capitalizeWords(): String {
    return this.split(" ")
        .map { it.toLowerCase().capitalize() }
        .joinToString(" ")
}

/**
 * Builds an albumName directory under the app's external Pictures folder; mkdirs also returns
 * false when the directory already exists, so the error log fires then too, and the File is
 * returned in every case.
 */
fun Context.getPrivateAlbumStorageDir(context: Context, albumName: String): File? {
    val file = File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), albumName)
    if (!file.mkdirs()) {
        Log.e("LOG", "Directory not created")
    }
    return file
}

/**
 * Shows an alert whose cancel action clears the stored login, starts LoginActivity and finishes
 * the current screen; both casts require the receiver to be an AppCompatActivity.
 */
fun Context.tokenMismatchDialog(message: String) {
    val report = NormalAlertDialog("Alert! ", message)

    report.isCancelable = true
    report.setSetOnClickListener(object : NormalAlertDialog.SetOnClickListener {
        override fun setCancel() {
           var intent = Intent(this@tokenMismatchDialog,LoginActivity::class.java)
            // NEW_TASK together with CLEAR_TASK makes the login screen the only activity in a
            // fresh task, so Back cannot return to signed-in screens.
            intent.flags = (Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            // The login data is cleared before LoginActivity starts, so the login screen does not
            // see the old session.
            MainApp.dataManager.prefManager.clearLogin()
            this@tokenMismatchDialog.startActivity(intent)
            (this@tokenMismatchDialog as AppCompatActivity).finish()
        }
    })
    report.show((this as AppCompatActivity).supportFragmentManager.beginTransaction(), "NormalAlertDialog")
}

/**
 * Inserts a MediaStore image row with title, description and timestamps, writes the bitmap into it
 * as JPEG at quality 50, then stores a 50 x 50 micro thumbnail made from the system mini
 * thumbnail. Returns the content URI as a string, or null when anything fails.
 */
fun insertImage(
    cr: ContentResolver,
    source: Bitmap,
    title: String,
    description: String
): String? {
    val values = ContentValues()
    values.put(MediaStore.Images.Media.TITLE, title)
    values.put(MediaStore.Images.Media.DISPLAY_NAME, title)
    values.put(MediaStore.Images.Media.DESCRIPTION, description)
    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")

    values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis())
    values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis())

    var url: Uri? = null
    var stringUrl: String? = null /* value to be returned */

    try {
        // The "external" volume URI; insert returns null if the provider refuses the row, and the
        // following steps then throw into the catch below.
        url = cr.insert(MediaStore.Images.Media.getContentUri("external"), values)

        val imageOut = url?.let { cr.openOutputStream(it) }
        try {
            source.compress(Bitmap.CompressFormat.JPEG, 50, imageOut)
        } finally {
            imageOut?.close()
        }
        // parseId reads the trailing numeric segment of the content URI, so a URI ending in
        // /media/42 gives id 42.
        val id = ContentUris.parseId(url)
        val miniThumb = MediaStore.Images.Thumbnails.getThumbnail(
            cr, id, MediaStore.Images.Thumbnails.MINI_KIND, null
        )
        // The mini thumbnail is rescaled to 50 x 50 and saved as the MICRO_KIND thumbnail of the
        // same image id.
        storeThumbnail(cr, miniThumb, id, 50f, 50f, MediaStore.Images.Thumbnails.MICRO_KIND)
    } catch (e: Exception) {
        // Remove the half-written entry so no broken image stays in the gallery
        if (url != null) {
            cr.delete(url, null, null)
            url = null
        }
    }

    // url is null here when the insert failed or the catch removed the entry, so callers get null
    // in both cases.
    if (url != null) {
        stringUrl = url.toString()
    }
    return stringUrl
}


/**
 * Scales the bitmap to the given size and stores it as a JPEG thumbnail of the image with the given id.
 *
 * @param cr The content resolver to use
 * @param kind The kind of thumbnail to store
 */
private fun storeThumbnail(
    cr: ContentResolver,
    source: Bitmap,
    id: Long,
    width: Float,
    height: Float,
    kind: Int
): Bitmap? {
    // Builds a scale matrix from the target size; a 512 x 384 source gives factors of about 0.098
    // and 0.130, so both sides end near 50 px and the aspect ratio is not kept.
    val matrix = Matrix()

    val scaleX = width / source.width
    val scaleY = height / source.height

    matrix.setScale(scaleX, scaleY)

    val  thumb = Bitmap.createBitmap(source, 0, 0,
        source.width,
        source.height, matrix,
        true
    )

    // The capacity of 4 matches the four thumbnail columns put below.
    val values = ContentValues(4)
    values.put(MediaStore.Images.Thumbnails.KIND,kind)
    values.put(MediaStore.Images.Thumbnails.IMAGE_ID,id)
    values.put(MediaStore.Images.Thumbnails.HEIGHT,thumb!!.height)
    values.put(MediaStore.Images.Thumbnails.WIDTH,thumb.width)

    val url = cr.insert(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, values)
    try {
        // The output stream is opened only when the insert returned a URI.
        val thumbOut = url?.run { cr.openOutputStream(url) }
        thumb.compress(Bitmap.CompressFormat.JPEG, 100, thumbOut)
        thumbOut?.close()
        return thumb
    } catch (ex: IOException) {
        // An IO failure while writing makes the function return null instead of the scaled bitmap.
        return null
    }

}

/**
 * Shows a non-cancelable loader, then asks the server how many devices the parent may still add,
 * sending the parent id in the body and the bearer token and login id as headers. The request runs
 * on the IO scheduler and its result arrives on the main thread; the subscription joins the
 * caller's CompositeDisposable so the caller can dispose it.
 */
fun Context.getUnusedDeviceCount(compositeDisposable: CompositeDisposable){
    // The loader is dismissed in both the success and the error callback; a response whose success
    // flag is not true only dismisses it.
    val dialog = startProgressLoader()
    var hasmap = HashMap<String, Any>()
    val userId = MainApp.dataManager.prefManager.parentId
    // Each key is sent only when its preference value is non-null.
    if(userId !=null) hasmap[Constants.USER_ID] = userId
    val header = HashMap<String,Any>()
    val bearer = MainApp.dataManager.prefManager.parentBearerToken
    if (bearer != null)
        header[Constants.BEARER]=bearer
    val userId2 = MainApp.dataManager.prefManager.parentId
    if (userId2 != null)
        header[Constants.LOGIN_ID]=userId2
    compositeDisposable.add(MainApp.dataManager.networkingService.userModel!!

        .getDeviceAccessCount(hasmap,header).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe({
            dialog.dismiss()

            if(it?.success == true){
                val devicesLeft = it?.data?.remainingDevice?.toInt()
                // A remaining count of 0 shows the upgrade prompt; any other count opens the
                // add-device tutorial with the count as an extra.
                if(devicesLeft!! == 0){
                    showUpgradeAlertDialog("UPGRADE","Need to upgrade to add device")
                }else {
                    startActivity(
                        Intent(this, AddDeviceTutActivity::class.java).putExtra(
                            Constants.DEVICE_COUNT,
                            it?.data?.remainingDevice
                        )
                    )
                }
                // The toast with the remaining count appears on both branches, after the dialog or
                // the new screen has been started.
                showToast("Devices left : ${it?.data?.remainingDevice}")
            }
        }, {
            it.printStackTrace()
            dialog.dismiss()
        }))
}
/**
 * Decodes the picked image file and writes it back as a JPEG at quality 100 to a path named
 * fileName under the private Pictures album folder.
 */
fun Context.createDirectoryAndSaveFile(imageToSave: FileData, fileName: String) {

    val file = getPrivateAlbumStorageDir(this, fileName)
    val bitmap = BitmapFactory.decodeFile(imageToSave.file.path)

    // getPrivateAlbumStorageDir has just created a directory at this path, so it is deleted
    // (possible while empty) to free the path for the regular file opened below.
    if (file?.exists()!!) {
        file?.delete()
    }
    try {
        val out = FileOutputStream(file)
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
        out.flush()
        out.close()

    } catch (e: java.lang.Exception) {
        e.printStackTrace()
    }
}

/**
 * kidId is parsed with Integer.parseInt, so a non-numeric id throws NumberFormatException; the
 * name argument takes no part in the lookup, and null comes back when no kid is found.
 */
fun Context.getKidImageUrl(name: String, kidId: String): String? {
    var currentKid =
        MainApp.dataManager.realmController.getKid(Integer.parseInt(kidId))
    return currentKid?.kidImage


}
/**
 * Returns the gap in milliseconds from time1 to time2, both parsed with format. A negative gap is
 * read as crossing midnight: with HH:mm:ss, 22:00:00 to 02:00:00 gives -20 h, then (24:00 - 22:00)
 * + (02:00 - 00:00) = 4 h = 14,400,000 ms. An unparsable input leaves its date null and the !!
 * below throws.
 */
fun Context.getTimeDifference(
    time1: String,
    time2: String,
    format: String
): Long {

    val simpleDateFormat = SimpleDateFormat(format)

    var date1: Date? = null
    var date2: Date? = null
    try {
        date1 = simpleDateFormat.parse(time1)
    } catch (e: ParseException) {
        e.printStackTrace()
    }
    try {
        date2 = simpleDateFormat.parse(time2)
    } catch (e: ParseException) {
        e.printStackTrace()
    }
    var difference =   date2!!.time - date1!!.time
         if(difference < 0){
            // The end time is past midnight, so count up to midnight and on from the start of the day
            var dateMax:Date? = null
            try {
                // Lenient SimpleDateFormat parsing accepts hour 24 and rolls it to midnight of the
                // next day, which gives the end-of-day value for this branch; both fixed strings
                // assume a pattern shaped like HH:mm:ss.
                dateMax = simpleDateFormat.parse("24:00:00");
            } catch ( e: ParseException) {
                e.printStackTrace()
            }
            var dateMin:Date? = null
            try {
                dateMin = simpleDateFormat.parse("00:00:00");
            } catch (e :ParseException) {
            }
            difference = ((dateMax!!.time - date1.time) + (date2.time - dateMin!!.time));
    }
    // 86,400,000 ms per day; days, hours and minutes are derived only for the log line, e.g.
    // 14,400,000 ms gives 0 days, 4 hours, 0 minutes.
    val days = difference / (24 * 60 * 60 * 1000)

    val remainder = difference - days.toInt() * 24 * 60 * 60 * 1000

    val hours = (remainder / (60 * 60 * 1000)).toInt()

        val minutes =
        ((remainder - 60 * 60 * 1000 * hours).toInt() / (60 * 1000))

    println("log_tag"+"Hours: $hours, Mins: $minutes")
    return difference

}

/**
 * Shows toggleView while focusView has focus and makes it INVISIBLE otherwise, so its layout space
 * stays reserved; this replaces any focus listener already set on focusView.
 */
fun Context.focusChangeVisibility(focusView:View,toggleView:View){
    focusView.setOnFocusChangeListener { view, hasFocus ->
        if(hasFocus)
            toggleView.visibility = View.VISIBLE
        else
            toggleView.visibility = View.INVISIBLE
    }
}

/**
 * Swaps toggleView's background between two drawable resource ids as focusView gains or loses
 * focus, replacing any earlier focus listener on focusView.
 */
fun Context.focusChangeBackground(focusView:View,toggleView:View,focusBG:Int,unfocusBG:Int){
    focusView.setOnFocusChangeListener { view, hasFocus ->
        if(hasFocus)
            toggleView.background = resources.getDrawable(focusBG)
        else
            toggleView.background = resources.getDrawable(unfocusBG)
    }
}
/**
 * On every layout pass, treats the gap between the root view's height and the bottom of the
 * visible frame as keyboard height and lifts the layout by that margin. layout's params must be
 * FrameLayout.LayoutParams and the receiver an AppCompatActivity, or the casts throw.
 */
fun Context.adjustScroll(scrollView: NestedScrollView,layout:RelativeLayout) {
    scrollView.viewTreeObserver.addOnGlobalLayoutListener {

        val visibleFrame = Rect();
        layout.getWindowVisibleDisplayFrame(visibleFrame);
        val screenHeight = layout.rootView.height;

        // visibleFrame.bottom is the position above soft keypad or device button.
        // if keypad is shown, the visibleFrame.bottom is smaller than that before.
        val keypadHeight: Int = screenHeight - visibleFrame.bottom

        // The 15% threshold separates a keyboard from system bars: on a 2000 px screen with the
        // visible bottom at 1200, the 800 px gap exceeds 300 px and becomes the bottom margin.
        if (keypadHeight > screenHeight * 0.15) {
            val lp: FrameLayout.LayoutParams =
                layout.getLayoutParams() as FrameLayout.LayoutParams
            // Setting layout params triggers another layout pass and calls this listener again, so
            // params are reassigned only when the margin actually changes.
            if (lp.bottomMargin != keypadHeight) {
                lp.setMargins(0, 0, 0, keypadHeight);
                layout.layoutParams = lp
            }
            (this as AppCompatActivity).showNavigation()
        } else {
            val lp: FrameLayout.LayoutParams =
                layout.getLayoutParams() as FrameLayout.LayoutParams
            if (lp.bottomMargin != 0) {
                lp.setMargins(0, 0, 0, 0);
                layout.setLayoutParams(lp);
            }
        }
    }
}

/**
 * An empty search string always matches; otherwise every start offset is tried, and regionMatches
 * returns false where the region would run past the end, e.g. "Hello" contains "LL" at offset 2.
 */
fun containsIgnoreCase(str: String, searchStr: String): Boolean {
    val length = searchStr.length
    if (length == 0) {
        return true
    }
    for (i in 0 until str.length) {
        if (str.regionMatches(i, searchStr, 0, length, ignoreCase = true)) {
            return true
        }
    }
    return false
}

/**
 * Loads the URL with the application context, skips Glide's memory cache, circle-crops the image,
 * shows default_user on error and hides the optional progress bar on both outcomes.
 */
fun Context.setGlideImage(imageUrl: String, imageView: ImageView, loaderProgress: ContentLoadingProgressBar?){

    Glide.with(this.applicationContext).load(imageUrl).skipMemoryCache(true).apply(RequestOptions().error(R.drawable.default_user)).listener(
        object : RequestListener<Drawable?> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable?>?,
                isFirstResource: Boolean
            ): Boolean {
                loaderProgress?.visibility = View.GONE
                // Returning false lets Glide still place the error drawable into the ImageView.
                return false
            }

            override fun onResourceReady(
                resource: Drawable?,
                model: Any?,
                target: Target<Drawable?>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                loaderProgress?.visibility = View.GONE
                // Returning false lets Glide set the loaded drawable into the target itself.
                return false
            }


        }).apply(RequestOptions.circleCropTransform()).into(imageView)

}


/**
 * Opens a date picker preset to today and passes day, month and year to the callback in that
 * order.
 */
fun Context.showDatePicker(function:(day:Int,month:Int,year:Int)->Unit) {
    val calendar = Calendar.getInstance()
    val year = calendar.get(Calendar.YEAR)
    val month = calendar.get(Calendar.MONTH)
    val day = calendar.get(Calendar.DAY_OF_MONTH)

    val datePickerDialog = DatePickerDialog(this, R.style.DialogTheme, DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
        function.invoke(dayOfMonth,monthOfYear+1,year)
    }, year, month, day)
    val datePicker = datePickerDialog.datePicker
    // Setting the minimum to one second before now keeps today selectable while earlier days are
    // blocked.
    datePicker.minDate = System.currentTimeMillis() - 1000

    datePickerDialog.show()
}
/**
 * Opens a 24-hour time picker preset from myCalendar, writes the chosen hour and minute into that
 * same Calendar (seconds untouched) and passes that instance to the callback.
 */
fun Context.showTimePicker(myCalendar:Calendar,function:(myCalendar:Calendar)->Unit){
    TimePickerDialog(this,R.style.DialogTheme, object :TimePickerDialog.OnTimeSetListener {
        override fun onTimeSet(timePicker: TimePicker, hourOfDay: Int, minute: Int) {
            myCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay)
            myCalendar.set(Calendar.MINUTE, minute)
            function.invoke(myCalendar)
        }
    }, myCalendar[Calendar.HOUR_OF_DAY], myCalendar[Calendar.MINUTE],true).show()
}

/**
 * Calls function(true) at once when ConnectionDetector reports a connection; otherwise shows a
 * non-cancelable alert whose only button calls function(false), leaving any new check to the
 * callback.
 */
fun Context.checkInternet(function: (isOk:Boolean)->Unit){
    if(ConnectionDetector.isConnectingToInternet()){
        function(true)
    }else{
        val builder: AlertDialog.Builder
        // The Material alert theme is used only on API 21 and above.
        builder = if (Build.VERSION.SDK_INT >= 21) {
            AlertDialog.Builder(
                this,
                android.R.style.Theme_Material_Dialog_Alert
            )
        } else {
            AlertDialog.Builder(this)
        }
        builder.setTitle("No Internet Connection")
            .setCancelable(false)
            .setPositiveButton(
                "Try Again",
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        function(false)
                    }
                }
            )
            .setIcon(android.R.drawable.ic_dialog_alert)
            .show()
    }
}
/**
 * Shows the loader at once and returns it; with the default cancel = false neither Back nor an
 * outside tap closes it, so the caller must dismiss it.
 */
fun Context.startProgressLoader(cancel:Boolean = false): ProgressLoaderDialog {
    val dialog = ProgressLoaderDialog(this)
    dialog.setCancelable(cancel)
    dialog.setCanceledOnTouchOutside(cancel)
    dialog.show()
    return dialog
}


/**
 * Requests WRITE_EXTERNAL_STORAGE through RxPermissions; once granted, opens an RxPaparazzo
 * single-item picker limited to maxSize and the given mime type, using the source chosen by
 * flagType. Both subscriptions join the caller's CompositeDisposable, and the receiver must be an
 * AppCompatActivity.
 */
fun Context.galleryClick(compositeDisposable: CompositeDisposable, dialog: AddPhotoDialog, extension:String, maxSize:Int, flagType:Int, function: (result: Response<AppCompatActivity, FileData>) -> Unit){
    compositeDisposable.add(RxPermissions(this as AppCompatActivity)
        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        .subscribe(object : Consumer<Boolean?> {
            override fun accept(t: Boolean?) {
                if (java.lang.Boolean.TRUE == t) {
                    val rxPaparazzoObservable = RxPaparazzo.single(this@galleryClick as AppCompatActivity)
                    rxPaparazzoObservable.size(CustomMaxSize(maxSize)).setMimeType(extension)
                    var observable =
                        when(flagType){
                            CAMERA-> {
                                rxPaparazzoObservable.usingCamera()
                            }
                            GALLERY->{
                                rxPaparazzoObservable.usingGallery()
                            }
                            else -> rxPaparazzoObservable.usingFiles()
                        }
                    compositeDisposable.add(observable
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Consumer<Response<AppCompatActivity, FileData>?> {
                            override fun accept(result: Response<AppCompatActivity, FileData>?) {

                                dialog.dismiss()
                                // The result is passed on only when its data carries a mime type
                                // such as "image/jpeg", which splits into "image" and "jpeg".
                                val split: List<String>? = result?.data()?.mimeType?.split("/")
                                if(split!=null) {
                                    if (split[1] != null) {
                                        function(result!!)
                                    }
                                }
                                dialog.dismissWithAnimation()
                            }
                        }, object : Consumer<Throwable?> {
                            override fun accept(throwable: Throwable?) {
                                throwable?.printStackTrace()
                            }
                        })
                    )
                } else {
                    // A denied permission shows a toast and never opens the picker.
                    showToast("Permission Denied")
                }
            }
        }))
}
/**
 * Cancels the dialog 6000 ms (6 s) later; Handler() binds to the calling thread's Looper, so this
 * must run on a thread with one, such as the main thread.
 */
fun cancelDialog(dialog: Dialog) {
    val handler = Handler()
    handler.postDelayed({
        dialog.cancel()
    },6000)
}
/**
 * Reparses a string from oldFormat into expectedFormat, e.g. "14:05:00" from HH:mm:ss to hh:mm a
 * gives "02:05 PM" in an English locale; any failure returns null.
 */
fun Context.dateFormater(
    dateFromJSON: String,
    expectedFormat: String,
    oldFormat: String
) : String? {
    val input = SimpleDateFormat(oldFormat)
    var retVal: String? = null
    try {

        val convertedDate = input.parse(dateFromJSON)
        val outFormat = SimpleDateFormat(expectedFormat)
        retVal = outFormat.format(convertedDate!!)
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return retVal
}

/**
 * Formats the Date with the given pattern using the default locale.
 */
fun Context.getConvertDate(time: Date, format: String): String {
    val simpleDateFormat = SimpleDateFormat(format)

    return simpleDateFormat.format(time)
}

/**
 * Reports true when the two strings are equal or time is strictly before endtime, false otherwise;
 * an unparsable input also reports false. With HH:mm, "09:00" and "17:30" give true.
 */
fun Context.checktimings(time: String, endtime: String, pattern: String, function: (isOk:Boolean)->Unit) {
    val sdf = SimpleDateFormat(pattern)
    try {
        val date1 = sdf.parse(time)
        val date2 = sdf.parse(endtime)

        // Equal strings are checked first because before() is false for equal instants.
        if(TextUtils.equals(time,endtime)){
            function(true)
        }else {
            if (date1.before(date2)) {
                function(true)
            } else {
                function(false)
            }
        }


    } catch (e: ParseException) {
        e.printStackTrace()
        function(false)
    }
}
/**
 * Reverse check: true when the strings are equal or time is after endtime, so with HH:mm "17:30"
 * against "09:00" gives true; parse failures report false.
 */
fun checkTimingNewVersion(time: String, endtime: String, pattern: String, function: (isOk:Boolean)->Unit) {
    val sdf = SimpleDateFormat(pattern)
    try {

        val date1 = sdf.parse(time)
        val date2 = sdf.parse(endtime)
        val cal1: Calendar = Calendar.getInstance()
        val cal2: Calendar = Calendar.getInstance()
        cal1.setTime(date1)
        cal2.setTime(date2)
        val sameDay = cal1.get(Calendar.DAY_OF_MONTH)

        if(TextUtils.equals(time,endtime)){
            function(true)
        }else {
            if (date1.after(date2) ) {
                function(true)
            } else {
                function(false)
            }
        }


    } catch (e: ParseException) {
        e.printStackTrace()
        function(false)
    }
}


/**
 * Normalises a time to HH:mm:ss; lenient parsing rolls overflowing fields, so "10:75:00" comes
 * back as "11:15:00", and unparsable text throws ParseException.
 */
@Throws(ParseException::class)
fun Context.getFormattedTime(time: String): String {
    val sdf = SimpleDateFormat("HH:mm:ss")
    val dt = sdf.parse(time)
    return sdf.format(dt.getTime())
}
/**
 * Parses yyyy-MM-dd into a Date at local midnight, throwing ParseException on other shapes.
 */
@Throws(ParseException::class)
fun Context.getFormattedDate(time: String): Date {
    val sdf = SimpleDateFormat("yyyy-MM-dd")
    return sdf.parse(time)
}
/**
 * No catch here, so a ParseException for unparsable text reaches the caller.
 */
fun Context.getDateByDateTime(time:String,pattern: String):Date{
   var df =  SimpleDateFormat(pattern);
       return  df.parse(time);

}


/**
 * Shows a cancelable alert whose cancel action just dismisses it; the receiver must be an
 * AppCompatActivity.
 */
fun Context.showTextAlert(title:String,subTitle:String){
    var report = NormalAlertDialog(title, subTitle)
    report.isCancelable = true
    report.setSetOnClickListener(object :
        NormalAlertDialog.SetOnClickListener {
        override fun setCancel() {
            report.dismiss()
        }
    })


    report.show((this as AppCompatActivity).supportFragmentManager.beginTransaction(), "NormalAlertDialog")
}

/**
 * Shows a centred, untitled upgrade dialog on a transparent, undimmed window. Upgrade logs an
 * analytics event only when from is non-null, then opens PremiumFeatureActivity and dismisses;
 * cancel adds nothing of its own here.
 */
fun Context.showUpgradeAlertDialog(title:String,subTitle:String,from:String? = null){
    var report = UpgradeAlertDialog(this, "$title", "$subTitle")
    // requestFeature has to be called before the dialog's content is created, so all window setup
    // happens before show().
    report.getWindow()?.requestFeature(Window.FEATURE_NO_TITLE);
    report.getWindow()?.setBackgroundDrawable(
        ColorDrawable(Color.TRANSPARENT));
    report.getWindow()?.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT)

    val window = report.getWindow()
    val wlp = window?.getAttributes()

    wlp?.gravity = Gravity.CENTER
    // ANDing with the inverted flag clears only FLAG_DIM_BEHIND, leaving the screen behind
    // undimmed.
    if (wlp != null) wlp.flags = wlp.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND.inv()
    window?.setAttributes(wlp)

    report.setOnClickListener(object :
        UpgradeAlertDialog.OnClickListener {
        override fun upgradeNow() {
            if(from!=null){
                val firebaseAnalytics = FirebaseAnalytics.getInstance(this@showUpgradeAlertDialog)
                firebaseAnalytics.logEvent("Click_upgrade_report", Bundle())
            }
            this@showUpgradeAlertDialog.startActivity(Intent(this@showUpgradeAlertDialog,PremiumFeatureActivity::class.java))
            report.dismiss()
        }

        override fun onCancelClick() {

        }
    })


    report.show()
}

/**
 * Same dialog as above but non-cancelable, so the cancel button is the only way out apart from
 * upgrading; it reports true to function, while the upgrade path never calls function.
 */
fun Context.showUpgradeAlertDialog(title:String,subTitle:String,from:String? = null,function: (isCancel: Boolean) -> Unit){
    var report = UpgradeAlertDialog(this, "$title", "$subTitle")
    report.setCancelable(false)
    report.setCanceledOnTouchOutside(false)
    report.getWindow()?.requestFeature(Window.FEATURE_NO_TITLE);
    report.getWindow()?.setBackgroundDrawable(
        ColorDrawable(Color.TRANSPARENT));
    report.getWindow()?.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT)

    val window = report.getWindow()
    val wlp = window?.getAttributes()

    wlp?.gravity = Gravity.CENTER
    if (wlp != null) wlp.flags = wlp.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND.inv()
    window?.setAttributes(wlp)

    report.setOnClickListener(object :
        UpgradeAlertDialog.OnClickListener {
        override fun upgradeNow() {
            if(from!=null){
                val firebaseAnalytics = FirebaseAnalytics.getInstance(this@showUpgradeAlertDialog)
                firebaseAnalytics.logEvent("Click_upgrade_report", Bundle())
            }
            this@showUpgradeAlertDialog.startActivity(Intent(this@showUpgradeAlertDialog,PremiumFeatureActivity::class.java))
            report.dismiss()
        }

        override fun onCancelClick() {
            function(true)
        }
    })


    report.show()
}

/**
 * Compresses the bitmap to JPEG at quality 90 in memory, writes it to a file named by the current
 * milliseconds under IMAGE_DIRECTORY on external storage, asks the media scanner to index it and
 * returns the absolute path; a null bitmap throws, and an IOException returns "".
 */
fun Context.saveImage(context:Context,myBitmap: Bitmap?):String {
    val bytes = ByteArrayOutputStream()
    myBitmap!!.compress(Bitmap.CompressFormat.JPEG, 90, bytes)
    val imageDirectory = File(
        Environment.getExternalStorageDirectory().toString() + IMAGE_DIRECTORY
    )
    // have the object build the directory structure, if needed.
    if (!imageDirectory.exists()) {
        imageDirectory.mkdirs()
    }
    try {
        val file = File(
            imageDirectory, Calendar.getInstance()
                .timeInMillis.toString() + ".jpg"
        )
        file.createNewFile()
        val out = FileOutputStream(file)
        out.write(bytes.toByteArray())
        MediaScannerConnection.scanFile(
            context,
            arrayOf(file.path),
            arrayOf("image/jpeg"), null
        )
        out.close()
        return file.absolutePath
    } catch (e: IOException) {
        e.printStackTrace()
    }
    return ""
}
/**
 * Appended to the external storage root path in saveImage.
 */
val IMAGE_DIRECTORY ="/QRcodeDemonuts"

/**
 * Returns null when expectedFormat is not a valid pattern, since the exception is caught.
 */
fun Context.formatCurrentDateTime(date:Date,expectedFormat:String): String? {
    var retVal:String? = null
    try{
        val outFormat = SimpleDateFormat(expectedFormat)
        retVal = outFormat.format(date)
    }
    catch (e:Exception){
        e.printStackTrace()
    }
    return retVal
}

/**
 * Returns the default display's size in pixels as [width, height].
 */
fun AppCompatActivity.getWindowSize():IntArray{
    val displayMetrics = DisplayMetrics()
    getWindowManager()?.getDefaultDisplay()?.getMetrics(displayMetrics)
    val width = displayMetrics.widthPixels
    val height = displayMetrics.heightPixels
    return intArrayOf(width, height)
}

/**
 * Returns the ViewModel scoped to this activity, so repeated calls for the same class give the
 * same instance across configuration changes.
 */
fun AppCompatActivity.initActivityViewModel(viewModel:Class<ViewModel>):ViewModel{
    return ViewModelProviders.of(this).get(viewModel)
}
/**
 * Same as above but scoped to the fragment's own lifecycle.
 */
fun Fragment.initFragmentViewModel(viewModel:Class<ViewModel>):ViewModel{
    return ViewModelProviders.of(this).get(viewModel)
}

/**
 * Hides the navigation bar of the hosting activity; with no activity nothing happens.
 */
fun Fragment.hideSystemUi(){
    activity?.window?.decorView?.let {
        it.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
    }
    activity?.window?.decorView?.let {
        it.setOnSystemUiVisibilityChangeListener {
                visibility ->
            // Hide the navigation bar again once the system bars come back
            if (visibility and View.SYSTEM_UI_FLAG_FULLSCREEN == 0) {
                it.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
            }
        }
    }

}
/**
 * Non-sticky immersive full screen: a swipe brings the bars back and they stay until this is
 * called again.
 */
fun AppCompatActivity.hideSystemUi(){
    val decorView = this.window.decorView
    val uiOptions = (View.SYSTEM_UI_FLAG_IMMERSIVE
            or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
            or View.SYSTEM_UI_FLAG_FULLSCREEN) // hide status bar
    decorView.systemUiVisibility = uiOptions
}
/**
 * Applies sticky immersive full screen with layout behind the bars, and reapplies it whenever the
 * FULLSCREEN bit is cleared.
 */
fun AppCompatActivity.showNavigation(){
    this.window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            or View.SYSTEM_UI_FLAG_FULLSCREEN)

    val decorView = this.window.decorView
    decorView.setOnSystemUiVisibilityChangeListener { visibility ->
        if (visibility and View.SYSTEM_UI_FLAG_FULLSCREEN == 0) {
            decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN)
        }
    }
}
/**
 * Finds the first interface whose name contains "wlan0" and returns its hardware address as
 * lowercase hex with no separators; "" when no such interface exists.
 */
fun getMacAddr(): String {
    val all: List<NetworkInterface> = Collections.list(NetworkInterface.getNetworkInterfaces())
    for (nif in all) {
        var name = nif.name
        if (name.contains("wlan0")){
            // An interface with no hardware address returns "" at once.
            val macBytes = nif.hardwareAddress ?: return ""
            val mac = macBytes.toHexString()
            if (mac.isNotEmpty()) {
                mac.drop(mac.length - 1)
            }
            Log.d("device_id", mac.toString())
            return mac.toString()
        }
    }
    return ""
}

/**
 * Each byte becomes two lowercase hex digits; Formatter treats a negative Byte as unsigned, so -1
 * gives "ff" and bytes 0x0A, 0x1B give "0a1b".
 */
fun ByteArray.toHexString(): String {
    return this.joinToString("") { String.format("%02x", it) }
}

// The same helpers called with the context (or activity) as the first argument, the form most
// screens use.
@JvmName("showToastIn")
fun showToast(context: Context?, msg: String? = null) {
    // A null message falls back to the default text; a null context shows nothing.
    if (msg == null) context?.showToast() else context?.showToast(msg)
}
/**
 * Uses the default non-cancelable loader.
 */
fun startProgressLoader(context: Context): ProgressLoaderDialog = context.startProgressLoader()
@JvmName("hideSystemUiOf")
fun hideSystemUi(activity: AppCompatActivity) = activity.hideSystemUi()
@JvmName("setGlideImageIn")
fun setGlideImage(context: Context, imageUrl: String, imageView: ImageView, loaderProgress: ContentLoadingProgressBar?) =
    context.setGlideImage(imageUrl, imageView, loaderProgress)
@JvmName("showUpgradeAlertDialogIn")
fun showUpgradeAlertDialog(context: Context, title: String, subTitle: String, from: String? = null) =
    context.showUpgradeAlertDialog(title, subTitle, from)
@JvmName("showUpgradeAlertDialogIn")
fun showUpgradeAlertDialog(context: Context, title: String, subTitle: String, from: String? = null, function: (isCancel: Boolean) -> Unit) =
    context.showUpgradeAlertDialog(title, subTitle, from, function)
@JvmName("dateFormaterIn")
fun dateFormater(context: Context, dateFromJSON: String, expectedFormat: String, oldFormat: String) =
    context.dateFormater(dateFromJSON, expectedFormat, oldFormat)
@JvmName("getConvertDateIn")
fun getConvertDate(context: Context, time: Date, format: String) = context.getConvertDate(time, format)
@JvmName("getKidImageUrlIn")
fun getKidImageUrl(context: Context, name: String, kidId: String) = context.getKidImageUrl(name, kidId)
@JvmName("getTimeDifferenceIn")
fun getTimeDifference(context: Context, time1: String, time2: String, format: String) =
    context.getTimeDifference(time1, time2, format)
@JvmName("hideKeyboardIn")
fun hideKeyboard(context: Context, view: View) = context.hideKeyboard(view)
@JvmName("tokenMismatchDialogIn")
fun tokenMismatchDialog(context: Context, message: String) = context.tokenMismatchDialog(message)
@JvmName("formatCurrentDateTimeIn")
fun formatCurrentDateTime(context: Context, date: Date, expectedFormat: String) =
    context.formatCurrentDateTime(date, expectedFormat)
@JvmName("checktimingsIn")
fun checktimings(context: Context, time: String, endtime: String, pattern: String, function: (isOk: Boolean) -> Unit) =
    context.checktimings(time, endtime, pattern, function)
@JvmName("getDateByDateTimeIn")
fun getDateByDateTime(context: Context, time: String, pattern: String) = context.getDateByDateTime(time, pattern)
@JvmName("galleryClickIn")
fun galleryClick(context: Context, compositeDisposable: CompositeDisposable, dialog: AddPhotoDialog, extension: String, maxSize: Int, flagType: Int, function: (result: Response<AppCompatActivity, FileData>) -> Unit) =
    context.galleryClick(compositeDisposable, dialog, extension, maxSize, flagType, function)
