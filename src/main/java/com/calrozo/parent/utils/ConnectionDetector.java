/*
 * Reports whether the device has an active network, using a Context stored statically by the
 * constructor.
 */
package com.calrozo.parent.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionDetector {
  /**
   * Static but set by the instance constructor, so isConnectingToInternet works only after some
   * ConnectionDetector has been built; before that the null context throws inside the try and the
   * result is false.
   */
  private static Context _context;

  public ConnectionDetector(Context context){
  this._context = context;
  }

  public static boolean isConnectingToInternet() {
    try {
      ConnectivityManager connectivity = (ConnectivityManager)
          _context.getSystemService(Context.CONNECTIVITY_SERVICE);
      if (connectivity != null) {

        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if (info != null && info.isConnectedOrConnecting()){
            return true;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI){
               return true;
        }
      }
    } catch(Exception ex) {
      ex.printStackTrace();
    }
    return false;
  }
}
