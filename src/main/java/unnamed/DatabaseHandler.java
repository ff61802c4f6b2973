/*
 * Stores recipes in one SQLite table keyed by the integer item_id, with every other field kept as
 * text. Items go in through addItem and come back through getItem or getAllItems. Both read paths
 * map a row to an Item with readItem, which reads by position, so COLUMNS and readItem must keep
 * the same order. A version bump drops and rebuilds the table, losing every stored row.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Keeps the recipes by ItemID. An ID is stored once: adding it again leaves the stored row as it
 * is.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "recipes.db";
    /**
     * Raising this makes onUpgrade run on existing databases, discarding all stored recipes.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_ITEMS = "items";
    /**
     * Query projection: readItem reads column 0 as the ID and column 8 as the image path, so the
     * order here must not change.
     */
    private static final String[] COLUMNS = {"item_id", "category_id", "category_name", "item_name",
            "item_content", "note", "tags", "updated_date", "image_path"};

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created. The INTEGER PRIMARY KEY on item_id is
        // what lets addItem ignore a repeated ID.
        db.execSQL("CREATE TABLE " + TABLE_ITEMS + " (item_id INTEGER PRIMARY KEY, category_id TEXT, "
                + "category_name TEXT, item_name TEXT, item_content TEXT, note TEXT, tags TEXT, "
                + "updated_date TEXT, image_path TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ITEMS);
        onCreate(db);
    }

    public void addItem(Item item) {
        ContentValues values = new ContentValues();
        // The ID must be numeric text: null or text such as "abc" makes parseInt throw before
        // anything is written.
        values.put("item_id", Integer.parseInt(item.getItemId()));
        values.put("category_id", item.getCategoryId());
        values.put("category_name", item.getCategoryName());
        values.put("item_name", item.getItemName());
        values.put("item_content", item.getItemContent());
        values.put("note", item.getNote());
        values.put("tags", item.getTags());
        values.put("updated_date", item.getUpdatedDate());
        values.put("image_path", item.getImagePath());
        // CONFLICT_IGNORE turns a primary-key clash into a no-op. Adding ID 7 as "first" and then
        // as "second" leaves one row named "first".
        getWritableDatabase().insertWithOnConflict(TABLE_ITEMS, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Returns null when no item has this ID.
     */
    public Item getItem(int id) {
        // The ID is bound as text. SQLite applies the column's integer affinity to it, so "7"
        // matches the row stored as 7.
        Cursor cursor = getReadableDatabase().query(TABLE_ITEMS, COLUMNS, "item_id = ?",
                new String[]{String.valueOf(id)}, null, null, null);
        try {
            // moveToFirst is false for an empty result, which gives null, and the finally block
            // closes the cursor on both paths.
            return cursor.moveToFirst() ? readItem(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * All stored items in ItemID order.
     */
    public ArrayList<Item> getAllItems() {
        ArrayList<Item> items = new ArrayList<>();
        // Sorted by item_id. An empty table gives an empty list, not null.
        Cursor cursor = getReadableDatabase().query(TABLE_ITEMS, COLUMNS, null, null, null, null, "item_id");
        try {
            while (cursor.moveToNext()) {
                items.add(readItem(cursor));
            }
        } finally {
            cursor.close();
        }
        return items;
    }

    private Item readItem(Cursor cursor) {
        Item item = new Item();
        // item_id comes back as text, so a stored 7 becomes "7", the string form Item uses.
        item.setItemId(cursor.getString(0));
        item.setCategoryId(cursor.getString(1));
        item.setCategoryName(cursor.getString(2));
        item.setItemName(cursor.getString(3));
        item.setItemContent(cursor.getString(4));
        item.setNote(cursor.getString(5));
        item.setTags(cursor.getString(6));
        item.setUpdatedDate(cursor.getString(7));
        item.setImagePath(cursor.getString(8));
        return item;
    }
}
