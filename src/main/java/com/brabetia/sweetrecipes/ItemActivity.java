/*
 * Takes the recipe ID and name from the launching intent, looks the ID up through DatabaseHandler
 * and shows that row's content. The title is set from the intent first, so it appears even when no
 * row is found.
 */
package com.brabetia.sweetrecipes;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import unnamed.DatabaseHandler;
import unnamed.Item;

/**
 * Shows one recipe: the "ItemName" extra as the title and the stored content of "ItemID".
 */
public class ItemActivity extends AppCompatActivity {

    DatabaseHandler database;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item);
        setTitle(getIntent().getStringExtra("ItemName"));

        database = new DatabaseHandler(this);
        // The ID arrives as a string extra, so a missing or non-numeric extra makes parseInt throw
        // and the screen fails to open.
        Item item = database.getItem(Integer.parseInt(getIntent().getStringExtra("ItemID")));
        // getItem returns null for an unknown ID, and the content view then keeps what the layout
        // gives it.
        if (item != null) {
            TextView contentView = (TextView) findViewById(R.id.txtContent);
            contentView.setText(item.getItemContent());
        }
    }
}
