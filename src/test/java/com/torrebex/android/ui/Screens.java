package com.torrebex.android.ui;

import static com.torrebex.android.AppTestSupport.app;
import static com.torrebex.android.AppTestSupport.signedInAs;
import static com.torrebex.android.AppTestSupport.startApp;
import static com.torrebex.android.AppTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.torrebex.android.apiserver.ApiServer;
import com.torrebex.android.managers.AccountManager;
import com.torrebex.android.managers.LaunchManager;
import com.torrebex.android.managers.LibraryManager;
import com.torrebex.android.managers.SettingsManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowUiAutomation;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the screen tests share: a signed-in start of the demo account, the activity that a screen
 * started, and finding and tapping views by their text.
 */
public final class Screens {

    private Screens() {
    }

    /**
     * The demo account signed in and the app started, with its library booted; then the home
     * screen launched as LauncherActivity does once the boot is in (the managers' launch step).
     */
    public static void demoSignedIn(ApiServer server) throws Exception {
        signedInAs(server, "demo@example.com", "demo1234");
        startApp();
        waitFor("the boot", () -> !LibraryManager.getInstance().getWorkouts().isEmpty()
                && AccountManager.getInstance().getUsername() != null);
        LaunchManager.getInstance().launchHome();
        shadowOf(app()).clearNextStartedActivities();
    }

    /**
     * On a device WorkManager starts itself from the merged manifest; here it gets an in-memory
     * database and runs its work on the calling thread.
     */
    public static void initWorkManager() {
        Configuration config = new Configuration.Builder()
                .setExecutor(Runnable::run).setTaskExecutor(Runnable::run).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app(), config,
                new WorkManagerTaskExecutor(config.getTaskExecutor()), true));
    }

    /** A request of the signed-in account straight to the API replacement (as from another device). */
    public static void postAs(ApiServer server, String path) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        String token = new SettingsManager(app()).getString("user_access_token");
        c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder()
                .encodeToString((token + ":").getBytes(StandardCharsets.UTF_8)));
        c.setDoOutput(true);
        c.getOutputStream().write("{}".getBytes(StandardCharsets.UTF_8));
        if (c.getResponseCode() / 100 != 2) {
            throw new AssertionError("POST " + path + " answered " + c.getResponseCode());
        }
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        intent.setClass(app(), type);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the activity that a screen asked for, as Android would. */
    public static <T extends Activity> T follow(Intent intent, Class<T> expected) {
        if (intent == null || intent.getComponent() == null
                || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to be started, got " + intent);
        }
        return launch(expected, intent);
    }

    public static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    public static Intent waitForStarted(String what) {
        final Intent[] started = new Intent[1];
        waitFor(what, () -> (started[0] = nextStarted()) != null);
        return started[0];
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    public static boolean showsDialogWith(String text) {
        Dialog dialog = latestDialog();
        return dialog != null && dialog.isShowing() && findText(dialog.getWindow().getDecorView(), text) != null;
    }

    /** Taps the dialog's button that shows this text. */
    public static void tapDialogButton(Dialog dialog, String text) {
        tapText(dialog.getWindow().getDecorView(), text);
    }

    /** Lays a screen out at a size where every row of its lists is bound. */
    public static void layoutAll(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 20000);
        if (root instanceof ViewGroup) {
            layoutLists((ViewGroup) root);
        }
    }

    private static void layoutLists(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RecyclerView) {
                layoutAll(child);
            } else if (child instanceof ViewGroup) {
                layoutLists((ViewGroup) child);
            }
        }
    }

    /** Puts a finger on the window at the middle of this view and lifts it, as a tap does. */
    public static void touch(View view) {
        int[] at = middle(view);
        long down = SystemClock.uptimeMillis();
        finger(down, MotionEvent.ACTION_DOWN, at[0], at[1]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        finger(down, MotionEvent.ACTION_UP, at[0], at[1]);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Drags a finger on the window from the middle of this view by dy pixels (up when negative),
     * 20 pixels a frame, and lifts it after a rest, as a slow swipe does.
     */
    public static void drag(View view, int dy) {
        int[] at = middle(view);
        long down = SystemClock.uptimeMillis();
        finger(down, MotionEvent.ACTION_DOWN, at[0], at[1]);
        for (int moved = 0; moved != dy; ) {
            moved += Math.max(-20, Math.min(20, dy - moved));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            finger(down, MotionEvent.ACTION_MOVE, at[0], at[1] + moved);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        finger(down, MotionEvent.ACTION_MOVE, at[0], at[1] + dy);
        finger(down, MotionEvent.ACTION_UP, at[0], at[1] + dy);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Swipes on the view as drag does until the condition holds, letting half a second pass after
     * each swipe (the home cards' coalesced refresh); fails after 40 swipes.
     */
    public static void swipeUntil(String what, View view, int dy, BooleanSupplier condition) {
        for (int swipes = 0; !condition.getAsBoolean(); swipes++) {
            if (swipes == 40) {
                throw new AssertionError("40 swipes did not bring " + what);
            }
            drag(view, dy);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    /** Swipes the page toward the control until it stands whole on the screen, and touches it. */
    public static void swipeToAndTouch(View page, View control) {
        int[] at = new int[2];
        int[] top = new int[2];
        control.getLocationOnScreen(at);
        page.getLocationOnScreen(top);
        swipeUntil("the page's control", page, at[1] < top[1] ? 100 : -100, () -> wholeInView(control));
        touch(control);
    }

    /** Whether the whole view stands on the screen. */
    public static boolean wholeInView(View view) {
        Rect shown = new Rect();
        return view.isShown() && view.getGlobalVisibleRect(shown)
                && shown.width() == view.getWidth() && shown.height() == view.getHeight();
    }

    private static int[] middle(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new int[] {at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2};
    }

    private static void finger(long down, int action, int x, int y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        if (!ShadowUiAutomation.injectInputEvent(event)) {
            throw new AssertionError("no window takes a touch at " + x + "," + y);
        }
        event.recycle();
    }

    /** The first view of this type under root, or null. */
    public static <T extends View> T findFirst(View root, Class<T> type) {
        List<T> all = findAll(root, type);
        return all.isEmpty() ? null : all.get(0);
    }

    /** Every view of this type under root, in layout order. */
    public static <T extends View> List<T> findAll(View root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                found.addAll(findAll(group.getChildAt(i), type));
            }
        }
        return found;
    }

    /** The visible TextView under root showing exactly this text, or null. */
    public static TextView findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())
                && root.getVisibility() == View.VISIBLE) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown field under root that is labelled by this hint and has room on the screen, or null. */
    public static TextView findHint(View root, String hint) {
        for (TextView view : findAll(root, TextView.class)) {
            if (view.getHint() != null && hint.contentEquals(view.getHint()) && view.isShown() && view.getWidth() > 0) {
                return view;
            }
        }
        return null;
    }

    /** Taps the view showing this text, or the nearest tappable view holding it. */
    public static void tapText(View root, String text) {
        View view = findText(root, text);
        if (view == null) {
            throw new AssertionError("no view shows \"" + text + "\"");
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            if (view.getParent() instanceof AdapterView) {
                // a list row: the list handles the tap
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                if (!list.performItemClick(view, position, list.getItemIdAtPosition(position))) {
                    throw new AssertionError("nothing handles a tap on \"" + text + "\"");
                }
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            view = (View) view.getParent();
        }
        if (!view.performClick()) {
            throw new AssertionError("nothing handles a tap on \"" + text + "\"");
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
