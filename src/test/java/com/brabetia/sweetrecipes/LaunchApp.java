package com.brabetia.sweetrecipes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.TimeUnit;

import webservice.WebServiceStub;

/**
 * The app's start under Robolectric: runs the stand-in web service on its default port, launches
 * the manifest's MAIN/LAUNCHER activity, lets the delayed registration and sync run, and prints
 * what the screen shows. Run it with: mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void start() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        WebServiceStub service = new WebServiceStub(8089);
        try {
            Context context = RuntimeEnvironment.getApplication();
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Activity activity = Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                    .setup().get();
            // Registration is posted 5 s after launch; its tasks run in line, so the sync ends too.
            ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);

            System.out.println("== " + activity.getTitle());
            RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerview_productsList);
            for (int i = 0; i < list.getChildCount(); i++) {
                System.out.println("  " + Screens.rowText(list, i));
            }
        } finally {
            service.stop();
        }
    }
}
