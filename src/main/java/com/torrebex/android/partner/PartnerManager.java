/*
 * Coordinates one provider object for each account-linked partner (MapMyFitness, MyFitnessPal,
 * Strava, FitBit) and each health platform (SHealth, GoogleFit), all built in the constructor from
 * one Context. Callers pick a target by enum to query state, connect, disconnect or push workouts,
 * and connection outcomes return through PartnerListener. The host Activity must forward
 * onActivityResult and onNewIntent here so providers can complete their authorization flows. The
 * static instance is reachable only after setInstance has stored it. FitBit step syncing through
 * refreshFitBit is started after FitBit authorizes and is chained in front of every connectAny
 * report except ConnectException failures.
 */
package com.torrebex.android.partner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.torrebex.android.managers.BaseManager;
import com.torrebex.android.managers.LaunchManager;
import com.torrebex.android.model.RecordedWorkout;
import com.torrebex.android.partner.PartnerListener.HealthPlatform;
import com.torrebex.android.partner.PartnerListener.PartnerProvider;
import com.torrebex.android.auth.fitbit.FitbitAuthProvider;
import com.torrebex.android.billing.GoogleFitProvider;
import com.torrebex.android.partner.mapmyfitness.MapMyFitnessProvider;
import com.torrebex.android.partner.myfitnesspal.MyFitnessPalProvider;
import com.torrebex.android.partner.strava.StravaProvider;
import com.torrebex.android.partners.samsung.SamsungHealthProvider;
import com.torrebex.android.samsung.R;
import com.torrebex.android.ui.widgets.dialogs.ErrorDialog;

import java.net.ConnectException;
import java.nio.channels.AlreadyConnectedException;

public class PartnerManager extends BaseManager<PartnerManager> {
	
	/**
	 * Written only by setInstance. It is volatile so a manager stored on one thread is visible to
	 * getInstance on another.
	 */
	private static volatile PartnerManager instance;
    private MapMyFitnessProvider mapMyFitnessProvider;
    private MyFitnessPalProvider myFitnessPalProvider;
    private StravaProvider stravaProvider;
    private FitbitAuthProvider fitBitProvider;

    private SamsungHealthProvider samsungHealthProvider;
    private GoogleFitProvider googleFitProvider;

    /**
     * Internal completion hook for refreshFitBit. Its flag is the step-sync outcome, or false when
     * no sync ran.
     */
    private interface ResultCallback {
        void onResult(boolean success);
    }

    /**
     * Builds all six providers eagerly from the same context. The provider fields are assigned
     * only here.
     */
    public PartnerManager(Context context) {
		super(context);
		
		mapMyFitnessProvider = new MapMyFitnessProvider(context);
        myFitnessPalProvider = new MyFitnessPalProvider(context);
        stravaProvider = new StravaProvider(context);
        fitBitProvider = new FitbitAuthProvider(context);
        samsungHealthProvider = new SamsungHealthProvider(context);
        googleFitProvider = new GoogleFitProvider(context);
	}
	
	public static PartnerManager getInstance() {
		// Reads the volatile field once into a local, so the null check and the return see the
		// same value.
		PartnerManager _instance = instance;

        // Throws instead of creating a manager, because construction needs a Context that this
        // static method lacks.
        if (_instance == null) {
            throw new IllegalStateException("Must Initialize PartnerManager before using getInstance()");
        }

		return _instance;
	}

	@Override
	protected void releaseProviders() {
		super.releaseProviders();

		if(samsungHealthProvider != null) {
			samsungHealthProvider.disconnect();
		}

		if(googleFitProvider != null) {
			googleFitProvider.disconnect();
		}

		if(mapMyFitnessProvider != null) {
			mapMyFitnessProvider.logout();
		}

		if(myFitnessPalProvider != null) {
			myFitnessPalProvider.logout();
		}

		if(stravaProvider != null) {
			stravaProvider.logout();
		}
		if(fitBitProvider != null) {
			fitBitProvider.logout();
		}

    }

	@Override
	protected void setInstance(PartnerManager manager) {
		instance = manager;
	}

    /**
     * Reports a partner's isEnabled flag, which is separate from isLinked and its isAuthorized
     * check. A null provider counts as false.
     */
    public boolean isSyncEnabled(PartnerProvider provider) {
        switch (provider) {
            case MapMyFitness:
                return mapMyFitnessProvider != null && mapMyFitnessProvider.isEnabled();
            case MyFitnessPal:
                return myFitnessPalProvider != null && myFitnessPalProvider.isEnabled();
            case Strava:
                return stravaProvider != null && stravaProvider.isEnabled();
            case FitBit:
                return fitBitProvider != null && fitBitProvider.isEnabled();
            default:
                return false;
        }
    }

    public boolean isLinked(PartnerProvider provider) {
        switch (provider) {
            case MapMyFitness:
                return mapMyFitnessProvider != null && mapMyFitnessProvider.isAuthorized();
            case MyFitnessPal:
                return myFitnessPalProvider != null && myFitnessPalProvider.isAuthorized();
            case Strava:
                return stravaProvider != null && stravaProvider.isAuthorized();
            case FitBit:
                return fitBitProvider != null && fitBitProvider.isAuthorized();
            default:
                return false;
        }
    }

    /**
     * Logs out only the chosen partner. Health platforms use a separate enum, so every
     * PartnerProvider value has a case here.
     */
    public void disconnect(PartnerProvider provider) {
        switch (provider) {
            case MapMyFitness:
                mapMyFitnessProvider.logout();
                break;
            case MyFitnessPal:
                myFitnessPalProvider.logout();
                break;
            case Strava:
                stravaProvider.logout();
                break;
            case FitBit:
                fitBitProvider.logout();
                break;
        }
    }

    @Override
    protected void onReset() {
        super.onReset();

        LaunchManager.getInstance().registerListener();
    }

    /**
     * Logs out only platforms reporting enabled. Unlike disconnectHealthPlatform, this calls logout, not
     * disconnect.
     */
    public void disconnectHealthPlatforms() {
        if(samsungHealthProvider.isEnabled()) {
            samsungHealthProvider.logout();
        }

        if(googleFitProvider.isEnabled()) {
            googleFitProvider.logout();
        }
    }

    /**
     * Connected here means the provider reports isEnabled. A null provider counts as not
     * connected.
     */
    public boolean isHealthPlatformConnected(HealthPlatform platform) {
        switch (platform) {
            case SHealth:
                return samsungHealthProvider != null && samsungHealthProvider.isEnabled();
            case GoogleFit:
                return googleFitProvider != null && googleFitProvider.isEnabled();
            default:
                return false;
        }
    }

    /**
     * Keeps the two platforms mutually exclusive. For example, selecting GoogleFit turns
     * googleFitProvider sync on and samsungHealthProvider sync off, and SHealth does the reverse.
     */
    public void selectHealthPlatform(HealthPlatform platform) {
        switch (platform) {
            case SHealth:
                if(samsungHealthProvider != null) {
                    samsungHealthProvider.setSyncEnabled(true);
                }
                if(googleFitProvider != null) {
                    googleFitProvider.setSyncEnabled(false);
                }
                break;
            case GoogleFit:
                if(googleFitProvider != null) {
                    googleFitProvider.setSyncEnabled(true);
                }
                if(samsungHealthProvider != null) {
                    samsungHealthProvider.setSyncEnabled(false);
                }
                break;
        }
    }

    /**
     * Disconnects only the named platform and leaves the other platform's sync flag untouched.
     */
    public void disconnectHealthPlatform(HealthPlatform platform) {
        switch (platform) {
            case SHealth:
                if(samsungHealthProvider != null) {
                    samsungHealthProvider.disconnect();
                }
                break;
            case GoogleFit:
                if(googleFitProvider != null) {
                    googleFitProvider.disconnect();
                }
                break;
        }
    }

    /**
     * Sends the workout to each authorized partner independently, and skips unauthorized ones
     * without notice. FitBit receives it through onEvent rather than uploadWorkout.
     */
    public void pushWorkout(RecordedWorkout workout) {
        if (mapMyFitnessProvider != null && mapMyFitnessProvider.isAuthorized()) {
            mapMyFitnessProvider.uploadWorkout(workout);
        }
        if (myFitnessPalProvider != null && myFitnessPalProvider.isAuthorized()) {
            myFitnessPalProvider.uploadWorkout(workout);
        }

        if (stravaProvider != null && stravaProvider.isAuthorized()) {
            stravaProvider.uploadWorkout(workout);
        }

        if (fitBitProvider != null && fitBitProvider.isAuthorized()) {
            fitBitProvider.onEvent(workout);
        }
    }

    /**
     * Starts the chosen partner's authorization on the given activity and turns its
     * ConnectCallback into listener.onProviderResult. Every branch reports errorCode 0, and the
     * listener may be null.
     */
    public void connectProvider(Activity activity, final PartnerProvider provider, final PartnerListener listener) {
        switch (provider) {
            case MapMyFitness:
                mapMyFitnessProvider.authorize(activity, new ConnectCallback() {
                    @Override
                    public void onSuccess() {
                        if(listener != null) {
                            listener.onProviderResult(provider, true, 0);
                        }
                    }

                    @Override
                    public void onFailure() {
                        if(listener != null) {
                            listener.onProviderResult(provider, false, 0);
                        }
                    }
                });
                break;
            case MyFitnessPal:
                myFitnessPalProvider.authorize(activity, new ConnectCallback() {
                    @Override
                    public void onSuccess() {
                        if(listener != null) {
                            listener.onProviderResult(provider, true, 0);
                        }
                    }

                    @Override
                    public void onFailure() {
                        if(listener != null) {
                            listener.onProviderResult(provider, false, 0);
                        }
                    }
                });
                break;
            case Strava:
                stravaProvider.authorize(activity, new ConnectCallback() {
                    @Override
                    public void onSuccess() {
                        if(listener != null) {
                            listener.onProviderResult(provider, true, 0);
                        }
                    }

                    @Override
                    public void onFailure() {
                        if(listener != null) {
                            listener.onProviderResult(provider, false, 0);
                        }
                    }
                });
                break;
            case FitBit:
                // FitBit is the only partner whose successful authorization is followed right away
                // by a step sync.
                fitBitProvider.authorize(activity, new ConnectCallback() {
                    @Override
                    public void onSuccess() {

                        // Attempt to sync right away
                        PartnerManager.this.refreshFitBit(new ResultCallback() {
                            @Override
                            public void onResult(boolean success) {
                            }
                        });

                        // The listener is called as soon as refreshFitBit has been started, not
                        // from its callback. The sync outcome is ignored, so success is reported
                        // whatever it turns out to be.
                        if(listener != null) {
                            listener.onProviderResult(provider, true, 0);
                        }
                    }

                    @Override
                    public void onFailure() {
                        if(listener != null) {
                            listener.onProviderResult(provider, false, 0);
                        }
                    }
                });
                break;
        }
    }

    /**
     * The two platforms handle errors differently. SHealth falls back to reconnect when already
     * connected and shows an ErrorDialog for any other exception. GoogleFit only prints the stack
     * trace, and this method does not notify the listener.
     */
    public void connectHealthPlatform(Activity activity, HealthPlatform platform, final PartnerListener listener) {
        switch (platform) {
            case SHealth:
                try {
                    samsungHealthProvider.connect(activity, listener, true);
                } catch (AlreadyConnectedException e) {
                    // This clause sits before the general Exception clause, so an existing
                    // connection is reused through reconnect instead of being reported as an
                    // error.
                    samsungHealthProvider.reconnect(activity, listener);
                } catch (Exception e) {
                    e.printStackTrace();
                    new ErrorDialog(activity, R.string.sign_on_error_title, R.string.samsung_health_connect_error, e.getMessage()).show();
                }
                break;
            case GoogleFit:
                try {
                    googleFitProvider.connect(activity, listener, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Tries Samsung Health first, then Google Fit, else neither. Each connect gets a null activity
     * and false as its last argument. The callback's success flag is the platform's own result,
     * passed on after the Fitbit step sync. On AlreadyConnectedException the
     * callback is never called.
     */
    public void connectAny(final PartnerListener callback) {
        // canConnect chooses a single branch. If SHealth can connect but then fails, GoogleFit is
        // not tried.
        if(samsungHealthProvider != null && samsungHealthProvider.canConnect()) {
                    try {
                        samsungHealthProvider.connect(null, new PartnerListener() {
                            @Override
                            public void onHealthPlatformResult(final HealthPlatform platform, final boolean success, final int errorCode) {
                                // Holds the platform result until the FitBit step sync calls back,
                                // then forwards platform, success and errorCode unchanged. The
                                // synced flag is dropped.
                                refreshFitBit(new ResultCallback() {
                                    @Override
                                    public void onResult(boolean synced) {
                                        callback.onHealthPlatformResult(platform, success, errorCode);
                                    }
                                });
                            }

                            @Override
                            public void onProviderResult(PartnerProvider partner, boolean success, int errorCode) {

                            }
                        }, false);
                    } catch (AlreadyConnectedException e) {
                        Log.d("PartnerManager", "Samsung Health already connected");
                    } catch (ConnectException e) {
                        // A ConnectException reports failure immediately, without running the
                        // FitBit sync.
                        Log.i("PartnerManager", "Samsung Health connection failed: " +  e.getMessage());
                        if(callback != null) {
                            callback.onHealthPlatformResult(HealthPlatform.SHealth, false, 0);
                        }
                    }
                } else if(googleFitProvider != null && googleFitProvider.canConnect()) {
                    try {
                        googleFitProvider.connect(null, new PartnerListener() {
                            @Override
                            public void onHealthPlatformResult(final HealthPlatform platform, final boolean success, final int errorCode) {
                                refreshFitBit(new ResultCallback() {
                                    @Override
                                    public void onResult(boolean synced) {
                                        callback.onHealthPlatformResult(platform, success, errorCode);
                                    }
                                });

                            }

                            @Override
                            public void onProviderResult(PartnerProvider partner, boolean success, int errorCode) {

                            }
                        }, false);
                    } catch (AlreadyConnectedException e) {
                        Log.d("PartnerManager", "Google fit already connected");
                    } catch (ConnectException e) {
                        Log.i("PartnerManager", "Google fit connection failed: "+ e.getMessage());
                        if(callback != null) {
                            callback.onHealthPlatformResult(HealthPlatform.GoogleFit, false, 0);
                        }
                    }
                } else {
                    // When neither platform can connect, the FitBit sync still runs. Afterwards
                    // the caller receives SHealth with success false and errorCode 0.
                    refreshFitBit(new ResultCallback() {
                        @Override
                        public void onResult(boolean success) {
                            callback.onHealthPlatformResult(HealthPlatform.SHealth, false, 0);

                        }
                    });
                }
    }

    /**
     * Without an authorized FitBit provider, calls back immediately with false, so chained callers
     * still proceed. Otherwise the result comes from syncSteps.
     */
    private void refreshFitBit(final ResultCallback callback) {
        if(fitBitProvider != null && fitBitProvider.isAuthorized()) {
            fitBitProvider.syncSteps(new SyncListener.SyncCallback() {
                @Override
                public void onResult(boolean synced) {
                    callback.onResult(synced);
                }
            });
        } else {
            callback.onResult(false);
        }
    }

    /**
     * Health-platform counterpart of pushWorkout. It is gated by isEnabled rather than
     * isAuthorized, and both platforms receive the workout if both report enabled.
     */
    public void uploadWorkout(RecordedWorkout workout) {
        if (samsungHealthProvider.isEnabled()) {
            samsungHealthProvider.uploadWorkout(workout);
        }
        if (googleFitProvider.isEnabled()) {
            googleFitProvider.uploadWorkout(workout);
        }
    }

    /**
     * Passes every result to each provider except samsungHealthProvider, without filtering by
     * requestCode.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mapMyFitnessProvider != null) {
            mapMyFitnessProvider.onActivityResult(requestCode, resultCode, data);
        }

        if (myFitnessPalProvider != null) {
            myFitnessPalProvider.onActivityResult(requestCode, resultCode, data);
        }

        if (stravaProvider != null) {
            stravaProvider.onActivityResult(requestCode, resultCode, data);
        }
        if (fitBitProvider != null) {
            fitBitProvider.onActivityResult(requestCode, resultCode, data);
        }
        if(googleFitProvider != null) {
            googleFitProvider.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Only MyFitnessPal, FitBit and Strava receive new intents. FitBit's intent goes to
     * handleAuthIntent.
     */
    public void onNewIntent(Intent intent) {
        if (myFitnessPalProvider != null) {
            myFitnessPalProvider.onNewIntent(intent);
        }
        if (fitBitProvider != null) {
            fitBitProvider.handleAuthIntent(intent);
        }
        if (stravaProvider != null) {
            stravaProvider.onNewIntent(intent);
        }
    }
}
