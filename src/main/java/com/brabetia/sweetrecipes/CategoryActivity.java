/*
 * Shows a list of recipe items backed by a local database, seeds that database from a bundled JSON
 * asset, keeps it in step with a remote service, and offers a bottom sheet grid of other apps
 * fetched on demand. onCreate inserts any asset items missing from the database and shows them,
 * then registerDevice posts the device token after a delay. DeviceRegisterTask compares the
 * server's DatabaseVersion with the stored "version" preference and, when they differ,
 * ItemSyncTask adds new items and saves that version. The databaseVersion field carries the value
 * between those two tasks, so the save depends on the register task having run first. The floating
 * button opens the app sheet, reusing appListJson once AppListTask has filled it.
 */
package com.brabetia.sweetrecipes;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.brabetia.sweetrecipes.util.CustomTypefaceSpan;
import com.brabetia.sweetrecipes.util.MyService;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.DatabaseHandler;
import unnamed.GridSpacingItemDecoration;
import unnamed.Item;

/**
 * Single screen holding the item list, the app sheet and the three network tasks; its fields are
 * shared state read and written by the inner adapters and tasks.
 */
public class CategoryActivity extends AppCompatActivity {

    RecyclerView productList;
    ItemListAdapter itemAdapter;
    AppListAdapter appAdapter;
    DatabaseHandler database;
    FloatingActionButton fab;
    /**
     * The sheet views are assigned only inside the floating button's click handler, so loadAppList
     * and AppListTask must run after a click has created them.
     */
    BottomSheetDialog bottomSheet;
    RecyclerView appRecycler;
    /**
     * Reassigned twice: onCreate stores the one-column manager for the item list, and each button
     * click replaces it with a three-column manager for the sheet; the item list keeps the
     * instance already set on it.
     */
    GridLayoutManager gridLayoutManager;
    RelativeLayout progressContainer;
    FirebaseAnalytics analytics;
    private AdView adView;
    String extraValue = "";
    /**
     * Device token sent by DeviceRegisterTask; seeded from FirebaseInstanceId in onCreate and
     * overwritten by any "tokenReceiver" broadcast that arrives before the delayed request runs.
     */
    String registrationId = "";
    /**
     * Cache of the app list; once AppListTask fills it with a nonempty array, later button clicks
     * show it without another request.
     */
    JSONArray appListJson = new JSONArray();
    /**
     * Set from the register reply and persisted by ItemSyncTask through saveVersion; stays empty
     * until DeviceRegisterTask succeeds.
     */
    String databaseVersion = "";

    /**
     * Receives local broadcasts with action "tokenReceiver" and copies the "token" extra into
     * registrationId; both branches assign it, so a broadcast without the extra sets the field to
     * null.
     */
    BroadcastReceiver tokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String token = intent.getStringExtra("token");
            if (token != null) {
                registrationId = token;
                Log.e("regid ", "regid " + registrationId);
            } else {
                registrationId = token;
                Log.e("regid ", "else " + registrationId);
            }
        }
    };
    /**
     * Cutoff for showing the floating button, parsed with the dd/MM/yyyy pattern in onCreate.
     */
    String expiryDate = "";

    @SuppressLint("ShortAlarm")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        LocalBroadcastManager.getInstance(CategoryActivity.this).registerReceiver(tokenReceiver, new IntentFilter("tokenReceiver"));
        // Can be null when no token exists yet; the delayed register request then sends whatever
        // the receiver has stored by the time it runs.
        registrationId = FirebaseInstanceId.getInstance().getToken();

        expiryDate = "09/05/2017";
        Log.e("regid ", "onCreate() " + registrationId);
        database = new DatabaseHandler(this);

        // Initialises the shared ImageLoader singleton; this must happen before either adapter
        // binds an image, since displayImage needs a configured loader.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(ContextCompat.getDrawable(this, R.mipmap.ic_launcher))
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(options)
                .build();
        ImageLoader.getInstance().init(config);

        setContentView(R.layout.activity_type);
        fab = (FloatingActionButton) findViewById(R.id.fab);

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

        // The app list button is shown only after this date
        try {
            // Today is formatted and parsed back so its time of day is dropped; compareTo then
            // compares whole days, and the button shows only when today is strictly after
            // expiryDate, not on that day itself.
            Date oldDate = dateFormat.parse(expiryDate.toString());
            Date currentDateCompare = dateFormat.parse(dateFormat.format(new Date()));
            if (oldDate.compareTo(currentDateCompare) < 0) {
                fab.setVisibility(View.VISIBLE);
            } else {
                fab.setVisibility(View.GONE);
            }
        } catch (ParseException e) {
            // On a parse failure neither branch runs, so the button keeps the visibility given by
            // the layout.
            e.printStackTrace();
        }
        adView = (AdView) findViewById(R.id.adView);

        AdRequest adRequest = AppUtils.buildAdRequest();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {

            // Fires when an ad tap leaves the app and logs one analytics event with the banner
            // label in all three parameters. analytics is assigned further down in onCreate; this
            // callback only runs later on the main thread.
            @Override
            public void onAdLeftApplication() {
                // Firebase Analytics
                super.onAdLeftApplication();
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Sweet (मिठाई) Recipes (Hindi) Banner");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Sweet (मिठाई) Recipes (Hindi) Banner");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Sweet (मिठाई) Recipes (Hindi) Banner");
                analytics.logEvent(FirebaseAnalytics.Event.ADD_TO_CART, bundle);
            }
        });
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new dialog and view set are built on every click, and the fields are repointed
                // to them; loadAppList and AppListTask update whichever views the latest click
                // created.
                bottomSheet = new BottomSheetDialog(CategoryActivity.this);
                View sheet_view = getLayoutInflater().inflate(R.layout.bottom_sheet_layout, null);

                appRecycler = (RecyclerView) sheet_view.findViewById(R.id.rvAppNavigations);
                TextView txtCancel = (TextView) sheet_view.findViewById(R.id.txtCancel);
                txtCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomSheet.dismiss();
                    }
                });
                progressContainer = (RelativeLayout) sheet_view.findViewById(R.id.progress_container);
                appRecycler.addItemDecoration(new GridSpacingItemDecoration(1, 1, false));
                appRecycler.setHasFixedSize(true);
                gridLayoutManager = new GridLayoutManager(CategoryActivity.this, 3);
                appRecycler.setLayoutManager(gridLayoutManager);
                bottomSheet.setContentView(sheet_view);
                bottomSheet.show();

                // A nonempty cache from an earlier fetch is shown at once; an empty one, as on the
                // first click or after a fetch returned no apps, triggers loadAppList.
                if (appListJson.length() > 0) {
                    appRecycler.setVisibility(View.VISIBLE);
                    appAdapter = new AppListAdapter(CategoryActivity.this, appListJson);
                    appRecycler.setAdapter(appAdapter);

                } else {
                    loadAppList();
                }
            }
        });

        analytics = FirebaseAnalytics.getInstance(this);
        // On first run the prefs file lacks "version", so both keys are seeded empty;
        // DeviceRegisterTask later compares the server's version against this stored value.
        SharedPreferences sp = getSharedPreferences("sp_name", MODE_PRIVATE);
        if (!sp.contains("version")) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("version", "");
            editor.putString("ItemVersion", "");
            editor.commit();
        }

        Intent intent = getIntent();
        if (intent != null) {
            // A launch from a notification carries its payload as a JSON string; only the exact
            // "From" value "NotiticationPage" takes this branch.
            if (intent.hasExtra("From")) {
                if (intent.getStringExtra("From").equals("NotiticationPage")) {
                    try {
                        JSONObject jsonObj = new JSONObject(intent.getStringExtra("NotificationJSONObject"));
                        // An empty AppURL skips navigation, but the service below still starts.
                        if (!jsonObj.getString("AppURL").equals("")) {
                            if (jsonObj.getString("AppURL").contains("play.google.com")) {
                                // Play Store links are reduced to a package id: for
                                // "details?id=a.b&hl=en", splitting on "=" gives "details?id",
                                // "a.b&hl" and "en", and cutting element 1 at "&" leaves "a.b",
                                // which openPlayStore wraps in a market URI.
                                String[] playStoreArr = jsonObj.getString("AppURL").split("=");
                                String appId = playStoreArr[1].split("&")[0];
                                openPlayStore(appId);
                            } else {
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse(jsonObj.getString("AppURL")));
                                startActivity(i);
                            }
                        }
                        // Started after any navigation, with the notification id and a
                        // "Notification" type; the app sheet starts the same service with an AppID
                        // and an empty type instead.
                        Intent serviceIntent = new Intent(CategoryActivity.this, MyService.class);
                        serviceIntent.putExtra("KEY1", jsonObj.getString("NotificationID"));
                        serviceIntent.putExtra("type", "Notification");
                        startService(serviceIntent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        productList = (RecyclerView) findViewById(R.id.recyclerview_productsList);
        productList.addItemDecoration(new GridSpacingItemDecoration(1, 2, false));
        productList.setHasFixedSize(true);
        // One column for the item list; the button handler later uses three columns for the sheet.
        gridLayoutManager = new GridLayoutManager(this, 1);
        productList.setLayoutManager(gridLayoutManager);

        // Called before the asset seeding below; online it only posts a delayed task, so seeding
        // and display finish first. Offline it shows the database or seeds from the asset itself,
        // and the code below then seeds and rebinds again without adding duplicates.
        registerDevice();

        Log.e("Read From ", "Json File");
        try {
            // Seeds the database from the bundled List.json: an entry is inserted only when no row
            // has its numeric ItemID, so reruns add nothing and existing rows are never
            // overwritten; CategoryName, Note, Tags and UpdatedDate start empty.
            JSONArray array = new JSONArray(readListJson());
            for (int i = 0; i < array.length(); i++) {
                try {
                    Log.e("Check  ", "Check " + database.getItem(Integer.parseInt(array.getJSONObject(i).getString("ItemID"))));

                    if (database.getItem(Integer.parseInt(array.getJSONObject(i).getString("ItemID"))) == null) {
                        Log.e("If", "getItem");
                        Item item = new Item();
                        item.setItemId(array.getJSONObject(i).getString("ItemID"));
                        item.setCategoryId(array.getJSONObject(i).getString("CategoryID"));
                        item.setCategoryName("");
                        item.setItemName(array.getJSONObject(i).getString("ItemName"));
                        item.setItemContent(array.getJSONObject(i).getString("ItemContent"));
                        item.setNote("");
                        item.setTags("");
                        item.setUpdatedDate("");
                        item.setImagePath(array.getJSONObject(i).getString("ImagePath"));
                        database.addItem(item);
                    } else {
                        Log.e("else", "getItem");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            ArrayList<Item> items = database.getAllItems();

            Log.e("Result ", "Size " + items.size());
            // With an empty database no adapter is set and the list stays blank.
            if (items.size() > 0) {
                Log.e("Read From ", "Json File");
                itemAdapter = new ItemListAdapter(CategoryActivity.this, items);
                productList.setAdapter(itemAdapter);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(CategoryActivity.this).unregisterReceiver(tokenReceiver);
        super.onDestroy();
    }

    /**
     * Reads the whole List.json asset into a string: the buffer is sized from available(), filled
     * by one read and decoded as UTF-8. Returns null when the asset can't be opened or read.
     */
    public String readListJson() {
        String json = null;
        try {
            InputStream is = getResources().getAssets().open("List.json");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        if (item.getItemId() == R.id.action) {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            String shareBody = "Hey, Use this wonderful app with number of amazing collection of Sweet (मिठाई) Recipes  in Hindi \n https://play.google.com/store/apps/details?id=com.brabetia.sweetrecipes";
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(sharingIntent, "Send Message Via... "));
            handled = true;
        }

        return handled;
    }

    /**
     * True when the active network is connected or connecting; when no network is active,
     * getActiveNetworkInfo gives null and the result is false. Only loadAppList uses this check,
     * while the other loaders call AppUtils.isNetworkAvailable.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Binds the fetched apps array to the sheet grid; each cell shows AppName and the ImagePath
     * image, and a tap on the icon or the card opens the store page and passes the AppID to
     * MyService.
     */
    public class AppListAdapter extends RecyclerView.Adapter {
        JSONArray apps;
        private Context context;

        AppListAdapter(Context context, JSONArray apps) {
            this.context = context;
            this.apps = apps;
        }

        @Override
        public int getItemCount() {
            return apps.length();
        }

        @Override
        public AppViewHolder
        onCreateViewHolder(ViewGroup container, int viewType) {
            LayoutInflater in = LayoutInflater.from(container.getContext());
            View view = in
                    .inflate(R.layout.grid_single_app_list, container, false);
            AppViewHolder vh = new AppViewHolder(view);
            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewholder,
                                     final int position) {
            bindItem((AppViewHolder) viewholder, position);
        }

        /**
         * The holder's nameView already is the grid_text view, so findViewById on it returns that
         * same view. Listeners are set anew at each bind, so a recycled cell acts for its current
         * position.
         */
        public void bindItem(AppViewHolder holder, final int position) {
            try {
                //Fill the Grid View Items
                TextView nameView = (TextView) holder.nameView
                        .findViewById(R.id.grid_text);
                nameView.setText(apps.getJSONObject(position).getString("AppName"));
                loadImage(apps.getJSONObject(position).getString("ImagePath"), holder.iconView);


                holder.iconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Same package-id extraction as for notification URLs; the service
                            // then gets this entry's AppID with an empty type.
                            String[] playStoreArr = apps.getJSONObject(position).getString("AppURL").split("=");
                            String appId = playStoreArr[1].split("&")[0];
                            openPlayStore(appId);
                            Intent serviceIntent = new Intent(CategoryActivity.this, MyService.class);
                            serviceIntent.putExtra("KEY1", apps.getJSONObject(position).getString("AppID"));
                            serviceIntent.putExtra("type", "");
                            startService(serviceIntent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

                holder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            String[] playStoreArr = apps.getJSONObject(position).getString("AppURL").split("=");
                            String appId = playStoreArr[1].split("&")[0];
                            openPlayStore(appId);
                            Intent serviceIntent = new Intent(CategoryActivity.this, MyService.class);
                            serviceIntent.putExtra("KEY1", apps.getJSONObject(position).getString("AppID"));
                            serviceIntent.putExtra("type", "");
                            startService(serviceIntent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * A null path clears the image; otherwise the loader shows the launcher icon while loading
         * or for an empty URI, caches in memory and honours EXIF orientation. These options
         * replace the defaults from onCreate, so disk caching is not requested here.
         */
        public void loadImage(String image, ImageView view) {
            try {
                if (image != null) {
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .showImageOnLoading(R.mipmap.ic_launcher)
                            .showImageForEmptyUri(R.mipmap.ic_launcher)
                            .cacheInMemory(true).considerExifParams(true)
                            .build();

                    ImageLoader.getInstance().displayImage(image, view, options);
                } else {
                    view.setImageDrawable(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        class AppViewHolder extends RecyclerView.ViewHolder {
            TextView nameView;
            ImageView iconView;
            LinearLayout cardView;

            AppViewHolder(View view) {
                super(view);
                nameView = (TextView) view.findViewById(R.id.grid_text);
                cardView = (LinearLayout) view.findViewById(R.id.cardView);
                iconView = (ImageView) view.findViewById(R.id.imgView);
            }
        }
    }

    /**
     * Opens the store app's page for the given package id through the market scheme; the id is
     * appended as given.
     */
    public void openPlayStore(String data) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + data));
        startActivity(intent);
    }

    /**
     * Needs the sheet views from a button click. Online, it shows the progress view and starts
     * AppListTask with the method name and an AppID pair; offline, it closes the sheet without a
     * message.
     */
    public void loadAppList() {
        if (isNetworkAvailable()) {
            Log.e("Netowrk available", "available");
            try {
                progressContainer.setVisibility(View.VISIBLE);
                new AppListTask().execute(new String[]{
                        "getAPPList", "AppID", "23"
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            bottomSheet.dismiss();
            progressContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Runs when the server's database version differs from the stored one. Online it starts
     * ItemSyncTask; offline it shows the stored items, or seeds from the asset when none exist.
     */
    public void loadItems() {

        if (AppUtils.isNetworkAvailable(this)) {
            try {
                new ItemSyncTask().execute(new String[]{
                        "getItembyCategoryNew", "TokenID", "WJno3tHy6Kk="
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ArrayList<Item> items = database.getAllItems();

            if (items.size() > 0) {

                itemAdapter = new ItemListAdapter(CategoryActivity.this, items);
                productList.setAdapter(itemAdapter);
            } else {
                loadItemsFromJson();
            }
        }
    }

    /**
     * Online, waits 5000 ms on a main-thread handler before posting the token, so registrationId
     * holds any token broadcast received during that wait; the reply drives DeviceRegisterTask's
     * version check. Offline, it shows stored items or falls back to the asset.
     */
    public void registerDevice() {

        if (AppUtils.isNetworkAvailable(this)) {

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.e("Token Id ", "1 " + registrationId);
                    new DeviceRegisterTask().execute(new String[]{
                            "InsertDeviceID", "DeviceID", registrationId, "DeviceType", "Android", "AppID", "23"
                    });
                }
            }, 5000);
        } else {
            ArrayList<Item> items = database.getAllItems();

            if (items.size() > 0) {

                itemAdapter = new ItemListAdapter(CategoryActivity.this, items);
                productList.setAdapter(itemAdapter);
            } else {
                loadItemsFromJson();
            }
        }
    }

    /**
     * Same seeding as onCreate: inserts asset entries whose ItemID is not yet stored, then binds
     * every stored item if there are any. A malformed asset string ends in the outer catch with
     * the list unchanged.
     */
    private void loadItemsFromJson() {
        Log.e("Read From ", "Json File");
        try {
            JSONArray array = new JSONArray(readListJson());
            for (int i = 0; i < array.length(); i++) {
                try {
                    if (database.getItem(Integer.parseInt(array.getJSONObject(i).getString("ItemID"))) == null) {
                        Item item = new Item();
                        item.setItemId(array.getJSONObject(i).getString("ItemID"));
                        item.setCategoryId(array.getJSONObject(i).getString("CategoryID"));
                        item.setCategoryName("");
                        item.setItemName(array.getJSONObject(i).getString("ItemName"));
                        item.setItemContent(array.getJSONObject(i).getString("ItemContent"));
                        item.setNote("");
                        item.setTags("");
                        item.setUpdatedDate("");
                        item.setImagePath(array.getJSONObject(i).getString("ImagePath"));
                        database.addItem(item);
                    } else {
                        Log.e("else", "getItem");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            ArrayList<Item> items = database.getAllItems();

            if (items.size() > 0) {
                Log.e("Read From ", "Json File");
                itemAdapter = new ItemListAdapter(CategoryActivity.this, items);
                productList.setAdapter(itemAdapter);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches items for a sync. doInBackground calls the item service and parses on the worker
     * thread; onPostExecute merges new items into the database on the main thread. failed
     * separates a service-reported failure from an exception, and only the former gets a toast.
     */
    public class ItemSyncTask extends AsyncTask {
        boolean failed = false;
        JSONObject response = new JSONObject();
        JSONArray items;
        StringBuilder buffer = new StringBuilder();

        @Override
        protected void onCancelled() {

        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchItems((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((Boolean) result);
        }

        /**
         * Returns false with failed set when the reply contains the error marker or equals
         * "NetworkException". Otherwise the reply must be an object with a "Message" string: empty
         * means Data holds the items, anything else gives an empty array. Any exception, such as a
         * non-JSON reply, returns false with failed false.
         */
        protected Boolean fetchItems(String... params) {
            try {
                String data = AppUtils.callItemService(params);
                if (data.contains("[{'Error':'Error'}]")) {
                    failed = true;
                    return false;
                }
                if (data.equals("NetworkException")) {
                    failed = true;
                    return false;
                }
                failed = false;

                response = new JSONObject(data);
                String message = response.getString("Message");
                if (message.equals("")) {
                    items = new JSONArray(response.getJSONArray("Data").toString());
                } else {
                    items = new JSONArray();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        /**
         * Example: a reply of three items where one ItemID is already stored inserts two, then
         * binds every stored row. The version is saved even when the list is empty, so the same
         * server version won't trigger another sync; a false result saves nothing, so the next
         * launch tries again.
         */
        protected void handleResult(Boolean result) {
            if (result) {
                if (items.length() > 0) {
                    for (int i = 0; i < items.length(); i++) {
                        try {
                            if (database.getItem(Integer.parseInt(items.getJSONObject(i).getString("ItemID"))) == null) {
                                Log.e("If", "getItem");
                                Item item = new Item();
                                item.setItemId(items.getJSONObject(i).getString("ItemID"));
                                item.setCategoryId(items.getJSONObject(i).getString("CategoryID"));
                                item.setCategoryName("");
                                item.setItemName(items.getJSONObject(i).getString("ItemName"));
                                item.setItemContent(items.getJSONObject(i).getString("ItemContent"));
                                item.setNote("");
                                item.setTags("");
                                item.setUpdatedDate("");
                                item.setImagePath(items.getJSONObject(i).getString("ImagePath"));
                                database.addItem(item);
                            } else {
                                Log.e("else", "getItem");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    ArrayList<Item> itemsList = database.getAllItems();

                    itemAdapter = new ItemListAdapter(CategoryActivity.this, itemsList);
                    productList.setAdapter(itemAdapter);
                } else {
                    Toast.makeText(CategoryActivity.this, "No data found!", Toast.LENGTH_SHORT).show();
                }
                saveVersion(databaseVersion);
            } else if (failed) {
                Toast.makeText(CategoryActivity.this, "Internet connection not available. Please try again later.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Loads the app list for the sheet; fetchApps writes the shared appListJson cache on the
     * worker thread, and handleResult updates the sheet views on the main thread.
     */
    public class AppListTask extends AsyncTask {
        boolean failed = false;
        JSONObject response = new JSONObject();

        @Override
        protected void onCancelled() {

        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchApps((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((Boolean) result);
        }

        /**
         * Same reply rules as the item sync: the error marker or "NetworkException" sets failed,
         * an empty Message takes Data, and any other Message empties the cache.
         */
        protected Boolean fetchApps(String... params) {
            try {
                String data = AppUtils.callAppService(params);
                if (data.contains("[{'Error':'Error'}]")) {
                    failed = true;
                    return false;
                }
                if (data.equals("NetworkException")) {
                    failed = true;
                    return false;
                }
                failed = false;

                response = new JSONObject(data);
                String message = response.getString("Message");
                if (message.equals("")) {
                    appListJson = new JSONArray(response.getJSONArray("Data").toString());
                } else {
                    appListJson = new JSONArray();
                }

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        /**
         * Three outcomes: apps found fill the grid, a successful empty list closes the sheet, and
         * a reported failure shows a toast. Every path hides the progress view; an exception
         * result, with failed false, only hides it and leaves the sheet open and empty.
         */
        protected void handleResult(Boolean result) {
            if (result) {
                if (appListJson.length() > 0) {
                    progressContainer.setVisibility(View.GONE);
                    appRecycler.setVisibility(View.VISIBLE);
                    appAdapter = new AppListAdapter(CategoryActivity.this, appListJson);
                    appRecycler.setAdapter(appAdapter);
                } else {
                    bottomSheet.dismiss();
                }
            } else if (failed) {
                progressContainer.setVisibility(View.GONE);
                Toast.makeText(CategoryActivity.this, "Internet connection not available. Please try again later.", Toast.LENGTH_SHORT).show();
                return;
            }
            progressContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Posts the device token and reads the server's DatabaseVersion from the reply; handleResult
     * then decides whether the items need a sync.
     */
    public class DeviceRegisterTask extends AsyncTask {
        boolean failed = false;
        JSONObject response = new JSONObject();
        String result = "";

        @Override
        protected void onCancelled() {

        }

        @Override
        protected Object doInBackground(Object[] params) {
            return register((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((Boolean) result);
        }

        /**
         * Keeps the raw reply in result and parses it into response only after the error checks;
         * returns false with failed set for the error marker or "NetworkException", and false with
         * failed false for a parse error.
         */
        protected Boolean register(String... params) {
            try {
                result = AppUtils.callAppService(params);
                Log.e("response", "RESPONSE " + result);
                if (result.contains("[{'Error':'Error'}]")) {
                    failed = true;
                    return false;
                }
                if (result.equals("NetworkException")) {
                    failed = true;
                    return false;
                }
                failed = false;
                response = new JSONObject(result);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        /**
         * On success it stores DatabaseVersion in the shared field for ItemSyncTask to save; if it
         * equals the stored "version", the stored items are shown, otherwise loadItems syncs. A
         * reply without DatabaseVersion throws before any change, so the list keeps what onCreate
         * set; a false result does nothing.
         */
        protected void handleResult(Boolean result) {
            if (result) {
                try {
                    SharedPreferences sp = getSharedPreferences("sp_name", MODE_PRIVATE);

                    databaseVersion = response.getString("DatabaseVersion");
                    String version = sp.getString("version", "");

                    if (version.equals(response.getString("DatabaseVersion"))) {
                        Log.e("Same", "Same");
                        ArrayList<Item> items = database.getAllItems();
                        itemAdapter = new ItemListAdapter(CategoryActivity.this, items);
                        productList.setAdapter(itemAdapter);
                    } else {
                        Log.e("not Same", "not Same");
                        loadItems();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes the version synchronously with commit; the next DeviceRegisterTask compares the
     * server's value against it.
     */
    public void saveVersion(String version) {
        SharedPreferences sp = getSharedPreferences("sp_name", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("version", version);
        editor.commit();
    }

    /**
     * Binds database Items to the main list with the subcategorylisting layout; a card tap opens
     * ItemActivity with the item's name and id as extras.
     */
    public class ItemListAdapter extends RecyclerView.Adapter {
        ArrayList<Item> items;
        private Context context;

        public ItemListAdapter(Context context, ArrayList<Item> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup container,
                                                 int viewType) {
            LayoutInflater in = LayoutInflater.from(container.getContext());
            View view = in
                    .inflate(R.layout.subcategorylisting, container, false);
            ItemViewHolder vh = new ItemViewHolder(view);
            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewholder,
                                     final int position) {
            bindItem((ItemViewHolder) viewholder, position);
        }

        /**
         * Builds the title as spans over the whole name with three typefaces applied in order, all
         * three loaded from assets again on every bind. The card listener is replaced at each
         * bind, so a recycled holder opens the item for its current position.
         */
        public void bindItem(ItemViewHolder holder, final int position) {
            try {

                //Fill the Grid View Items
                Typeface nilkanth = Typeface.createFromAsset(CategoryActivity.this.getAssets(), "nilkanth.ttf");
                Typeface hari = Typeface.createFromAsset(CategoryActivity.this.getAssets(), "hari.ttf");
                Typeface verdana = Typeface.createFromAsset(CategoryActivity.this.getAssets(), "verdana.ttf");

                TextView nameView = (TextView) holder.titleView
                        .findViewById(R.id.grid_text);
                SpannableStringBuilder str = new SpannableStringBuilder(items.get(position).getItemName());
                str.setSpan(new CustomTypefaceSpan("", nilkanth), 0, items.get(position).getItemName().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                str.setSpan(new CustomTypefaceSpan("", hari), 0, items.get(position).getItemName().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                str.setSpan(new CustomTypefaceSpan("", verdana), 0, items.get(position).getItemName().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                nameView.setText(str);

                loadImage(items.get(position).getImagePath(), holder.imageView);

                holder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(CategoryActivity.this, ItemActivity.class);
                        intent.putExtra("ItemName", items.get(position).getItemName());
                        intent.putExtra("ItemID", items.get(position).getItemId());
                        startActivity(intent);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Same image rules as the app sheet's loader: a null path clears the view, and disk
         * caching is not requested.
         */
        public void loadImage(String image, ImageView view) {
            try {
                if (image != null) {
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .showImageOnLoading(R.mipmap.ic_launcher)
                            .showImageForEmptyUri(R.mipmap.ic_launcher)
                            .cacheInMemory(true).considerExifParams(true)
                            .build();

                    ImageLoader.getInstance().displayImage(image, view, options);
                } else {
                    view.setImageDrawable(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        public class ItemViewHolder extends RecyclerView.ViewHolder {
            public TextView titleView;
            public ImageView imageView;
            public LinearLayout cardView;

            public ItemViewHolder(View view) {
                super(view);
                imageView = (ImageView) view.findViewById(R.id.grid_image);
                titleView = (TextView) view.findViewById(R.id.grid_text);
                cardView = (LinearLayout) view.findViewById(R.id.cardView);
            }
        }
    }
}
