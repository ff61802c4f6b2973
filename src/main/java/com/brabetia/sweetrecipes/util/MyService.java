/*
 * Started service that, when given a clicked-app id, sends a click report in the background if the
 * network is available, then asks to stop. onStartCommand reads the extras, sendAppClick picks the
 * type value, and AppClickTask calls AppUtils.callAppService off the main thread and maps the
 * reply to a boolean.
 */
package com.brabetia.sweetrecipes.util;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import unnamed.AppUtils;

public class MyService extends Service {

    Context appContext;


    public MyService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {

        // KEY1 must be present, since a missing extra gives null and equals throws; an empty
        // string skips the report.
        if(!intent.getStringExtra("KEY1").equals(""))
        {
            sendAppClick(intent.getStringExtra("KEY1"),intent.getStringExtra("type"));
        }
        // Stops only if no newer start arrived since startId; an AsyncTask already started is not
        // cancelled by this.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void sendAppClick(String clickedAppURLId,String type)
    {
        appContext = getApplicationContext();
        if (AppUtils.isNetworkAvailable(appContext))
        {
            // Any type other than "Notification" sends an empty type value.
            if(type.equals("Notification"))
            {
                new AppClickTask().execute("InsertAppClick", "AppID", "23", "ClickedAppID", clickedAppURLId,"type","Notification");
            }
            else {
                new AppClickTask().execute("InsertAppClick", "AppID", "23", "ClickedAppID", clickedAppURLId,"type","");
            }
        }
    }

   public class AppClickTask extends AsyncTask<String, Void, Boolean> {


        boolean hasError = false;
        String response ="";

        protected Boolean doRequest(String... reqParams) {
            try {
                response = AppUtils.callAppService(reqParams);

                // A reply containing the error marker or equal to "NetworkException" counts as
                // failure. A thrown exception, such as from a null reply, returns false without
                // touching hasError.
                if (response.contains("[{'Error':'Error'}]")) {
                    hasError = true;
                    return false;
                }
                if (response.equals("NetworkException")) {
                    hasError = true;
                    return false;
                }
                hasError = false;
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

       protected void publishResult(Boolean ifExecuted)
       {
       }

        @Override
        protected Boolean doInBackground(String... params) {
            return doRequest(params);
        }

        @Override
        protected void onCancelled() {

        }

        @Override
        protected void onPostExecute(Boolean result) {
                publishResult(result);
        }
    }


}
