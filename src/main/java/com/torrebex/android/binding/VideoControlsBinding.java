/*
 * Drives the visibility, icon, alpha and clickability of the previous, next, fullscreen and
 * workouts buttons over a video view. It does this from three WorkoutPlayerState flags: next
 * complete video, paced tracking and show workouts. The model is observed in slot 0, and a
 * property notification or a new model sets dirty bits. executeBindings reads only the flags those
 * bits cover. Previous and next share one visibility that depends on two flags together, so both
 * are rewritten whenever either flag or the model changes.
 */
package com.torrebex.android.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torrebex.android.viewmodels.WorkoutPlayerState;
import com.torrebex.android.samsung.R;

public class VideoControlsBinding extends BaseVideoControlsBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // block_video_view at index 5 carries no bound expression, and indexes 1 to 4 are the four
        // buttons.
        sViewsWithIds.put(R.id.block_video_view, 5);
    }
    // views
    private final android.widget.RelativeLayout mboundView0;

    public VideoControlsBinding(DataBindingComponent bindingComponent, android.view.View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private VideoControlsBinding(DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // There is one observed slot, 0, for the video model.
        super(bindingComponent, root, 1
            , (com.torrebex.android.ui.widgets.MutedVideoView) bindings[5]
            , (android.widget.ImageButton) bindings[1]
            , (android.widget.ImageButton) bindings[4]
            , (android.widget.ImageButton) bindings[2]
            , (android.widget.ImageButton) bindings[3]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.previousButton.setTag(null);
        this.fullscreenButton.setTag(null);
        this.nextButton.setTag(null);
        this.workoutsButton.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x10 is the full-rebind bit, and every mask in executeBindings (0x13, 0x15, 0x17,
            // 0x19, 0x1f) contains it.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only id 85 is accepted; any other id returns false.
        if (85 == variableId) {
            setVideoModel((WorkoutPlayerState) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVideoModel(WorkoutPlayerState VideoModel) {
        updateRegistration(0, VideoModel);
        this.videoModel = VideoModel;
        synchronized(this) {
            // 0x1 is in every mask, so a new model recomputes every button.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(85);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId != 0) {
            return false;
        }
        return onChangeVideoModel((WorkoutPlayerState) object, fieldId);
    }

    // maps the model's changed property ids to the dirty flags of the bound expressions
    private boolean onChangeVideoModel(WorkoutPlayerState VideoModel, int fieldId) {
        // fieldId 0 means that all properties changed, so it raises the same bit as a new model.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // Id 183 sets 0x2, which appears only in masks 0x13 and 0x17. Paced-tracking changes
        // therefore redo the workouts visibility, the fullscreen icon and the skip buttons.
        if (fieldId == 183) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        // Id 153 sets 0x4, which appears in masks 0x15 and 0x17. Next-video changes therefore redo
        // the fullscreen visibility and the skip buttons.
        if (fieldId == 153) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        // Id 363 sets 0x8, which appears only in 0x19, so it redoes just the workouts alpha and
        // clickability.
        if (fieldId == 363) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Bits from 0x20 upward are ORed only into this local copy, each one recording the branch
        // taken. Of these, only 0x800 is read again, below.
        float workoutsButtonAlpha = 0.0F;
        WorkoutPlayerState videoModel = this.videoModel;
        boolean videoModelIsNextCompleteVideo;
        boolean videoModelIsPacedTrackingEnabled;
        int workoutsButtonVisibility;
        Drawable fullscreenButtonIcon;
        int fullscreenButtonVisibility;
        boolean videoModelShouldShowWorkouts;

        if ((dirtyFlags & 0x1fL) != 0) {


            if (((dirtyFlags & 0x15L) != 0)) {

                    if (videoModel != null) {
                        // read videoModel.isNextCompleteVideo
                        videoModelIsNextCompleteVideo = videoModel.isNextCompleteVideo();
                    } else {
                        videoModelIsNextCompleteVideo = false;
                    }
                if((dirtyFlags & 0x15L) != 0) {
                    if(videoModelIsNextCompleteVideo) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }


                    // The fullscreen button shows only when a next complete video exists. With no
                    // model it is GONE.
                    fullscreenButtonVisibility = ((videoModelIsNextCompleteVideo) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            } else {
                    videoModelIsNextCompleteVideo = false;
                    fullscreenButtonVisibility = 0;
            }
            if (((dirtyFlags & 0x19L) != 0)) {

                    if (videoModel != null) {
                        // read videoModel.shouldShowWorkouts
                        videoModelShouldShowWorkouts = videoModel.shouldShowWorkouts();
                    } else {
                        videoModelShouldShowWorkouts = false;
                    }
                if((dirtyFlags & 0x19L) != 0) {
                    if(videoModelShouldShowWorkouts) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }


                    // Workouts are dimmed to 0.3 alpha when not offered and are fully opaque
                    // otherwise.
                    workoutsButtonAlpha = ((videoModelShouldShowWorkouts) ? (1.0f) : (.3f));
            } else {
                    videoModelShouldShowWorkouts = false;
            }
            if (((dirtyFlags & 0x17L) != 0)) {

                    if (videoModel != null) {
                        // read videoModel.isPacedTrackingEnabled
                        videoModelIsPacedTrackingEnabled = videoModel.isPacedTrackingEnabled();
                    } else {
                        videoModelIsPacedTrackingEnabled = false;
                    }
                if((dirtyFlags & 0x13L) != 0) {
                    if(videoModelIsPacedTrackingEnabled) {
                            dirtyFlags |= 0x100L;
                                dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                                dirtyFlags |= 0x2000L;
                    }
                }
                // 0x800 is set only here, when paced tracking is off. It gates the next-video
                // reread for the skip buttons below.
                if((dirtyFlags & 0x17L) != 0) {
                    if(videoModelIsPacedTrackingEnabled) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }
                if((dirtyFlags & 0x13L) != 0) {
                    // Paced tracking hides the workouts button and switches the fullscreen icon to
                    // the normalscreen drawable.
                    workoutsButtonVisibility = ((videoModelIsPacedTrackingEnabled) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                    fullscreenButtonIcon = getDrawableFromResource(this.fullscreenButton, videoModelIsPacedTrackingEnabled ? R.drawable.video_player_icon_normalscreen : R.drawable.video_player_icon_fullscreen);
                } else {
                    fullscreenButtonIcon = null;
                    workoutsButtonVisibility = 0;
                }
            } else {
                    fullscreenButtonIcon = null;
                    workoutsButtonVisibility = 0;
                    videoModelIsPacedTrackingEnabled = false;
            }
        } else {
            // These defaults never reach a view, because every write below sits behind the same
            // mask that computes the real value.
            fullscreenButtonIcon = null;
            workoutsButtonVisibility = 0;
            videoModelIsNextCompleteVideo = false;
            videoModelShouldShowWorkouts = false;
            fullscreenButtonVisibility = 0;
            videoModelIsPacedTrackingEnabled = false;
        }
        // the previous and next buttons are hidden while paced tracking is enabled or no next complete video exists
        boolean hideSkipButtons;
        // Paced off with a next video present sets 0x800, so hide is false and the buttons are
        // VISIBLE. Paced on skips 0x800, so hide starts false and is then forced true, giving
        // GONE. Paced off with no next video, or with no model, gives hide true and GONE.
        if ((dirtyFlags & 0x800L) != 0) {
            if (videoModel != null) {
                videoModelIsNextCompleteVideo = videoModel.isNextCompleteVideo();
            }
            if ((dirtyFlags & 0x15L) != 0) {
                if (videoModelIsNextCompleteVideo) {
                    dirtyFlags |= 0x10000L;
                }
                else {
                    dirtyFlags |= 0x8000L;
                }
            }
            hideSkipButtons = !videoModelIsNextCompleteVideo;
        } else {
            hideSkipButtons = false;
        }
        int skipButtonsVisibility;
        if ((dirtyFlags & 0x17L) != 0) {
            if (videoModelIsPacedTrackingEnabled) {
                hideSkipButtons = true;
            }
            if (hideSkipButtons) {
                dirtyFlags |= 0x400L;
            }
            else {
                dirtyFlags |= 0x200L;
            }
            skipButtonsVisibility = ((hideSkipButtons) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        } else {
            skipButtonsVisibility = 0;
        }
        if ((dirtyFlags & 0x17L) != 0) {
            this.previousButton.setVisibility(skipButtonsVisibility);
            this.nextButton.setVisibility(skipButtonsVisibility);
        }
        if ((dirtyFlags & 0x13L) != 0) {
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.fullscreenButton, fullscreenButtonIcon);
            this.workoutsButton.setVisibility(workoutsButtonVisibility);
        }
        if ((dirtyFlags & 0x15L) != 0) {
            this.fullscreenButton.setVisibility(fullscreenButtonVisibility);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            // View.setAlpha exists only from API 11, so older builds keep the default alpha.
            if (getBuildSdkInt() >= 11) {
                this.workoutsButton.setAlpha(workoutsButtonAlpha);
            }
            // When workouts are not offered, the button is made unclickable as well as dimmed.
            this.workoutsButton.setClickable(videoModelShouldShowWorkouts);
        }
    }
    // binding flag values
    private long mDirtyFlags = 0xffffffffffffffffL;
}
