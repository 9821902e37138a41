package com.torrebex.android.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.torrebex.android.viewmodels.SplitsSettingsViewModel;
import com.torrebex.android.samsung.R;
import com.torrebex.android.ui.fragments.SettingsEventStatsFragment;

/**
 * Binds the splits settings screen. Bit 0x1 is the view model instance, 0x2 the fragment, 0x4 the
 * splitsEnabled property and 0x8 a full rebind.
 */
public class SettingsBinding extends SettingsBindingBase {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.title_wrapper, 4);
        sViewsWithIds.put(R.id.workout_title, 5);
        sViewsWithIds.put(R.id.footer_bar, 6);
        sViewsWithIds.put(R.id.settings_event_stats_mile_splits_container, 7);
    }

    // views
    private final RelativeLayout rootLayout;
    private final TextView titleView;
    // listeners
    private ClickListener clickListener;
    private long mDirtyFlags = -1;

    public SettingsBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private SettingsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed local field, the view model at index 0.
        super(bindingComponent, root, 1
                , (Button) bindings[1]
                , (LinearLayout) bindings[6]
                , (Switch) bindings[2]
                , (RelativeLayout) bindings[7]
                , (LinearLayout) bindings[4]
                , (TextView) bindings[5]
        );
        this.button.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleView = (TextView) bindings[3];
        this.titleView.setTag(null);
        this.mileSplitSwitch.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (375 == variableId) {
            setFragment((SettingsEventStatsFragment) variable);
        } else if (244 == variableId) {
            setViewModel((SplitsSettingsViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setFragment(SettingsEventStatsFragment Fragment) {
        this.fragment = Fragment;
        synchronized (this) {
            // The fragment is not observed. Setting it only marks bit 0x2, which drives the back
            // button's listener.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(375);
        super.requestRebind();
    }

    @Override
    public void setViewModel(SplitsSettingsViewModel ViewModel) {
        // Starts observing the view model so a change to fieldId 34 sets bit 0x4.
        updateRegistration(0, ViewModel);
        this.viewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(244);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        SettingsEventStatsFragment fragment;
        String viewModelAudioEventMessage;
        ClickListener fragmentAndroidViewViewOnClickLister = null;
        boolean viewModelSplitsEnabled;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        fragment = this.fragment;
        SplitsSettingsViewModel viewModel = this.viewModel;
        // 0xa is the fragment bit plus the full-rebind bit.
        if ((dirtyFlags & 0xaL) != 0) {
            if (fragment != null) {
                // read (fragment == null) ? null : fragment::onBackClick
                fragmentAndroidViewViewOnClickLister = ((clickListener == null) ? (clickListener = new ClickListener()) : clickListener).withFragment(fragment);
            }
        }
        // 0xd covers the view model, splitsEnabled and full rebind. The message is read only under
        // 0x9, so a splitsEnabled-only change leaves it null, and that null is never applied.
        if ((dirtyFlags & 0xdL) != 0) {
            if ((dirtyFlags & 0x9L) != 0) {
                if (viewModel != null) {
                    // read viewModel.audioEventMessage
                    viewModelAudioEventMessage = viewModel.getAudioEventMessage();
                } else {
                    viewModelAudioEventMessage = null;
                }
            } else {
                viewModelAudioEventMessage = null;
            }
            if (viewModel != null) {
                // read viewModel.splitsEnabled
                viewModelSplitsEnabled = viewModel.isSplitsEnabled();
            } else {
                viewModelSplitsEnabled = false;
            }
        } else {
            viewModelAudioEventMessage = null;
            viewModelSplitsEnabled = false;
        }
        if ((dirtyFlags & 0xaL) != 0) {
            this.button.setOnClickListener(fragmentAndroidViewViewOnClickLister);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            TextViewBindingAdapter.setText(this.titleView, viewModelAudioEventMessage);
        }
        // The switch is refreshed on an instance change, a splitsEnabled change or a full rebind.
        if ((dirtyFlags & 0xdL) != 0) {
            this.mileSplitSwitch.setChecked(viewModelSplitsEnabled);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x8 alone selects every mask used in executeBindings.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    private boolean onViewModelChange(SplitsSettingsViewModel viewModel, int fieldId) {
        switch (fieldId) {
            // fieldId 0 sets the same bit as replacing the view model.
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            case 34: {
                synchronized (this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onViewModelChange((SplitsSettingsViewModel) object, fieldId);
        }
        return false;
    }

    /**
     * Forwards clicks to the fragment's onBackClick. Holding the fragment in a field lets one
     * instance be reused across rebinds.
     */
    public static class ClickListener implements View.OnClickListener {
        private SettingsEventStatsFragment fragment;

        public ClickListener withFragment(SettingsEventStatsFragment fragment) {
            this.fragment = fragment;
            // Returning null for a null fragment means the button gets no listener. onClick
            // therefore only runs with a fragment set.
            return (fragment == null) ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            this.fragment.onBackClick(arg0);
        }
    }
}
