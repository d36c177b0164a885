/*
 * Builds and posts notifications for the app: a custom-layout one using RemoteViews and a standard
 * heads-up one. Both show methods finish in showNotify, which first creates a channel whose id is
 * the notification id as a string, then posts under that same id. As a result, every distinct
 * notification id gets its own high-importance channel. The NotificationManager is looked up once
 * and cached for later calls.
 */
package com.calrozo.parent.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.calrozo.parent.R;

public class NotificationUtils extends ContextWrapper {
  private NotificationManager mManager;
  private Context context;

  public NotificationUtils(Context context) {
    super(context);
    this.context=context;
  }


  public void showCustomBothContentViewNotification(
      int notificationId,
      String currentMessage,
      String content,
      String title,
      PendingIntent pendingIntent){

    // currentMessage fills the text_title view and content fills text_message; the title argument
    // goes to the builder's sub-text instead.
    RemoteViews notificationLayoutExpanded = createRemoteViews(R.layout.notification_custom_content, "", currentMessage, content);

    Notification.Builder builder =
        createCustomNotificationBuilder(notificationId, title);

    builder.setCustomContentView(notificationLayoutExpanded);
    // Done before build() so the posted views already have img_logo_down hidden.
    notificationLayoutExpanded.setViewVisibility(R.id.img_logo_down, View.GONE);
    // Apply the layouts to the notification
    builder.setStyle(new Notification.DecoratedCustomViewStyle());
    builder.setContentIntent(pendingIntent);
    showNotify(builder.build(), notificationId);

  }



  private void showNotify(Notification notification, int notifyId) {
    NotificationManager manager = getManager();
    // On API 26+ a notification posted to a channel that does not exist is not shown, so the
    // channel is created first; creating one that already exists mostly leaves its settings
    // unchanged.
    createChannel(manager, notifyId);
    manager.notify(notifyId , notification);

  }

  private void createChannel(NotificationManager manager, int notifyId) {
    // Create the NotificationChannel, but only on API 26+ because
    // the NotificationChannel class is new and not in the support library
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      int importance = NotificationManager.IMPORTANCE_HIGH;

      // Channel id mirrors the notification id, e.g. id 7 gives channel "7"; both builders in this
      // class use the same String.valueOf(id), so they post into it.
      NotificationChannel channel = new NotificationChannel(String.valueOf(notifyId), "ch1", importance);
      channel.setDescription("desc1");

      channel.enableLights(true);

      channel.enableVibration(true);

      channel.setShowBadge(true);

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        channel.setAllowBubbles(true);
      }

      channel.setBypassDnd(true);

      channel.setLightColor(context.getColor(R.color.color_green));


      channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

      manager.createNotificationChannel(channel);
    }

  }

  public void showStandardHeadsUpNotification(
      int notifyId,
      String title,
      String content,
      PendingIntent pendingIntent){

    // The channel id matches the one showNotify creates for notifyId, and each notification is
    // marked as the summary of its own group, e.g. GROUP_7 for id 7.
    NotificationCompat.Builder builder =
        new NotificationCompat.Builder(context, String.valueOf(notifyId))
            .setSmallIcon(R.mipmap.ic_launcher)
            .setColor(getResources().getColor(R.color.color_green))
            .setShowWhen(true)
            .setAutoCancel(true)
            .setGroupSummary(true)
            .setGroup("GROUP_"+notifyId)
            .setContentTitle(title)
            .setContentText(content);
    // PRIORITY_HIGH drives heads-up display below API 26; on 26 and later the channel's
    // IMPORTANCE_HIGH does.
    builder.setPriority(NotificationCompat.PRIORITY_HIGH)
        .setVibrate(new long[0]);
    builder.setContentIntent(pendingIntent);
    showNotify(builder.build(), notifyId);
  }


  public Notification.Builder createCustomNotificationBuilder(int notifyId, String title){
    return new Notification.Builder(context, String.valueOf(notifyId))
        .setCategory("icon")
        .setShowWhen(true)
        .setSmallIcon(R.drawable.ic_launcher_foreground)
        .setColor(getResources().getColor(R.color.color_green))
        .setColorized(true)
        .setSubText(title)
        .setAutoCancel(true);
  }


  private RemoteViews createRemoteViews(int layout, String imgUrl, String title, String desc) {

    RemoteViews remoteViews = new RemoteViews(context.getPackageName(), layout);


    remoteViews.setTextViewText(R.id.text_title, title);

    remoteViews.setTextViewText(R.id.text_message, desc);

    return remoteViews;

  }

  /**
   * Lazily fetched and cached in mManager so repeated shows reuse one manager.
   */
  private NotificationManager getManager() {
    if (mManager == null) {
      mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    return mManager;
  }
  /**
   * Cancels every notification this app has posted, whatever its id.
   */
  public void clearNotifications(){
    getManager().cancelAll();
  }

}
