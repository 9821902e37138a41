/*
 * Binds one observable SchedulePlanViewModel to a schedule screen, feeding its properties into
 * texts, the two arrow buttons and their tint, the selected state of the day buttons, section
 * visibility, a check box and an image. setProfile and the change callbacks only set bits in the
 * shared dirtyFlags mask and ask for a rebind. executeBindings later takes and clears that mask,
 * reads just the properties whose bits are set and pushes them to the matching views. Bit 0x1 (new
 * model or all properties changed) and bit 0x1000000 (full invalidation) are in each per-view
 * mask, so either one refreshes every view, while bits 0x2 to 0x800000 each refresh a single
 * property.
 */
package com.torrebex.android.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.torrebex.android.samsung.R;
import com.torrebex.android.results.adapters.ImageBindingAdapter;
import com.torrebex.android.viewmodels.SchedulePlanViewModel;

public class ScheduleBinding extends ProfileBinding  {

    /**
     * No included layouts are passed to mapBindings, so this stays null.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps five view ids to slots 24 to 28 of the bindings array so mapBindings can find those
        // views by id; the private constructor hands them to the superclass.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.plan_info, 24);
        sViewsWithIds.put(R.id.weekdays_buttons, 25);
        sViewsWithIds.put(R.id.schedule_timeframe, 26);
        sViewsWithIds.put(R.id.shift_buttons, 27);
        sViewsWithIds.put(R.id.schedule_time_data, 28);
    }
    // views
    private final android.widget.LinearLayout rootLayout;
    /**
     * Shows the view model's endDateText, not a plan description.
     */
    private final android.widget.TextView planInfoText;
    /**
     * Enabled only when canMoveEarlier is true, and tinted from the same flag on API 21 and up.
     */
    private final android.widget.ImageButton leftArrowButton;
    /**
     * Enabled only when canMoveLater is true, and tinted from the same flag on API 21 and up.
     */
    private final android.widget.ImageButton rightArrowButton;
    private final android.widget.Button dateButton;
    private final android.widget.TextView timeframeText;
    private final android.widget.Button clearButton;
    /**
     * One bit per source of change; a nonzero value means a bind is pending. The -1 start value
     * never survives construction, because the constructor's invalidateAll overwrites it with
     * 0x1000000.
     */
    private long dirtyFlags = -1;

    /**
     * mapBindings walks the root view and fills a 29-element array, slots 0 to 28, which the
     * private constructor then casts into typed view fields.
     */
    public ScheduleBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 29, sIncludes, sViewsWithIds));
    }
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only variable id 94 is accepted and its value is cast to SchedulePlanViewModel; any
        // other id returns false so the caller can tell the variable does not belong to this
        // layout.
        boolean variableSet = true;
        if (94 == variableId) {
            setProfile((SchedulePlanViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes a snapshot of the mask and clears it under the lock, so a change that arrives
        // while views are being updated sets fresh bits and triggers another pass instead of being
        // lost.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        int profileRightTintColor = 0;
        java.lang.String profileScheduleSummary = null;
        // Reading the field once keeps the whole pass on one model. When it is null every read
        // below is skipped and the defaults above are used: null strings, false booleans and 0
        // ints.
        SchedulePlanViewModel profile = this.profile;
        boolean profileWednesdayScheduled = false;
        boolean profileIsComplete = false;
        boolean profileRepeat = false;
        boolean profileSundayScheduled = false;
        java.lang.String profileDateText = null;
        java.lang.String profileTitle = null;
        boolean profileCanMoveLater = false;
        int profileLeftTintColor = 0;
        java.lang.Boolean profileRepeatValue = null;
        java.lang.String profileRescheduleCountText = null;
        boolean profileIsStarted = false;
        int profileRepeatVisibility = 0;
        int profileStartedFirstSectionVisibility = 0;
        int profileStartedSecondSectionVisibility = 0;
        boolean profileThursdayScheduled = false;
        java.lang.String profileEndDateText = null;
        boolean profileMondayScheduled = false;
        java.lang.String profileCoachText = null;
        java.lang.String profileButtonTitle = null;
        boolean profileTuesdayScheduled = false;
        java.lang.String profileTimeText = null;
        boolean profileSaturdayScheduled = false;
        boolean profileFridayScheduled = false;
        java.lang.String profileDescription = null;
        java.lang.String profileChooseDaysText = null;
        boolean profileCanMoveEarlier = false;
        java.lang.String profileImageUrl = null;



        // 0x1ffffff covers bits 0x1 through 0x1000000, that is every source of change, so nothing
        // is read when the mask is empty.
        if ((dirtyFlags & 0x1ffffffL) != 0) {


                // Each read block tests its own property bit plus 0x1 and 0x1000000; here
                // 0x1000021 is 0x1000000 | 0x20 | 0x1, with 0x20 being the chooseDaysText bit set
                // in onChangeProfile.
                if ((dirtyFlags & 0x1000021L) != 0) {
                        if (profile != null) {
                            // read profile.chooseDaysText
                            profileChooseDaysText = profile.getChooseDaysText();
                        }
                }
                if ((dirtyFlags & 0x1000801L) != 0) {
                        if (profile != null) {
                            // read profile.saturdayScheduled
                            profileSaturdayScheduled = profile.isSaturdayScheduled();
                        }
                }
                if ((dirtyFlags & 0x1008001L) != 0) {
                        if (profile != null) {
                            // read profile.rescheduleCountText
                            profileRescheduleCountText = profile.getRescheduleCountText();
                        }
                }
                if ((dirtyFlags & 0x1000101L) != 0) {
                        if (profile != null) {
                            // read profile.wednesdayScheduled
                            profileWednesdayScheduled = profile.isWednesdayScheduled();
                        }
                }
                // repeat is a Boolean that may be null, and the branch below turns null into
                // false.
                if ((dirtyFlags & 0x1100001L) != 0) {
                        if (profile != null) {
                            // read profile.repeat
                            profileRepeatValue = profile.getRepeat();
                        }


                        // Worked example: repeat true gives a VISIBLE clearButton and a checked
                        // optInCheckBox, while null or false gives GONE and an unchecked box.
                        if(profileRepeatValue == null) {
                            // a missing value counts as false
                            profileRepeat = ViewDataBinding.safeUnbox(false);
                        }
                        else {
                            profileRepeat = ViewDataBinding.safeUnbox(profileRepeatValue);
                        }
                    if((dirtyFlags & 0x1100001L) != 0) {
                        if(profileRepeat) {
                                dirtyFlags |= 0x40000000L;
                        }
                        else {
                                dirtyFlags |= 0x20000000L;
                        }
                    }
                        // read profile.repeat ? View.VISIBLE : View.GONE
                        profileRepeatVisibility = ((profileRepeat) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                }
                if ((dirtyFlags & 0x1040001L) != 0) {
                        if (profile != null) {
                            // read profile.dateText
                            profileDateText = profile.getDateText();
                        }
                }
                if ((dirtyFlags & 0x1001001L) != 0) {
                        if (profile != null) {
                            // read profile.sundayScheduled
                            profileSundayScheduled = profile.isSundayScheduled();
                        }
                }
                if ((dirtyFlags & 0x1000005L) != 0) {
                        if (profile != null) {
                            // read profile.imageUrl
                            profileImageUrl = profile.getImageUrl();
                        }
                }
                if ((dirtyFlags & 0x1000201L) != 0) {
                        if (profile != null) {
                            // read profile.thursdayScheduled
                            profileThursdayScheduled = profile.isThursdayScheduled();
                        }
                }
                if ((dirtyFlags & 0x1080001L) != 0) {
                        if (profile != null) {
                            // read profile.scheduleSummary
                            profileScheduleSummary = profile.getScheduleSummary();
                        }
                }
                if ((dirtyFlags & 0x1000009L) != 0) {
                        if (profile != null) {
                            // read profile.coachText
                            profileCoachText = profile.getCoachText();
                        }
                }
                // started drives two sections in opposite ways: true makes secondSection VISIBLE
                // and firstSection GONE, and false does the reverse.
                if ((dirtyFlags & 0x1002001L) != 0) {
                        if (profile != null) {
                            // read profile.started
                            profileIsStarted = profile.isStarted();
                        }
                    if((dirtyFlags & 0x1002001L) != 0) {
                        if(profileIsStarted) {
                                dirtyFlags |= 0x4000000L;
                                dirtyFlags |= 0x4000000000L;
                        }
                        else {
                                dirtyFlags |= 0x2000000L;
                                dirtyFlags |= 0x2000000000L;
                        }
                    }
                        // read profile.started ? View.VISIBLE : View.GONE
                        profileStartedSecondSectionVisibility = ((profileIsStarted) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                        // read profile.started ? View.GONE : View.VISIBLE
                        profileStartedFirstSectionVisibility = ((profileIsStarted) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                }
                if ((dirtyFlags & 0x1000041L) != 0) {
                        if (profile != null) {
                            // read profile.mondayScheduled
                            profileMondayScheduled = profile.isMondayScheduled();
                        }
                }
                // The tint is chosen outside the null check, so a null model still resolves a
                // color: canMoveLater stays false, giving disabledFGColor.
                if ((dirtyFlags & 0x1020001L) != 0) {
                        if (profile != null) {
                            // read profile.canMoveLater
                            profileCanMoveLater = profile.canMoveLater();
                        }
                    if((dirtyFlags & 0x1020001L) != 0) {
                        if(profileCanMoveLater) {
                                dirtyFlags |= 0x100000000L;
                                dirtyFlags |= 0x1000000000L;
                        }
                        else {
                                dirtyFlags |= 0x80000000L;
                                dirtyFlags |= 0x800000000L;
                        }
                    }
                        // read profile.canMoveLater ? @color/accentColor : @color/disabledFGColor
                        profileRightTintColor = ((profileCanMoveLater) ? (getColorFromResource(rightArrowButton, R.color.accentColor)) : (getColorFromResource(rightArrowButton, R.color.disabledFGColor)));
                }
                if ((dirtyFlags & 0x1200001L) != 0) {
                        if (profile != null) {
                            // read profile.timeText
                            profileTimeText = profile.getTimeText();
                        }
                }
                // Mirrors the canMoveLater block for the left arrow, resolving the color against
                // leftArrowButton; a null model yields the disabled color.
                if ((dirtyFlags & 0x1010001L) != 0) {
                        if (profile != null) {
                            // read profile.canMoveEarlier
                            profileCanMoveEarlier = profile.canMoveEarlier();
                        }
                    if((dirtyFlags & 0x1010001L) != 0) {
                        if(profileCanMoveEarlier) {
                                dirtyFlags |= 0x10000000L;
                                dirtyFlags |= 0x400000000L;
                        }
                        else {
                                dirtyFlags |= 0x8000000L;
                                dirtyFlags |= 0x200000000L;
                        }
                    }
                        // read profile.canMoveEarlier ? @color/accentColor : @color/disabledFGColor
                        profileLeftTintColor = ((profileCanMoveEarlier) ? (getColorFromResource(leftArrowButton, R.color.accentColor)) : (getColorFromResource(leftArrowButton, R.color.disabledFGColor)));
                }
                // complete only controls whether firstButton is enabled, so a null model leaves it
                // disabled.
                if ((dirtyFlags & 0x1400001L) != 0) {
                        if (profile != null) {
                            // read profile.complete
                            profileIsComplete = profile.isComplete();
                        }
                    if((dirtyFlags & 0x1400001L) != 0) {
                        if(profileIsComplete) {
                                dirtyFlags |= 0x10000000000L;
                        }
                        else {
                                dirtyFlags |= 0x8000000000L;
                        }
                    }
                }
                if ((dirtyFlags & 0x1000011L) != 0) {
                        if (profile != null) {
                            // read profile.description
                            profileDescription = profile.getDescription();
                        }
                }
                if ((dirtyFlags & 0x1000401L) != 0) {
                        if (profile != null) {
                            // read profile.fridayScheduled
                            profileFridayScheduled = profile.isFridayScheduled();
                        }
                }
                if ((dirtyFlags & 0x1000081L) != 0) {
                        if (profile != null) {
                            // read profile.tuesdayScheduled
                            profileTuesdayScheduled = profile.isTuesdayScheduled();
                        }
                }
                if ((dirtyFlags & 0x1000003L) != 0) {
                        if (profile != null) {
                            // read profile.title
                            profileTitle = profile.getTitle();
                        }
                }
                // buttonTitle becomes firstButton's text, while complete decides whether
                // firstButton is enabled.
                if ((dirtyFlags & 0x1800001L) != 0) {
                        if (profile != null) {
                            // read profile.buttonTitle
                            profileButtonTitle = profile.getButtonTitle();
                        }
                }
                if ((dirtyFlags & 0x1004001L) != 0) {
                        if (profile != null) {
                            // read profile.endDateText
                            profileEndDateText = profile.getEndDateText();
                        }
                }
        }
        // The write phase reuses the read masks, so a view is touched only when its value was
        // computed in this pass. Example: a repeat change (field 353) sets 0x100000; only
        // 0x1100001 matches it, so just clearButton's visibility and the check box change.
        if ((dirtyFlags & 0x1000021L) != 0) {

                // titleText, a superclass field, shows chooseDaysText.
                TextViewBindingAdapter.setText(this.titleText, profileChooseDaysText);
        }
        if ((dirtyFlags & 0x1004001L) != 0) {

                TextViewBindingAdapter.setText(this.planInfoText, profileEndDateText);
        }
        // The arrow is disabled whenever canMoveEarlier is false, which includes a null model.
        if ((dirtyFlags & 0x1010001L) != 0) {

            this.leftArrowButton.setEnabled(profileCanMoveEarlier);

            // setImageTintList exists only from API 21, so older devices get the enabled-state
            // change without the tint.
            if (getBuildSdkInt() >= 21) {

                        this.leftArrowButton.setImageTintList(Converters.convertColorToColorStateList(profileLeftTintColor));
                    }
        }
        if ((dirtyFlags & 0x1020001L) != 0) {

            this.rightArrowButton.setEnabled(profileCanMoveLater);

            if (getBuildSdkInt() >= 21) {

                        this.rightArrowButton.setImageTintList(Converters.convertColorToColorStateList(profileRightTintColor));
                    }
        }
        if ((dirtyFlags & 0x1040001L) != 0) {

                TextViewBindingAdapter.setText(this.dateButton, profileDateText);
        }
        if ((dirtyFlags & 0x1080001L) != 0) {

                TextViewBindingAdapter.setText(this.timeframeText, profileScheduleSummary);
        }
        // clearButton takes its text from timeText and, in the next block, its visibility from
        // repeat.
        if ((dirtyFlags & 0x1200001L) != 0) {

                TextViewBindingAdapter.setText(this.clearButton, profileTimeText);
        }
        if ((dirtyFlags & 0x1100001L) != 0) {

            this.clearButton.setVisibility(profileRepeatVisibility);
                // The check box mirrors the unboxed repeat value, so a null repeat shows it
                // unchecked.
                CompoundButtonBindingAdapter.setChecked(this.optInCheckBox, profileRepeat);
        }
        // Both sections update together from the same started value, so exactly one of them is
        // VISIBLE.
        if ((dirtyFlags & 0x1002001L) != 0) {

            this.firstSection.setVisibility(profileStartedFirstSectionVisibility);
            this.secondSection.setVisibility(profileStartedSecondSectionVisibility);
        }
        if ((dirtyFlags & 0x1400001L) != 0) {

            this.firstButton.setEnabled(profileIsComplete);
        }
        if ((dirtyFlags & 0x1800001L) != 0) {

                TextViewBindingAdapter.setText(this.firstButton, profileButtonTitle);
        }
        // Day flags set each button's selected state: second is Friday, third Monday, fourth
        // Saturday, fifth Sunday, sixth Thursday, seventh Tuesday and eighth Wednesday.
        if ((dirtyFlags & 0x1000401L) != 0) {

            this.secondButton.setSelected(profileFridayScheduled);
        }
        if ((dirtyFlags & 0x1000041L) != 0) {

            this.thirdButton.setSelected(profileMondayScheduled);
        }
        if ((dirtyFlags & 0x1000801L) != 0) {

            this.fourthButton.setSelected(profileSaturdayScheduled);
        }
        if ((dirtyFlags & 0x1001001L) != 0) {

            this.fifthButton.setSelected(profileSundayScheduled);
        }
        if ((dirtyFlags & 0x1000201L) != 0) {

            this.sixthButton.setSelected(profileThursdayScheduled);
        }
        if ((dirtyFlags & 0x1000081L) != 0) {

            this.seventhButton.setSelected(profileTuesdayScheduled);
        }
        if ((dirtyFlags & 0x1000101L) != 0) {

            this.eighthButton.setSelected(profileWednesdayScheduled);
        }
        // nameText, emailText and phoneText receive rescheduleCountText, coachText and description
        // respectively.
        if ((dirtyFlags & 0x1008001L) != 0) {

                TextViewBindingAdapter.setText(this.nameText, profileRescheduleCountText);
        }
        if ((dirtyFlags & 0x1000009L) != 0) {

                TextViewBindingAdapter.setText(this.emailText, profileCoachText);
        }
        if ((dirtyFlags & 0x1000011L) != 0) {

                TextViewBindingAdapter.setText(this.phoneText, profileDescription);
        }
        // title feeds both avatarImage's content description (applied from API 4) and footerText.
        if ((dirtyFlags & 0x1000003L) != 0) {

            if (getBuildSdkInt() >= 4) {
                    this.avatarImage.setContentDescription(profileTitle);
                }
                TextViewBindingAdapter.setText(this.footerText, profileTitle);
        }
        if ((dirtyFlags & 0x1000005L) != 0) {

                // Passes the URL and two drawable resources, resolved against avatarImage on each
                // call, to ImageBindingAdapter.loadImage; a null model passes a null URL.
                ImageBindingAdapter.loadImage(this.avatarImage, profileImageUrl, getDrawableFromResource(avatarImage, R.drawable.bg_free_format), getDrawableFromResource(avatarImage, R.drawable.bg_default_ph));
        }
    }

    /**
     * The 1 is the count of observed slots, and slot 0 is the one updateRegistration uses for
     * profile. The casts must follow the superclass constructor's parameter order, and slots 24 to
     * 28 are the id-mapped views from sViewsWithIds.
     */
    private ScheduleBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[5]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.RelativeLayout) bindings[24]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.Button) bindings[23]
            , (android.widget.Button) bindings[10]
            , (android.widget.Button) bindings[6]
            , (android.widget.Button) bindings[11]
            , (android.widget.Button) bindings[12]
            , (android.widget.Button) bindings[9]
            , (android.widget.Button) bindings[7]
            , (android.widget.Button) bindings[8]
            , (android.widget.CheckBox) bindings[21]
            , (android.widget.LinearLayout) bindings[28]
            , (android.widget.LinearLayout) bindings[26]
            , (android.widget.LinearLayout) bindings[27]
            , (android.widget.TextView) bindings[15]
            , (android.widget.LinearLayout) bindings[25]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        // Clears the tag each bound view carried while mapBindings located it.
        this.titleText.setTag(null);
        // Slot 0 is the layout's root LinearLayout.
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.planInfoText = (android.widget.TextView) bindings[14];
        this.planInfoText.setTag(null);
        this.leftArrowButton = (android.widget.ImageButton) bindings[16];
        this.leftArrowButton.setTag(null);
        this.rightArrowButton = (android.widget.ImageButton) bindings[17];
        this.rightArrowButton.setTag(null);
        this.dateButton = (android.widget.Button) bindings[19];
        this.dateButton.setTag(null);
        this.timeframeText = (android.widget.TextView) bindings[20];
        this.timeframeText.setTag(null);
        this.clearButton = (android.widget.Button) bindings[22];
        this.clearButton.setTag(null);
        this.firstSection.setTag(null);
        this.secondSection.setTag(null);
        this.firstButton.setTag(null);
        this.secondButton.setTag(null);
        this.thirdButton.setTag(null);
        this.fourthButton.setTag(null);
        this.fifthButton.setTag(null);
        this.sixthButton.setTag(null);
        this.seventhButton.setTag(null);
        this.eighthButton.setTag(null);
        this.optInCheckBox.setTag(null);
        this.nameText.setTag(null);
        this.emailText.setTag(null);
        this.phoneText.setTag(null);
        this.avatarImage.setTag(null);
        this.footerText.setTag(null);
        // setRootTag links this binding to the root view, and invalidateAll schedules the first
        // full bind.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x1000000 is in each per-view mask, so any pending
                // property bits add nothing and can be discarded.
                dirtyFlags = 0x1000000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including one from invalidateAll, means executeBindings still has work
            // to do.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setProfile(SchedulePlanViewModel Profile) {
        // Moves observation slot 0 to the new model so its property changes reach onFieldChange.
        // Bit 0x1 then refreshes every view, notifyPropertyChanged(94) tells observers of this
        // binding, and requestRebind schedules executeBindings.
        updateRegistration(0, Profile);
        this.profile = Profile;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(94);
        super.requestRebind();
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The library calls this when the object observed in slot localFieldId reports a change;
        // only slot 0 exists. A true result means a dirty bit was set and a rebind is requested.
        switch (localFieldId) {
            case 0 :
                return onChangeProfile((SchedulePlanViewModel) object, fieldId);
        }
        return false;
    }
    // Maps each changed property id of the view model to the dirty bit of the views it feeds.
    private boolean onChangeProfile(SchedulePlanViewModel Profile, int fieldId) {
        // Field id 0 is the data binding library's id for all properties, so it sets 0x1, the same
        // bit a new model sets, and every view refreshes.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 156) {
            // title
            synchronized(this) {
                    // Each property id below maps to a single bit that only its own read and write
                    // masks contain.
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 167) {
            // imageUrl
            synchronized(this) {
                    dirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 264) {
            // coachText
            synchronized(this) {
                    dirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 87) {
            // description
            synchronized(this) {
                    dirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 235) {
            // chooseDaysText
            synchronized(this) {
                    dirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 201) {
            // mondayScheduled
            synchronized(this) {
                    dirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 133) {
            // tuesdayScheduled
            synchronized(this) {
                    dirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 292) {
            // wednesdayScheduled
            synchronized(this) {
                    dirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == 306) {
            // thursdayScheduled
            synchronized(this) {
                    dirtyFlags |= 0x200L;
            }
            return true;
        }
        else if (fieldId == 371) {
            // fridayScheduled
            synchronized(this) {
                    dirtyFlags |= 0x400L;
            }
            return true;
        }
        else if (fieldId == 215) {
            // saturdayScheduled
            synchronized(this) {
                    dirtyFlags |= 0x800L;
            }
            return true;
        }
        else if (fieldId == 168) {
            // sundayScheduled
            synchronized(this) {
                    dirtyFlags |= 0x1000L;
            }
            return true;
        }
        else if (fieldId == 11) {
            // started
            synchronized(this) {
                    dirtyFlags |= 0x2000L;
            }
            return true;
        }
        else if (fieldId == 107) {
            // endDateText
            synchronized(this) {
                    dirtyFlags |= 0x4000L;
            }
            return true;
        }
        else if (fieldId == 221) {
            // rescheduleCountText
            synchronized(this) {
                    dirtyFlags |= 0x8000L;
            }
            return true;
        }
        else if (fieldId == 56) {
            // canMoveEarlier
            synchronized(this) {
                    dirtyFlags |= 0x10000L;
            }
            return true;
        }
        else if (fieldId == 127) {
            // canMoveLater
            synchronized(this) {
                    dirtyFlags |= 0x20000L;
            }
            return true;
        }
        else if (fieldId == 57) {
            // dateText
            synchronized(this) {
                    dirtyFlags |= 0x40000L;
            }
            return true;
        }
        else if (fieldId == 82) {
            // scheduleSummary
            synchronized(this) {
                    dirtyFlags |= 0x80000L;
            }
            return true;
        }
        else if (fieldId == 353) {
            // repeat
            synchronized(this) {
                    dirtyFlags |= 0x100000L;
            }
            return true;
        }
        else if (fieldId == 250) {
            // timeText
            synchronized(this) {
                    dirtyFlags |= 0x200000L;
            }
            return true;
        }
        else if (fieldId == 31) {
            // complete
            synchronized(this) {
                    dirtyFlags |= 0x400000L;
            }
            return true;
        }
        else if (fieldId == 151) {
            // buttonTitle
            synchronized(this) {
                    dirtyFlags |= 0x800000L;
            }
            return true;
        }
    // Unrecognised property ids set no bit and return false, so no rebind follows.
    return false;
    }



}
