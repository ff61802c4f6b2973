/*
 * Drives the push-message service, the token-refresh service and CategoryActivity under
 * Robolectric, against a WebServiceStub on a free port. The tests check what a message posts as a
 * notification, what opening each notification launches and reports, and which screen registers a
 * refreshed token. AsyncTask work runs inline so each web call finishes before the next step.
 * Every test gets its own server, which is stopped afterwards.
 */
package com.brabetia.sweetrecipes;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.brabetia.sweetrecipes.util.MyAndroidFirebaseInstanceIdService;
import com.brabetia.sweetrecipes.util.MyAndroidFirebaseMsgService;
import com.brabetia.sweetrecipes.util.MyService;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import webservice.WebServiceStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * A new server for each test. Its requests list records every call the app made, in order, as
     * a map of the posted fields plus "method".
     */
    WebServiceStub service;

    @Before
    public void setUp() throws Exception {
        // Runs AsyncTask work on the calling thread, so web calls have finished before the
        // assertions read the recorded requests.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // WebServiceTest.start also points both service URL properties at this server.
        service = WebServiceTest.start();
    }

    @After
    public void tearDown() {
        service.stop();
    }

    /**
     * Uses notification ID 12, which messagePostsANotificationWithItsPicture then looks up.
     */
    String message(String appUrl) {
        return message("12", appUrl);
    }

    String message(String id, String appUrl) {
        // ImageURL points at the local server, so the notification's picture is downloaded from
        // it.
        return "{\"Title\":\"New recipe\",\"Description\":\"Rasgulla is here\",\"NotificationID\":\"" + id + "\","
                + "\"ImageURL\":\"http://127.0.0.1:" + service.getPort() + "/images/recipe.png\",\"AppURL\":\"" + appUrl + "\"}";
    }

    /**
     * Each call sets up a new service instance and delivers the payload under the "message" key.
     * The returned shadow reflects every notification posted so far in the test, not just this
     * one.
     */
    static ShadowNotificationManager receive(String message) {
        MyAndroidFirebaseMsgService messaging = Robolectric.setupService(MyAndroidFirebaseMsgService.class);
        messaging.onMessageReceived(new RemoteMessage(Collections.singletonMap("message", message)));
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void messagePostsANotificationWithItsPicture() {
        // NotificationID 12 in the payload must become the notification's ID, or this lookup finds
        // nothing.
        Notification notification = receive(message("https://example.com/offer")).getNotification(12);

        assertEquals("New recipe", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Rasgulla is here", notification.extras.getString(Notification.EXTRA_TEXT));
        // A picture extra shows an image was attached to the notification.
        assertNotNull(notification.extras.get(Notification.EXTRA_PICTURE));
        assertNotNull(notification.contentIntent);
    }

    @Test
    public void brokenMessagesPostNothing() {
        // Truncated JSON, and a payload with no NotificationID, must each post nothing and let no
        // exception escape the service.
        assertEquals(0, receive("{\"Title\":").size());
        assertEquals(0, receive("{\"Title\":\"No id\",\"Description\":\"\"}").size());
    }

    @Test
    public void openingEachOpensItsOwnLinkAndReportsTheClick() {
        // Each row holds the ID, the AppURL sent, and the data URI expected on opening. The Play
        // Store web link must open as a market URI, while another link opens unchanged.
        String[][] links = {
                {"12", "https://play.google.com/store/apps/details?id=com.example.kitchentimer&hl=en",
                        "market://details?id=com.example.kitchentimer"},
                {"13", "https://example.com/offer", "https://example.com/offer"}};
        ShadowNotificationManager notifications = null;
        for (String[] link : links) {
            // Both messages arrive before either is opened, so each notification must keep its own
            // intent rather than one being overwritten by the next.
            notifications = receive(message(link[0], link[1]));
        }
        for (String[] link : links) {
            // getSavedIntent gives the intent wrapped in the PendingIntent, which is then used to
            // launch CategoryActivity.
            Intent open = shadowOf(notifications.getNotification(Integer.parseInt(link[0])).contentIntent).getSavedIntent();
            CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class, open).setup().get();

            assertEquals(link[2], shadowOf(activity).getNextStartedActivity().getDataString());
            // The click report is queued as a MyService start. Running that command sends the
            // request, which is then the last one recorded.
            Robolectric.buildService(MyService.class, shadowOf(activity).getNextStartedService()).startCommand(0, 1);
            Map<String, String> click = service.requests.get(service.requests.size() - 1);
            assertEquals("InsertAppClick", click.get("method"));
            assertEquals(link[0], click.get("ClickedAppID"));
            assertEquals("Notification", click.get("type"));
        }
    }

    @Test
    public void refreshedTokenIsRegisteredByTheOpenScreenAlone() {
        CategoryActivity closed = Robolectric.buildActivity(CategoryActivity.class).setup().destroy().get();
        // Cleared so that any later write to the destroyed screen's field would show up in the
        // final assert.
        closed.registrationId = null;
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        activity.registrationId = null;

        Robolectric.setupService(MyAndroidFirebaseInstanceIdService.class).onTokenRefresh();
        // Five seconds of idling lets the registration work posted on the main looper run.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);

        // The first recorded request must carry the current token as DeviceID. The destroyed
        // screen's field must stay null.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), service.requests.get(0).get("DeviceID"));
        assertNull(closed.registrationId);
    }
}
