/*
 * Wraps the server's REST API in one process-wide object that builds Volley requests, attaches a
 * shared set of headers and returns JSON results through small callback interfaces. Most public
 * methods follow one path: a private helper formats a URL from getBaseUrl, a JsonObjectRequest is
 * built whose getHeaders copies defaultHeaders and usually adds a Basic Authorization header made
 * from the stored access token, and the request joins requestQueue. Sign-in and join replies pass
 * through saveAccessToken, which fills the in-memory token and the settings store that later
 * getAuthHeader calls read. Some fetches and raw byte downloads go instead to a lazily built
 * cachedQueue, whose responses arrive on a dedicated looper thread; release and shutdown tear that
 * queue down. initialize must run first, since getInstance only returns what initialize created.
 */
package com.torrebex.android.pear;

import android.content.Context;
import android.net.Uri;
import android.net.http.HttpResponseCache;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.ExecutorDelivery;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.torrebex.android.feed.StreamSaver;
import com.torrebex.android.feed.json.JsonFileUtils;
import com.torrebex.android.managers.SettingsManager;
import com.torrebex.android.model.InAppMessage;
import com.torrebex.android.pear.util.DateFormatter;
import com.torrebex.android.pear.util.Logger;
import com.torrebex.android.pear.util.UploadFile;
import com.torrebex.android.pear.util.UploadRequest;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that holds two request queues, the cached client guid and the cached access token;
 * initialize is the only way to obtain an instance.
 */
public class PEARAPIManager {

    /**
     * Sent as X-PEAR-API-VERSION on every request whose getHeaders starts from defaultHeaders.
     */
    private static final String PEAR_API_VERSION = "2.8";

    /**
     * Null until initialize succeeds; getInstance returns whatever is stored here, null included.
     */
    private static PEARAPIManager instance;
    /**
     * Guards both reading and creating instance, so two threads racing through initialize build at
     * most one manager and install the HTTP cache once.
     */
    private static final Object instanceLock = new Object();

    /**
     * Default queue created and started by Volley.newRequestQueue; with Volley's default delivery
     * its listeners run on the main thread.
     */
    private RequestQueue requestQueue;
    /**
     * Second queue, null until getCachedQueue builds it and set back to null by release, so it can
     * be built more than once over the manager's life.
     */
    private RequestQueue cachedQueue;
    /**
     * In-memory copy of the guid stored under "client_guid", filled on the first getClientGuid
     * call.
     */
    private String clientGuid;
    /**
     * In-memory copy of the token stored under "user_access_token"; a null or empty value makes
     * getUserAccessToken read the settings store again.
     */
    private String userAccessToken;
    /**
     * Weak so the manager does not keep the context alive; the context must still be reachable the
     * first time getCachedQueue builds its queue, because it reads the cache directory through it.
     */
    private WeakReference<Context> contextRef;
    /**
     * Started in the constructor; its looper is what the cached queue posts responses to, and
     * nothing in this class quits it.
     */
    private DownloadThread downloadThread;
    /**
     * Filled once in the constructor and not changed afterwards; each request copies it into a
     * fresh map before adding Authorization, so per-request headers never leak into the shared
     * map.
     */
    private HashMap<String, String> defaultHeaders;
    /**
     * Read by getBaseUrl only when no TestAPIServer setting exists; true picks the production
     * host, false the staging host, and nothing in this class changes it.
     */
    private static boolean useProduction = true;


    /**
     * Returns the manager built by initialize, or null when initialize has not run or failed.
     */
    public static PEARAPIManager getInstance() {
        synchronized (instanceLock) {
            return instance;
        }
    }

    /**
     * Private so that initialize is the only entry point; the download thread is started here,
     * before any cached request can need its looper.
     */
    private PEARAPIManager(Context context) {
        contextRef = new WeakReference<Context>(context);

        // newRequestQueue builds and starts this queue immediately, so requests added to it are
        // processed at once.
        requestQueue = Volley.newRequestQueue(context);

        downloadThread = new DownloadThread();
        downloadThread.start();

        TimeZone tz = TimeZone.getDefault();
        // Offset of the default zone at this instant in seconds, daylight saving included: a zone
        // at UTC+2 gives 7200000 ms / 1000 = 7200, sent as "7200", and a zone at UTC-5 gives
        // "-18000". It is computed once, so a later zone change is not reflected in the header.
        int offset = tz.getOffset(new Date().getTime()) / 1000;

        // Base headers every request in this class starts from; the Authorization value is never
        // stored here because it depends on the current token.
        defaultHeaders = new HashMap<String, String>();
        defaultHeaders.put("X-PEAR-API-VERSION", PEAR_API_VERSION);
        defaultHeaders.put("X-PEAR-TZ-OFFSET", offset + "");
        defaultHeaders.put("X-PEAR-PARTNER-APP-ID", "YOUR_PARTNER_APP_ID");
        defaultHeaders.put("X-PEAR-APP-KEY", "pear");
        defaultHeaders.put("X-PEAR-STORE-KEY", "pear");
        defaultHeaders.put("X-PEAR-APP-PLATFORM", "android");
        defaultHeaders.put("X-PEAR-VERSION", "9.1.3/1948");
    }

    public static PEARAPIManager initialize(Context context) {
        try {
            synchronized (instanceLock) {
                if (instance == null) {
                    // Installs the platform HTTP response cache of 10 * 1024 * 1024 = 10485760
                    // bytes under cacheDir/http; it applies to HttpURLConnection traffic in the
                    // process, which includes readUrlText and downloadFile.
                    HttpResponseCache.install(new File(context.getCacheDir(), "http"), 10 * 1024 * 1024);
                    instance = new PEARAPIManager(context);
                }
            }
            // Read outside the lock; a later call returns the existing manager and ignores the
            // context it is given.
            return instance;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Collects the keys of the "errors" object in an error body: for
     * {"errors":{"email":"taken","password":"short"}} the list holds "email" and "password", in
     * the JSONObject's key order. A null networkResponse, an unparseable body or a missing
     * "errors" object is caught and yields an empty list, never null.
     */
    public static ArrayList<String> getErrorKeys(VolleyError error) {
        ArrayList<String> result = new ArrayList<String>();

        try {
            NetworkResponse response = error.networkResponse;
            // Decodes the body with the platform default charset, not any charset given in the
            // response headers.
            String json = new String(response.data);
            JSONObject jo = new JSONObject(json);
            JSONObject errorObj = jo.getJSONObject("errors");

            Iterator<String> iterator = errorObj.keys();
            while (iterator.hasNext())
                result.add(iterator.next());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Thread that exists only to run a Looper, so the cached queue has a non-main thread to
     * deliver responses on.
     */
    private static final class DownloadThread extends Thread {

        /**
         * Written once by run and read by getLooper, both under this thread's monitor, which makes
         * the written value visible to the waiting caller.
         */
        private Looper looper;

        /**
         * Waits until run() has prepared the looper.
         */
        public synchronized Looper getLooper() {
            // Waits in a loop so spurious wakeups are absorbed; interrupts are swallowed and the
            // wait resumes, and if run fails before setting looper this call blocks the caller
            // indefinitely.
            while (looper == null) {
                try {
                    wait();
                } catch (InterruptedException ignored) {
                }
            }
            return looper;
        }

        @Override
        public void run() {
            try {
                // Must come before Looper.myLooper, which returns null on a thread that has not
                // been prepared.
                Looper.prepare();
                synchronized (this) {
                    looper = Looper.myLooper();
                    // Wakes every caller blocked in getLooper, not just one.
                    notifyAll();
                }
                // Bound to this thread's looper but not stored; the cached queue makes its own
                // Handler from getLooper.
                Handler handler = new Handler();
                // Blocks here dispatching messages, including every response the cached queue
                // delivers, until the looper is quit.
                Looper.loop();
            } catch (Throwable t) {
                // Any throwable, including one thrown by a listener of a cached request, ends the
                // loop and is only logged; after that responses posted to this looper are no
                // longer dispatched.
                Logger.log("AcmeDownloadThread", "halted due to an error", t);
            }
        }
    }

    /**
     * Gives an id that stays the same across launches: the field first, then the settings store,
     * and only when both are null a new random UUID that is saved for later calls.
     */
    public String getClientGuid() {
        if (clientGuid != null) {
            return clientGuid;
        }
        // Only a null result leads to generation; any stored string, empty or not, is returned as
        // it is.
        clientGuid = SettingsManager.getInstance().getString("client_guid");
        // First use: generate a guid and persist it
        if (clientGuid == null) {
            clientGuid = UUID.randomUUID().toString();
            SettingsManager.getInstance().putString("client_guid", clientGuid);
        }
        return clientGuid;
    }

    public String getUploadBaseUrl() {
        String testServer = SettingsManager.getInstance().getString("TestAPIServer");
        if (!TextUtils.isEmpty(testServer)) {
            return testServer + "/uploads";
        }
        return "https://s3.amazonaws.com/api-uploads.acme.example";
    }

    // Production or staging API host, unless the TestAPIServer setting names another one
    private String getBaseUrl() {
        // Looked up on each call rather than cached, so every URL helper picks up a change to
        // TestAPIServer without restarting the app.
        String testServer = SettingsManager.getInstance().getString("TestAPIServer");
        if (!TextUtils.isEmpty(testServer)) {
            return testServer;
        } else if (useProduction) {
            return "https://api.acme.example";
        } else {
            return "https://api-staging.acme.example";
        }
    }

    /**
     * Reloads "user_access_token" from settings whenever the field is null or empty; once it is
     * non-empty the field is returned without consulting the store again.
     */
    private String getUserAccessToken() {
        if (TextUtils.isEmpty(userAccessToken)) {
            SettingsManager s = SettingsManager.getInstance();
            userAccessToken = s.getString("user_access_token");
        }
        return userAccessToken;
    }

    /**
     * True whenever any non-empty token is known; the token is not checked against the server.
     */
    public boolean isSignedIn() {
        return !TextUtils.isEmpty(getUserAccessToken());
    }

    /**
     * Clears both the stored and the in-memory copy; clearing only the field would let the next
     * getUserAccessToken call reload the old token from settings.
     */
    public void signOut() {
        SettingsManager s = SettingsManager.getInstance();
        s.remove("user_access_token");
        userAccessToken = null;
    }

    /**
     * Ends the session with the server: queued requests are dropped, the cached queue is stopped
     * and the stored token is removed.
     */
    public void shutdown() {
        // Matches every request, so cancelAll drops everything pending on a queue; in Volley a
        // cancelled request delivers neither a response nor an error to its listeners.
        RequestQueue.RequestFilter all = new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        };
        requestQueue.cancelAll(all);
        if (cachedQueue != null) {
            cachedQueue.cancelAll(all);
        }
        // release works through getInstance, so it stops the singleton's cached queue, which is
        // this object's whenever the manager came from initialize; signOut then clears the token.
        release();
        signOut();
    }

    /**
     * Stops the cached download queue and its network threads; getCachedQueue builds a new one
     * on the next download.
     */
    public static void release() {
        PEARAPIManager manager = getInstance();
        // Does nothing when initialize never succeeded or the cached queue was never built;
        // nulling the field after stop is what lets getCachedQueue build a new queue.
        if (manager != null && manager.cachedQueue != null) {
            manager.cachedQueue.stop();
            manager.cachedQueue = null;
        }
    }

    /**
     * Fire-and-forget POST of params to app_events/<client guid>/<event> on the main queue; both
     * success and failure are only logged and the caller receives no callback.
     */
    public void sendAppEvent(final String event, JSONObject params) {

        String url = getAppEventUrl(event);

        JsonObjectRequest request =
                new JsonObjectRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.log("Acme API Manager", "app event sent");
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.error("Acme API Manager", "app event " + event + " NOT sent");
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        // Copying into a fresh map keeps defaultHeaders unchanged when
                        // Authorization is added; every authorized request below repeats this
                        // step.
                        HashMap<String, String> headers = new HashMap<String, String>(defaultHeaders);
                        headers.put("Authorization", getAuthHeader());
                        return headers;
                    }
                };

        requestQueue.add(request);
    }

    /**
     * Signs in with an id from another system, sending no Authorization header; on success the
     * reply's token is stored before the success listener runs, so the listener can already make
     * authorized calls.
     */
    public void signInExternal(String internalPEARID, final ResponseListener successListener, final ErrorListener errorListener) {
        // The id is Base64-encoded with line breaks stripped, and escaped so that a "/" or "+"
        // of the encoding stays within its one path segment.
        String b64ID = Base64.encodeToString(internalPEARID.getBytes(), Base64.DEFAULT).replaceAll("\n", "");
        // For the id "ab" the encoding is "YWI=\n", the replace leaves "YWI=", and Uri.encode
        // turns the segment into "external/YWI%3D".
        String url = getSignInProviderUrl("external/" + Uri.encode(b64ID));

        JsonObjectRequest request =
                new JsonObjectRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // saveAccessToken runs first; if the reply lacks "token" it only logs and
                        // keeps any earlier token, and the success listener is still called.
                        saveAccessToken(response);
                        if (successListener != null) successListener.onSuccess(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (errorListener != null) errorListener.onError(error);
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        HashMap<String, String> headers = new HashMap<String, String>(defaultHeaders);
                        return headers;
                    }
                };

        requestQueue.add(request);
    }

    /**
     * Registers a new account: params is changed in place to carry partner_id and
     * app_instance_token (the client guid) and is then posted; params must not be null, since put
     * on null throws NullPointerException before any request exists.
     */
    public void join(JSONObject params, final ResponseListener successListener, final ErrorListener errorListener) {

        // Both keys overwrite any values the caller already set; the empty catch only covers
        // JSONException, which put raises for a null key or a non-finite number, neither passed
        // here.
        try {
            params.put("partner_id", "YOUR_PARTNER_APP_ID");
            params.put("app_instance_token", getClientGuid());
        } catch (JSONException e) {

        }

        String url = getJoinUrl();

        JsonObjectRequest request =
                new JsonObjectRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // As on the sign-in paths, a successful join stores the returned token, so
                        // the new account is signed in before the listener is told.
                        saveAccessToken(response);
                        if (successListener != null) successListener.onSuccess(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (errorListener != null) errorListener.onError(error);
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        HashMap<String, String> headers = new HashMap<String, String>(defaultHeaders);
                        return headers;
                    }
                };

        requestQueue.add(request);
    }

    /**
     * Fetches the boot data on the main queue with the current Authorization header, whatever
     * token that holds at send time.
     */
    public void getBoot(final ResponseListener successListener, final ErrorListener errorListener) {

        String url = getBootUrl();

        Request<JSONObject> request =
                new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (successListener != null) successListener.onSuccess(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (errorListener != null) errorListener.onError(error);
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        HashMap<String, String> headers = new HashMap<String, String>(defaultHeaders);
                        headers.put("Authorization", getAuthHeader());
                        return headers;
                    }
                };

        // The logged URL shows the host getBaseUrl picked, which makes a TestAPIServer override
        // visible in the log.
        Logger.log("Acme API Manager", "BOOT URL: " + request.getUrl());
        requestQueue.add(request);
    }

    /**
     * Authorized GET of app_data/dashboard on the main queue; the reply goes to the success
     * listener unchanged.
     */
    public void fetchDashboard(final ResponseListener successListener, final ErrorListener errorListener) {

        String url = getDashboardUrl();

        JsonObjectRequest request =
                new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (successListener != null) successListener.onSuccess(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (errorListener != null) errorListener.onError(error);
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        HashMap<String, String> headers = new HashMap<String, String>(defaultHeaders);
                        headers.put("Authorization", getAuthHeader());
                        return headers;
                    }
                };

        requestQueue.add(request);
    }

    /**
     * Authorized GET of app_data/hardware on the main queue.
     */
    public void fetchHardware(final ResponseListener successListener, final ErrorListener errorListener) {

        String url = getHardwareUrl();

        JsonObjectRequest request =
                new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (successListener != null) successListener.onSuccess(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (errorListener != null) errorListener.onError(error);
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        HashMap<String, String> headers = new HashMap<String, String>(defaultHeaders);
                        headers.put("Authorization", getAuthHeader());
                        return headers;
                    }
                };

        requestQueue.add(request);
    }

    /**
     * Authorized GET of the whole library, with getLibraryUrl asking for count=999 items in one
     * reply.
     */
    public void fetchLibrary(final ResponseListener successListener, final ErrorListener errorListener) {

        String url = getLibraryUrl();

        JsonObjectRequest request =
                new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (successListener != null) successListener.onSuccess(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (errorListener != null) errorListener.onError(error);
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        HashMap<String, String> headers = new HashMap<String, String>(defaultHeaders);
                        headers.put("Authorization", getAuthHeader());
                        return headers;
                    }
                };

        requestQueue.add(request);
    }

    /**
     * Goes to the cached queue, so Volley's disk cache can answer repeats according to the reply's
     * cache headers and both listeners run on the download thread.
     */
    public void fetchLibraryItem(String libraryItemId, final ResponseListener successListener, final ErrorListener errorListener) {

        String url = getLibraryItemUrl(libraryItemId);

        JsonObjectRequest request =
                new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (successListener != null) successListener.onSuccess(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (errorListener != null) errorListener.onError(error);
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        HashMap<String, String> headers = new HashMap<String, String>(defaultHeaders);
                        headers.put("Authorization", getAuthHeader());
                        return headers;
                    }
                };

        // Allows 60000 ms for the first attempt and one retry; Volley grows the timeout by current
        // * multiplier, so the retry gets 60000 + 60000 * 1.0 = 120000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0F));
        getCachedQueue().add(request);
    }

    /**
     * Authorized GET of plan/<planId> on the cached queue, keeping Volley's default retry policy
     * instead of the longer one used by fetchLibraryItem.
     */
    public void fetchPlan(String planId, final ResponseListener successListener, final ErrorListener errorListener) {

        String url = getPlanUrl(planId);

        JsonObjectRequest request =
                new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (successListener != null) successListener.onSuccess(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (errorListener != null) errorListener.onError(error);
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        HashMap<String, String> headers = new HashMap<String, String>(defaultHeaders);
                        headers.put("Authorization", getAuthHeader());
                        return headers;
                    }
                };

        getCachedQueue().add(request);
    }

    /**
     * Built by createRequest, so a "UserPlanList" reply reaches the listener as its first plan
     * only.
     */
    public void fetchSchedule(final ResponseListener successListener, final ErrorListener errorListener) {

        String url = getScheduleUrl(null);

        JsonObjectRequest request = createRequest(Request.Method.GET, url, null, successListener, errorListener);

        if (request != null)
            requestQueue.add(request);
    }

    /**
     * With both dates the URL carries them as two path segments formatted by DateFormatter; if
     * either one is null the range is dropped and the bare sessions path is requested.
     */
    public void fetchSession(Date startTime, Date endTime, final ResponseListener successListener, final ErrorListener errorListener) {

        String url = getSessionsUrl(startTime, endTime);

        JsonObjectRequest request = createRequest(Request.Method.GET, url, null, successListener, errorListener);

        if (request != null)
            requestQueue.add(request);

    }

    /**
     * Authorized GET of the subscriptions list on the main queue.
     */
    public void fetchSubscriptions(final ResponseListener successListener, final ErrorListener errorListener) {

        String url = getSubscriptionsUrl();

        JsonObjectRequest request =
                new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (successListener != null) successListener.onSuccess(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (errorListener != null) errorListener.onError(error);
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        HashMap<String, String> headers = new HashMap<String, String>(defaultHeaders);
                        headers.put("Authorization", getAuthHeader());
                        return headers;
                    }
                };

        requestQueue.add(request);
    }

    /**
     * A positive count adds a query parameter: 20 gives ".../suggest/history?count=20"; zero or a
     * negative value sends the bare URL.
     */
    public void fetchSuggestHistory(int count, final ResponseListener successListener, final ErrorListener errorListener) {

        String baseUrl = getSuggestHistoryUrl();
        // The count is appended directly because getSuggestHistoryUrl returns a URL without any
        // query string.
        String url = count > 0 ? baseUrl + "?count=" + count : baseUrl;

        JsonObjectRequest request =
                new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (successListener != null) successListener.onSuccess(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (errorListener != null) errorListener.onError(error);
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        HashMap<String, String> headers = new HashMap<String, String>(defaultHeaders);
                        headers.put("Authorization", getAuthHeader());
                        return headers;
                    }
                };

        requestQueue.add(request);
    }

    /**
     * getSearchUrl escapes each key and value through Uri.Builder: {"q": "a b"} gives
     * ".../search?q=a%20b". Parameters follow the map's iteration order, and a null map sends no
     * query.
     */
    public void fetchSearch(Map<String, String> params, final ResponseListener successListener, final ErrorListener errorListener) {

        String url = getSearchUrl(params);

        JsonObjectRequest request =
                new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (successListener != null) successListener.onSuccess(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (errorListener != null) errorListener.onError(error);
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        HashMap<String, String> headers = new HashMap<String, String>(defaultHeaders);
                        headers.put("Authorization", getAuthHeader());
                        return headers;
                    }
                };

        requestQueue.add(request);
    }

    /**
     * PUTs requestData to schedule/workouts/<workoutId> through createRequest.
     */
    public void updateScheduledWorkout(String workoutId, JSONObject requestData, ResponseListener successListener, ErrorListener errorListener) {

        String url = getScheduleWorkoutUrl(workoutId);

        JsonObjectRequest request = createRequest(Request.Method.PUT, url, requestData, successListener, errorListener);

        if (request != null)
            requestQueue.add(request);
    }

    /**
     * DELETE of schedule/workouts/<workoutId> with no body, through createRequest.
     */
    public void deleteScheduledWorkout(String workoutId, ResponseListener successListener, ErrorListener errorListener) {

        String url = getScheduleWorkoutUrl(workoutId);

        JsonObjectRequest request = createRequest(Request.Method.DELETE, url, null, successListener, errorListener);

        if (request != null)
            requestQueue.add(request);
    }

    /**
     * PUTs the schedule under the caller's id, so the client chooses it; a null scheduleId sends
     * the PUT to the bare schedule path instead.
     */
    public void createSchedule(String scheduleId, JSONObject schedule, ResponseListener listener, ErrorListener errorListener) {

        String url = getScheduleUrl(scheduleId);

        JsonObjectRequest request = createRequest(Request.Method.PUT, url, schedule, listener, errorListener);

        if (request != null)
            requestQueue.add(request);
    }

    /**
     * PUTs contentItem to library/<libraryItemId> through createRequest.
     */
    public void updateLibraryItem(String libraryItemId, JSONObject contentItem, ResponseListener listener, ErrorListener errorListener) {
        String url = getLibraryItemUrl(libraryItemId);

        JsonObjectRequest request = createRequest(Request.Method.PUT, url, contentItem, listener, errorListener);

        if (request != null)
            requestQueue.add(request);
    }

    /**
     * Builds the URL with Uri.Builder so the optional id and every parameter are escaped: id "r1"
     * with {page: "2"} gives ".../results/r1?page=2". A null or empty id fetches the collection
     * itself.
     */
    public void fetchResults(String resultId, Map<String, String> params, final ResponseListener responseListener, final ErrorListener errorListener) {

        Uri.Builder builder = Uri.parse(getResultsUrl()).buildUpon();
        if (resultId != null && !resultId.isEmpty()) {
            builder.appendPath(resultId);
        }
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        String url = builder.build().toString();

        JsonObjectRequest request =
                new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (responseListener != null) responseListener.onSuccess(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (errorListener != null) errorListener.onError(error);
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        HashMap<String, String> headers = new HashMap<String, String>(defaultHeaders);
                        headers.put("Authorization", getAuthHeader());
                        return headers;
                    }
                };

        requestQueue.add(request);
    }

    /**
     * Authorized POST of newResult to the results collection on the main queue.
     */
    public void createResult(JSONObject newResult, ResponseListener responseListener, ErrorListener errorListener) {
        String url = getResultsUrl();

        JsonObjectRequest request =
                new JsonObjectRequest(Request.Method.POST, url, newResult, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (responseListener != null) responseListener.onSuccess(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (errorListener != null) errorListener.onError(error);
                    }
                }) {

                    @Override
                    public Map<String, String> getHeaders() {
                        HashMap<String, String> headers = new HashMap<String, String>(defaultHeaders);
                        headers.put("Authorization", getAuthHeader());
                        return headers;
                    }
                };

        requestQueue.add(request);
    }

    public void deleteResult(String resultId, ResponseListener responseListener, ErrorListener errorListener) {

        // The id is appended as it stands, without the escaping fetchResults gets from
        // Uri.Builder.
        String url = getResultsUrl() + "/" + resultId;

        JsonObjectRequest request = createRequest(Request.Method.DELETE, url, null, responseListener, errorListener);

        if (request != null)
            requestQueue.add(request);
    }

    /**
     * Sends the magic-link token in the path with no Authorization header, and unlike signInMagic
     * it does not store any token from the reply; the caller decides what to do with it.
     */
    public void loginWithMagicLink(String token, final ResponseListener successListener, final ErrorListener errorListener) {

        String url = getMagicLoginUrl(token);

        JsonObjectRequest request =
                new JsonObjectRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (successListener != null) successListener.onSuccess(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (errorListener != null) errorListener.onError(error);
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        HashMap<String, String> headers = new HashMap<String, String>(defaultHeaders);
                        return headers;
                    }
                };

        requestQueue.add(request);
    }

    /**
     * POST with no body to purchase/<planId>; the id enters the path through String.format without
     * escaping.
     */
    public void purchase(String planId, final ResponseListener successListener, final ErrorListener errorListener) {

        String url = getPurchaseUrl(planId);

        JsonObjectRequest request =
                new JsonObjectRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (successListener != null) successListener.onSuccess(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (errorListener != null) errorListener.onError(error);
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        HashMap<String, String> headers = new HashMap<String, String>(defaultHeaders);
                        headers.put("Authorization", getAuthHeader());
                        return headers;
                    }
                };

        requestQueue.add(request);
    }

    /**
     * POST with no body; the start date becomes a path segment in whatever text DateFormatter
     * produces.
     */
    public void subscribe(String productId, Date startDate, final ResponseListener successListener, final ErrorListener errorListener) {

        String url = getSubscribeUrl(productId, startDate);

        JsonObjectRequest request =
                new JsonObjectRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (successListener != null) successListener.onSuccess(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (errorListener != null) errorListener.onError(error);
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        HashMap<String, String> headers = new HashMap<String, String>(defaultHeaders);
                        headers.put("Authorization", getAuthHeader());
                        return headers;
                    }
                };

        requestQueue.add(request);
    }

    /**
     * A null or empty libraryId posts to the bare library/fulfill path instead of
     * library/fulfill/<id>.
     */
    public void fulfillLibraryItem(String libraryId, final ResponseListener successListener, final ErrorListener errorListener) {

        String url = getFulfillUrl(libraryId);

        JsonObjectRequest request =
                new JsonObjectRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (successListener != null) successListener.onSuccess(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (errorListener != null) errorListener.onError(error);
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        HashMap<String, String> headers = new HashMap<String, String>(defaultHeaders);
                        headers.put("Authorization", getAuthHeader());
                        return headers;
                    }
                };

        requestQueue.add(request);
    }

    /**
     * DELETE of library/<libraryItemId> through createRequest.
     */
    public void deleteLibraryItem(String libraryItemId, ResponseListener successListener, ErrorListener errorListener) {

        String url = getLibraryItemUrl(libraryItemId);

        JsonObjectRequest request = createRequest(Request.Method.DELETE, url, null, successListener, errorListener);

        if (request != null)
            requestQueue.add(request);
    }

    /**
     * Authorized PUT of the account object to the account path.
     */
    public void updateAccount(JSONObject account, final ResponseListener successListener, final ErrorListener errorListener) {

        String url = getAccountUrl();

        JsonObjectRequest request =
                new JsonObjectRequest(Request.Method.PUT, url, account, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (successListener != null) successListener.onSuccess(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (errorListener != null) errorListener.onError(error);
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        HashMap<String, String> headers = new HashMap<String, String>(defaultHeaders);
                        headers.put("Authorization", getAuthHeader());
                        return headers;
                    }
                };

        requestQueue.add(request);
    }

    /**
     * The credentials travel only in a Basic Authorization header built from email and password,
     * not in the URL or body; a token in the reply replaces any stored one before the listener
     * runs.
     */
    public void signIn(String email, String password, final ResponseListener successListener, final ErrorListener errorListener) {

        String url = getSignInUrl();

        JsonObjectRequest request =
                new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        saveAccessToken(response);
                        if (successListener != null) successListener.onSuccess(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (errorListener != null) errorListener.onError(error);
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        HashMap<String, String> headers = new HashMap<String, String>(defaultHeaders);
                        // Built per send, so the credentials stay captured by this request object
                        // and never reach defaultHeaders.
                        headers.put("Authorization", buildBasicAuth(email, password));
                        return headers;
                    }
                };

        requestQueue.add(request);
    }

    /**
     * GET of sign-in/magic/<token> without an Authorization header; unlike loginWithMagicLink, the
     * token in the reply is saved.
     */
    public void signInMagic(String magicToken, final ResponseListener successListener, final ErrorListener errorListener) {

        String url = getMagicSignInUrl(magicToken);

        JsonObjectRequest request =
                new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        saveAccessToken(response);
                        if (successListener != null) successListener.onSuccess(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (errorListener != null) errorListener.onError(error);
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        HashMap<String, String> headers = new HashMap<String, String>(defaultHeaders);
                        return headers;
                    }
                };

        requestQueue.add(request);
    }

    /**
     * Provider sign-in using token and secret as the Basic user and password; the body names the
     * auth host, and when apiServerUrl is null or empty the object is replaced with one naming a
     * fixed default host.
     */
    public void signInSamsung(String token, String secret, String apiServerUrl, final ResponseListener successListener, final ErrorListener errorListener) {

        String url = getSignInProviderUrl("samsung-connect");

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("auth_host_name", apiServerUrl);
            // put with a null value leaves the key absent rather than throwing, so this check
            // still runs after it, and the replacement object also covers an empty string that put
            // would have stored.
            if (apiServerUrl == null || apiServerUrl.length() <= 0)
                jsonParams = new JSONObject("{\"auth_host_name\":\"api.samsungosp.com\"}");
        } catch (JSONException je) {
        }

        JsonObjectRequest request =
                new JsonObjectRequest(Request.Method.GET, url, jsonParams, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        saveAccessToken(response);
                        if (successListener != null) successListener.onSuccess(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (errorListener != null) errorListener.onError(error);
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        HashMap<String, String> headers = new HashMap<String, String>(defaultHeaders);
                        headers.put("Authorization", buildBasicAuth(token, secret));
                        return headers;
                    }
                };

        requestQueue.add(request);

    }

    /**
     * Pairs the provider token with the clientGuid argument, not the stored guid, as the Basic
     * user and password; the body is an empty JSON object.
     */
    public void signInFacebook(String token, String clientGuid, final ResponseListener successListener, final ErrorListener errorListener) {

        String url = getSignInProviderUrl("facebook-connect");

        JSONObject jsonParams = new JSONObject();

        JsonObjectRequest request =
                new JsonObjectRequest(Request.Method.GET, url, jsonParams, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        saveAccessToken(response);
                        if (successListener != null) successListener.onSuccess(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (errorListener != null) errorListener.onError(error);
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        HashMap<String, String> headers = new HashMap<String, String>(defaultHeaders);
                        headers.put("Authorization", buildBasicAuth(token, clientGuid));
                        return headers;
                    }
                };

        requestQueue.add(request);

    }

    /**
     * The only request here without a getHeaders override, so none of defaultHeaders and no
     * Authorization are sent; the email address goes into the path without escaping.
     */
    public void requestPasswordReset(String emailAddress, final ResponseListener successListener, final ErrorListener errorListener) {

        String url = getPasswordResetUrl(emailAddress);

        JsonObjectRequest request =
                new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (successListener != null) successListener.onSuccess(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (errorListener != null) errorListener.onError(error);
                    }
                });

        requestQueue.add(request);
    }

    /**
     * PUT with no body to library/<libraryId>/reload?details=true through createRequest.
     */
    public void reloadLibrary(String libraryId, ResponseListener responseListener, ErrorListener errorListener) {

        String url = getReloadLibraryUrl(libraryId);

        JsonObjectRequest request = createRequest(Request.Method.PUT, url, null, responseListener, errorListener);

        if (request != null)
            requestQueue.add(request);
    }

    /**
     * Authorized GET of app_data/channels on the main queue.
     */
    public void fetchChannels(final ResponseListener successListener, final ErrorListener errorListener) {

        String url = getChannelsUrl();

        JsonObjectRequest request =
                new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (successListener != null) successListener.onSuccess(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (errorListener != null) errorListener.onError(error);
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        HashMap<String, String> headers = new HashMap<String, String>(defaultHeaders);
                        headers.put("Authorization", getAuthHeader());
                        return headers;
                    }
                };

        requestQueue.add(request);
    }

    /**
     * Authorized GET of the coaches list on the main queue.
     */
    public void fetchCoaches(final ResponseListener successListener, final ErrorListener errorListener) {

        String url = getCoachesUrl();

        JsonObjectRequest request =
                new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (successListener != null) successListener.onSuccess(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (errorListener != null) errorListener.onError(error);
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        HashMap<String, String> headers = new HashMap<String, String>(defaultHeaders);
                        headers.put("Authorization", getAuthHeader());
                        return headers;
                    }
                };

        requestQueue.add(request);
    }

    /**
     * Goes to the cached queue, so the reply may come from Volley's disk cache and both listeners
     * run on the download thread.
     */
    public void fetchWorkout(String workoutId, final ResponseListener successListener, final ErrorListener errorListener) {

        String url = getWorkoutUrl(workoutId);

        JsonObjectRequest request =
                new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (successListener != null) {

                            Map<String, String> params = new HashMap<String, String>();
                            try {
                                String workoutName = response.getString("title");
                                params.put("Title", workoutName);
                            } catch (JSONException je) {
                                je.printStackTrace();
                            }

                            successListener.onSuccess(response);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (errorListener != null) errorListener.onError(error);
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        HashMap<String, String> headers = new HashMap<String, String>(defaultHeaders);
                        headers.put("Authorization", getAuthHeader());
                        return headers;
                    }
                };
        // Unlike fetchLibraryItem, this keeps Volley's default retry policy.
        getCachedQueue().add(request);
    }

    /**
     * Blocking read of a URL's whole text; lines are rejoined with "\n", so "a\r\nb" comes back as
     * "a\nb\n". Returns null for a null or empty URL and for any failure, which is logged.
     */
    public String readUrlText(String url) {
        String fileText = null;

        if (url != null && !url.isEmpty()) {
            Looper myLooper = Looper.myLooper();
            Looper mainLooper = Looper.getMainLooper();
            // Throws AssertionError on the main thread because the read blocks; being an Error, it
            // is not caught by callers that only catch Exception.
            if (mainLooper == myLooper) {
                throw new AssertionError("Do not run on main thread!");
            }

            try {
                URLConnection connection = new URL(url).openConnection();
                // Decodes with the platform default charset, whatever the server declares.
                BufferedReader col = new BufferedReader(new InputStreamReader(
                        connection.getInputStream()));
                String line;
                StringBuilder r = new StringBuilder();
                while ((line = col.readLine()) != null) {
                    r.append(line + "\n");
                }

                // Closing the reader also closes the connection's input stream beneath it.
                col.close();
                fileText = r.toString();
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error("Acme API Manager", "getFileAtUrl - " + url);
            }
        } else {
            Logger.log("Acme API Manager", "getJSONAtUrlAsMap - URL is empty");
        }
        return fileText;
    }

    /**
     * Returns null for an empty URL, a failed read or an empty body; otherwise whatever
     * JsonFileUtils.toMap makes of the text.
     */
    public Map getJsonAtUrlAsMap(String url) {
        if (url != null && !url.isEmpty()) {
            String text = readUrlText(url);
            if (text != null && !text.isEmpty()) {
                return JsonFileUtils.toMap(text);
            }
        }
        return null;
    }

    /**
     * Streams a URL to the saver on the calling thread and returns the saver's result; an empty
     * URL, the text "null" in any case, or any exception gives false, and exceptions are logged
     * instead of thrown.
     */
    public boolean downloadFile(String url, StreamSaver saver) throws IOException, URISyntaxException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new AssertionError("Do not run on main thread!");
        }

        boolean saved = false;
        // equalsIgnoreCase rejects "null", "NULL" and every other casing of that word.
        if (url != null && !url.isEmpty() && !url.equalsIgnoreCase("null")) {
            try {
                URLConnection connection = new URL(url).openConnection();
                // Drop the query string from the name handed to the saver
                String path = url.split("\\?")[0];
                // getContentLength is -1 when the server sends no length, so the saver must accept
                // an unknown size; the stream is handed over open and is not closed here.
                saved = saver.saveStream(connection.getInputStream(), connection.getContentLength(), path);
            } catch (Exception e) {
                Logger.log("Acme API Manager", "getFileAtUrl", e);
            }
            return saved;
        }
        Logger.log("Acme API Manager", "getFileAtUrl - URL is empty");
        return false;
    }

    /**
     * GETs raw bytes through the cached queue, so Volley's disk cache may serve repeats and the
     * listener runs on the download thread; the whole body sits in memory before being wrapped as
     * a stream.
     */
    public void downloadStream(final String url, final StreamListener fileListener, final ErrorListener errorListener) throws IOException, URISyntaxException {

        ByteArrayRequest request = new ByteArrayRequest(url, new Response.Listener<byte[]>() {
            @Override
            public void onResponse(byte[] response) {
                if (fileListener != null) {
                    // Anything thrown by onStream is swallowed, so it neither reaches the error
                    // listener nor ends the download thread's loop.
                    try {
                        ByteArrayInputStream stream = new ByteArrayInputStream(response);
                        fileListener.onStream(stream, url);
                    } catch (Exception e) {
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (errorListener != null) errorListener.onError(error);
            }
        });

        getCachedQueue().add(request);
    }

    /**
     * Authorized GET of account/zone_profiles on the main queue.
     */
    public void fetchZoneProfiles(final ResponseListener successListener, final ErrorListener errorListener) {

        String url = getZoneProfilesUrl();

        JsonObjectRequest request =
                new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (successListener != null) successListener.onSuccess(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (errorListener != null) errorListener.onError(error);
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        HashMap<String, String> headers = new HashMap<String, String>(defaultHeaders);
                        headers.put("Authorization", getAuthHeader());
                        return headers;
                    }
                };

        requestQueue.add(request);
    }

    /**
     * Authorized POST of params to the same account/zone_profiles path that fetchZoneProfiles
     * reads.
     */
    public void updateZoneProfiles(JSONObject params, final ResponseListener successListener, final ErrorListener errorListener) {

        String url = getZoneProfilesUrl();

        JsonObjectRequest request =
                new JsonObjectRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (successListener != null) successListener.onSuccess(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (errorListener != null) errorListener.onError(error);
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String,String> headers = new HashMap(defaultHeaders);
                        headers.put("Authorization", getAuthHeader());
                        return headers;
                    }
                };

        requestQueue.add(request);

    }

    /**
     * Issues an HTTP DELETE with no body on trainer/clients/<clientId> and passes the JSON reply
     * to the response listener.
     */
    public void fetchClient(String clientId, final ResponseListener responseListener, final ErrorListener errorListener) {

        String url = getClientUrl(clientId);

        JsonObjectRequest request =
                new JsonObjectRequest(Request.Method.DELETE, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (responseListener != null) responseListener.onSuccess(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (errorListener != null) errorListener.onError(error);
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        HashMap<String, String> headers = new HashMap<String, String>(defaultHeaders);
                        headers.put("Authorization", getAuthHeader());
                        return headers;
                    }
                };

        requestQueue.add(request);
    }

    /**
     * A null clientId requests every invited client; otherwise the id is added as one more path
     * segment.
     */
    public void fetchInvitedClients(String clientId, final ResponseListener responseListener, final ErrorListener errorListener) {

        String url = getInvitedClientsUrl(clientId);

        JsonObjectRequest request =
                new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (responseListener != null) responseListener.onSuccess(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (errorListener != null) errorListener.onError(error);
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        HashMap<String, String> headers = new HashMap<String, String>(defaultHeaders);
                        headers.put("Authorization", getAuthHeader());
                        return headers;
                    }
                };

        requestQueue.add(request);
    }

    /**
     * Authorized PUT with no body to trainer/clients/accept/<clientId>.
     */
    public void acceptInvite(String clientId, final ResponseListener responseListener, final ErrorListener errorListener) {

        String url = getAcceptInviteUrl(clientId);

        JsonObjectRequest request =
                new JsonObjectRequest(Request.Method.PUT, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (responseListener != null) responseListener.onSuccess(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (errorListener != null) errorListener.onError(error);
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        HashMap<String, String> headers = new HashMap<String, String>(defaultHeaders);
                        headers.put("Authorization", getAuthHeader());
                        return headers;
                    }
                };

        requestQueue.add(request);
    }

    /**
     * A null connector gives the bare connections path, and the toggle flag is then ignored.
     */
    public void fetchConnections(final ResponseListener responseListener, final ErrorListener errorListener) {

        String url = getConnectionUrl(null, false);

        JsonObjectRequest request =
                new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (responseListener != null) responseListener.onSuccess(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (errorListener != null) errorListener.onError(error);
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        HashMap<String, String> headers = new HashMap<String, String>(defaultHeaders);
                        headers.put("Authorization", getAuthHeader());
                        return headers;
                    }
                };

        requestQueue.add(request);

    }

    /**
     * With toggle true the path is connections/<connectorName>/toggle, sent as a PUT with no body.
     */
    public void toggleConnection(String connectorName, final ResponseListener responseListener, final ErrorListener errorListener) {

        String url = getConnectionUrl(connectorName, true);

        JsonObjectRequest request =
                new JsonObjectRequest(Request.Method.PUT, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (responseListener != null) responseListener.onSuccess(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (errorListener != null) errorListener.onError(error);
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        HashMap<String, String> headers = new HashMap<String, String>(defaultHeaders);
                        headers.put("Authorization", getAuthHeader());
                        return headers;
                    }
                };

        requestQueue.add(request);
    }

    /**
     * Passing null for both arguments selects the bare in_app_msg path.
     */
    public void fetchInAppMessages(final ResponseListener responseListener, final ErrorListener errorListener) {

        String url = getInAppMessageUrl(null, null);

        JsonObjectRequest request =
                new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (responseListener != null) responseListener.onSuccess(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (errorListener != null) errorListener.onError(error);
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        HashMap<String, String> headers = new HashMap<String, String>(defaultHeaders);
                        headers.put("Authorization", getAuthHeader());
                        return headers;
                    }
                };

        requestQueue.add(request);
    }

    /**
     * Reports what the user did with a message: a null id ends the method after logging, with
     * neither listener called, and a null action becomes "cancel". Id "m1" with action "open"
     * sends a PUT to ".../in_app_msg/m1/open".
     */
    public void postInAppMessageRead(InAppMessage message, String action, final ResponseListener responseListener, final ErrorListener errorListener) {

        String messageId = message.getId();
        if (messageId == null) {
            Logger.error("Acme API Manager", "postInAppMessagesRead() - No in-app message id");
            return;
        }
        if (action == null) {
            Logger.warn("Acme API Manager", "postInAppMessagesRead() - No in-app action, setting to cancel");
            action = "cancel";
        }

        String url = getInAppMessageUrl(messageId, action);

        JsonObjectRequest request =
                new JsonObjectRequest(Request.Method.PUT, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (responseListener != null) responseListener.onSuccess(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (errorListener != null) errorListener.onError(error);
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        HashMap<String, String> headers = new HashMap<String, String>(defaultHeaders);
                        headers.put("Authorization", getAuthHeader());
                        return headers;
                    }
                };

        requestQueue.add(request);
    }

    /**
     * Package-private factory behind the schedule, session, delete and reload calls; it always
     * returns a new authorized request, and its success path narrows plan lists before the
     * listener sees them.
     */
    JsonObjectRequest createRequest(int method, final String url, JSONObject requestData, final ResponseListener responseListener, final ErrorListener errorListener) {

        JsonObjectRequest request =
                new JsonObjectRequest(method, url, requestData, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (responseListener != null) {
                            // A plan list is reduced to its first plan
                            try {
                                // For {"object":"UserPlanList","data":[{"id":"p1"},{"id":"p2"}]}
                                // the listener receives {"id":"p1"}; a missing "object", a missing
                                // "data" or an empty array throws JSONException, which is
                                // swallowed so the reply passes through unchanged.
                                String objectType = response.getString("object");
                                // The comparison ignores case, so "userplanlist" is narrowed as
                                // well.
                                if (objectType.equalsIgnoreCase("UserPlanList")) {
                                    JSONArray dataArray = response.getJSONArray("data");
                                    response = dataArray.getJSONObject(0);
                                }
                            } catch (JSONException e) {
                            }
                            responseListener.onSuccess(response);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (errorListener != null) errorListener.onError(error);
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        HashMap<String, String> headers = new HashMap<String, String>(defaultHeaders);
                        headers.put("Authorization", getAuthHeader());
                        return headers;
                    }
                };

        return request;
    }

    /**
     * HTTP Basic credentials: "user" and "pw" become "user:pw", then "dXNlcjpwdw==", giving "Basic
     * dXNlcjpwdw==". Base64.DEFAULT ends its output with a line break and splits long output every
     * 76 characters, and the replace strips those so the header value stays on one line.
     */
    private String buildBasicAuth(String email, String password) {
        String authString = Base64.encodeToString(String.format("%s:%s", email, password).getBytes(), Base64.DEFAULT).replaceAll("\n", "");

        return String.format("Basic %s", authString);
    }

    /**
     * Uses the token as the Basic user with an empty password: token "abc" becomes "abc:", then
     * "Basic YWJjOg==". It is built when Volley asks a request for its headers, so it uses the
     * token current at send time.
     */
    private String getAuthHeader() {
        String authString = Base64.encodeToString(String.format("%s:", getUserAccessToken()).getBytes(), Base64.DEFAULT).replaceAll("\n", "");

        return String.format("Basic %s", authString);
    }

    /**
     * Like every URL helper below, starts from getBaseUrl, so all of them follow the TestAPIServer
     * and production settings.
     */
    private String getJoinUrl() {
        return String.format("%s/join", getBaseUrl());
    }

    private String getSignInUrl() {
        return String.format("%s/sign-in", getBaseUrl());
    }

    private String getBootUrl() {
        return String.format("%s/boot", getBaseUrl());
    }

    private String getAccountUrl() {
        return String.format("%s/account", getBaseUrl());
    }

    private String getZoneProfilesUrl() {
        return String.format("%s/account/zone_profiles", getBaseUrl());
    }

    private String getDashboardUrl() {
        return String.format("%s/app_data/dashboard", getBaseUrl());
    }

    /**
     * The provider text becomes the last path segment as given, such as "sign-in/external/YWI%3D"
     * from signInExternal.
     */
    private String getSignInProviderUrl(String provider) {
        return String.format("%s/sign-in/%s", getBaseUrl(), provider);
    }

    /**
     * Sign-in/magic/login/<token>, the POST path used by loginWithMagicLink.
     */
    private String getMagicLoginUrl(String magicToken) {
        return String.format("%s/sign-in/magic/login/%s", getBaseUrl(), magicToken);
    }


    private String getMagicSignInUrl(String magicToken) {
        return String.format("%s/sign-in/magic/%s", getBaseUrl(), magicToken);
    }

    /**
     * Both the product id and the formatted date become path segments without further escaping.
     */
    private String getSubscribeUrl(String productId, Date startDate) {
        return String.format("%s/subscribe/%s/start/%s", getBaseUrl(), productId, DateFormatter.format(startDate));
    }

    private String getPurchaseUrl(String itemId) {
        return String.format("%s/purchase/%s", getBaseUrl(), itemId);
    }

    /**
     * A null or empty id drops the trailing segment and gives the bare library/fulfill path.
     */
    private String getFulfillUrl(String itemId) {
        if (itemId != null && !itemId.isEmpty())
            return String.format("%s/library/fulfill/%s", getBaseUrl(), itemId);
        else
            return String.format("%s/library/fulfill", getBaseUrl());
    }

    /**
     * Uri.Builder escapes every key and value, unlike the String.format helpers around it.
     */
    private String getSearchUrl(Map<String, String> params) {
        Uri.Builder baseUrlBuilder = Uri.parse(getBaseUrl() + "/search").buildUpon();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                baseUrlBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }

        return baseUrlBuilder.build().toString();
    }

    private String getPlanUrl(String plan) {
        return String.format("%s/plan/%s", getBaseUrl(), plan);
    }

    /**
     * The range is used only when both dates are non-null; one missing date drops both.
     */
    private String getSessionsUrl(Date start, Date end) {
        if (start != null && end != null)
            return String.format("%s/schedule/sessions/%s/%s", getBaseUrl(), DateFormatter.format(start), DateFormatter.format(end));
        else
            return String.format("%s/schedule/sessions", getBaseUrl());
    }

    private String getChannelsUrl() {
        return String.format("%s/app_data/channels", getBaseUrl());
    }

    /**
     * The count of 999 is fixed, so a larger library is not fetched in full by this URL.
     */
    private String getLibraryUrl() {
        return String.format("%s/library?count=999", getBaseUrl());
    }

    private String getSubscriptionsUrl() {
        return String.format("%s/subscriptions", getBaseUrl());
    }

    private String getSuggestHistoryUrl() {
        return String.format("%s/suggest/history", getBaseUrl());
    }

    private String getLibraryItemUrl(String itemGuid) {
        return String.format("%s/library/%s", getBaseUrl(), itemGuid);
    }

    private String getWorkoutUrl(String workoutGuid) {
        return String.format("%s/library/workouts/%s", getBaseUrl(), workoutGuid);
    }

    /**
     * Only null selects the bare schedule path; any other string, empty included, becomes a path
     * segment.
     */
    private String getScheduleUrl(String sessionId) {
        if (sessionId != null)
            return String.format("%s/schedule/%s", getBaseUrl(), sessionId);
        else
            return String.format("%s/schedule", getBaseUrl());
    }

    private String getResultsUrl() {
        return String.format("%s/results", getBaseUrl());
    }

    private String getScheduleWorkoutUrl(String sessionWorkoutId) {
        return String.format("%s/schedule/workouts/%s", getBaseUrl(), sessionWorkoutId);
    }

    private String getHardwareUrl() {
        return String.format("%s/app_data/hardware", getBaseUrl());
    }

    private String getPasswordResetUrl(String emailAddress) {
        return String.format("%s/password/reset/%s", getBaseUrl(), emailAddress);
    }

    /**
     * The query string is part of the format, so callers must not add another "?".
     */
    private String getReloadLibraryUrl(String libraryId) {
        return String.format("%s/library/%s/reload?details=true", getBaseUrl(), libraryId);
    }

    private String getCoachesUrl() {
        return String.format("%s/coaches", getBaseUrl());
    }

    /**
     * getClientGuid can create and persist a guid on first use, so building this URL may write to
     * settings.
     */
    private String getAppEventUrl(String event) {
        return String.format("%s/app_events/%s/%s", getBaseUrl(), getClientGuid(), event);
    }

    /**
     * Three shapes: the list path, a connector's path, or its toggle path when toggle is true.
     */
    private String getConnectionUrl(String connector, boolean toggle) {
        if (connector == null) {
            return String.format("%s/connections", getBaseUrl());
        } else if (toggle) {
            return String.format("%s/connections/%s/toggle", getBaseUrl(), connector);
        } else {
            return String.format("%s/connections/%s", getBaseUrl(), connector);
        }
    }

    private String getClientUrl(String clientId) {
        return String.format("%s/trainer/clients/%s", getBaseUrl(), clientId);
    }

    /**
     * A null clientId gives the invited list; otherwise the invited path for one client.
     */
    private String getInvitedClientsUrl(String clientId) {
        if (clientId == null)
            return String.format("%s/trainer/clients/invited", getBaseUrl());
        else
            return String.format("%s/trainer/clients/invited/%s", getBaseUrl(), clientId);
    }

    private String getAcceptInviteUrl(String clientId) {
        return String.format("%s/trainer/clients/accept/%s", getBaseUrl(), clientId);
    }

    /**
     * The message path is used only when both the id and the action are non-null; otherwise the
     * list path.
     */
    private String getInAppMessageUrl(String messageId, String action) {
        if (action != null && messageId != null)
            return String.format("%s/in_app_msg/%s/%s", getBaseUrl(), messageId, action);
        else
            return String.format("%s/in_app_msg", getBaseUrl());
    }

    /**
     * Reads "token" from a sign-in reply and keeps it both in the field and under
     * "user_access_token", so getUserAccessToken and isSignedIn see it at once; a missing key is
     * logged and nothing changes.
     */
    private void saveAccessToken(JSONObject response) {
        try {
            this.userAccessToken = response.getString("token");

            SettingsManager s = SettingsManager.getInstance();
            s.putString("user_access_token", this.userAccessToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Queue with its own disk cache whose responses are delivered on the download thread
    private RequestQueue getCachedQueue() {
        // Built on first use only. It needs downloadThread's looper, which getLooper waits for
        // until run() has called Looper.prepare().
        if (cachedQueue == null) {
            // Responses from this queue are delivered on the download thread, not the main thread.
            // Listeners for fetchLibraryItem, fetchPlan, fetchWorkout and downloadStream therefore must
            // not touch views directly. The disk cache lives in cacheDir/volley, separate from the
            // HttpResponseCache in cacheDir/http, and eight network threads serve it.
            cachedQueue = new RequestQueue(
                    new DiskBasedCache(new File(contextRef.get().getCacheDir(), "volley")),
                    new BasicNetwork(new HurlStack()),
                    8,
                    new ExecutorDelivery(new Handler(downloadThread.getLooper())));
            // Starts the queue's cache dispatcher and network dispatchers before it is returned,
            // so requests added by the caller are processed straight away.
            cachedQueue.start();
        }
        // The same queue is reused until release stops it and clears the field.
        return cachedQueue;
    }

    /**
     * Request whose response is the raw body bytes, with no text or JSON parsing.
     */
    private class ByteArrayRequest extends Request<byte[]> {

        private Response.Listener<byte[]> listener;

        ByteArrayRequest(String url, Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
            super(Method.GET, url, errorListener);
            this.listener = listener;
        }

        @Override
        protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
            // The cache entry parsed from the response headers lets the cached queue's
            // DiskBasedCache keep and reuse the bytes according to those headers.
            return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
        }

        @Override
        protected void deliverResponse(byte[] response) {
            // Runs on the delivering queue's thread, which is the download thread for cachedQueue;
            // downloadStream always passes a listener here.
            listener.onResponse(response);
        }
    }

    /**
     * Sends the file through UploadRequest to getUploadBaseUrl on the main queue; the reply body
     * is not read, and the listener gets a made-up object whose fileURL is the base plus "/" plus
     * the file name, such as ".../uploads/a.jpg".
     */
    public void uploadFile(UploadFile uploadFile, final ResponseListener successListener, final ErrorListener errorListener) {

        final String fileName = uploadFile.getFileName();

        UploadRequest uploadRequest = new UploadRequest(getUploadBaseUrl(), uploadFile,
                new Response.Listener<NetworkResponse>() {

                    @Override
                    public void onResponse(NetworkResponse response) {
                        // Report the URL of the uploaded file
                        JSONObject jsonResponse = null;
                        try {
                            jsonResponse = new JSONObject();
                            // getUploadBaseUrl is read again when the reply arrives, so the
                            // reported URL follows the TestAPIServer setting at that moment.
                            String url = getUploadBaseUrl() + "/" + fileName;
                            jsonResponse.put("fileURL", url);
                        } catch (Exception ex) {
                            Logger.error("Acme API Manager", "uploadFile() - Could not parse response");
                        }

                        if (successListener != null) successListener.onSuccess(jsonResponse);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (errorListener != null) errorListener.onError(error);
            }
        });

        requestQueue.add(uploadRequest);

    }

    /**
     * Receives Volley's error unchanged; getErrorKeys can pull field names out of its body.
     */
    public interface ErrorListener {
        void onError(VolleyError error);
    }

    /**
     * Receives the whole body as an in-memory stream, together with the URL it was fetched from.
     */
    public interface StreamListener {
        void onStream(InputStream stream, String url);
    }

    /**
     * Receives the reply JSON; after uploadFile it gets the made-up fileURL object instead of a
     * server reply.
     */
    public interface ResponseListener {
        void onSuccess(JSONObject response);
    }

}
