/*
 * Checks which Context the managers from AdManagerFactory hold. createAdManager keeps the
 * activity, while createAppAdManager and a factory from withApplicationContext hold the
 * application.
 */
package unnamed;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class AdManagerFactoryTest {

    @Test
    public void managersHoldTheActivityOrTheApplication() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // The last two arguments are null, so creating managers must work without them.
        AdManagerFactory factory = new AdManagerFactory(activity, new AdSettings(), null, null);

        assertSame(activity, factory.createAdManager("unit").getContext());
        assertSame(activity.getApplication(), factory.createAppAdManager("unit").getContext());
        assertSame(activity.getApplication(), factory.withApplicationContext().createAdManager("unit").getContext());
    }
}
