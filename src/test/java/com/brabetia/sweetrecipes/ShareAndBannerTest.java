/*
 * Checks two actions of CategoryActivity under Robolectric. The share menu item must start a
 * chooser that wraps a plain-text send naming the app's store ID. A tap on the banner must log an
 * add_to_cart analytics event.
 */
package com.brabetia.sweetrecipes;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareAndBannerTest {

    @Test
    public void shareItemOpensAChooserWithTheShareText() {
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class).setup().get();

        // clickMenuItem returns false when the menu has no item with this ID, so the assert also
        // checks that the item exists.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);

        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.brabetia.sweetrecipes"));
    }

    @Test
    public void tappingTheBannerLogsTheAnalyticsEvent() {
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class).setup().get();

        activity.findViewById(R.id.adView).performClick();

        // Reads the first log line under the FirebaseAnalytics tag. The tap reaches the activity
        // through the AdView listener's onAdLeftApplication.
        String event = ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg;
        assertTrue(event.startsWith("add_to_cart"));
        for (String key : new String[]{"item_id", "item_name", "content_type"}) {
            // All three parameters must carry the same banner label.
            assertTrue(event.contains(key + "=Sweet (मिठाई) Recipes (Hindi) Banner"));
        }
    }
}
