package com.calrozo.parent.ui.base

import androidx.lifecycle.ViewModel

import com.calrozo.parent.app.MainApp
import com.calrozo.parent.data.DataManager
import com.calrozo.parent.utils.ConnectivityReceiver

import io.reactivex.disposables.CompositeDisposable

/**
 * Implementing ConnectivityReceiverListener leaves its callback for each subclass to provide.
 */
abstract class BaseViewModel : ViewModel(), ConnectivityReceiver.ConnectivityReceiverListener {
    /**
     * The data manager is read from MainApp once, when each view model is constructed.
     */
    val dataManager: DataManager = MainApp.getDataManager()
        @JvmName("dataManager") get

    /** The same data manager, in the call form some view models use. */
    fun getDataManager(): DataManager = dataManager
    /**
     * Subscriptions added here stay held by this container for the life of the view model.
     */
    val disposable: CompositeDisposable = CompositeDisposable()

}
