// Stand-in for Play Billing's connection listener (2.x). The listeners are Java so that the app
// may override them with or without nullable arguments, as it does.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
