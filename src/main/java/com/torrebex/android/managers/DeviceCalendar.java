/*
 * Deletes, through the Android calendar provider, the calendars of the app's local account, which
 * is named after the package. The singleton takes its Context from CalendarManager, so that
 * manager must be initialized first.
 */
package com.torrebex.android.managers;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.CalendarContract;

import com.torrebex.android.pear.util.Logger;

/**
 * The calendar the app keeps on the device (Android calendar provider, a local account named
 * after the app's package).
 */
public class DeviceCalendar {
    /**
     * Created on the first getInstance; the synchronized method keeps two threads from creating
     * two instances.
     */
    private static DeviceCalendar instance;
    private final Context context;

    private DeviceCalendar(Context context) {
        // The application context outlives any activity, so the singleton does not hold on to a
        // screen.
        this.context = context.getApplicationContext();
    }

    public static synchronized DeviceCalendar getInstance() {
        if (instance == null) {
            // Throws IllegalStateException, through CalendarManager.getInstance, when that manager
            // is not yet initialized.
            instance = new DeviceCalendar(CalendarManager.getInstance().getContext());
        }
        return instance;
    }

    /**
     * Deletes the app's device calendar and, with it, its events. Needs WRITE_CALENDAR.
     */
    public void deleteDeviceCalendar() {
        String account = context.getPackageName();
        // Setting CALLER_IS_SYNCADAPTER with the account name and type makes the call act as the
        // sync adapter of that local account.
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, account)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();
        try {
            ContentResolver resolver = context.getContentResolver();
            // The selection matches every calendar of the app's local account; rows is their count
            // and is zero when none exists.
            int rows = resolver.delete(uri, CalendarContract.Calendars.ACCOUNT_NAME + " = ? AND "
                    + CalendarContract.Calendars.ACCOUNT_TYPE + " = ?", new String[]{account, CalendarContract.ACCOUNT_TYPE_LOCAL});
            Logger.info("DeviceCalendar", "Deleted device calendars: " + rows);
        } catch (SecurityException e) {
            Logger.error("DeviceCalendar", "No permission to delete the device calendar");
        }
    }
}
