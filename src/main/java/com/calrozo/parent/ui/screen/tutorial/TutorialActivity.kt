/*
 * Shows a five-slide swipeable onboarding and then sends the user on to another screen. onCreate
 * first reads stored preferences. If the tutorial was already seen, it jumps to home, add kid,
 * login or sign up and finishes without building the pager. Otherwise the adapter inflates one
 * slide layout per page from the layouts array, and the page change listener redraws the dots and
 * swaps the skip and next/start buttons. The skip buttons, and next on the last slide, call
 * redirect, which logs the finish event, stores the first-time flag as false and opens home or
 * sign up.
 */
package com.calrozo.parent.ui.screen.tutorial

import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.button.MaterialButton
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.logEvent
import com.calrozo.parent.R
import com.calrozo.parent.app.MainApp
import com.calrozo.parent.ui.base.BaseActivity
import com.calrozo.parent.ui.screen.add_kid.AddKidActivity
import com.calrozo.parent.ui.screen.home.HomeActivity
import com.calrozo.parent.ui.screen.login.LoginActivity
import com.calrozo.parent.ui.screen.signup_parent.SignUpActivity
import com.calrozo.parent.utils.hideSystemUi
import com.calrozo.parent.utils.startProgressLoader

/**
 * Activity class is only for tutorial with swipes
 */
class TutorialActivity : BaseActivity() {

    /**
     * These are assigned in onCreate after the early return, so on the already-seen path they stay
     * unset; the listener and click handlers that read them are only attached after setup.
     */
    private lateinit var viewPager: ViewPager
    private lateinit var dotsLayout: LinearLayout
    private lateinit var btnSkip: Button
    private lateinit var btnNext: Button
    private lateinit var myViewPagerAdapter: MyViewPagerAdapter
    /**
     * Rebuilt on every addBottomDots call, with one ImageView per slide, indexed by slide
     * position.
     */
    private lateinit var dots : Array<ImageView?>
    /**
     * Slide layout ids in swipe order; their count drives the page count, the dot count and the
     * last-page check.
     */
    private lateinit var layouts : IntArray

    /**
     *  The OnPageChangeListener is an interface for the pager
     *  which will be called whenever the selected page changes.
     *  Here it updates the dots and the buttons for the selected slide.
     */
    var viewPagerPageChangeListener: ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener{
        override fun onPageSelected(position: Int) {
            addBottomDots(position)
            // With five layouts the last position is 4. Next then reads the start label, and its
            // next click goes to redirect because getItem(1) reaches layouts.size.
            if (position == layouts.size - 1) {
                val btnSkip = findViewById<MaterialButton>(R.id.skip)
                btnSkip.visibility = View.GONE
                val btnNext = findViewById<AppCompatButton>(R.id.btn_next)
                btnNext.text = getString(R.string.start)
                val btnSkip1 = findViewById<AppCompatButton>(R.id.btn_skip)
                btnSkip1.visibility = View.GONE
                val btnNext1 = findViewById<AppCompatButton>(R.id.btn_next)
                btnNext1.visibility = View.VISIBLE
            } else {
                // Any earlier slide shows the skip MaterialButton and restores the next label. The
                // btn_skip AppCompatButton is set GONE in both branches, so only the skip
                // MaterialButton is toggled visible here.
                val btnSkip = findViewById<MaterialButton>(R.id.skip)
                btnSkip.visibility = View.VISIBLE
                val btnNext = findViewById<AppCompatButton>(R.id.btn_next)
                btnNext.text = getString(R.string.next)
                val btnSkip1 = findViewById<AppCompatButton>(R.id.btn_skip)
                btnSkip1.visibility = View.GONE
                val btnNext1 = findViewById<AppCompatButton>(R.id.btn_next)
                btnNext1.visibility = View.VISIBLE
            }
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        override fun onPageScrollStateChanged(state: Int) {}
    }


    /**
     * Lay the content out behind the system bars,
     * leave for the next screen if the tutorial was already seen,
     * and set up the slides with their dots (one per slide).
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Logs a screen view, using the class's simple name for both the screen name and the
        // screen class parameters.
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW) {
            param(
                FirebaseAnalytics.Param.SCREEN_NAME,
                TutorialActivity::class.java.simpleName
            )
            param(
                FirebaseAnalytics.Param.SCREEN_CLASS,
                TutorialActivity::class.java.simpleName
            )
        }

        // The assignment below replaces, rather than adds to, whatever flags are already on the
        // decor view, leaving only the two layout flags.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        hideSystemUi()
        window.decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) or
                        (View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION)
        // Runs before the pager is set up; when the tutorial was already seen it starts the next
        // screen and finishes, and the slides and the storage permission request are skipped.
        notTheFirstTimeTransitToAnotherScreen()
        if (isFinishing) return

        viewPager = findViewById(R.id.view_pager)
        dotsLayout = findViewById(R.id.layout_bottom_dots)
        btnSkip = findViewById(R.id.btn_skip)
        btnNext = findViewById(R.id.btn_next)
        if (!isStoragePermissionGranted()) {
            isStoragePermissionGranted()
        }
        // Five slides are defined here; this order is the order the user swipes through.
        layouts = intArrayOf(
            R.layout.tutorial_slide_1,
            R.layout.tutorial_slide_2,
            R.layout.tutorial_slide_3,
            R.layout.tutorial_slide_4,
            R.layout.tutorial_slide_5
        )
        // Draws the dots for page 0 before the listener is added, because the listener only reacts
        // to later page changes.
        addBottomDots(0)
        myViewPagerAdapter = MyViewPagerAdapter()
        viewPager.adapter = myViewPagerAdapter
        viewPager.addOnPageChangeListener(viewPagerPageChangeListener)
        btnSkip.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                redirect()
            }
        })
        btnNext.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // getItem(1) is the index one past the current page. On page 2 it gives 3, and 3 <
                // 5 moves the pager forward. On page 4 it gives 5, which is not below 5, so
                // redirect runs.
                val current: Int = getItem(1)

                if (current < layouts.size) {
                    viewPager.setCurrentItem(current)
                } else {
                    redirect()
                }
            }
        })
        (findViewById<MaterialButton>(R.id.skip)).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                redirect()
            }
        })
    }

    /**
     * Only an explicit false from isFirstTime leaves the screen; null or true keeps the user on
     * the tutorial. The chosen target replaces the activity's intent property before it is
     * started.
     */
    private fun notTheFirstTimeTransitToAnotherScreen() {
        // The order below decides the target: logged in with a kid goes home, logged in without a
        // kid goes to adding a kid, a kid but not logged in goes to login, anything else goes to
        // sign up. A flag never stored (or cleared at logout) reads null and counts as not set.
        if (MainApp.dataManager.prefManager.isFirstTime() == false) {
            if (MainApp.dataManager.prefManager.loginStatus == true && MainApp.dataManager.prefManager.isAddKidDone() == true) {
                intent = Intent(this@TutorialActivity, HomeActivity::class.java)
            } else if (MainApp.dataManager.prefManager.isAddKidDone() != true && MainApp.dataManager.prefManager.loginStatus == true) {
                intent = Intent(this@TutorialActivity, AddKidActivity::class.java)
            } else if (MainApp.dataManager.prefManager.isAddKidDone() == true && MainApp.dataManager.prefManager.loginStatus != true) {
                intent = Intent(this@TutorialActivity, LoginActivity::class.java)
            } else {
                intent = Intent(this@TutorialActivity, SignUpActivity::class.java)
            }
            // NEW_TASK together with CLEAR_TASK clears the existing task, so the target becomes
            // its root and Back does not return to the tutorial.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            finish()
        }
    }

    /**
     * This layout must contain view_pager, layout_bottom_dots, btn_skip, btn_next and skip, which
     * onCreate and the listener look up by id.
     */
    override fun getLayoutRes(): Int {
        return R.layout.activity_tutorial
    }

    override fun getFragmentContainerId(): Int {
        return 0
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * Add dots indicators for showing the user which page onboarding they're on.
     * @param currentPage index of the current slide, starting at 0 for the 1st slide.
     */
    private fun addBottomDots(currentPage: Int) {
        // A fresh array plus removeAllViews means the strip is rebuilt from scratch each time, so
        // dots never pile up across page changes.
        dots = arrayOfNulls<ImageView>(layouts.size)
        dotsLayout.removeAllViews()
        for (i in dots.indices) {
            dots[i] = ImageView(this)
            val params: LinearLayout.LayoutParams
            // The current dot is a 23dp square with the selected drawable; the others are 18dp
            // with the unselected one. For currentPage 2 of 5, the third dot is the large one.
            if (i == currentPage) {
                dots[i]!!.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.selected))
                params = LinearLayout.LayoutParams(
                    resources.getDimension(R.dimen._23dp).toInt(),
                    resources.getDimension(R.dimen._23dp).toInt()
                )
            } else {
                params = LinearLayout.LayoutParams(
                    resources.getDimension(R.dimen._18dp).toInt(),
                    resources.getDimension(R.dimen._18dp).toInt()
                )
                dots[i]!!.setImageDrawable(
                    AppCompatResources.getDrawable(
                        this,
                        R.drawable.unselected
                    )
                )
            }
            // setMargins takes raw pixels, so each dot gets 8 px on the left and right regardless
            // of screen density.
            params.setMargins(8, 0, 8, 0)
            params.gravity = Gravity.CENTER
            dotsLayout.addView(dots[i], params)
        }
    }

    /**
     * Adds an offset to the pager's current page with no bounds check, so callers must compare the
     * result against layouts.size.
     */
    private fun getItem(i: Int): Int {
        return viewPager.currentItem + i
    }

    /**
     * Stores the first-time flag as false so the next launch takes the shortcut in
     * notTheFirstTimeTransitToAnotherScreen. Unlike that shortcut, it checks only login status:
     * true goes home, while false or null goes to sign up. No task flags are set; finish removes
     * the tutorial, and the loader is dismissed after that.
     */
    private fun redirect() {
        val bundle = Bundle()
        firebaseAnalytics.logEvent("Finish_Onboarding", bundle)
        MainApp.dataManager.prefManager.setFirstTime(false)
        val progressDialog = startProgressLoader()

        if (MainApp.dataManager.prefManager.loginStatus == true) {
            intent = Intent(this@TutorialActivity, HomeActivity::class.java)
        } else {
            intent = Intent(this@TutorialActivity, SignUpActivity::class.java)
        }

        startActivity(intent)
        finish()
        progressDialog.dismiss()
    }


    /**
     * Public, with a single View parameter, the signature an android:onClick attribute in a slide
     * layout needs; both variants just forward to openPlaystore.
     */
    fun openPlaystores(view: View){
        openPlaystore()
    }

    fun openPlaystores1(view: View){
        openPlaystore()
    }

    @Suppress("DEPRECATION")
    private fun changeStatusBarColor() {
        val color = 0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = color
        }
    }

    /**
     * [androidx.viewpager.widget.PagerAdapter] that inflates one tutorial slide per page.
     */
    inner class MyViewPagerAdapter : PagerAdapter() {
        /**
         * Fetched again on every instantiateItem call and kept in this field.
         */
        private lateinit var layoutInflater: LayoutInflater
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            layoutInflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // Inflated with attachToRoot false and then added by hand. The returned view doubles
            // as the page key, which isViewFromObject matches by identity.
            val view: View = layoutInflater.inflate(layouts[position], container, false)
            container.addView(view)
            return view
        }
        override fun getCount(): Int {
            return layouts.size
        }
        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view === obj
        }
        /**
         * Removes the same view that instantiateItem added once the pager drops that page.
         */
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            val view = `object` as View
            container.removeView(view)
        }
    }

    /**
     * Bolds the characters from start up to, but not including, end, then sets the text and a
     * click handler that calls openPlaystore. For "Get the app" with 0 and 3, "Get" is bold. The
     * indexes must lie within str, or setSpan throws. A null view is skipped.
     */
    private fun setTutorialText(tv: AppCompatTextView?, start: Int, end: Int, str: String) {
        val spanStr = SpannableString(str)
        spanStr.setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        tv?.text = spanStr
        tv?.setOnClickListener {
            openPlaystore()
        }
    }

}
