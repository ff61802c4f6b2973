/*
 * Turns incoming push messages into notifications. onMessageReceived passes the data value
 * "message" to handleMessage, which parses it as a JSON object and stores it in notificationData
 * before calling showNotification, so that field must be filled before the notification is built.
 * showNotification reads the title, description, image URL, id and app URL, downloads the optional
 * picture, and posts a notification whose tap opens CategoryActivity with the JSON attached. A
 * broadcast named after the package follows.
 */
package com.brabetia.sweetrecipes.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.brabetia.sweetrecipes.CategoryActivity;
import com.brabetia.sweetrecipes.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyAndroidFirebaseMsgService  extends FirebaseMessagingService {

    private NotificationManager notificationManager;
    String messageJson;
    /**
     * A one-element array rebuilt for each message; showNotification reads index 0.
     */
    JSONArray notificationData = null;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.e("Firbase","Message"+remoteMessage.getData().get("message"));
        handleMessage(remoteMessage.getData().get("message"));
    }
    private void handleMessage(String message){
        try{
            // A null message throws here and is only printed; an empty one produces nothing.
            if (!message.isEmpty()) {
                messageJson = message;
                if (messageJson != null && messageJson.length() > 0) {
                    JSONObject jsonObject = new JSONObject(messageJson); // inside jsonObject contain total notification data
                    notificationData = new JSONArray();
                    notificationData.put(jsonObject); // jsonArrry contain one json object
                }
                showNotification(messageJson,true);
                // Sent after showNotification, which catches its own errors, so the broadcast goes
                // out even when no notification was posted. The action is the package name plus
                // ".CategoryActivity".
                Intent pushNotification = new Intent(getPackageName()+".CategoryActivity");
                sendBroadcast(pushNotification);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    private void showNotification(String msg, boolean foreground){
        String title="",imageUrl="",newsUrl="",notificationId ="1";

        try
        {  String desc="";

            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            Intent pushNotification = new Intent(MyAndroidFirebaseMsgService.this, CategoryActivity.class);
            if (foreground)
            {
                // Each of the five keys must exist. getString throws JSONException for a missing
                // one, the outer catch prints it, and no notification is shown.
                title = notificationData.getJSONObject(0).getString("Title");
                desc = notificationData.getJSONObject(0).getString("Description");
                imageUrl = notificationData.getJSONObject(0).getString("ImageURL");
                notificationId = notificationData.getJSONObject(0).getString("NotificationID");
                newsUrl = notificationData.getJSONObject(0).getString("AppURL");
            }
            else if (foreground==false)
            {
                // Without JSON fields, the raw message becomes the title and the id defaults to 1.
                title = msg;
                desc = "";
                imageUrl = "";
                notificationId = "1";
                newsUrl = "";
            }
            else {
                title = "";
                desc = "";
                imageUrl = "";
                notificationId = "";
                newsUrl = "";
            }

            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            bigPictureStyle.setBigContentTitle(title);
            bigPictureStyle.setSummaryText(desc);
            Bitmap remote_picture = null;
            try {
                // An empty ImageURL skips the download and leaves the picture null.
                if (!imageUrl.equals("")) {
                    // Downloads synchronously on the calling thread. An IOException is printed and
                    // the notification is still built, just without a picture.
                    InputStream imageStream = (InputStream) new URL(imageUrl).getContent();
                    remote_picture = BitmapFactory.decodeStream(imageStream);
                    imageStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(this, CategoryActivity.class);
            // "From" marks the launch source, and "NotificationJSONObject" carries the whole
            // message as a JSON string.
            intent.putExtra("From", "NotiticationPage");
            if (notificationData.length()>0) {
                intent.putExtra("NotificationJSONObject", notificationData.getJSONObject(0).toString());
            }
            else
            {intent.putExtra("NotificationJSONObject", "");}
            // If CategoryActivity is already in the task, the activities above it are closed
            // instead of stacking a new copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            bigPictureStyle.bigPicture(remote_picture);

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            // Adds the manifest-declared parents of CategoryActivity, so Back from the opened
            // screen walks up that chain.
            stackBuilder.addParentStack(CategoryActivity.class);
            stackBuilder.addNextIntent(intent);
            // The request code is the notification id, so FLAG_UPDATE_CURRENT only updates the
            // extras of a notification with the same id.
            PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(Integer.parseInt(notificationId), PendingIntent.FLAG_UPDATE_CURRENT);

            // Builds an android.resource URI to the bundled raw notification sound.
            Uri soundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.notification);

            int color = getResources().getColor(R.color.colorPrimary);

            NotificationCompat.Builder notificationBuilder = new android.support.v7.app.NotificationCompat.Builder(this)
                    .setSmallIcon(R.mipmap.ic_notification_menu)
                    .setContentTitle(title)
                    .setContentText(desc)
                    .setSound(soundUri)
                    .setColor(color);


            if (!title.equals("")){
                notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(title));
            }

            notificationBuilder.setContentIntent(resultPendingIntent);
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setStyle(bigPictureStyle);

            // The id must parse as an int; otherwise NumberFormatException, thrown already at
            // getPendingIntent, ends the method without notifying. For example, NotificationID
            // "12" posts id 12 and replaces any shown notification with id 12.
            notificationManager.notify(Integer.parseInt(notificationId), notificationBuilder.build());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
