/*
 * Gives fragments a shared base that inflates the layout named by getLayoutRes and passes most
 * IBaseView calls to the host BaseActivity captured in onAttach. Loading state stays local: once a
 * SwipeRefreshLayout is registered, onShowLoading and onHideLoading toggle its spinner, and
 * pull-to-refresh calls onRefresh, which subclasses must provide. Calls that delegate assume
 * onAttach has run and throw if made earlier, except getBaseActivityContext, which returns null
 * instead.
 */
package com.calrozo.parent.ui.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.snackbar.Snackbar

abstract class BaseFragment : Fragment(), IBaseView, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Set in onAttach; every forwarding call uses !! on it.
     */
    private var baseActivity: BaseActivity? = null
    private var contextBase: Context? = null
    /**
     * Null until onAttachSwipeRefreshLayout runs, so loading calls do nothing before then.
     */
    private var swipeRefreshLayout: SwipeRefreshLayout? = null

    abstract fun getLayoutRes(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutRes(), container, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.contextBase = context
        // Hosting this fragment in an activity that is not a BaseActivity throws
        // ClassCastException here.
        this.baseActivity = context as BaseActivity
    }

    override fun startActivity(context: Context, aClass: Class<*>, isFinish: Boolean, bundle: Bundle?) {
        baseActivity!!.startActivity(context, aClass, isFinish, bundle)
    }

    override fun popBackFragment(fragment: Fragment) {
        baseActivity!!.popBackFragment(fragment)
    }

    override fun onAttachSwipeRefreshLayout(swipeRefreshLayout: SwipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout
        // A pull gesture then calls this fragment's onRefresh.
        swipeRefreshLayout.setOnRefreshListener(this)
    }

    /**
     * The tag is dropped; only the fragment reaches the activity.
     */
    override fun onAttachFragment(fragment: Fragment, tag: String) {
        baseActivity!!.onAttachFragment(fragment)
    }

    override fun onAddFragment(fragment: Fragment, addToBackStack: Boolean) {
        baseActivity!!.onAddFragment(fragment, addToBackStack)
    }

    override fun onAttachFragment(fragment: Fragment, tag: String, addToBackStack: Boolean) {
        baseActivity!!.onAttachFragment(fragment, tag, addToBackStack)
    }

    override fun onDetachFragment(tag: String) {
        baseActivity!!.onDetachFragment(tag)
    }

    override fun removeAllBackStackFragments() {
        baseActivity!!.removeAllBackStackFragments()
    }

    override fun enableBackButton() {
        baseActivity!!.enableBackButton()
    }

    override fun disableBackButton() {
        baseActivity!!.disableBackButton()
    }

    override fun setTitle(title: String) {
        baseActivity!!.setTitle(title)
    }

    override fun setSubTitle(subtitle: String) {
        baseActivity!!.setSubTitle(subtitle)
    }

    /**
     * Safe-call instead of !!, so this returns null rather than throwing before attach.
     */
    override fun getBaseActivityContext(): Context? {
        return baseActivity?.getBaseActivityContext()
    }

    override fun onShowLoading() {
        if (swipeRefreshLayout != null) {
            // Shows the spinner of the registered layout, whether or not the user pulled.
            this.swipeRefreshLayout!!.isRefreshing = true
        }
    }

    override fun onHideLoading() {
        if (swipeRefreshLayout != null) {
            this.swipeRefreshLayout!!.isRefreshing = false
        }
    }

    override fun onFailed(message: String) {
        baseActivity!!.onFailed(message)
    }

    override fun onError(error: String) {
        baseActivity!!.onError(error)
    }

    override fun toastMake(message: String) {
        baseActivity!!.toastMake(message)
    }

    override fun initializeSnackBar(viewContainer: View) {
        baseActivity!!.initializeSnackBar(viewContainer)
    }

    override fun showSnackBarMessage(message: String, lengthSnack: Int) {
        baseActivity!!.showSnackBarMessage(message, lengthSnack)
    }

    override fun getSnackbar(): Snackbar? {
        return baseActivity!!.getSnackbar()
    }

    override fun getLifecycle(): Lifecycle {
        return super.getLifecycle()
    }

    override fun hideKeyboard(view: View) {
        baseActivity!!.hideKeyboard(view)
    }

    override fun getBundleData(): Bundle? {
        // Null when the fragment was created without arguments.
        return this.arguments
    }

    override fun isConnectingToInternet(): Boolean {
        return baseActivity!!.isConnectingToInternet()
    }

    /**
     * Not part of IBaseView, so only callers that hold a BaseFragment can use it.
     */
    fun changeToolbarFont(toolbar: Toolbar): TextView? {
        return baseActivity!!.changeToolbarFont(toolbar)
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
