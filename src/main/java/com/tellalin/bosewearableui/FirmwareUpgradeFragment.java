/*
 * Shows a screen saying a device firmware update is required or available, and points the user to
 * a companion app picked by device generation. newInstance stores the required flag in the
 * arguments. onCreate reads it back, defaulting to required, and onViewCreated uses it for the
 * title and skip button text. After that, the fragment observes the activity-scoped
 * DeviceConnectorViewModel. Each state is mapped to a generation, which selects the companion
 * package, name and icon and enables a button that opens the store page. Skipping either finishes
 * the host with a null result or tells the view model to ignore the update.
 */
package com.tellalin.bosewearableui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.tellalin.blecore.FirmwareUpdateRequiredException;

public class FirmwareUpgradeFragment extends Fragment {

    private static final String TAG = FirmwareUpgradeFragment.class.getSimpleName();

    /**
     * Argument key shared by newInstance and onCreate; a missing bundle or missing key reads as
     * true.
     */
    private static final String FWU_UPDATE_REQUIRED = "update-required";
    private static final String COMPANION_GEN1 = "com.tellalin.monet";
    private static final String COMPANION_GEN2 = "com.tellalin.bosemusic";
    /**
     * Package the store intent is pinned to by setPackage in openStore.
     */
    private static final String GOOGLE_PLAY_PACKAGE = "com.android.vending";

    private TextView bodyTextView;
    private ImageView appIconView;
    private Button actionButton;

    private DeviceConnectorViewModel viewModel;
    /**
     * Set once in onCreate; it decides the title, skip button text, body text and what skipping
     * does.
     */
    private boolean updateRequired;

    /**
     * Dismisses only when the activity is a WorkoutPlayerBaseFragment; for any other activity the
     * store opens and this screen stays.
     */
    private void closeHost() {
        FragmentActivity activity = getActivity();
        if (activity instanceof WorkoutPlayerBaseFragment) {
            ((WorkoutPlayerBaseFragment) activity).dismiss();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Activity scope means the fragment reads the same view model instance as anything else
        // using that activity.
        viewModel = ViewModelProviders.of(requireActivity()).get(DeviceConnectorViewModel.class);
        // Observing with the view lifecycle owner means updates arrive only while the view exists,
        // after onViewCreated has filled the view fields that showState writes.
        viewModel.getState().observe(getViewLifecycleOwner(), new Observer<UpgradeState>() {
            @Override
            public void onChanged(UpgradeState updateState) {
                showState(updateState);
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        // Without arguments or without the key, the screen behaves as a required update.
        updateRequired = arguments != null
                ? arguments.getBoolean(FWU_UPDATE_REQUIRED, true)
                : true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_firmware_upgrade, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 'Open'/'Get' the app
        actionButton = view.findViewById(R.id.appButton);
        // Icon
        appIconView = view.findViewById(R.id.appIconImage);
        // Body
        bodyTextView = view.findViewById(R.id.bodyText);

        // Title
        TextView titleTextView = view.findViewById(R.id.titleText);
        titleTextView.setText(updateRequired
                ? R.string.firmware_upgrade_title_required
                : R.string.firmware_upgrade_title_available);

        // Continue without upgrade
        Button noUpgradeButton = view.findViewById(R.id.continueWithoutButton);
        noUpgradeButton.setText(updateRequired
                ? R.string.continue_without
                : R.string.firmware_upgrade_ignore);
        // Only the first click is handled
        noUpgradeButton.setOnClickListener(new View.OnClickListener() {
            // Per-listener flag, so repeated taps cannot finish the host or ignore the update more
            // than once.
            private boolean clicked = false;
            @Override
            public void onClick(View v) {
                if (!clicked) {
                    continueWithoutUpdate();
                    clicked = true;
                }
            }
        });
    }

    private void continueWithoutUpdate() {
        // Required update: skipping ends the host with a null result; available update: the view
        // model is told to ignore it instead.
        if (updateRequired) {
            FragmentActivity activity = getActivity();
            if (activity instanceof WorkoutPlayerBaseFragment) {
                ((WorkoutPlayerBaseFragment) activity).finishWithResult(null);
            }
        } else {
            viewModel.ignoreFirmwareUpdate();
        }
    }

    /** Create a new instance */
    public static FirmwareUpgradeFragment newInstance(boolean updateRequired) {
        Bundle args = new Bundle();
        args.putBoolean(FWU_UPDATE_REQUIRED, updateRequired);
        FirmwareUpgradeFragment fragment = new FirmwareUpgradeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Generations 1 and 2 map to their own packages; any other value is logged and falls back to
     * the generation-2 package, as getAppIconRes and getAppNameRes also do, so package, icon and
     * name stay consistent.
     */
    private static String getAppPackage(int generation) {
        switch (generation) {
            case 1:
                return COMPANION_GEN1;
            case 2:
                return COMPANION_GEN2;
            default:
                Log.w(TAG, "Unknown generation " + generation);
                return COMPANION_GEN2;
        }
    }

    private void showState(final UpgradeState state) {
        @Nullable
        Context context = getContext();
        // A state can arrive while detached; without a context the package manager and getString
        // cannot be used, so the update is dropped.
        if (context == null) {
            return;
        }

        // getGeneration returns -1 for states that carry no generation, which takes the else
        // branch and disables the action button.
        final int generation = getGeneration(state);
        // For example, generation 1 gives the first companion package, name and icon, while
        // generation 3 is logged as unknown and shown as generation 2.
        if (generation > 0) {
            PackageManager pm = context.getPackageManager();
            final String appPackage = getAppPackage(generation);
            String appName = getString(getAppNameRes(generation));
            // Icon
            appIconView.setImageResource(getAppIconRes(generation));
            // The label reads open when the package is installed and get otherwise, but both click
            // paths go through openStore.
            if (isPackageInstalled(pm, appPackage)) {
                actionButton.setText(getString(R.string.open_the_app, appName));
            } else {
                actionButton.setText(getString(R.string.get_the_app, appName));
            }
            actionButton.setEnabled(true);
            // Each state with a generation installs a new listener, replacing the previous one and
            // capturing that state's package.
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openStore(appPackage);
                    closeHost();
                }
            });
            // Set the user body string
            String body;
            if (updateRequired) {
                body = getString(R.string.firmware_upgrade_body_required, appName);
            } else {
                body = getString(R.string.firmware_upgrade_body_available, appName);
            }
            bodyTextView.setText(body);
        } else {
            // Body, icon and label keep whatever the last state with a generation set.
            actionButton.setEnabled(false);
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for an absent package, so a normal return means
     * installed.
     */
    private boolean isPackageInstalled(PackageManager pm, String appPackage) {
        try {
            pm.getPackageInfo(appPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void openStore(String appPackage) {
        // setPackage limits the intent to the Play Store app. For example, generation 1 gives
        // "...details?id=com.tellalin.monet".
        String uri = "https://play.google.com/store/apps/details?id=" + appPackage;
        startActivity(new Intent(Intent.ACTION_VIEW)
                .setData(Uri.parse(uri))
                .setPackage(GOOGLE_PLAY_PACKAGE));
    }

    private static int getAppIconRes(int generation) {
        switch (generation) {
            case 1:
                return R.drawable.connect_app_icon;
            case 2:
                return R.drawable.bose_music_icon;
            default:
                Log.w(TAG, "Unknown generation " + generation);
                return R.drawable.bose_music_icon;
        }
    }

    /**
     * Only a DeviceReadyState, or an ErrorState wrapping FirmwareUpdateRequiredException, carries
     * a generation; every other state, including other errors, gives -1.
     */
    private static int getGeneration(UpgradeState state) {
        if (state instanceof UpgradeState.DeviceReadyState) {
            return ((UpgradeState.DeviceReadyState)state).getGeneration();
        } else if (state instanceof UpgradeState.ErrorState) {
            UpgradeState.ErrorState errorState = (UpgradeState.ErrorState) state;
            if (errorState.getError() instanceof FirmwareUpdateRequiredException) {
                return ((FirmwareUpdateRequiredException) errorState.getError()).getGeneration();
            }
        }
        return -1;
    }

    private static int getAppNameRes(int generation) {
        switch (generation) {
            case 1:
                return R.string.firmware_upgrade_app1;
            case 2:
                return R.string.firmware_upgrade_app2;
            default:
                Log.w(TAG, "Unknown generation " + generation);
                return R.string.firmware_upgrade_app2;
        }
    }
}
