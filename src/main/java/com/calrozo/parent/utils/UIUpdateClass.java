package com.calrozo.parent.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calrozo.parent.app.MainAppKtKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Listens for one of the refresh broadcasts that MyFirebaseMessagingService sends (REFRESH_*) and
 * hands the kid id of the message to refreshUI. Written in Java so that screens can set the
 * callback both as the property refreshUI and through setRefreshUI.
 */
public class UIUpdateClass {
    /**
     * Only one callback is held; setting it again replaces the previous one, and while it is null
     * every broadcast is dropped.
     */
    private Function1<Integer, Unit> refreshUI;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without a kid id is ignored; the id arrives as text and is parsed to an
            // Int before the callback sees it.
            String kidId = intent.getStringExtra(Constants.Companion.getKID_ID());
            if (refreshUI != null && kidId != null) refreshUI.invoke(Integer.parseInt(kidId));
        }
    };

    /**
     * Each call adds this one receiver under another action, and unregisterReceiver drops it from
     * every action at once.
     */
    public void registerReceiver(String action) {
        LocalBroadcastManager.getInstance(MainAppKtKt.getContext()).registerReceiver(receiver, new IntentFilter(action));
    }

    public void unregisterReceiver() {
        LocalBroadcastManager.getInstance(MainAppKtKt.getContext()).unregisterReceiver(receiver);
    }

    public Function1<Integer, Unit> getRefreshUI() {
        return refreshUI;
    }

    public void setRefreshUI(Function1<Integer, Unit> refreshUI) {
        this.refreshUI = refreshUI;
    }
}
