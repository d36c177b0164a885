/*
 * OkHttp interceptor that picks a request Cache-Control directive from current connectivity, then
 * stamps max-age=600 on whatever response comes back. Offline requests ask for cached data only,
 * while online requests accept cached entries well past expiry. The Context given to the
 * constructor is used on every call to reach the connectivity service.
 */
package com.calrozo.parent.data.remote.network.retrofit;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CachingControlInterceptor implements Interceptor {
  private Context context;
  public CachingControlInterceptor(Context context) {
    this.context=context;
  }
  @Override
  public Response intercept(Chain chain) throws IOException {
    Request request = chain.request();

    if(!isConnectingToInternet()){
      request = request.newBuilder()
          .header("Cache-Control", "only-if-cached")
          .build();
    }else{
      // 60 * 60 * 24 * 28 = 2,419,200 seconds, so up to 28 days of staleness is accepted.
      request = request.newBuilder()
          .header("Cache-Control", "public, max-stale=" + 60 * 60 * 24 * 28)
          .build();
    }
    Response originalResponse = chain.proceed(request);
    return originalResponse.newBuilder()
        .header("Cache-Control", "max-age=600")//10 mins
        .build();
  }
  private boolean isConnectingToInternet() {
    // Any exception while reading the network state ends in false, the same result as being
    // offline.
    try {
      ConnectivityManager connectivity =
          (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      if (connectivity != null) {

        NetworkInfo info = connectivity.getActiveNetworkInfo();
        boolean isConnected = info != null && info.isConnectedOrConnecting();
        boolean isWifi = info.getType() == ConnectivityManager.TYPE_WIFI;
        return isConnected || isWifi;
      }
    } catch (Exception ex) {
      return false;
    }

    return false;

  }
}
