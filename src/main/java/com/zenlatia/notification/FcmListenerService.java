/*
 * Handles Firebase Cloud Messaging: stores the device token through User.setFcmId whenever it is
 * fetched or rotated, and processes incoming data messages. Each message payload is copied into a
 * Bundle. An update_locks entry either refreshes Onity keys or updates the Cozytouch endpoint.
 * Otherwise, and after a successful Cozytouch update, showNotification builds a system
 * notification whose tap opens MainActivity or PortalWebViewActivity, then posts a
 * PushMessageEvent on the default EventBus. The Onity path shows no notification and posts no
 * event.
 */
package com.zenlatia.notification;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zenlatia.MainApp;
import com.zenlatia.model.User;
import com.zenlatia.mtpa.R;
import com.zenlatia.ui.MainActivity;
import com.zenlatia.ui.PortalWebViewActivity;

import java.util.Map;

import unnamed.AppUtils;
import unnamed.CozytouchUpdater;
import timber.log.Timber;
import unnamed.OnityUpdater;
import unnamed.PushMessageEvent;
import androidx.core.app.NotificationCompat;
import org.greenrobot.eventbus.EventBus;

/**
 * Handle updating the ID used to access the Google Cloud Messaging service and send notifications to the user using
 * Firebase Cloud Messaging (FCM).
 */
public class FcmListenerService extends FirebaseMessagingService {
    public static final String TAG = FcmListenerService.class.getSimpleName();

    /**
     * The success listener is tied to the given activity, so it is dropped if that activity stops
     * before the token arrives.
     */
    public static void registerFcmToken(Activity a) {
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(a, instanceIdResult -> {
            final String refreshedToken = instanceIdResult.getToken();
            User.setFcmId(refreshedToken);
        });
    }

    /**
     * Firebase calls this when the token rotates, so the stored id stays current even when no
     * activity runs registerFcmToken.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        User.setFcmId(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        String type;
        Map<String, String> data = message.getData();
        Bundle bundle = new Bundle();

        for (Map.Entry<String, String> entry : data.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }

        // Any non-empty data payload counts as "new_message". An empty payload gives "", which
        // makes showNotification skip the notification but still post the event.
        type = data.isEmpty() ? "" : "new_message";

        // The "" default sends messages without this key to the plain notification branch below.
        String updateLocks = bundle.getString("update_locks", "");

        if (!updateLocks.equals("")) {
            // Any non-empty value other than "onity" or CozytouchUpdater.NAME matches neither
            // branch and is silently ignored.
            if (updateLocks.equals("onity")) {
                OnityUpdater onityUpdater = OnityUpdater.getInstance();
                onityUpdater.setContext(this.getApplicationContext());
                onityUpdater.updateKeys(this.getApplicationContext());
                onityUpdater.sync();
            } else if (updateLocks.equals(CozytouchUpdater.NAME)) {
                try {
                    // The endpoint update and its notification happen only when the user has a
                    // visit. Any exception here is logged and swallowed rather than escaping the
                    // service callback.
                    if (MainApp.getUser().getVisit() != null) {
                        CozytouchUpdater cozytouchUpdater = CozytouchUpdater.getInstance();
                        cozytouchUpdater.setContext(this.getApplicationContext());
                        cozytouchUpdater.updateEndpoint();

                        showNotification(this, type, bundle);
                    } else {
                        Timber.tag(CozytouchUpdater.NAME).w("Try to update endpoint, but user has no userVisit");
                    }
                } catch (Exception e) {
                    Timber.tag(TAG).e(e);
                }
            }
        } else {
            showNotification(this, type, bundle);
        }
    }

    public final void showNotification(Context context, String type, Bundle bundle) {
        if (type.equals("new_message")) {
            Timber.tag(TAG).d(bundle.toString());


            // When a key is absent, the title and message both fall back to the
            // R.string.message_read text.
            String title = (bundle.containsKey("content") ? bundle.getString("content") : context.getResources().getString(R.string.message_read));
            String subtitle = (bundle.containsKey("subtitle") ? bundle.getString("subtitle") : "");
            String message = (bundle.containsKey("message") ? bundle.getString("message") : context.getResources().getString(R.string.message_read));
            // The parsed id serves as both the PendingIntent request code and the notification id,
            // so a later message with the same id replaces the earlier one. Messages without an id
            // all share slot 0. A non-numeric value throws NumberFormatException.
            int idMessage = (bundle.containsKey("id_message") ? Integer.parseInt(bundle.getString("id_message")) : 0);

            Intent i;

            // The presence of "content" chooses the MainActivity route with target, udid and csid
            // extras. FLAG_ACTIVITY_NEW_TASK allows starting from a non-activity context such as
            // this service.
            if (bundle.containsKey("content")) {
                String target = bundle.getString("target", "0");

                i = new Intent(context, MainActivity.class);
                i.putExtra("target", target);
                i.putExtra("udid", (bundle.containsKey("udid") ? bundle.getString("udid") : ""));
                i.putExtra("csid", (bundle.containsKey("csid") ? bundle.getString("csid") : ""));
                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

                if (target.equals("external")) {
                    String linkExternal;

                    if(AppUtils.getTablet()) {
                        linkExternal = bundle.getString("link_external_tablet");
                    } else {
                        String smartLink = bundle.getString("link_external_smartphone");
                        // On phones every "#smartphone:" occurrence is removed, e.g.
                        // "#smartphone:page" becomes "page".
                        linkExternal = smartLink.replace("#smartphone:", "");
                    }

                    i.putExtra("link_external", linkExternal);
                }
            } else {
                // Messages without "content" carry only messageId.
                if (MainApp.portalActive) {
                    i = new Intent(context, PortalWebViewActivity.class);
                } else {
                    i = new Intent(context, MainActivity.class);
                }

                i.putExtra("messageId", idMessage);
                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }

            // FLAG_UPDATE_CURRENT refreshes the extras of a pending intent that already uses this
            // request code. FLAG_IMMUTABLE is required from Android 12.
            PendingIntent pIntent = PendingIntent.getActivity(context, idMessage, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Creating a channel that already exists is allowed, so this runs on every
            // notification. The builder below uses the same "default" id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //Notification Channel ID passed as a parameter here will be ignored for all the Android versions below 8.0

                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel notificationChannel = new NotificationChannel("default", getString(R.string.welcome_ticker_messages), importance);
                notificationChannel.enableLights(true);
                notificationChannel.enableVibration(true);
                notificationChannel.setLightColor(getColor(R.color.colorAccent));
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                nm.createNotificationChannel(notificationChannel);
            }

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "default");

            notificationBuilder.setSmallIcon(R.drawable.ic_launch_app);
            // A non-empty subtitle takes the title position ahead of content.
            notificationBuilder.setContentTitle(subtitle.isEmpty() ? title : subtitle);
            notificationBuilder.setContentText(message);
            notificationBuilder.setStyle(new NotificationCompat.BigTextStyle());
            notificationBuilder.setAutoCancel(true);
            // Lights and vibration set here only apply below Android 8.0. From 8.0 on, the channel
            // settings above govern them.
            notificationBuilder.setLights(context.getResources().getColor(R.color.colorAccent), 1000, 3000);
            notificationBuilder.setVibrate(new long[]{100, 200, 300});
            notificationBuilder.setContentIntent(pIntent);

            int mId = idMessage;

            nm.notify(mId, notificationBuilder.build());
        }
        // Posted for every call, including type "", so subscribers learn of messages that showed
        // no notification.
        PushMessageEvent mevent = new PushMessageEvent(type, bundle);
        EventBus.getDefault().post(mevent);
    }
}
