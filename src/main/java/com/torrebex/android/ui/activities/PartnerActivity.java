/*
 * Lists the partner services the account has already linked, one row per service with a logo, a
 * name and a switch, and lets the user turn syncing for each one on or off. loadPartners fills the
 * partners list once in onCreate, and the adapter reads that same list for every row.
 * togglePartner maps a switch back to its row, then either disconnects at once or starts a connect
 * through PartnerManager, whose listener later updates the row on the UI thread. The connecting
 * flag allows one connect at a time and is cleared by a connect result or by onResume.
 */
package com.torrebex.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrebex.android.managers.BaseManager;
import com.torrebex.android.partner.PartnerListener;
import com.torrebex.android.partner.PartnerManager;
import com.torrebex.android.pear.util.Logger;
import com.torrebex.android.samsung.R;

import java.util.ArrayList;

public class PartnerActivity extends PearBaseActivity {

    public static int noPosition = -1;
    private PartnerAdapter adapter = null;
    /**
     * Rows in display order, filled only by loadPartners and changed in place when a connection
     * state flips, so positions stay stable and notifyItemChanged can target a single row.
     */
    private ArrayList<PartnerItem> partners = new ArrayList<PartnerItem>();
    /**
     * True from the moment a connect is started until its result arrives or the screen resumes;
     * while it is set, further switch-on gestures are ignored.
     */
    private boolean connecting;

    /**
     * Data for one row. connected mirrors the switch, and togglePartner compares it with the
     * switch's checked state to choose between connect and disconnect.
     */
    private class PartnerItem {
        public PartnerListener.PartnerProvider primaryType;
        public PartnerListener.HealthPlatform secondaryType;
        public boolean usesSecondaryType = false;
        public String name;
        public boolean connected;
        public int logoResId;

        public PartnerItem(PartnerListener.PartnerProvider type, String name, boolean connected, int logoResId) {
            this.primaryType = type;
            this.name = name;
            this.connected = connected;
            this.logoResId = logoResId;
        }
    }

    /**
     * Checks four providers in a fixed order and adds a row only when the account is linked to
     * that provider, so the list holds zero to four rows. connected starts from the manager's
     * sync-enabled setting, not from the link. The list is never cleared here, so a second call
     * would add duplicate rows.
     */
    private void loadPartners() {
        if (PartnerManager.getInstance().isLinked(PartnerListener.PartnerProvider.MapMyFitness)) {
            PartnerItem item = new PartnerItem(PartnerListener.PartnerProvider.MapMyFitness, getString(R.string.partner_mmf),
                    PartnerManager.getInstance().isSyncEnabled(PartnerListener.PartnerProvider.MapMyFitness), R.drawable.partners_logo_mmf);
            partners.add(item);
        }
        if (PartnerManager.getInstance().isLinked(PartnerListener.PartnerProvider.MyFitnessPal)) {
            PartnerItem item = new PartnerItem(PartnerListener.PartnerProvider.MyFitnessPal, getString(R.string.partner_mfp),
                    PartnerManager.getInstance().isSyncEnabled(PartnerListener.PartnerProvider.MyFitnessPal), R.drawable.partners_logo_mfp);
            partners.add(item);
        }
        if (PartnerManager.getInstance().isLinked(PartnerListener.PartnerProvider.Strava)) {
            PartnerItem item = new PartnerItem(PartnerListener.PartnerProvider.Strava, getString(R.string.partner_strava),
                    PartnerManager.getInstance().isSyncEnabled(PartnerListener.PartnerProvider.Strava), R.drawable.partners_logo_strava);
            partners.add(item);
        }
        if (PartnerManager.getInstance().isLinked(PartnerListener.PartnerProvider.FitBit)) {
            PartnerItem item = new PartnerItem(PartnerListener.PartnerProvider.FitBit, getString(R.string.partner_fitbit),
                    PartnerManager.getInstance().isSyncEnabled(PartnerListener.PartnerProvider.FitBit), R.drawable.partners_logo_fitbit);
            partners.add(item);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultdata) {
        super.onActivityResult(requestCode, resultCode, resultdata);
        // Every result is forwarded after the base class sees it; this screen applies no
        // request-code filter of its own.
        PartnerManager.getInstance().onActivityResult(requestCode, resultCode, resultdata);
    }

    /**
     * Navigate to previous screen.
     *
     * @param view - view that triggered this event.
     */
    public void onClickButtonPartnerClose(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLogTag("PartnerActivity");
        Logger.log(logTag, "onCreate");
        setContentView(R.layout.partner_activity);


        adapter = new PartnerAdapter();
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.partner_activity_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(adapter);
        // Runs after the adapter is attached but before the first layout pass, so the first layout
        // already counts the filled list without an extra notify.
        loadPartners();

        Intent intent = getIntent();
        // In onCreate only intents that carry data are handed on, whereas onNewIntent forwards any
        // non-null intent.
        if (intent != null && intent.getData() != null) {

            if (BaseManager.isInitialized()) {
                // Only let the partner manager handle the response intent once the managers are initialized
                PartnerManager.getInstance().onNewIntent(intent);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent != null && BaseManager.isInitialized()) {
            PartnerManager.getInstance().onNewIntent(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds every row so each switch matches its connected flag, then clears the progress
        // dialog and the connecting flag. If a connect flow leaves the screen and comes back
        // without a listener callback, this is what unlocks the switches again.
        adapter.notifyDataSetChanged();
        dismissProgressDialog();
        connecting = false;
    }

    private class PartnerAdapter extends RecyclerView.Adapter<PartnerAdapter.PartnerViewHolder> {

        @Override
        public PartnerViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.partners_list_item, parent, false);
            // The parent is captured so that a switch can later be mapped back to its adapter
            // position.
            final RecyclerView recyclerView = (RecyclerView)parent;

            Switch workoutSetting = (Switch)v.findViewById(R.id.workout_audio_setting_item);
            // Both a click and a checked-state change call togglePartner, so one tap can arrive
            // twice. The second call does nothing, because after a disconnect item.connected is
            // already false, and after a connect start connecting is already true.
            workoutSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    togglePartner(recyclerView, v);
                }
            });
            workoutSetting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    togglePartner(recyclerView, buttonView);
                }
            });

            return new PartnerViewHolder(v);
        }

        @Override
        public void onBindViewHolder(PartnerViewHolder holder, int position) {
            if (partners != null) {
                PartnerItem item = partners.get(position);

                // binding variable ids: name, switch state, logo resource
                holder.getBinding().setVariable(203, item.name);
                holder.getBinding().setVariable(276, item.connected);
                holder.getBinding().setVariable(329, item.logoResId);
            }
        }


        @Override
        public int getItemCount() {
            if (partners != null) {
                return partners.size();
            }
            return 0;
        }

        /**
         * Keeps the data binding created once per inflated row, so rebinding only sets variables
         * instead of looking views up again.
         */
        public class PartnerViewHolder extends RecyclerView.ViewHolder {
            private ViewDataBinding binding;

            public PartnerViewHolder(View v){
                super(v);
                binding = DataBindingUtil.bind(v);
            }

            public ViewDataBinding getBinding() {
                return binding;
            }
        }
    }

    private void togglePartner(RecyclerView parent, View v) {
        // The switch's parent must be the row's root view for this to give the adapter position.
        // For example, a switch in row 2 yields position 2, which indexes the same PartnerItem the
        // row was bound from.
        final int position = parent.getChildAdapterPosition((View)v.getParent());
        if (partners != null) {
            final PartnerItem item = partners.get(position);
            // A disconnect takes effect at once: the flag is set to false and the row is rebound
            // without waiting for any result.
            if (item.connected && !((Switch)v).isChecked()) {
                // currently on, turn off
                if (item.usesSecondaryType) {
                    PartnerManager.getInstance().disconnectHealthPlatform(item.secondaryType);
                } else {
                    PartnerManager.getInstance().disconnect(item.primaryType);
                }
                item.connected = false;
                adapter.notifyItemChanged(position);
            } else if (!connecting && !item.connected && ((Switch)v).isChecked()) {
                // currently off, turn on
                connecting = true;
                // The progress dialog stays up until the listener or onResume dismisses it.
                showProgressDialog(null, "Connecting " + item.name);

                // The listener captures item and position, so its result updates the row that
                // started the connect. Success sets connected to true and failure sets it to
                // false, and the rebind then turns the switch back off.
                PartnerListener listener = new PartnerListener() {
                    @Override
                    public void onHealthPlatformResult(HealthPlatform platform, final boolean success, int errorCode) {
                        // The row, the flag and the dialog are updated on the UI thread because the
                        // result may arrive on another thread.
                        PartnerActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (success) {
                                    item.connected = true;
                                } else {
                                    item.connected = false;
                                }
                                adapter.notifyItemChanged(position);
                                connecting = false;
                                dismissProgressDialog();
                            }
                        });
                    }

                    @Override
                    public void onProviderResult(PartnerProvider provider, final boolean success, int errorCode) {
                        PartnerActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (success) {
                                    item.connected = true;
                                } else {
                                    item.connected = false;
                                }
                                adapter.notifyItemChanged(position);
                                connecting = false;
                                dismissProgressDialog();
                            }
                        });
                    }
                };
                // this refers to the activity, because togglePartner is a method of
                // PartnerActivity and not of the listener.
                if (item.usesSecondaryType) {
                    PartnerManager.getInstance().connectHealthPlatform(this, item.secondaryType, listener);
                } else {
                    PartnerManager.getInstance().connectProvider(this, item.primaryType, listener);
                }
            }
        }
    }
}
