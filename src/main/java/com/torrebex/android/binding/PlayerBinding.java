package com.torrebex.android.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.torrebex.android.generated.callback.CheckedChangeHandler;
import com.torrebex.android.generated.callback.ClickHandler;
import com.torrebex.android.results.adapters.TextBinder;
import com.torrebex.android.viewmodels.MusicPlayerViewModel;
import com.torrebex.android.samsung.R;

/**
 * Binds the music player layout to a MusicPlayerViewModel and routes its clicks and switch changes
 * back to it. Bits 0x1 to 0x800 of mDirtyFlags are set from outside executeBindings, and 0x1000
 * means "rebind everything". Higher bits only mark which branch was taken inside one pass and are
 * never stored back.
 */
public class PlayerBinding extends MusicActivityBinding implements
        ClickHandler.ClickCallback,
        CheckedChangeHandler.OnCheckedChangeHandler {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views that have an id but no binding expression. Their values (16 to 24) are slots in the
     * bindings array, above the 0 to 15 used by bound views.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.title_wrapper, 16);
        sViewsWithIds.put(R.id.workout_title, 17);
        sViewsWithIds.put(R.id.music_powered_by, 18);
        sViewsWithIds.put(R.id.music_controls, 19);
        sViewsWithIds.put(R.id.music_player_controls, 20);
        sViewsWithIds.put(R.id.music_player_stations, 21);
        sViewsWithIds.put(R.id.music_station_title, 22);
        sViewsWithIds.put(R.id.music_player_curated_wrapper, 23);
        sViewsWithIds.put(R.id.music_curated_title, 24);
    }

    // views
    private final RelativeLayout rootLayout;
    private final ImageButton playButton;
    private final ImageView pauseIcon;
    private final ImageView stationIcon;
    private final RelativeLayout playerControls;
    private final TextView titleView;
    private final TextView welcomeView;
    private final ImageButton rewindButton;
    private final ImageButton shuffleButton;
    private final ImageButton repeatButton;
    private final ImageButton favoriteButton;
    private final Switch playSwitch;
    // listeners
    private final View.OnClickListener toggleListener;
    private final View.OnClickListener shuffleListener;
    private final View.OnClickListener favoriteListener;
    private final View.OnClickListener repeatListener;
    private final CompoundButton.OnCheckedChangeListener switchListener;
    private final View.OnClickListener playListener;
    /**
     * Starts with every bit set, though the constructor replaces this with 0x1000 through
     * invalidateAll.
     */
    private long mDirtyFlags = -1;

    public PlayerBinding(DataBindingComponent bindingComponent, View root) {
        // The size 25 must stay above the highest slot used (24 in sViewsWithIds).
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }

    private PlayerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields. Only the view model is observed, as local
        // field 0, matching onFieldChange.
        super(bindingComponent, root, 1
                , (TextView) bindings[2]
                , (Button) bindings[1]
                , (RelativeLayout) bindings[19]
                , (LinearLayout) bindings[24]
                , (TextView) bindings[4]
                , (TextView) bindings[3]
                , (LinearLayout) bindings[20]
                , (RelativeLayout) bindings[23]
                , (RecyclerView) bindings[21]
                , (Button) bindings[18]
                , (TextView) bindings[22]
                , (LinearLayout) bindings[16]
                , (TextView) bindings[17]
        );
        // Clears the tag that mapBindings used to locate each bound view.
        this.statusText.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.playButton = (ImageButton) bindings[10];
        this.playButton.setTag(null);
        this.pauseIcon = (ImageView) bindings[11];
        this.pauseIcon.setTag(null);
        this.stationIcon = (ImageView) bindings[12];
        this.stationIcon.setTag(null);
        this.playerControls = (RelativeLayout) bindings[13];
        this.playerControls.setTag(null);
        this.titleView = (TextView) bindings[14];
        this.titleView.setTag(null);
        this.welcomeView = (TextView) bindings[15];
        this.welcomeView.setTag(null);
        this.rewindButton = (ImageButton) bindings[5];
        this.rewindButton.setTag(null);
        this.shuffleButton = (ImageButton) bindings[6];
        this.shuffleButton.setTag(null);
        this.repeatButton = (ImageButton) bindings[7];
        this.repeatButton.setTag(null);
        this.favoriteButton = (ImageButton) bindings[8];
        this.favoriteButton.setTag(null);
        this.playSwitch = (Switch) bindings[9];
        this.playSwitch.setTag(null);
        this.actionButton.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        setRootTag(root);
        // listeners
        toggleListener = new ClickHandler(this, 6);
        shuffleListener = new ClickHandler(this, 2);
        favoriteListener = new ClickHandler(this, 4);
        repeatListener = new ClickHandler(this, 3);
        switchListener = new CheckedChangeHandler(this, 5);
        playListener = new ClickHandler(this, 1);
        // Sets the full-rebind bit so the first pass applies every binding, including the
        // listeners attached only under 0x1000.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Returns false for any other id so the caller can tell the variable was not taken.
        if (141 == variableId) {
            setViewModel((MusicPlayerViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(MusicPlayerViewModel ViewModel) {
        // Starts observing the new view model as local field 0 so its property changes reach
        // onViewModelChange.
        updateRegistration(0, ViewModel);
        this.viewModel = ViewModel;
        synchronized (this) {
            // Bit 0x1 is part of every view-model mask in executeBindings, so swapping the
            // instance refreshes every bound value.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(141);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Takes and clears the flags under the lock. A change arriving mid-pass sets fresh
            // bits and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MusicPlayerViewModel viewModel = this.viewModel;
        int viewModelShowHideVisibilityVie;
        int viewModelShuffleTint;
        String viewModelStatusText;
        boolean viewModelTogglePlaying;
        Drawable viewModelPauseIconAndroidResour;
        boolean viewModelNotReady;
        int viewModelFavoriteTint;
        String viewModelSubhead;
        String viewModelTitle;
        boolean viewModelReady;
        int viewModelRepeatTint;
        boolean viewModelFirstTime;
        float viewModelPlayAlpha;
        boolean viewModelShuffleOn;
        int viewModelStationTint;
        int viewModelPauseTint1;
        String viewModelActionButton;
        // 0x1fff is every bit that can be set from outside (0x1 to 0x1000). With none set, all
        // values fall to the defaults below.
        if ((dirtyFlags & 0x1fffL) != 0) {
            // Each mask is the full-rebind bit, the view-model bit and one property bit. For
            // example 0x1081 = 0x1000 | 0x80 | 0x1, and 0x80 comes from fieldId 319.
            if (((dirtyFlags & 0x1081L) != 0)) {
                boolean viewModelError;
                if (viewModel != null) {
                    viewModelError = viewModel.hasError();
                } else {
                    // A null view model reads as false, null or 0 throughout, so the views show
                    // their "off" state.
                    viewModelError = false;
                }
                if (((dirtyFlags & 0x1081L) != 0)) {
                    if (viewModelError) {
                        dirtyFlags |= 0x40000L;
                    } else {
                        dirtyFlags |= 0x20000L;
                    }
                }

                viewModelRepeatTint = (viewModelError) ? getColorFromResource(repeatButton, R.color.accentColor) : getColorFromResource(repeatButton, R.color.appGrayDarkColor);
            } else {
                viewModelRepeatTint = 0;
            }
            if (((dirtyFlags & 0x1801L) != 0)) {
                boolean viewModelPlayArt;
                if (viewModel != null) {
                    // read viewModel.playArt
                    viewModelPlayArt = viewModel.isAutoPlay();
                } else {
                    viewModelPlayArt = false;
                }
                if ((dirtyFlags & 0x1801L) != 0) {
                    if (viewModelPlayArt) {
                        dirtyFlags |= 0x1000000L;
                    } else {
                        dirtyFlags |= 0x800000L;
                    }
                }

                viewModelShowHideVisibilityVie = (viewModelPlayArt) ? View.VISIBLE : View.GONE;
            } else {
                viewModelShowHideVisibilityVie = 0;
            }
            if (((dirtyFlags & 0x1011L) != 0) && viewModel != null) {
                // read viewModel.title
                viewModelTitle = viewModel.getTitle();
            } else {
                viewModelTitle = null;
            }
            if (((dirtyFlags & 0x1041L) != 0)) {
                // safeUnbox turns a null result, including the null from a missing view model,
                // into false.
                viewModelShuffleOn = safeUnbox(viewModel != null ? viewModel.getRepeatMode() : null);
                if ((dirtyFlags & 0x1041L) != 0) {
                    if (viewModelShuffleOn) {
                        dirtyFlags |= 0x10000L;
                    } else {
                        dirtyFlags |= 0x8000L;
                    }
                }

                viewModelShuffleTint = (viewModelShuffleOn) ? getColorFromResource(shuffleButton, R.color.appGrayDarkColor) : getColorFromResource(shuffleButton, R.color.appGrayLightColor);
            } else {
                viewModelShuffleTint = 0;
                viewModelShuffleOn = false;
            }
            if (((dirtyFlags & 0x1009L) != 0) && viewModel != null) {
                // read viewModel.subtitle
                viewModelSubhead = viewModel.getSubtitle();
            } else {
                viewModelSubhead = null;
            }
            if (((dirtyFlags & 0x1101L) != 0)) {
                boolean viewModelFavorite;
                if (viewModel != null) {
                    // read viewModel.favorite
                    viewModelFavorite = viewModel.isBuffering();
                } else {
                    viewModelFavorite = false;
                }
                if (((dirtyFlags & 0x1101L) != 0)) {
                    if (viewModelFavorite) {
                        dirtyFlags |= 0x100000L;
                    } else {
                        dirtyFlags |= 0x80000L;
                    }
                }

                viewModelFavoriteTint = (viewModelFavorite) ? getColorFromResource(favoriteButton, R.color.accentColor) : getColorFromResource(favoriteButton, R.color.appGrayDarkColor);
            } else {
                viewModelFavoriteTint = 0;
            }
            if (((dirtyFlags & 0x1005L) != 0) && viewModel != null) {
                // read viewModel.statusText
                viewModelStatusText = viewModel.getStatusText();
            } else {
                viewModelStatusText = null;
            }
            if (((dirtyFlags & 0x1201L) != 0)) {
                if (viewModel != null) {
                    // read viewModel.preventDefaultChange: music on (the switch turns it off)
                    viewModelFirstTime = viewModel.isReady();
                } else {
                    viewModelFirstTime = false;
                }

                // read !viewModel.preventDefaultChange
                viewModelFirstTime = !viewModelFirstTime;
            } else {
                viewModelFirstTime = false;
            }
            if (((dirtyFlags & 0x1421L) != 0)) {
                if (viewModel != null) {
                    // read viewModel.playing
                    viewModelTogglePlaying = viewModel.isPlaying();
                } else {
                    viewModelTogglePlaying = false;
                }
                if ((dirtyFlags & 0x1421L) != 0) {
                    if (viewModelTogglePlaying) {
                        dirtyFlags |= 0x4000L;
                    } else {
                        dirtyFlags |= 0x2000L;
                    }
                }
                if (((dirtyFlags & 0x1021L) != 0)) {
                    if (viewModelTogglePlaying) {
                        dirtyFlags |= 0x400000L;
                    } else {
                        dirtyFlags |= 0x200000L;
                    }
                }

                // The rewind button's image follows the playing state, and only when bit 0x20 or a
                // wider rebind is set. Otherwise the drawable stays null and is not applied.
                viewModelPauseIconAndroidResour = ((dirtyFlags & 0x1021L) != 0)
                        ? (viewModelTogglePlaying) ? getDrawableFromResource(rewindButton, R.drawable.workout_player_icon_pause) : getDrawableFromResource(rewindButton, R.drawable.workout_player_icon_play)
                        : null;
            } else {
                viewModelPauseIconAndroidResour = null;
                viewModelTogglePlaying = false;
            }
            if (((dirtyFlags & 0x1003L) != 0)) {
                boolean viewModelInitialTrack;
                if (viewModel != null) {
                    // read viewModel.initialTrack
                    viewModelInitialTrack = viewModel.isInitialTrack();
                } else {
                    viewModelInitialTrack = false;
                }
                if ((dirtyFlags & 0x1003L) != 0) {
                    if (viewModelInitialTrack) {
                        dirtyFlags |= 0x400000000L;
                    } else {
                        dirtyFlags |= 0x200000000L;
                    }
                }

                // The action button reads "start workout" on the initial track and "close"
                // otherwise.
                viewModelActionButton = (viewModelInitialTrack) ? actionButton.getResources().getString(R.string.start_workout) : actionButton.getResources().getString(R.string.close);
            } else {
                viewModelActionButton = null;
            }
            if (((dirtyFlags & 0x1401L) != 0)) {
                if (viewModel != null) {
                    // read viewModel.ready
                    viewModelReady = viewModel.isReady();
                } else {
                    viewModelReady = false;
                }
                if (((dirtyFlags & 0x1401L) != 0)) {
                    if (viewModelReady) {
                        dirtyFlags |= 0x4000000L | 0x40000000L | 0x100000000L;
                    } else {
                        dirtyFlags |= 0x2000000L | 0x20000000L | 0x80000000L;
                    }
                }

                // read !viewModel.ready
                viewModelNotReady = !viewModelReady;
                // read viewModel.ready ? 1.0f : 0.4f
                viewModelPlayAlpha = (viewModelReady) ? 1.0f : 0.4f;
                viewModelStationTint = (viewModelReady) ? getColorFromResource(stationIcon, R.color.accentColor) : getColorFromResource(stationIcon, R.color.primaryButtonFGColor);
                viewModelPauseTint1 = (viewModelReady) ? getColorFromResource(pauseIcon, R.color.accentColor) : getColorFromResource(pauseIcon, R.color.primaryButtonFGColor);
            } else {
                viewModelPauseTint1 = 0;
                viewModelPlayAlpha = 0;
                viewModelNotReady = false;
                viewModelReady = false;
                viewModelStationTint = 0;
            }
        } else {
            viewModelPauseTint1 = 0;
            viewModelPlayAlpha = 0;
            viewModelNotReady = false;
            viewModelStationTint = 0;
            viewModelShowHideVisibilityVie = 0;
            viewModelStatusText = null;
            viewModelShuffleOn = false;
            viewModelShuffleTint = 0;
            viewModelRepeatTint = 0;
            viewModelPauseIconAndroidResour = null;
            viewModelFirstTime = false;
            viewModelActionButton = null;
            viewModelReady = false;
            viewModelTogglePlaying = false;
            viewModelFavoriteTint = 0;
            viewModelTitle = null;
            viewModelSubhead = null;
        }
        if ((dirtyFlags & 0x4000L) != 0) {
            if (viewModel != null) {
                // read viewModel.ready
                viewModelReady = viewModel.isReady();
            }
            if ((dirtyFlags & 0x1401L) != 0) {
                if (viewModelReady) {
                    dirtyFlags |= 0x4000000L | 0x40000000L | 0x100000000L;
                } else {
                    dirtyFlags |= 0x2000000L | 0x20000000L | 0x80000000L;
                }
            }
        }
        Drawable viewModelPlaySymbolAndroidRegOf;
        if ((dirtyFlags & 0x1421L) != 0) {
            // the pause icon is only shown while playing and ready
            if (!viewModelTogglePlaying) {
                viewModelReady = false;
            }
            if ((dirtyFlags & 0x1421L) != 0) {
                if (viewModelReady) {
                    dirtyFlags |= 0x10000000L;
                } else {
                    dirtyFlags |= 0x8000000L;
                }
            }
            viewModelPlaySymbolAndroidRegOf = (viewModelReady) ? getDrawableFromResource(pauseIcon, R.drawable.workout_player_icon_pause) : getDrawableFromResource(pauseIcon, R.drawable.workout_player_icon_play);
        } else {
            viewModelPlaySymbolAndroidRegOf = null;
        }
        // Each view is written only when its own mask hits, so unchanged views keep their current
        // state.
        if ((dirtyFlags & 0x1005L) != 0) {
            TextViewBindingAdapter.setText(this.statusText, viewModelStatusText);
        }
        if ((dirtyFlags & 0x1401L) != 0) {
            // View.setAlpha needs API 11, and setImageTintList below needs API 21. On older
            // platforms the tint is left as is.
            if (getBuildSdkInt() >= 11) {
                this.playButton.setAlpha(viewModelPlayAlpha);
            }
            ViewBindingAdapter.setOnClick(this.playButton, this.toggleListener, viewModelNotReady);
            if (getBuildSdkInt() >= 21) {
                this.pauseIcon.setImageTintList(Converters.convertColorToColorStateList(viewModelPauseTint1));
                this.stationIcon.setImageTintList(Converters.convertColorToColorStateList(viewModelStationTint));
            }
        }
        if ((dirtyFlags & 0x1421L) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.pauseIcon, viewModelPlaySymbolAndroidRegOf);
        }
        if ((dirtyFlags & 0x1801L) != 0) {
            this.playerControls.setVisibility(viewModelShowHideVisibilityVie);
        }
        // These values do not depend on the view model, so they are applied only on a full rebind.
        if ((dirtyFlags & 0x1000L) != 0) {
            TextBinder.bindText(this.titleView, this.titleView.getResources().getString(R.string.music_title));
            TextBinder.bindText(this.welcomeView, this.welcomeView.getResources().getString(R.string.music_welcome_text));
            this.rewindButton.setOnClickListener(this.playListener);
            this.repeatButton.setOnClickListener(this.repeatListener);
            this.favoriteButton.setOnClickListener(this.favoriteListener);
            // The null inverse listener means the switch does not write its state back into the
            // view model.
            CompoundButtonBindingAdapter.setListeners(this.playSwitch, this.switchListener, null);
        }
        if ((dirtyFlags & 0x1021L) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.rewindButton, viewModelPauseIconAndroidResour);
        }
        if ((dirtyFlags & 0x1041L) != 0) {
            if (getBuildSdkInt() >= 21) {
                this.shuffleButton.setImageTintList(Converters.convertColorToColorStateList(viewModelShuffleTint));
            }
            ViewBindingAdapter.setOnClick(this.shuffleButton, this.shuffleListener, viewModelShuffleOn);
        }
        if ((dirtyFlags & 0x1081L) != 0) {
            if (getBuildSdkInt() >= 21) {
                this.repeatButton.setImageTintList(Converters.convertColorToColorStateList(viewModelRepeatTint));
            }
        }
        if ((dirtyFlags & 0x1101L) != 0) {
            if (getBuildSdkInt() >= 21) {
                this.favoriteButton.setImageTintList(Converters.convertColorToColorStateList(viewModelFavoriteTint));
            }
        }
        if ((dirtyFlags & 0x1201L) != 0) {
            this.playSwitch.setChecked(viewModelFirstTime);
        }
        if ((dirtyFlags & 0x1003L) != 0) {
            TextViewBindingAdapter.setText(this.actionButton, viewModelActionButton);
        }
        if ((dirtyFlags & 0x1011L) != 0) {
            TextViewBindingAdapter.setText(this.titleText, viewModelTitle);
        }
        if ((dirtyFlags & 0x1009L) != 0) {
            TextViewBindingAdapter.setText(this.subtitleText, viewModelSubhead);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces rather than ORs, because 0x1000 alone selects every mask in
            // executeBindings.
            mDirtyFlags = 0x1000L;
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

    /**
     * Maps an observed property id to its dirty bit. Returning true tells the caller the change
     * was handled and a rebind is due.
     */
    private boolean onViewModelChange(MusicPlayerViewModel viewModel, int fieldId) {
        switch (fieldId) {
            // fieldId 0 sets the same bit as replacing the view model, so all bound values are
            // refreshed.
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            case 131: {
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
            case 379: {
                synchronized (this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
            case 147: {
                synchronized (this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
            case 299: {
                synchronized (this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            }
            case 312: {
                synchronized (this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            }
            case 322: {
                synchronized (this) {
                    mDirtyFlags |= 0x40L;
                }
                return true;
            }
            case 319: {
                synchronized (this) {
                    mDirtyFlags |= 0x80L;
                }
                return true;
            }
            case 69: {
                synchronized (this) {
                    mDirtyFlags |= 0x100L;
                }
                return true;
            }
            case 225: {
                synchronized (this) {
                    mDirtyFlags |= 0x200L;
                }
                return true;
            }
            case 254: {
                synchronized (this) {
                    mDirtyFlags |= 0x400L;
                }
                return true;
            }
            case 382: {
                synchronized (this) {
                    mDirtyFlags |= 0x800L;
                }
                return true;
            }
        }
        // Property ids not listed here do not affect this layout.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the view model, is observed.
        switch (localFieldId) {
            case 0:
                return onViewModelChange((MusicPlayerViewModel) object, fieldId);
        }
        return false;
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        boolean activationHandlerJavaLangObject;
        switch (sourceId) {
            case 1: {
                // Reads the field once so a concurrent setViewModel cannot turn it null between
                // the check and the call. Clicks made while no view model is set are dropped.
                MusicPlayerViewModel viewModel = this.viewModel;
                activationHandlerJavaLangObject = (viewModel != null);
                if (activationHandlerJavaLangObject) {
                    viewModel.togglePlayback();
                }
                break;
            }
            case 2: {
                MusicPlayerViewModel viewModel = this.viewModel;
                activationHandlerJavaLangObject = (viewModel != null);
                if (activationHandlerJavaLangObject) {
                    viewModel.pause();
                }
                break;
            }
            case 3: {
                MusicPlayerViewModel viewModel = this.viewModel;
                activationHandlerJavaLangObject = (viewModel != null);
                if (activationHandlerJavaLangObject) {
                    viewModel.skipNext();
                }
                break;
            }
            case 4: {
                MusicPlayerViewModel viewModel = this.viewModel;
                activationHandlerJavaLangObject = (viewModel != null);
                if (activationHandlerJavaLangObject) {
                    viewModel.skipPrevious();
                }
                break;
            }
            case 6: {
                MusicPlayerViewModel viewModel = this.viewModel;
                activationHandlerJavaLangObject = (viewModel != null);
                if (activationHandlerJavaLangObject) {
                    viewModel.setRepeat(!viewModel.isReady());
                }
                break;
            }
        }
    }

    @Override
    public final void onCheckedChanged(int sourceId, CompoundButton callbackArg_0, boolean callbackArg_1) {
        // Only one checked-change source exists, so sourceId is not consulted. Checking stops
        // playback and unchecking calls togglePlayback.
        MusicPlayerViewModel viewModel = this.viewModel;
        if (callbackArg_1) {
            if (viewModel != null) {
                viewModel.stopPlayback();
            }
        } else if (viewModel != null) {
            viewModel.togglePlayback();
        }
    }
}
