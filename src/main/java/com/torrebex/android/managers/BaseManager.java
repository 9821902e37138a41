package com.torrebex.android.managers;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.torrebex.android.pear.util.Logger;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of the app's singleton managers. A manager registers itself (setInstance) when it is
 * constructed; the process lifecycle (SystemLifecycle) then drives every registered manager
 * through the hooks below with dispatch(), in the order the managers were created.
 * Listeners are kept per event and called on the main thread.
 */
public abstract class BaseManager<T extends BaseManager<T>> implements ManagerListener {

    /**
     * The lifecycle hooks that dispatch() calls on every manager.
     */
    public enum Hook {
        INIT,
        START,
        RESET,
        LAUNCH,
        RESUME,
        RESTART_CONTROLLER,
        LOGOUT,
        RELEASE_PROVIDERS,
        RELEASE,
        DESTROY
    }

    private static final String TAG = "BaseManager";
    private static final List<BaseManager<?>> managers = new CopyOnWriteArrayList<>();
    private static volatile boolean initialized = false;

    private final Context context;
    private final Map<Event, List<AccountListener>> listeners = new LinkedHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @SuppressWarnings("unchecked")
    public BaseManager(Context context) {
        Context appContext = context != null ? context.getApplicationContext() : null;
        this.context = appContext != null ? appContext : context;
        setInstance((T) this);
        managers.add(this);
    }

    protected Context getContext() {
        return context;
    }

    protected abstract void setInstance(T instance);

    protected void clearInstance() {
        managers.remove(this);
    }

    /**
     * True once the managers have been created and INIT dispatched, until clearAll().
     */
    public static boolean isInitialized() {
        return initialized && !managers.isEmpty();
    }

    /**
     * Calls the hook on every manager, in creation order.
     */
    public static void dispatch(Hook hook) {
        for (BaseManager<?> manager : managers) {
            try {
                switch (hook) {
                    case INIT: manager.onInit(); break;
                    case START: manager.onStart(); break;
                    case RESET: manager.onReset(); break;
                    case LAUNCH: manager.onLaunch(); break;
                    case RESUME: manager.onResume(); break;
                    case RESTART_CONTROLLER: manager.restartController(); break;
                    case LOGOUT: manager.onLogout(); break;
                    case RELEASE_PROVIDERS: manager.releaseProviders(); break;
                    case RELEASE: manager.release(); break;
                    case DESTROY: manager.onDestroy(); break;
                }
            } catch (RuntimeException e) {
                Logger.error(TAG, manager.getClass().getSimpleName() + "." + hook + " failed: " + e);
            }
        }
        if (hook == Hook.INIT) {
            initialized = true;
        }
    }

    /**
     * Forgets every manager (clearInstance), so that they can be created again.
     */
    public static void clearAll() {
        initialized = false;
        for (BaseManager<?> manager : managers) {
            manager.clearInstance();
        }
        managers.clear();
    }

    /**
     * A workout is starting: controllers (the music provider) reconnect if they dropped.
     */
    public static void onWorkoutStarted(Context context) {
        dispatch(Hook.RESTART_CONTROLLER);
    }

    /**
     * A workout has ended: controllers that dropped during it reconnect for the next one.
     */
    public static void onWorkoutEnded(Context context) {
        dispatch(Hook.RESTART_CONTROLLER);
    }

    protected void onInit() {
    }

    protected void onStart() {
    }

    protected void onReset() {
    }

    protected void onLaunch() {
    }

    protected void onResume() {
    }

    protected void restartController() {
    }

    protected void onLogout() {
    }

    protected void releaseProviders() {
    }

    protected void release() {
    }

    protected void onDestroy() {
        synchronized (listeners) {
            listeners.clear();
        }
    }

    public void addListener(AccountListener listener, Event event) {
        if (listener == null || event == null) {
            return;
        }
        synchronized (listeners) {
            List<AccountListener> list = listeners.get(event);
            if (list == null) {
                list = new ArrayList<>();
                listeners.put(event, list);
            }
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }
    }

    /**
     * Removes the listener from every event it was added for.
     */
    public void removeListener(AccountListener listener) {
        synchronized (listeners) {
            for (List<AccountListener> list : listeners.values()) {
                list.remove(listener);
            }
        }
    }

    public void notifyListeners(Event event) {
        notifyListeners(event, new Bundle());
    }

    /**
     * Calls onEvent of each listener of the event on the main thread; the bundle also carries the
     * event's name under "event".
     */
    public void notifyListeners(final Event event, final Bundle extras) {
        final List<AccountListener> targets;
        synchronized (listeners) {
            List<AccountListener> list = listeners.get(event);
            if (list == null || list.isEmpty()) {
                return;
            }
            targets = new ArrayList<>(list);
        }
        final Bundle bundle = extras != null ? extras : new Bundle();
        bundle.putString("event", event.toString());

        Runnable deliver = new Runnable() {
            @Override
            public void run() {
                for (AccountListener listener : targets) {
                    listener.onEvent(bundle);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver.run();
        } else {
            mainHandler.post(deliver);
        }
    }
}
