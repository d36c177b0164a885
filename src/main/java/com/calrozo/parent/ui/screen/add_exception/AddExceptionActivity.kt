/*
 * Checks the typed address, then sends it with the selected kid's id through the view model. A
 * successful reply finishes the screen, and a failure keeps the screen open with a toast. The
 * progress loader is dismissed on success, on failure and on error alike.
 */
package com.calrozo.parent.ui.screen.add_exception

import android.os.Bundle
import android.util.Patterns
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProviders
import com.calrozo.parent.R
import com.calrozo.parent.app.SingleTon
import com.calrozo.parent.ui.base.BaseActivity
import com.calrozo.parent.utils.startProgressLoader
import com.google.android.material.button.MaterialButton
import io.reactivex.disposables.CompositeDisposable

/**
 * Adds a website to the selected kid's blocked list. The kid is SingleTon.kid, as on the web
 * filtering screen that opens this one and reloads its list when it comes back.
 */
class AddExceptionActivity : BaseActivity() {

    private lateinit var addExceptionViewModel: AddExceptionViewModel
    private val compositeDisposable = CompositeDisposable()

    override fun getLayoutRes(): Int = R.layout.activity_add_exception

    override fun getFragmentContainerId(): Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addExceptionViewModel = ViewModelProviders.of(this).get(AddExceptionViewModel::class.java)
        findViewById<AppCompatImageView>(R.id.ivBackAE).setOnClickListener { onBackPressed() }
        findViewById<MaterialButton>(R.id.mbAddException).setOnClickListener { addException() }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing disposes a request still in flight, so its callbacks do not dismiss a loader or
        // finish this screen after it is destroyed.
        compositeDisposable.clear()
    }

    private fun addException() {
        // With no selected kid the button does nothing and shows no message.
        val kidId = SingleTon.kid?.kidId ?: return
        // The text is trimmed before the checks, so input made only of spaces counts as empty.
        val url = findViewById<AppCompatEditText>(R.id.etUrl).text.toString().trim()
        if (url.isEmpty()) {
            toastMake("Please enter a website")
            return
        } else if (!Patterns.WEB_URL.matcher(url).matches()) {
            toastMake("Please enter a valid website")
            return
        }
        val loader = startProgressLoader()
        compositeDisposable.add(addExceptionViewModel.addWebFilterExceptions(kidId, url)
            .subscribe({ response ->
                loader.dismiss()
                if (response.success == true) {
                    finish()
                } else {
                    toastMake(response.message ?: "Could not add the website")
                }
            }, {
                loader.dismiss()
                it.printStackTrace()
            }))
    }
}
