/*
 * Contract for screens covering navigation, toolbar text, loading state, messages and fragment
 * transactions, so callers can drive a fragment or its host through one type.
 */
package com.calrozo.parent.ui.base

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.snackbar.Snackbar

interface IBaseView {
    fun startActivity(context: Context, aClass: Class<*>, isFinish: Boolean, bundle: Bundle?)
    fun removeAllBackStackFragments()
    fun enableBackButton()
    fun disableBackButton()
    fun setTitle(title: String)
    fun setSubTitle(subtitle: String)
    fun getBaseActivityContext(): Context?
    fun onShowLoading()
    fun onHideLoading()
    fun onFailed(message: String)
    fun onError(error: String)
    fun toastMake(message: String)
    fun initializeSnackBar(viewContainer: View)
    fun showSnackBarMessage(message: String, lengthSnack: Int)
    fun getSnackbar(): Snackbar?
    fun hideKeyboard(view: View)
    /**
     * In BaseFragment this is the fragment's arguments, null when none were set.
     */
    fun getBundleData(): Bundle?
    fun isConnectingToInternet(): Boolean
    fun popBackFragment(fragment: Fragment)
    /**
     * In BaseFragment this registers the layout whose spinner the loading calls drive.
     */
    fun onAttachSwipeRefreshLayout(swipeRefreshLayout: SwipeRefreshLayout)
    /**
     * The two onAttachFragment overloads differ only by the back-stack flag.
     */
    fun onAttachFragment(fragment: Fragment, tag: String)
    fun onAddFragment(fragment: Fragment, addToBackStack: Boolean)
    fun onAttachFragment(fragment: Fragment, tag: String, addToBackStack: Boolean)
    fun onDetachFragment(tag: String)
}
