/*
 * Holds app-wide state shared by the screens: a list of open activities, whose size is the run
 * state and whose members exit() finishes; a table of weather icon resource ids loaded in onCreate
 * and looked up by weather type code; the analytics tracker; one shared Bitmap; and public flags
 * that other code reads and writes. The icon table and appContext stay unset until onCreate runs.
 */
package com.jd.pockettour;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;
import com.jd.pockettour.entity.Weather;
import com.jd.pockettour.ui.fragment.DownloadFragment;

import java.util.ArrayList;
import java.util.List;

public class BaseApplication extends Application {
    public boolean pendingDownload = false;
    public boolean hbNoticeShown = false;

    public boolean hbGetShown = false;
    public boolean hbMoneyOverShown = false;
    public boolean homeReloadNeeded = false;
    public boolean hbActivityOpen = false;
    public DownloadFragment downloadFragment;
    public String[] weatherNames;
    public int[] weatherImageIds;
    public boolean hbMoneyLeft = true;
    public boolean showConfigPage = false;
    /**
     * Assigned in onCreate, so it is null until the application has been created.
     */
    public static Context appContext;
    /** The app's screens that are open, added and removed by BaseActivity. */
    public final List<Activity> screens = new ArrayList<Activity>();

    /** 0 while the app has no screen open. */
    public int getRunState() {
        return screens.size();
    }

    /** Ends the app: every open screen finishes. */
    public void exit() {
        // Loops over a copy, so a screen that leaves the screens list while finishing cannot
        // disturb the iteration.
        for (Activity screen : new ArrayList<Activity>(screens)) {
            screen.finish();
        }
    }

    public final int getWeatherImageId(Weather.WeatherID weather_id) {
        if (weather_id != null && !TextUtils.isEmpty(weather_id.fb)) {
            // Throws NumberFormatException when fb is not a decimal integer.
            int typeId = Integer.valueOf(weather_id.fb);
            // type 53 maps to the last image
            if (typeId == 53 && weatherImageIds != null) {
                // Example: with 32 images, the code "53" returns weatherImageIds[31], while "40"
                // fails both tests and returns -1.
                return weatherImageIds[weatherImageIds.length - 1];
            }
            // Codes outside the table, or a table not yet loaded by onCreate, fall through to -1,
            // which callers treat as no icon.
            if (weatherImageIds != null && typeId >= 0
                    && typeId < weatherImageIds.length) {
                return weatherImageIds[typeId];
            }
        }
        return -1;
    }

    public final synchronized Tracker getTracker() {
        return EasyTracker.getInstance(this);
    }

    /**
     * One Bitmap shared across the app; it stays referenced until setBitmap replaces it.
     */
    public Bitmap bitmap;

    public final void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public final Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // Each entry resolves to its resource id, and getResourceId yields 0 for an entry that is
        // not a resource reference.
        TypedArray ar = getResources().obtainTypedArray(
                R.array.juhe_weather_img);
        final int len = ar.length();
        weatherImageIds = new int[len];
        for (int i = 0; i < len; i++) {
            weatherImageIds[i] = ar.getResourceId(i, 0);
        }
        // recycle hands the TypedArray back to the system, so it must not be read after this.
        ar.recycle();
        weatherNames = getResources().getStringArray(R.array.juhe_weather_name);
    }

}
