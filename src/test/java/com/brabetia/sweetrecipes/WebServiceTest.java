/*
 * Runs CategoryActivity against a WebServiceStub on a free loopback port. The tests check
 * registration and recipe sync, the bottom sheet that lists other apps, and the toasts and
 * fallbacks when calls fail or there is no network. Each test starts its own server and stops it
 * afterwards, runs AsyncTask work inline, and idles the main looper so posted work runs. PushTest
 * reuses start.
 */
package com.brabetia.sweetrecipes;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.brabetia.sweetrecipes.util.MyService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import webservice.WebServiceStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebServiceTest {
    /**
     * ARGB color expected at the center pixel of the synced recipe's image, which the server
     * provides.
     */
    static final int SERVED_IMAGE_COLOR = 0xff2e7d32;
    /**
     * Toast text expected when the apps call fails.
     */
    static final String NO_CONNECTION = "Internet connection not available. Please try again later.";
    WebServiceStub service;

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        service = start();
    }

    /**
     * Runs the stand-in service on a free loopback port and points both service settings at it.
     */
    static WebServiceStub start() throws Exception {
        // Port 0 lets the system pick a free port, which getPort then reports.
        WebServiceStub service = new WebServiceStub(0);
        String base = "http://127.0.0.1:" + service.getPort() + "/";
        // The trailing slashes matter because AppUtils appends the method name directly. These
        // properties stay set for the rest of the JVM, so later tests also call this address
        // unless they set it again.
        System.setProperty("appservice.url", base + "AppService.asmx/");
        System.setProperty("itemservice.url", base + "ItemService.asmx/");
        return service;
    }

    @After
    public void tearDown() {
        service.stop();
    }

    /**
     * Five seconds of idling runs the registration posted after launch, and with inline tasks the
     * sync that follows it as well.
     */
    static CategoryActivity launchAndRegister() {
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        return activity;
    }

    /**
     * Counts recorded calls to one web method. A request map without a "method" entry would make
     * this throw.
     */
    static long calls(WebServiceStub service, String method) {
        return service.requests.stream().filter(r -> r.get("method").equals(method)).count();
    }

    @Test
    public void registrationSyncsNewRecipesOncePerDatabaseVersion() throws Exception {
        CategoryActivity activity = launchAndRegister();

        // The first request must be the registration, carrying the activity's registrationId and
        // app ID.
        Map<String, String> registration = service.requests.get(0);
        assertEquals("InsertDeviceID", registration.get("method"));
        assertEquals(activity.registrationId, registration.get("DeviceID"));
        assertEquals("23", registration.get("AppID"));
        assertEquals("WJno3tHy6Kk=", service.requests.get(1).get("TokenID"));
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerview_productsList);
        // A short idle lets the list refresh after the sync stores its row.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // Three bundled recipes plus one synced recipe gives 4, with the synced one last at row 3.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("रसगुल्ला (Rasgulla)", Screens.rowText(list, 3));
        ImageView served = (ImageView) list.getChildAt(3).findViewById(R.id.grid_image);
        Screens.settle(() -> Screens.centerColor(served) == SERVED_IMAGE_COLOR);
        // The sync must save the version in the "sp_name" preferences.
        assertEquals("2", activity.getSharedPreferences("sp_name", Context.MODE_PRIVATE).getString("version", null));

        launchAndRegister();
        // After the relaunch the total stays at 3 with a single getItembyCategoryNew call, so the
        // second launch must not download recipes again.
        assertEquals(3, service.requests.size());
        assertEquals(1, calls(service, "getItembyCategoryNew"));
    }

    @Test
    public void sheetListsAppsOpensTheStoreAndReportsTheClick() throws Exception {
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        activity.findViewById(R.id.fab).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // The test reads bottomSheet and gridLayoutManager directly as fields of CategoryActivity.
        RecyclerView apps = (RecyclerView) activity.bottomSheet.findViewById(R.id.rvAppNavigations);

        assertEquals(2, apps.getAdapter().getItemCount());
        assertEquals(3, activity.gridLayoutManager.getSpanCount());
        assertEquals("Kitchen Timer", Screens.rowText(apps, 0));
        apps.getChildAt(0).performClick();
        // The store link for the tapped app must open as a market URI.
        assertEquals("market://details?id=com.example.kitchentimer",
                shadowOf(activity).getNextStartedActivity().getDataString());
        Intent report = shadowOf(activity).getNextStartedService();
        // Running the queued MyService start sends the click report, which is then the last
        // recorded request.
        Robolectric.buildService(MyService.class, report).startCommand(0, 1);
        Map<String, String> click = service.requests.get(service.requests.size() - 1);
        assertEquals("InsertAppClick", click.get("method"));
        // Must match the ID the server lists for the first app.
        assertEquals("31", click.get("ClickedAppID"));

        activity.bottomSheet.findViewById(R.id.txtCancel).performClick();
        assertFalse(activity.bottomSheet.isShowing());
    }

    @Test
    public void errorsShowTheToastOrCloseTheSheet() throws Exception {
        // Removing "Apps" from the server's data makes the apps call fail. The screen must then
        // show NO_CONNECTION and hide its progress view.
        service.data.remove("Apps");
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        activity.findViewById(R.id.fab).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(NO_CONNECTION, ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.progressContainer.getVisibility());

        // With a different TokenID, the next launch must end with the "No data found!" toast.
        service.data.put("TokenID", "another");
        launchAndRegister();
        assertEquals("No data found!", ShadowToast.getTextOfLatestToast());

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, a launch and a fab tap must send no requests, leave the sheet
        // closed and still show the three bundled recipes.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        int before = service.requests.size();
        CategoryActivity offline = launchAndRegister();
        offline.findViewById(R.id.fab).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(offline.bottomSheet.isShowing());
        assertEquals(3, ((RecyclerView) offline.findViewById(R.id.recyclerview_productsList)).getAdapter().getItemCount());
        assertEquals(before, service.requests.size());
    }
}
