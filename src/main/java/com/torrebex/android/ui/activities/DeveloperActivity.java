/*
 * Provides a developer screen for testing the app. It shows display metrics, loads a list of API
 * servers with Volley into radio buttons, and lets the user switch the stored "TestAPIServer"
 * after a confirm dialog that first stops the launch state. It can also force a subscription
 * active, trial or expired, post test deep-link notifications, throw a crash, delete the device
 * calendar and toggle a "force Google Pay" setting. onCreate must set the layout and create
 * volleyQueue before refreshServerList runs; onDestroy stops that queue. Every subscription change
 * goes through setSubscription, whose callback redraws the subscription section.
 */
package com.torrebex.android.ui.activities;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.torrebex.android.managers.DeviceCalendar;
import com.torrebex.android.managers.LaunchManager;
import com.torrebex.android.managers.LibraryManager;
import com.torrebex.android.managers.SettingsManager;
import com.torrebex.android.managers.SubscriptionManager;
import com.torrebex.android.pear.util.Logger;
import com.torrebex.android.samsung.R;
import com.torrebex.android.system.analytics.Analytics;
import com.torrebex.android.ui.widgets.dialogs.AlertDialog;
import com.torrebex.android.ui.widgets.dialogs.FulfillDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeveloperActivity extends PearBaseActivity
{
  /**
   * Holds the last server response; entry i corresponds to the radio button with id i + 1.
   */
  private JSONArray serverList;
  /**
   * Created in onCreate and stopped in onDestroy; refreshServerList needs it to exist already.
   */
  private RequestQueue volleyQueue;
  /**
   * Set to true only while a button is being added to the group, so the change listener ignores
   * checks made by code rather than by the user.
   */
  private boolean populatingServers;

  // Builds a test notification that opens the given URL when tapped
  private Notification buildNotification(String urlString)
  {
    Notification.Builder builder = new Notification.Builder(this)
                                                   .setSmallIcon(R.drawable.app_icon)
                                                   .setContentTitle("Acme notification")
                                                   .setContentText("You got notified!");

    // An empty or null URL gives a notification with no tap action.
    if (urlString != null && !urlString.isEmpty()) {
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
      PendingIntent pendingIntent = PendingIntent.getActivity(this,
                                                              0,
                                                              intent,
                                                              PendingIntent.FLAG_UPDATE_CURRENT);
      builder.setContentIntent(pendingIntent);
    }

    return builder.build();
  }


  /**
   * Stops the launch manager and returns to the start screen; confirmEndpointChange calls it
   * before saving the new server.
   */
  private void clearLaunchState()
  {
    LaunchManager.getInstance().stop();
    openStartScreen();
  }


  private void refreshServerList()
  {
    final String testServer = SettingsManager.getInstance().getString("TestAPIServer");

    final RadioGroup serverGroup = (RadioGroup) findViewById(R.id.server_radio_group);
    serverGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
    {
      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId)
      {
        // RadioGroup fires this listener when a child that is already checked is added, which
        // would otherwise open the confirm dialog during population.
        if (populatingServers) {
          return;
        }
        try
        {
          // Button ids start at 1, so id 3 maps back to serverList index 2.
          JSONObject serverObj = serverList.getJSONObject(checkedId - 1);
          confirmEndpointChange(serverObj);
        }
        catch (JSONException e)
        {
          Logger.log(logTag, "refreshServerList: " + e.getMessage());
        }
      }
    });

    // Fetch the list of available API servers
    final DeveloperActivity activity = this;
    // Fixed endpoint that returns the server list. Each entry needs "name" and "url".
    // While a test server is set, the list comes from that server instead.
    String urlString = (testServer == null || testServer.isEmpty() ? "https://prod.acme.example" : testServer) + "/api-svcs/gcp?partner=acme";
    JsonArrayRequest jsArrayRequest =
        new JsonArrayRequest(Request.Method.GET, urlString, null, new Response.Listener<JSONArray>()
        {
          @Override
          public void onResponse(JSONArray response)
          {
            try {
              serverList = response;

              if (serverList != null) {
                for (int i = 0; i < serverList.length(); i++) {
                  try
                  {
                    JSONObject serverObj = serverList.getJSONObject(i);
                    String name = serverObj.getString("name");
                    String value = serverObj.getString("url");

                    // The row shows the name and the URL on two lines; the URL is what gets
                    // compared with the saved test server and what gets stored if chosen.
                    String title = name + "\n" + value;
                    RadioButton serverButton = new RadioButton(activity);
                    serverButton.setId(i + 1);
                    serverButton.setText(title);
                    // Pre-checks the button whose URL equals the saved test server, so the current
                    // choice shows as selected.
                    if (testServer != null) {
                      serverButton.setChecked(testServer.equals(value));
                    }
                    populatingServers = true;
                    serverGroup.addView(serverButton);
                    populatingServers = false;
                  }
                  catch (JSONException e)
                  {
                    // A malformed entry is logged and skipped; the loop goes on with the next
                    // index, so later entries still get buttons whose ids match their indexes.
                    Logger.log(logTag, "refreshServerList: " + e.getMessage());
                  }
                }
              }
            }
            catch (Error error)
            {
              Logger.log(logTag, "refreshServerList: " + error.getMessage());
            }
          }
        }, new Response.ErrorListener()
            {
              @Override
              public void onErrorResponse(VolleyError error)
              {
                // On network or parse failure the group stays empty and nothing but this log line
                // is produced.
                Logger.log(logTag, "refreshServerList: " + error.getMessage());
              }
            }
        );

    // Add the request to the requestQueue
    volleyQueue.add(jsArrayRequest);
  }


  private void showScreenMetrics()
  {
    TextView metricsView = (TextView) findViewById(R.id.screen_metrics);

    DisplayMetrics metricsObject = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(metricsObject);
    // Starts from the default display's own metrics dump, then appends the resource metrics below
    // it for comparison.
    String str = metricsObject.toString();

    float density = getResources().getDisplayMetrics().density;
    // densityDpi and the pixel sizes are ints widened to float, so they print with a ".0" suffix,
    // such as 480.0.
    float densityDpi = getResources().getDisplayMetrics().densityDpi;
    float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
    float heightPixels = getResources().getDisplayMetrics().heightPixels;
    float widthPixels = getResources().getDisplayMetrics().widthPixels;
    float xdpi = getResources().getDisplayMetrics().xdpi;
    float ydpi = getResources().getDisplayMetrics().ydpi;

    // getDimension returns the resource value converted to pixels, so the displayed number depends
    // on the device density.
    float dimensCode = getResources().getDimension(R.dimen.dimens_version);

    str += "\n\nNewDisplayMetrics{";
    str += "\n\tdimenFileBase="+dimensCode;
    str += "\n\tdensity="+density;
    str += ",\n\tdensityDpi="+densityDpi;
    str += ",\n\theightPixels="+heightPixels;
    str += ",\n\twidthPixels="+widthPixels;
    str += ",\n\tscaledDensity="+scaledDensity;
    str += ",\n\txdpi="+xdpi;
    str += ",\n\tydpi="+ydpi;
    str += "\n}";

    metricsView.setText(str);
  }


  private void refreshSubscriptionInfo()
  {
    boolean isActive = SubscriptionManager.getInstance().isActive();
    Date expiryDate = SubscriptionManager.getInstance().getExpirationDate();
    String code = SubscriptionManager.getInstance().getSubscriptionCode();

    // Builds lines such as "Subscription : CODE" when active or "Subscription expired : CODE" when
    // not, with no trailing space after "Subscription" in the active case.
    String status = "Subscription " + (isActive ? "" : "expired ") + ": " + code + "\n";

    // The expiry line compares the date with the current time on its own, independent of isActive.
    if (expiryDate != null) {
      Date now = new Date();
      if (expiryDate.after(now)) {
        status += "Expires: ";
      }
      else {
        status += "Expired: ";
      }
      status += expiryDate.toString();
    }

    // The expire button appears only while active; the trial and start buttons appear only while
    // inactive.
    findViewById(R.id.developer_expire_subscription_button).setVisibility(isActive ? View.VISIBLE : View.GONE);
    findViewById(R.id.developer_start_trial_button).setVisibility(isActive ? View.GONE : View.VISIBLE);
    findViewById(R.id.developer_start_subscription_button).setVisibility(isActive ? View.GONE : View.VISIBLE);

    TextView subscriptionInfoTextView = (TextView)findViewById(R.id.developer_subscription_info);
    subscriptionInfoTextView.setText(status);
  }

  public void forceCrash(View v)
  {
    int x = 4;
    int y = 0;
    // Integer division by zero throws ArithmeticException here, so the log line below is never
    // reached.
    int z = x / y; // crash here

    Logger.log("TEST", " "+z);
  }

  public void onClickButtonExpireSubscription(View v)
  {
    // Keeps the current code but moves the expiry to 24 hours ago, so the redraw shows the date
    // under "Expired:".
    String currentSubCode = SubscriptionManager.getInstance().getSubscriptionCode();
    Calendar c = Calendar.getInstance();
    c.setTime(new Date());
    c.add(Calendar.DAY_OF_MONTH, -1);

    setSubscription(currentSubCode, c.getTime());
  }


  public void onClickButtonFulfillScreen(View v)
  {
    // The dialog is shown only when the library holds at least one workout.
    List workouts = LibraryManager.getInstance().getWorkouts();
    if ( ! workouts.isEmpty()) {
      new FulfillDialog(this, workouts).show();
    }
  }

  public void onClickButtonPushChannel(View v)
  {
    Notification notification = buildNotification("acme-app://test?channel=sample");
    if (notification != null) {
      NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
      // Each test notification uses id 0, so a new one replaces any test notification still
      // showing from this screen.
      notificationManager.notify(0, notification);
    }
  }

  public void onClickButtonPushSKU(View v)
  {
    Notification notification = buildNotification("acme-app://test?sku=CFN4cd9139227ce4f64b33758ed8672f7dd");
    if (notification != null) {
      NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
      notificationManager.notify(0, notification);
    }
  }

  public void onClickButtonPushSchedule(View v)
  {
    Notification notification = buildNotification("acme-app://acme?view=schedule&week=2017-02-06");
    if (notification != null) {
      NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
      notificationManager.notify(0, notification);
    }
  }

  public void onClickButtonStartSamsungSubscription(View v)
  {
    // The code comes from a string resource; the expiry is set one calendar month ahead of now.
    String code = getString(R.string.samsung_subscription_code_1mo_recurring);
    Calendar c = Calendar.getInstance();
    c.setTime(new Date());
    c.add(Calendar.MONTH, 1);

    setSubscription(code, c.getTime());
  }


  public void onClickButtonStartTrialSubscription(View v)
  {
    Logger.log(logTag, "DEVELOPER MENU BUTTON SUBSCRIPTION RENEW");
    Analytics.trackEvent("DEVELOPER MENU BUTTON SUBSCRIPTION RENEW");

    Calendar c = Calendar.getInstance();
    c.setTime(new Date());
    c.add(Calendar.MONTH, 1);

    // Uses a fixed trial code with the same one-month expiry as the paid start button.
    setSubscription("trial_1m-basic-v1", c.getTime());
  }


  public void onClickDeleteDeviceCalendar(View v)
  {
    DeviceCalendar.getInstance().deleteDeviceCalendar();
  }


  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setLogTag("DeveloperActivity");

    Logger.debug(logTag, "onCreate");

    // The layout must be set before any findViewById call below, including those inside the three
    // refresh helpers.
    setContentView(R.layout.developer_activity);

    volleyQueue = Volley.newRequestQueue(this);

    final RadioButton forceGoogle = (RadioButton)findViewById(R.id.developer_force_google);

    // Only the presence of the setting matters; any non-null value counts as enabled.
    forceGoogle.setChecked(SettingsManager.getInstance().getString("developer_force_google_pay") != null);

    forceGoogle.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // A RadioButton cannot be unchecked by tapping, so the second branch clears both the check
        // mark and the stored value by hand.
        if (SettingsManager.getInstance().getString("developer_force_google_pay") == null) {
          SettingsManager.getInstance().putString("developer_force_google_pay", "force_google_enabled");
        }
        else {
          forceGoogle.setChecked(false);
          SettingsManager.getInstance().remove("developer_force_google_pay");
        }
      }
    });

    showScreenMetrics();
    refreshServerList();
    refreshSubscriptionInfo();
  }


  @Override
  protected void onDestroy()
  {
    super.onDestroy();

    // Stopping the queue keeps it from delivering responses to this screen after it is destroyed.
    volleyQueue.stop();
    volleyQueue = null;
  }


  /**
   * If the entry has no "url", the exception is logged and no dialog appears.
   */
  private void confirmEndpointChange(JSONObject serverObj)
  {
    try {
      final String urlString = serverObj.getString("url");

      final AlertDialog dialog = new AlertDialog(DeveloperActivity.this, R.string.confirm_logout_message);
      dialog.setPositiveButton(R.string.yes, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The launch state is stopped before the new server is saved.
          clearLaunchState();
          SettingsManager.getInstance().putString("TestAPIServer", urlString);
          dialog.dismiss();
        }
      });
      dialog.setNegativeButton(R.string.no, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          dialog.dismiss();
        }
      });
      dialog.show();
    }
    catch (JSONException e)
    {
      Logger.log(logTag, "updateCurrentEndpoint: " + e.getMessage());
    }
  }


  /**
   * The listener ignores the values it receives and just reads the current state again through
   * refreshSubscriptionInfo.
   */
  private void setSubscription(String subscriptionCode, Date expiryDate)
  {
    SubscriptionManager.getInstance().setSubscription(expiryDate,
                                                      subscriptionCode,
                                                      new SubscriptionManager.SubscriptionListener()
    {
      @Override
      public void onSubscriptionChanged(boolean isActive,
                                        Date newExpiryDate,
                                        String currentSubscriptionCode)
      {
        refreshSubscriptionInfo();
      }
    });
  }
}
