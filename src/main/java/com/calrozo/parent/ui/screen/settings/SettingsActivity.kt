/*
 * Runs the parent's settings screen, where the profile, the number of kids, four notification
 * switches and a slot's start and end times are loaded, edited and saved. Every server call goes
 * through settingViewModel, shows a progress loader that its own callback dismisses, and is added
 * to compositeDisposable, which onDestroy clears. onResume calls fetchSettingsData and
 * fetchProfileDetails, so the views are refilled each time the screen returns to the front.
 * totalKids is the shared kid count: the seek bar, the plus and minus buttons, the profile fetch
 * and the profile save all read or write it. The screen has an edit mode, entered through
 * editProfile and left through the back arrow or the back key, which is tracked by whether
 * cardViewgone is visible.
 */
package com.calrozo.parent.ui.screen.settings

import android.animation.ValueAnimator
import android.app.TimePickerDialog
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TimePicker
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProviders
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.logEvent
import com.calrozo.parent.R
import com.calrozo.parent.app.MainApp
import com.calrozo.parent.pojo.FetchSettingResponse
import com.calrozo.parent.pojo.ProfileDetailsResponse
import com.calrozo.parent.pojo.Slot
import com.calrozo.parent.pojo.UpdateProfileResponse
import com.calrozo.parent.pojo.User
import com.calrozo.parent.ui.base.BaseActivity
import com.calrozo.parent.ui.screen.add_kid.AddPhotoDialog
import com.calrozo.parent.ui.screen.emergency_contact.EmergencyContactsActivity
import com.calrozo.parent.ui.screen.login.LoginActivity
import com.calrozo.parent.ui.screen.reset_password.ChangePasswordActivity
import com.calrozo.parent.utils.ApiList
import com.calrozo.parent.utils.Utilities
import com.calrozo.parent.utils.dateFormater
import com.calrozo.parent.utils.hideSystemUi
import com.calrozo.parent.utils.setGlideImage
import com.calrozo.parent.utils.showToast
import com.calrozo.parent.utils.startProgressLoader
import com.calrozo.parent.widgets.RToast
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiConsumer
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_settings.*
import java.util.Calendar

/**
 * Needs settingViewModel to be set in onCreate before any listener or onResume fetch runs; the
 * listeners are registered after that assignment.
 */
class SettingsActivity : BaseActivity() {

    /**
     * Kid count shown by tvKids and tvTotalKids and sent by saveProfileData; it is kept between 0
     * and sbKids.max by the plus and minus buttons.
     */
    private var totalKids = 0
    private var animFadeOut: Animation? = null
    /**
     * Loaded from R.anim.slide_out, while animFadeOut is loaded from R.anim.slide_in; both are
     * replayed on every switch into or out of edit mode.
     */
    private var lefttoright: Animation? = null
    internal lateinit var settingViewModel: SettingsViewModel
    /**
     * Custom slots from the last successful settings fetch; null until then.
     */
    var listSLots : List<Slot>? = null
    /**
     * Set only by fetchSettingsData, and only when at least one slot came back, so reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var slotId : String
    /**
     * Assigned from a successful profile fetch and read only inside that same callback.
     */
    private lateinit var userDetails: User

    override fun getFragmentContainerId(): Int = 0

    override fun getLayoutRes(): Int = R.layout.activity_settings

    internal var slotName : String = ""

    var compositeDisposable : CompositeDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Reports a screen view to Firebase Analytics, with the class's simple name as both screen
        // name and screen class.
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW) {
            param(FirebaseAnalytics.Param.SCREEN_NAME, SettingsActivity::class.java.simpleName)
            param(FirebaseAnalytics.Param.SCREEN_CLASS, SettingsActivity::class.java.simpleName)
        }

        animFadeOut = AnimationUtils.loadAnimation(applicationContext, R.anim.slide_in)
        lefttoright = AnimationUtils.loadAnimation(applicationContext, R.anim.slide_out)

        hideSystemUi(this)

        val nsvRootSettings = findViewById<NestedScrollView>(R.id.nsvRootSettings)

        // Detects the soft keyboard from layout changes and pads the root layout so its content
        // stays above the keyboard.
        nsvRootSettings.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val r = Rect()
                nsvRootSettings.getWindowVisibleDisplayFrame(r)
                val screenHeight = nsvRootSettings.rootView.height
                // Height hidden under the visible frame. For example, with a 2000 px root view and
                // a visible frame ending at 1200, keypadHeight is 800.
                var keypadHeight: Int = screenHeight - r.bottom
                var mainLayoutParams: FrameLayout.LayoutParams

                // Anything taller than 15% of the screen counts as a keyboard; in the example 800
                // exceeds 300, so the bottom margin becomes 800. Smaller gaps, such as a
                // navigation bar, fall to the closed branch.
                if (keypadHeight > screenHeight * 0.15) { // keyboard is opened
                    mainLayoutParams = findViewById<RelativeLayout>(R.id.llSettingsRoot).layoutParams as FrameLayout.LayoutParams
                    // Margins are reassigned only when they change, because setting layoutParams
                    // requests a new layout and would fire this listener again on every pass.
                    if (mainLayoutParams.bottomMargin != keypadHeight) {
                        mainLayoutParams.setMargins(0, 0, 0, keypadHeight)
                        findViewById<RelativeLayout>(R.id.llSettingsRoot).layoutParams = mainLayoutParams
                    }
                } else { // keyboard is closed
                    mainLayoutParams = findViewById<RelativeLayout>(R.id.llSettingsRoot).layoutParams as FrameLayout.LayoutParams
                    if (mainLayoutParams.bottomMargin != 0) {
                        mainLayoutParams.setMargins(0, 0, 0, 0)
                        findViewById<RelativeLayout>(R.id.llSettingsRoot).layoutParams = mainLayoutParams
                    }
                }
            }
        })

        // Scoped to this activity, so the same view model is returned across configuration
        // changes.
        settingViewModel = ViewModelProviders.of(this).get(SettingsViewModel::class.java)

        listenForFocusChange()

        ivRemove.setOnClickListener {
            // Stops at zero. setProgress also fires onProgressChanged below, which sets totalKids
            // and both labels again from the new progress.
            if (totalKids > 0) {
                totalKids -= 1
                tvTotalKids.text = totalKids.toString()
                startCountAnimation(totalKids.toString())
                sbKids.setProgress(totalKids)
                val progress2: Int = sbKids.progress
                val thumbWidth: Int? = sbKids?.width?.minus(sbKids?.thumbOffset!! * 2)
                val thumbX:Int = thumbWidth!! * progress2 / sbKids.max
                tvKids.text = "" + sbKids.progress
                tvTotalKids.text = "" + sbKids.progress

            }
        }

        btLogout.setOnClickListener(LogoutClickListener(this))
        tvSlotName.setOnClickListener(SelectSlotClickListener(this))
        btAddSlot.setOnClickListener(AddSlotClickListener(this))
        btEmergencyContacts.setOnClickListener {
            startActivity(Intent(this, EmergencyContactsActivity::class.java))
        }

        btChangePass.setOnClickListener {
            startActivity(Intent(this, ChangePasswordActivity::class.java))
        }

        // Upper bound is the seek bar's max, so the buttons never push the count past what the bar
        // can show.
        ivAdd.setOnClickListener {
            if (sbKids.max > totalKids) {
                totalKids += 1
                tvTotalKids.text = totalKids.toString()
                startCountAnimation(totalKids.toString())
                sbKids.setProgress(totalKids)
                val progress2: Int = sbKids.progress
                val thumbWidth: Int? = sbKids?.width?.minus(sbKids?.thumbOffset!! * 2)
                val thumbX: Int = thumbWidth!! * progress2 / sbKids.max
                tvKids.text = "" + sbKids.progress
                tvTotalKids.text = "" + sbKids.progress

            }
        }

        // The four switches map to notification types 1 to 4 in updateNotify, with 1 for on and 0
        // for off.
        sbChoreStart.setOnCheckedChangeListener { _, isChecked ->
            updateNotify(1, if (isChecked) 1 else 0)
        }

        sbChoreEnd.setOnCheckedChangeListener { _, isChecked ->
            updateNotify(2, if (isChecked) 1 else 0)

        }

        sbPushNotify.setOnCheckedChangeListener { _, isChecked ->
            updateNotify(3, if (isChecked) 1 else 0)

        }

        sbSmsAlert.setOnCheckedChangeListener { _, isChecked ->
            updateNotify(4, if (isChecked) 1 else 0)

        }

        ivBackSettings.setOnClickListener {
            // Leaves edit mode when the edit card is showing, by the same steps as onBackPressed;
            // otherwise it closes the screen.
            if (cardViewgone.visibility == View.VISIBLE){  cardViewgone.visibility = View.GONE
                floating_action_button.visibility= View.GONE
                groupDetails?.visibility = View.VISIBLE
                innetMaterialCardView?.visibility = View.VISIBLE
                innetMaterialCardView.startAnimation(animFadeOut)
                flImageUser.startAnimation(lefttoright)
            } else {
                onBackPressed()
            }
        }

        ivSave.setOnClickListener{
            saveProfileData()
        }

        btSave?.setOnClickListener {
            saveProfileData()
        }

        floating_action_button.setOnClickListener{
            uploadImage()
        }
        // Only checks that both times are non-blank; the texts are sent as displayed, in the
        // 12-hour form the pickers write.
        btSaveSettings.setOnClickListener{
            when{
                tvTime.text.toString() == "" -> toastMake("empty start time")
                tvEndTime.text.toString() == "" -> toastMake("empty end time")
                else -> saveSettingsSlot(tvTime.text.toString(),tvEndTime.text.toString())
                }
            }

        // Enters edit mode by hiding the details and the inner card, then showing the edit card
        // and the photo button with their animations.
        editProfile?.setOnClickListener{
            groupDetails?.visibility = View.GONE
            innetMaterialCardView?.visibility  = View.GONE
            cardViewgone.visibility = View.VISIBLE
            floating_action_button.visibility= View.VISIBLE
            cardViewgone.startAnimation(animFadeOut)
            floating_action_button.startAnimation(animFadeOut)
            flImageUser.startAnimation(lefttoright)
        }

        // Set before the listener is attached, so it does not run onProgressChanged.
        sbKids.progress = 0




        sbKids.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Runs for both user drags and programmatic setProgress calls, since fromUser is not
            // checked; this is how the buttons and the profile fetch keep totalKids and the labels
            // in step.
            override fun onProgressChanged(
                mSeekBar: SeekBar?,
                progress: Int,
                fromUser: Boolean
            ) {
                totalKids = progress
                val thumbWidth = mSeekBar?.width?.minus(mSeekBar.thumbOffset * 2)
                var thumbX:Int = thumbWidth!! * progress / mSeekBar!!.max
                tvKids.text = ""+progress
                tvTotalKids.text = ""+mSeekBar.progress

            }

            override fun onStartTrackingTouch(mSeekBar: SeekBar?) {

                totalKids = mSeekBar?.progress!!
                var thumbX:Int = mSeekBar.progress * (mSeekBar.width - mSeekBar.thumbOffset * 2) / mSeekBar.max
                tvKids.text = ""+mSeekBar.progress
                tvTotalKids.text = ""+mSeekBar.progress
            }

            override fun onStopTrackingTouch(mSeekBar: SeekBar?) {

                totalKids = mSeekBar?.progress!!
                var thumbX:Int = mSeekBar.progress * (mSeekBar.width - mSeekBar.thumbOffset * 2) / mSeekBar.max
                tvKids.text = ""+mSeekBar.progress
                tvTotalKids.text = ""+mSeekBar.progress
            }
        })


        tvTime.setOnClickListener{
            val mcurrentTime = Calendar.getInstance()
            val hour = mcurrentTime.get(Calendar.HOUR_OF_DAY)
            val minute = mcurrentTime.get(Calendar.MINUTE)
            // Opens a 12-hour picker (the last argument is false), starting at the current hour
            // and minute.
            val mTimePicker = TimePickerDialog(this,
                object : TimePickerDialog.OnTimeSetListener {
                    override fun onTimeSet(view: TimePicker?, selectedHour: Int, selectedMinute: Int) {
                        // The picked values are joined without zero padding, so 14 and 5 give
                        // "14:5", which is read with "HH:mm" and written with "h:mm a".
                        tvTime.text = dateFormater("" + selectedHour + ":" + selectedMinute, "h:mm a", "HH:mm")
                    }
                }, hour, minute, false)
            mTimePicker.updateTime(hour, minute)
            mTimePicker.show()


        }

        // Same as the start-time picker, but it fills tvEndTime.
        tvEndTime.setOnClickListener{
            var mcurrentTime = Calendar.getInstance()
            val hour = mcurrentTime.get(Calendar.HOUR_OF_DAY)
            val minute = mcurrentTime.get(Calendar.MINUTE)
            val mTimePicker = TimePickerDialog(this,
                object : TimePickerDialog.OnTimeSetListener {
                    override fun onTimeSet(view: TimePicker?, selectedHour: Int, selectedMinute: Int) {
                        tvEndTime.text = dateFormater("" + selectedHour + ":" + selectedMinute, "h:mm a", "HH:mm")
                    }
                }, hour, minute, false)
            mTimePicker.updateTime(hour, minute)
            mTimePicker.show()
        }


        popupSLot.setOnClickListener{
            // Animates popupOptionTemp from its current height to 200 px over 500 ms, writing each
            // frame's value into its layoutParams.
            val animator = ValueAnimator.ofInt(popupOptionTemp.height, 200)
            animator.duration = 500
            animator.addUpdateListener { animation ->
                val value = animation.animatedValue as Int

                val layoutParams = popupOptionTemp!!.layoutParams
                layoutParams.height = value
                popupOptionTemp!!.layoutParams = layoutParams
            }
            animator.start()

            // Chooses the arrow icon from the popup's visibility at the moment of the click; the
            // height animation does not change visibility.
            if (popupOptionTemp.isVisible) {

                imgArrowUp.setImageDrawable(getDrawable(R.drawable.ic_down_arrow))

            } else {
                imgArrowUp.setImageDrawable(getDrawable(R.drawable.ic_up_arrow))

            }

        }

    }


    /**
     * Clears the saved login before opening the login screen. The flags start a new task and clear
     * the old one, so the back key cannot return to settings.
     */
    internal fun startLoginPage() {
        val i = Intent(context, LoginActivity::class.java)
        i.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
        MainApp.dataManager.prefManager.clearLogin()
        startActivity(i)
        (context as AppCompatActivity).finish()
    }


    /**
     * Sends the two time texts and reports the outcome with toasts.
     */
    private fun saveSettingsSlot(startTime: String, endTime: String) {
        val loaderDialog = startProgressLoader()
        compositeDisposable.add(settingViewModel.updateSettingsSlotTime(
            startTime, endTime)
            .subscribe(BiConsumer { response, error -> // Handle data
                loaderDialog.dismiss()
                // A failed call arrives with a null response and a non-null error, so the user
                // sees "Slot Timings not saved !" and then the error's message.
                if (response?.success == true) {
                    toastMake("Slot Timings saved ")
                } else {
                    toastMake("Slot Timings not saved !")
                }

                error?.printStackTrace()
                error?.message?.let {
                    toastMake(it)
                }
            })
        )
    }

    /**
     * While the edit card is showing, back only returns to the details view; otherwise the
     * activity closes as usual.
     */
    override fun onBackPressed() {
        if (cardViewgone.visibility == View.VISIBLE){  cardViewgone.visibility = View.GONE
            floating_action_button.visibility= View.GONE
            groupDetails?.visibility = View.VISIBLE
            innetMaterialCardView?.visibility = View.VISIBLE
            innetMaterialCardView.startAnimation(animFadeOut)
            flImageUser.startAnimation(lefttoright)
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes every pending call, so no callback touches this screen's views after it is
        // destroyed.
        compositeDisposable.clear()
    }

    /**
     * Shows the photo dialog, which back or a touch outside can dismiss; its click handler
     * receives this activity and the dialog.
     */
    private fun uploadImage() {
        val addPhotoDialog = AddPhotoDialog(this)
        addPhotoDialog.setCancelable(true)
        addPhotoDialog.setCanceledOnTouchOutside(true)
        addPhotoDialog.setSetOnClick(AddPhotoClickHandler(this, addPhotoDialog))
        addPhotoDialog.setOnCancelListener(UploadCancelListener)

        addPhotoDialog.show()
    }

    /**
     * Sends one switch change. notifyType picks the switch (1 chore start, 2 chore end, 3 push, 4
     * SMS) and notifyValue is 1 for on and 0 for off.
     */
    private fun updateNotify(notifyType: Int, notifyValue: Int) {
        var checked = false
        val loaderDialog = startProgressLoader()
        compositeDisposable.add(settingViewModel.updateSettingsNotify(notifyType,notifyValue)
            .subscribe({ response ->    // Handle data
                                loaderDialog.dismiss()
                                if (response?.success == true) {

                                    // On success the switch is set to the requested state; for
                                    // example, a successful (3, 0) leaves sbPushNotify off.
                                    if (notifyValue == 1) {
                                        checked = true
                                    }

                                    when (notifyType) {
                                        1 -> sbChoreStart?.isChecked = checked
                                        2 -> sbChoreEnd?.isChecked = checked
                                        3 -> sbPushNotify?.isChecked = checked
                                        4 -> sbSmsAlert?.isChecked = checked
                                    }
                                }
            }, {error ->
                loaderDialog.dismiss()
                // Handle error
                error.printStackTrace()
                // Any failure turns the switch off, whichever state was requested.
                when(notifyType) {
                    1 -> sbChoreStart?.isChecked = false
                    2 -> sbChoreEnd?.isChecked = false
                    3 -> sbPushNotify?.isChecked = false
                    4 -> sbSmsAlert?.isChecked = false
                }
            }))
    }

    /**
     * Fills the profile views, the photo, the saved plan id and the kid count from the server.
     */
    internal fun fetchProfileDetails() {
        val loaderDialog = startProgressLoader()
        compositeDisposable.add(settingViewModel.fetchProfileDetails()
            .subscribe(Consumer<ProfileDetailsResponse?>
            { response ->   // Handle data
                loaderDialog.dismiss()
                if (response?.success == true) {
                    userDetails = response.data
                    etNameProfile?.setText(userDetails.parentName?.capitalize())
                    tvName?.setText(userDetails.parentName?.capitalize())
                    // The header email comes from the stored preferences, while the edit field
                    // gets the email from the response.
                    tvEmail?.setText(MainApp.dataManager.prefManager.getParentEmailId())
                    etEmailProfile.setText(userDetails.email)
                    // A fixed mask is shown; the real password is not loaded.
                    etPasswordProfile.setText("******")
                    etMobileProfile?.setText(userDetails.phone)
                    var countryCode = userDetails.countryCode
                    // The plus sign is stripped so the code can be parsed as an integer. For
                    // example "+91" becomes 91. A parent who never saved a phone has no code yet,
                    // and the picker keeps its default.
                    if (countryCode != null) {
                        countryCode = countryCode.replace("+", "")
                    }
                    if (!countryCode.isNullOrEmpty()) {
                        ccp.setCountryForPhoneCode(Integer.parseInt(countryCode))
                    }

                    // The image URL from the response is appended to a fixed base path.
                    val image = ApiList.IMAGE_PATH + response.data.imageUrl
                    setGlideImage(image, imgUser, null)

                    MainApp.dataManager.prefManager.setPlanId(userDetails.planId)

                    // Setting sbKids.progress afterwards also runs onProgressChanged, which writes
                    // the same count to totalKids and the labels.
                    totalKids = userDetails.noOfKids?.toInt()!!

                    tvKids.text = "" + totalKids
                    tvTotalKids.text = "" + totalKids
                    sbKids.progress = totalKids
                } else {
                    toastMake("Count not fetch profile details")
                }
            },FetchProfileDetailsErrorConsumer(loaderDialog)))
    }


    /**
     * Both fetches run on every resume, each with its own loader, so edits made on other screens
     * appear on return.
     */
    override fun onResume() {
        super.onResume()
        fetchSettingsData()
        fetchProfileDetails()
    }

    /**
     * Checks run in order: an empty name, then an empty phone, then a phone of only digits with at
     * least 10 characters, and anything else gets "Invalid phone". For example, "98765" is all
     * digits but too short, so it gets "Invalid phone".
     */
    private fun saveProfileData(){
        when {
            TextUtils.isEmpty(etNameProfile?.text.toString()) -> showToast("Name cannot be empty")
            TextUtils.isEmpty(etMobileProfile?.text.toString()) -> showToast("Phone cannot be empty")
            TextUtils.isDigitsOnly(etMobileProfile?.text.toString()) && etMobileProfile?.text.toString().length >= 10 -> {

                // Saving is refused while the kid count is zero, even when the name and phone
                // pass.
                if (totalKids <= 0){
                    showToast("Add atleast one kid")
                    return
                }

                val loaderDialog = startProgressLoader()
                // Sends the name, the phone, the picker's country code with its plus sign and
                // totalKids.
                compositeDisposable.add(settingViewModel.updateProfileData(
                    etNameProfile?.text.toString(),
                    etMobileProfile?.text.toString(),
                    ccp.selectedCountryCodeWithPlus,
                    totalKids)
                    .subscribe(Consumer<UpdateProfileResponse?>
                    { response ->
                        loaderDialog.dismiss()
                        if (response?.success == true) {
                            // Handle data
                            RToast(this).message("Profile saved")
                        } else {
                            response?.message?.let{ showToast(it)}
                        }

                        // Runs after both success and failure, so the fields are refilled with
                        // what the server holds.
                        fetchProfileDetails()

                    },SaveProfileErrorConsumer(loaderDialog)))
            }
            else -> showToast("Invalid phone")
        }

    }

    /**
     * Runs for 5 seconds and writes the same value into tvTotalKids on each frame; the 0 to 600
     * range only drives the frame timing.
     */
    private fun startCountAnimation(value: String) {
        val animator = ValueAnimator.ofInt(0, 600)
        animator.duration = 5000
        animator.addUpdateListener { animation ->
            tvTotalKids?.text = value
        }
        animator.start()
    }

    /**
     * Each of the four fields shows its matching underline view while focused. INVISIBLE hides it
     * without giving up its layout space.
     */
    private fun listenForFocusChange() {
        etNameProfile?.setOnFocusChangeListener(object : View.OnFocusChangeListener{
            override fun onFocusChange(view: View?, hasFocus: Boolean) {
                if (hasFocus){
                    viewName?.visibility = View.VISIBLE
                }else{
                    viewName?.visibility = View.INVISIBLE
                }
            }
        })

        etEmailProfile?.setOnFocusChangeListener(object : View.OnFocusChangeListener{
            override fun onFocusChange(view: View?, hasFocus: Boolean) {
                if (hasFocus){
                    viewEmail?.visibility = View.VISIBLE
                }else{
                    viewEmail?.visibility = View.INVISIBLE
                }
            }
        })

        etPasswordProfile?.setOnFocusChangeListener(object : View.OnFocusChangeListener{
            override fun onFocusChange(view: View?, hasFocus: Boolean) {
                if (hasFocus){
                    viewPassword?.visibility = View.VISIBLE
                }else{
                    viewPassword?.visibility = View.INVISIBLE
                }
            }
        })

        etMobileProfile?.setOnFocusChangeListener(object : View.OnFocusChangeListener{
            override fun onFocusChange(view: View?, hasFocus: Boolean) {
                if (hasFocus){
                    viewMobile?.visibility = View.VISIBLE
                }else{
                    viewMobile?.visibility = View.INVISIBLE
                }
            }
        })
    }

    internal fun fetchSettingsData() {
        val loaderDialog = startProgressLoader()
        compositeDisposable.add(settingViewModel.fetchSettings()
            .subscribe(Consumer<FetchSettingResponse?>{ response ->
                loaderDialog.dismiss()
                if (response?.success == true) {
                    // An animated change tells the switch's listener when it ends, which would send
                    // the loaded value back; with the effect off, setChecked tells no one.
                    listOf(sbChoreStart, sbChoreEnd, sbPushNotify, sbSmsAlert).forEach { it?.setEnableEffect(false) }
                    // Only the exact string "1" turns a switch on; null or any other value leaves
                    // it off.
                    sbChoreStart?.setChecked(TextUtils.equals(response!!.data?.choreStart,"1"))
                    sbChoreEnd?.isChecked = TextUtils.equals(response!!.data?.choreEnd,"1")
                    sbPushNotify?.isChecked = TextUtils.equals(response!!.data?.pushNotify,"1")
                    sbSmsAlert?.isChecked = TextUtils.equals(response!!.data?.smsAlert,"1")
                    listOf(sbChoreStart, sbChoreEnd, sbPushNotify, sbSmsAlert).forEach { it?.setEnableEffect(true) }

                    // Only the first slot is shown, and its id is saved. Time editing is turned
                    // off when any slot is named "Evening", "morning", "Afternoon" or "Night",
                    // matched exactly as written, and nothing in this method turns it on again.
                    listSLots = response.data.custumSlots
                    if (listSLots != null && !response.data.custumSlots.isEmpty()) {
                        val slot = listSLots?.get(0)
                        tvSlotName?.text = slot?.slotName
                        for (i in listSLots?.indices!!) {
                            when(listSLots!![i].slotName){
                                "Evening" ->{
                                    tvTime.isEnabled = false
                                    tvEndTime.isEnabled = false
                                }
                                "morning" ->{
                                    tvTime.isEnabled = false
                                    tvEndTime.isEnabled = false
                                }
                                "Afternoon" ->{
                                    tvTime.isEnabled = false
                                    tvEndTime.isEnabled = false
                                }
                                "Night" ->{
                                    tvTime.isEnabled = false
                                    tvEndTime.isEnabled = false
                                }
                            }
                        }


                        slotId = slot?.slotId.toString()
                        settingViewModel.saveSelectedSlotId(slotId)
                        // Stored times use "HH:mm:ss". For example, "07:05:00" becomes hour 7 and
                        // minute 5, and then the unpadded "7:5" is reformatted with the same
                        // patterns the pickers use.
                        val hourOfStart =
                            Utilities.dateFormater(slot?.startTime, "HH", "HH:mm:ss").toInt()
                        val minutesOfStart =
                            Utilities.dateFormater(slot?.startTime, "mm", "HH:mm:ss").toInt()
                        val hourOfEnd =
                            Utilities.dateFormater(slot?.endTime, "HH", "HH:mm:ss").toInt()
                        val minutesOfEnd =
                            Utilities.dateFormater(slot?.endTime, "mm", "HH:mm:ss").toInt()
                        tvTime?.text = dateFormater(hourOfStart.toString() + ":" + minutesOfStart, "h:mm a", "HH:mm")
                        tvEndTime?.text = dateFormater(hourOfEnd.toString() + ":" + minutesOfEnd, "h:mm a", "HH:mm")
                    }

                } else {
                    toastMake("Count not fetch settings detailsdetails")
                }
            },FetchSettingsDataErrorConsumer(loaderDialog)))
    }
}
