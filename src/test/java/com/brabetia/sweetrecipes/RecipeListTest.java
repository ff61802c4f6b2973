/*
 * Checks the recipe list that CategoryActivity builds from its bundled recipes and the path from a
 * tapped row to ItemActivity. Also checks how DatabaseHandler treats a missing ID and a repeated
 * ID. No web service is started, and AsyncTask work runs inline so the list is filled when setup
 * returns.
 */
package com.brabetia.sweetrecipes;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import unnamed.DatabaseHandler;
import unnamed.Item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecipeListTest {
    /**
     * ARGB color expected at the center pixel of the first row's image once it has loaded.
     */
    static final int BUNDLED_IMAGE_COLOR = 0xffff8f00;

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void listsEachBundledRecipeOnceWithItsImage() throws Exception {
        // An earlier launch runs before the one that is checked, so the count of 3 also shows that
        // a second launch does not store the bundled recipes twice.
        Robolectric.buildActivity(CategoryActivity.class).setup();
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerview_productsList);

        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("गाजर का हलवा (Gajar Halwa)", Screens.rowText(list, 0));
        assertEquals("खीर (Kheer)", Screens.rowText(list, 2));
        ImageView image = (ImageView) list.getChildAt(0).findViewById(R.id.grid_image);
        // The image arrives through background work, so settle keeps idling the main looper until
        // the pixel matches, and fails after ten seconds.
        Screens.settle(() -> Screens.centerColor(image) == BUNDLED_IMAGE_COLOR);
    }

    @Test
    public void tappingARowShowsThatRecipe() {
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerview_productsList);

        // Row 1 must open the second bundled recipe, checked by its title and the start of its
        // content.
        list.getChildAt(1).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        ItemActivity screen = Robolectric.buildActivity(ItemActivity.class, opened).setup().get();

        assertEquals("बेसन के लड्डू (Besan Ladoo)", screen.getTitle().toString());
        assertTrue(((TextView) screen.findViewById(R.id.txtContent)).getText().toString()
                .startsWith("सामग्री: 2 कप बेसन"));
    }

    @Test
    public void storeGivesNullForAMissingIdAndKeepsTheFirstOfAnId() {
        DatabaseHandler database = new DatabaseHandler(RuntimeEnvironment.getApplication());
        // A fresh test database has no row 7, so getItem must give null rather than throw.
        assertNull(database.getItem(7));

        database.addItem(item("7", "first"));
        database.addItem(item("7", "second"));

        // The second add with the same ID must be ignored, leaving one row that keeps the first
        // name.
        assertEquals(1, database.getAllItems().size());
        assertEquals("first", database.getItem(7).getItemName());
    }

    private static Item item(String id, String name) {
        Item item = new Item();
        item.setItemId(id);
        item.setItemName(name);
        return item;
    }
}
