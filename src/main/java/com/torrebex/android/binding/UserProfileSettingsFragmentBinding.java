/*
 * Binds a profile settings layout to a RequiredProfileViewModel and a UserProfileSettingsFragment.
 * The view model feeds the name, the picture, the birthday and athletic-row visibility, and the
 * checked state of every workout, fitness and activity checkbox. The fragment receives every click
 * through five small forwarding listeners. Setters and the view model's property callbacks only OR
 * bits into dirtyFlags and request a rebind; executeBindings later snapshots those bits and
 * refreshes just the views whose masks they hit. Bit 0x1 marks the view model, 0x2 the fragment,
 * 0x4 through 0x800 single view model properties, and 0x1000 a full invalidation that every mask
 * includes.
 */
package com.torrebex.android.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torrebex.android.model.ProfileData.WorkoutDuration;
import com.torrebex.android.results.adapters.ImageBindingAdapter;
import com.torrebex.android.viewmodels.RequiredProfileViewModel;
import com.torrebex.android.samsung.R;
import com.torrebex.android.ui.fragments.UserProfileSettingsFragment;

/**
 * The views passed to super, plus the viewModel and fragment fields, are inherited from the base.
 * This class adds the views only it touches and the dirty-bit bookkeeping.
 */
public class UserProfileSettingsFragmentBinding extends UserProfileSettingsBindingBase {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // These ids belong to views that carry no expressions, placed at slots 32 and 33 of the
    // bindings array; the super call casts those slots to the header layout and the scroll view.
    sViewsWithIds.put(R.id.user_profile_settings_header, 32);
    sViewsWithIds.put(R.id.user_profile_settings_scroll_view, 33);
  }

  // views
  @NonNull private final LinearLayout rootLayout;
  @NonNull private final LinearLayout pictureRow;
  @NonNull private final LinearLayout nameRow;
  @NonNull private final LinearLayout birthdayRow;
  @NonNull private final LinearLayout heightRow;
  @NonNull private final LinearLayout weightRow;
  @NonNull private final TextView nameTextView;
  @NonNull private final CheckBox shortWorkoutCheckBox;
  @NonNull private final LinearLayout shortWorkoutRow;
  @NonNull private final CheckBox mediumWorkoutCheckBox;
  @NonNull private final LinearLayout mediumWorkoutRow;
  @NonNull private final CheckBox longWorkoutCheckBox;
  @NonNull private final LinearLayout longWorkoutRow;
  @NonNull private final CheckBox outOfShapeCheckBox;
  @NonNull private final LinearLayout outOfShapeRow;
  @NonNull private final CheckBox averageFitnessCheckBox;
  @NonNull private final LinearLayout averageFitnessRow;
  @NonNull private final CheckBox athleticCheckBox;
  @NonNull private final LinearLayout athleticRow;
  @NonNull private final LinearLayout genderRow;
  @NonNull private final LinearLayout unitsRow;
  // listeners
  @Nullable private EditClickListener editClickListener;
  /**
   * Each listener is created on the first bind that has a non-null fragment and is then reused, so
   * later binds only swap the fragment it points to.
   */
  @Nullable private ActivityClickListener activityClickListener;
  @Nullable private FitnessLevelClickListener fitnessLevelClickListener;
  @Nullable private SelectAllClickListener selectAllClickListener;
  @Nullable private WorkoutLengthClickListener workoutLengthClickListener;
  // cache values
  private long dirtyFlags = -1L;

  /**
   * mapBindings walks the root and fills a 34-slot array indexed by layout position, with the two
   * expression-free id views at 32 and 33.
   */
  public UserProfileSettingsFragmentBinding(
      DataBindingComponent bindingComponent, @NonNull View root) {
    this(
        bindingComponent,
        root,
        ViewDataBinding.mapBindings(bindingComponent, root, 34, sIncludes, sViewsWithIds));
  }

  private UserProfileSettingsFragmentBinding(
      DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 1 is the number of observable local fields, matching the single updateRegistration slot
    // 0 that setViewModel uses.
    super(
        bindingComponent,
        root,
        1,
        (ImageView) bindings[1],
        (LinearLayout) bindings[5],
        (LinearLayout) bindings[18],
        (Button) bindings[3],
        (LinearLayout) bindings[32],
        (CheckBox) bindings[11],
        (CheckBox) bindings[13],
        (CheckBox) bindings[9],
        (CheckBox) bindings[15],
        (CheckBox) bindings[17],
        (CheckBox) bindings[7],
        (ScrollView) bindings[33],
        (LinearLayout) bindings[25]
    );
    // Bound views carry a layout tag that mapBindings uses to locate them; each tag is cleared
    // once the view is captured.
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.pictureRow = (LinearLayout) bindings[10];
    this.pictureRow.setTag(null);
    this.nameRow = (LinearLayout) bindings[12];
    this.nameRow.setTag(null);
    this.birthdayRow = (LinearLayout) bindings[14];
    this.birthdayRow.setTag(null);
    this.heightRow = (LinearLayout) bindings[16];
    this.heightRow.setTag(null);
    this.weightRow = (LinearLayout) bindings[19];
    this.weightRow.setTag(null);
    this.nameTextView = (TextView) bindings[2];
    this.nameTextView.setTag(null);
    this.shortWorkoutCheckBox = (CheckBox) bindings[20];
    // Checkboxes that share one listener get tags that differ within their group: workout lengths
    // 1 to 3, fitness levels 1 to 3 and activities 1 to 6. The clicked view handed to the fragment
    // therefore carries a value telling them apart.
    this.shortWorkoutCheckBox.setTag("1");
    this.shortWorkoutRow = (LinearLayout) bindings[21];
    this.shortWorkoutRow.setTag(null);
    this.mediumWorkoutCheckBox = (CheckBox) bindings[22];
    this.mediumWorkoutCheckBox.setTag("2");
    this.mediumWorkoutRow = (LinearLayout) bindings[23];
    this.mediumWorkoutRow.setTag(null);
    this.longWorkoutCheckBox = (CheckBox) bindings[24];
    this.longWorkoutCheckBox.setTag("3");
    this.longWorkoutRow = (LinearLayout) bindings[26];
    this.longWorkoutRow.setTag(null);
    this.outOfShapeCheckBox = (CheckBox) bindings[27];
    this.outOfShapeCheckBox.setTag("1");
    this.outOfShapeRow = (LinearLayout) bindings[28];
    this.outOfShapeRow.setTag(null);
    this.averageFitnessCheckBox = (CheckBox) bindings[29];
    this.averageFitnessCheckBox.setTag("2");
    this.averageFitnessRow = (LinearLayout) bindings[30];
    this.averageFitnessRow.setTag(null);
    this.athleticCheckBox = (CheckBox) bindings[31];
    this.athleticCheckBox.setTag("3");
    this.athleticRow = (LinearLayout) bindings[4];
    this.athleticRow.setTag(null);
    this.genderRow = (LinearLayout) bindings[6];
    this.genderRow.setTag(null);
    this.unitsRow = (LinearLayout) bindings[8];
    this.unitsRow.setTag(null);
    this.pictureImage.setTag(null);
    this.birthdayHint.setTag(null);
    this.birthdayValue.setTag(null);
    this.editButton.setTag(null);
    // The activity tags run walking 1, running 2, cycling 3, flexibility 4, strength 5 and toning
    // 6.
    this.cyclingCheckBox.setTag("3");
    this.flexibilityCheckBox.setTag("4");
    this.runningCheckBox.setTag("2");
    this.strengthCheckBox.setTag("5");
    this.toningCheckBox.setTag("6");
    this.walkingCheckBox.setTag("1");
    this.birthdayDivider.setTag(null);
    // invalidateAll replaces the initial -1 with 0x1000, so the first executeBindings runs every
    // block once.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Ids other than 328 and 375 return false, telling the caller this layout has no such
    // variable; a value of the wrong type for a known id fails on the cast.
    boolean variableSet = true;
    switch (variableId) {
      case 328:
        setViewModel((RequiredProfileViewModel) variable);
        break;
      case 375:
        setFragment((UserProfileSettingsFragment) variable);
        break;
      default:
        variableSet = false;
        break;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable RequiredProfileViewModel viewModel) {
    // Registering at local slot 0 routes the view model's property-change callbacks into
    // onFieldChange; passing null drops the earlier registration.
    updateRegistration(0, viewModel);
    this.viewModel = viewModel;
    synchronized (this) {
      // Bit 0x1 appears in every view model mask, so a new view model refreshes all data-driven
      // views but not the click listeners.
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(328);
    super.requestRebind();
  }

  @Override
  public void setFragment(@Nullable UserProfileSettingsFragment fragment) {
    // The fragment is not observed; only its bit 0x2 is raised, and only the listener blocks test
    // that bit.
    this.fragment = fragment;
    synchronized (this) {
      dirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(375);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    int athleticRowVisibility = 0;
    int birthDayVisibility = 0;
    long dirtyFlags = 0;
    // The snapshot and clear happen under the same lock the setters use. A change arriving
    // mid-bind therefore raises fresh bits and triggers another pass instead of being wiped.
    synchronized (this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    String firstName = null;
    String imageUrl = null;
    boolean viewModelProfileDataISCycling = false;
    boolean viewModelProfileDataISFlexibility = false;
    boolean viewModelProfileDataISMedium_workout = false;
    boolean viewModelProfileDataISLong_workout = false;
    boolean viewModelProfileDataISWalking = false;
    boolean viewModelProfileDataISShort_workout = false;
    boolean viewModelProfileDataISRunning = false;
    boolean viewModelProfileDataISFitness_level2 = false;
    boolean viewModelProfileDataISStrength = false;
    boolean viewModelProfileDataISToning = false;
    // Every value starts as null or false. A null view model thus clears the name, leaves every
    // checkbox unchecked and hides the birthday views and the athletic row.
    RequiredProfileViewModel viewModel = this.viewModel;
    WorkoutLengthClickListener fragmentOnWorkoutLengthClick = null;
    FitnessLevelClickListener fragmentOnFitnessLevelClick = null;
    EditClickListener fragmentOnEditClick = null;
    ActivityClickListener fragmentOnActivityClick = null;
    SelectAllClickListener fragmentOnSelectAllClick = null;
    boolean viewModelProfileDataISFitness_level3 = false;
    boolean viewModelProfileDataISFitness_level1 = false;
    UserProfileSettingsFragment fragment = this.fragment;
    // 0x1ffd is every bit except the fragment's 0x2, so a fragment-only change skips all view
    // model reads.
    if ((dirtyFlags & 0x1ffdL) != 0) {
      // Each inner mask pairs 0x1 and 0x1000 with one property bit, so a single property change
      // rereads just one value. For example, bit 0x4 alone enters only this block and later
      // updates the name text and the picture's content description.
      if ((dirtyFlags & 0x1005L) != 0) {
        if (viewModel != null) {
          firstName = viewModel.getFirstName();
        }
      }

      if ((dirtyFlags & 0x1009L) != 0) {
        if (viewModel != null) {
          imageUrl = viewModel.getImageUrl();
        }
      }

      if ((dirtyFlags & 0x1021L) != 0) {
        if (viewModel != null) {
          viewModelProfileDataISRunning = viewModel.isRunning();
        }
      }
      if ((dirtyFlags & 0x1081L) != 0) {
        if (viewModel != null) {
          viewModelProfileDataISFlexibility = viewModel.isFlexibility();
        }
      }
      if ((dirtyFlags & 0x1201L) != 0) {
        if (viewModel != null) {
          viewModelProfileDataISToning = viewModel.isToning();
        }
      }
      if ((dirtyFlags & 0x1401L) != 0) {
        // At most one of the three flags can be true; a null duration, including one from a null
        // view model, leaves all three workout checkboxes unchecked.
        WorkoutDuration workoutDuration = null;

        if (viewModel != null) {
          workoutDuration = viewModel.getWorkoutDuration();
        }

        viewModelProfileDataISLong_workout =
            workoutDuration == WorkoutDuration.LONG_WORKOUT;
        viewModelProfileDataISShort_workout =
            workoutDuration == WorkoutDuration.SHORT_WORKOUT;
        viewModelProfileDataISMedium_workout =
            workoutDuration == WorkoutDuration.MEDIUM_WORKOUT;
      }
      if ((dirtyFlags & 0x1011L) != 0) {
        if (viewModel != null) {
          viewModelProfileDataISWalking = viewModel.isWalking();
        }
      }
      if ((dirtyFlags & 0x1801L) != 0) {
        String viewModelProfileDataIFitness_level = null;

        if (viewModel != null) {
          viewModelProfileDataIFitness_level = viewModel.getFitnessLevel();
        }

        // Matching ignores case, so "Athletic" checks only the athletic box, and a null or
        // unmatched level leaves all three unchecked. Despite the numbering, level2 feeds the
        // athletic box, level3 the out-of-shape box and level1 the average box.
        if(viewModelProfileDataIFitness_level != null) {
          viewModelProfileDataISFitness_level2 = viewModelProfileDataIFitness_level.equalsIgnoreCase("athletic");
          viewModelProfileDataISFitness_level3 = viewModelProfileDataIFitness_level.equalsIgnoreCase("out_of_shape");
          viewModelProfileDataISFitness_level1 = viewModelProfileDataIFitness_level.equalsIgnoreCase("about_average");
        }
      }
      // Birthday and athletic visibility have no property bit of their own. They refresh only on a
      // new view model, field id 0 or invalidateAll, never on a single property change.
      if ((dirtyFlags & 0x1001L) != 0) {
        boolean showBirthday = false;
        boolean showAthleticRow = false;

        if (viewModel != null) {
          showBirthday = viewModel.hasBirthday();
          showAthleticRow = viewModel.isAthleticRowVisible();
        }
        if ((dirtyFlags & 0x1001L) != 0) {
          if (showBirthday) {
            dirtyFlags |= 0x10000L;
          } else {
            dirtyFlags |= 0x8000L;
          }
        }
        if ((dirtyFlags & 0x1001L) != 0) {
          if (showAthleticRow) {
            dirtyFlags |= 0x4000L;
          } else {
            dirtyFlags |= 0x2000L;
          }
        }
        // GONE rather than INVISIBLE, so the hidden birthday views and athletic row take no space.
        if (showBirthday) {
          birthDayVisibility = View.VISIBLE;
        } else {
          birthDayVisibility = View.GONE;
        }

        if (showAthleticRow) {
          athleticRowVisibility = View.VISIBLE;
        } else {
          athleticRowVisibility = View.GONE;
        }
      }
      if ((dirtyFlags & 0x1101L) != 0) {
        if (viewModel != null) {
          viewModelProfileDataISStrength = viewModel.isStrength();
        }
      }
      if ((dirtyFlags & 0x1041L) != 0) {
        if (viewModel != null) {
          viewModelProfileDataISCycling = viewModel.isCycling();
        }
      }
    }

    // Listeners are built only when a fragment is present. With a null fragment every local stays
    // null, and the next block detaches all click listeners.
    if ((dirtyFlags & 0x1002L) != 0) {
      if (fragment != null) {
        WorkoutLengthClickListener workoutLengthListener = workoutLengthClickListener;
        if (workoutLengthListener == null) {
          workoutLengthListener = new WorkoutLengthClickListener();
          workoutLengthClickListener = workoutLengthListener;
        }
        // setFragment returns null for a null fragment, so a listener is never attached without a
        // target.
        fragmentOnWorkoutLengthClick = workoutLengthListener.setFragment(fragment);

        FitnessLevelClickListener fitnessLevelListener = fitnessLevelClickListener;
        if (fitnessLevelListener == null) {
          fitnessLevelListener = new FitnessLevelClickListener();
          fitnessLevelClickListener = fitnessLevelListener;
        }
        fragmentOnFitnessLevelClick = fitnessLevelListener.setFragment(fragment);

        EditClickListener editListener = editClickListener;
        if (editListener == null) {
          editListener = new EditClickListener();
          editClickListener = editListener;
        }
        fragmentOnEditClick = editListener.setFragment(fragment);

        ActivityClickListener activityListener = activityClickListener;
        if (activityListener == null) {
          activityListener = new ActivityClickListener();
          activityClickListener = activityListener;
        }
        fragmentOnActivityClick = activityListener.setFragment(fragment);

        SelectAllClickListener selectAllListener = selectAllClickListener;
        if (selectAllListener == null) {
          selectAllListener = new SelectAllClickListener();
          selectAllClickListener = selectAllListener;
        }
        fragmentOnSelectAllClick = selectAllListener.setFragment(fragment);
      }
    }

    // One SelectAllClickListener serves all rows, one WorkoutLengthClickListener the three workout
    // boxes, one FitnessLevelClickListener the three fitness boxes and one ActivityClickListener
    // the six activity boxes; the fragment tells them apart by the view passed to onClick.
    if ((dirtyFlags & 0x1002L) != 0) {
      this.shortWorkoutRow.setOnClickListener(fragmentOnSelectAllClick);
      this.mediumWorkoutRow.setOnClickListener(fragmentOnSelectAllClick);
      this.longWorkoutRow.setOnClickListener(fragmentOnSelectAllClick);
      this.outOfShapeRow.setOnClickListener(fragmentOnSelectAllClick);
      this.averageFitnessRow.setOnClickListener(fragmentOnSelectAllClick);
      this.pictureRow.setOnClickListener(fragmentOnSelectAllClick);
      this.nameRow.setOnClickListener(fragmentOnSelectAllClick);
      this.birthdayRow.setOnClickListener(fragmentOnSelectAllClick);
      this.heightRow.setOnClickListener(fragmentOnSelectAllClick);
      this.weightRow.setOnClickListener(fragmentOnSelectAllClick);
      this.shortWorkoutCheckBox.setOnClickListener(fragmentOnWorkoutLengthClick);
      this.mediumWorkoutCheckBox.setOnClickListener(fragmentOnWorkoutLengthClick);
      this.longWorkoutCheckBox.setOnClickListener(fragmentOnWorkoutLengthClick);
      this.outOfShapeCheckBox.setOnClickListener(fragmentOnFitnessLevelClick);
      this.averageFitnessCheckBox.setOnClickListener(fragmentOnFitnessLevelClick);
      this.athleticCheckBox.setOnClickListener(fragmentOnFitnessLevelClick);
      this.genderRow.setOnClickListener(fragmentOnSelectAllClick);
      this.unitsRow.setOnClickListener(fragmentOnSelectAllClick);
      this.editButton.setOnClickListener(fragmentOnEditClick);
      this.cyclingCheckBox.setOnClickListener(fragmentOnActivityClick);
      this.flexibilityCheckBox.setOnClickListener(fragmentOnActivityClick);
      this.runningCheckBox.setOnClickListener(fragmentOnActivityClick);
      this.strengthCheckBox.setOnClickListener(fragmentOnActivityClick);
      this.toningCheckBox.setOnClickListener(fragmentOnActivityClick);
      this.walkingCheckBox.setOnClickListener(fragmentOnActivityClick);
    }
    if ((dirtyFlags & 0x1005L) != 0) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameTextView, firstName);
      // The content description mirrors the first name and is set only when the build SDK level is
      // 4 or higher.
      if (ViewDataBinding.getBuildSdkInt() >= 4) {
        this.pictureImage.setContentDescription(firstName);
      }
    }
    if ((dirtyFlags & 0x1401L) != 0) {
      this.shortWorkoutCheckBox.setChecked(viewModelProfileDataISShort_workout);
      this.mediumWorkoutCheckBox.setChecked(viewModelProfileDataISMedium_workout);
      this.longWorkoutCheckBox.setChecked(viewModelProfileDataISLong_workout);
    }
    if ((dirtyFlags & 0x1801L) != 0) {
      this.outOfShapeCheckBox.setChecked(viewModelProfileDataISFitness_level3);
      this.averageFitnessCheckBox.setChecked(viewModelProfileDataISFitness_level1);
      this.athleticCheckBox.setChecked(viewModelProfileDataISFitness_level2);
    }
    if ((dirtyFlags & 0x1001L) != 0) {
      this.athleticRow.setVisibility(athleticRowVisibility);
      this.birthdayHint.setVisibility(birthDayVisibility);
      this.birthdayValue.setVisibility(birthDayVisibility);
      this.birthdayDivider.setVisibility(birthDayVisibility);
    }
    if ((dirtyFlags & 0x1009L) != 0) {
      // The same placeholder drawable is passed for both drawable arguments, and a null imageUrl
      // still goes to the adapter.
      ImageBindingAdapter.loadImage(
          this.pictureImage,
          imageUrl,
          ViewDataBinding.getDrawableFromResource(this.pictureImage, R.drawable.common_ph_profile_picture),
          ViewDataBinding.getDrawableFromResource(this.pictureImage, R.drawable.common_ph_profile_picture),
          true,
          true);
    }
    if ((dirtyFlags & 0x1041L) != 0) {
      this.cyclingCheckBox.setChecked(viewModelProfileDataISCycling);
    }
    if ((dirtyFlags & 0x1081L) != 0) {
      this.flexibilityCheckBox.setChecked(viewModelProfileDataISFlexibility);
    }
    if ((dirtyFlags & 0x1021L) != 0) {
      this.runningCheckBox.setChecked(viewModelProfileDataISRunning);
    }
    if ((dirtyFlags & 0x1101L) != 0) {
      this.strengthCheckBox.setChecked(viewModelProfileDataISStrength);
    }
    if ((dirtyFlags & 0x1201L) != 0) {
      this.toningCheckBox.setChecked(viewModelProfileDataISToning);
    }
    if ((dirtyFlags & 0x1011L) != 0) {
      this.walkingCheckBox.setChecked(viewModelProfileDataISWalking);
    }
  }

  @Override
  public boolean hasPendingBindings() {
    // Returns true while any bit is set, including bits raised since the last executeBindings but
    // not yet applied.
    synchronized (this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Assigns rather than ORs; because 0x1000 is in every mask, any other pending bits add
      // nothing to the next pass.
      dirtyFlags = 0x1000L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Only local slot 0, the view model registered in setViewModel, is observed; any other slot
    // reports no change.
    switch (localFieldId) {
      case 0:
        return onChangeViewModel((RequiredProfileViewModel) object, fieldId);
    }
    return false;
  }

  // field ids are the generated ids of the view model's bindable properties
  private boolean onChangeViewModel(RequiredProfileViewModel viewModel, int fieldId) {
    // Field id 0 sets the same bit as replacing the view model, so every data block reruns. Each
    // other listed id sets the one property bit read by a single block, and an unlisted id returns
    // false, so no rebind is requested.
    if (fieldId == 0) {
      synchronized (this) {
        dirtyFlags |= 0x1L;
      }
      return true;
    } else if (fieldId == 75) {
      synchronized (this) {
        dirtyFlags |= 0x4L;
      }
      return true;
    } else if (fieldId == 332) {
      synchronized (this) {
        dirtyFlags |= 0x8L;
      }
      return true;
    } else if (fieldId == 139) {
      synchronized (this) {
        dirtyFlags |= 0x10L;
      }
      return true;
    } else if (fieldId == 13) {
      synchronized (this) {
        dirtyFlags |= 0x20L;
      }
      return true;
    } else if (fieldId == 366) {
      synchronized (this) {
        dirtyFlags |= 0x40L;
      }
      return true;
    } else if (fieldId == 72) {
      synchronized (this) {
        dirtyFlags |= 0x80L;
      }
      return true;
    } else if (fieldId == 362) {
      synchronized (this) {
        dirtyFlags |= 0x100L;
      }
      return true;
    } else if (fieldId == 321) {
      synchronized (this) {
        dirtyFlags |= 0x200L;
      }
      return true;
    } else if (fieldId == 348) {
      synchronized (this) {
        dirtyFlags |= 0x400L;
      }
      return true;
    } else if (fieldId == 182) {
      synchronized (this) {
        dirtyFlags |= 0x800L;
      }
      return true;
    }
    return false;
  }

  /**
   * Forwards row clicks to onSelectAllClick. onClick calls the fragment without a null check;
   * executeBindings attaches a listener only after its setFragment returned itself, that is, with
   * a non-null fragment.
   */
  public static class SelectAllClickListener implements View.OnClickListener {
    private UserProfileSettingsFragment fragment;

    /**
     * Returning null for a null fragment lets the caller pass the result straight to
     * setOnClickListener, which clears the listener.
     */
    public SelectAllClickListener setFragment(UserProfileSettingsFragment fragment) {
      this.fragment = fragment;
      return this.fragment == null ? null : this;
    }

    @Override
    public void onClick(View view) {
      fragment.onSelectAllClick(view);
    }
  }

  /**
   * Forwards clicks from the out-of-shape, average and athletic checkboxes to onFitnessLevelClick.
   */
  public static class FitnessLevelClickListener implements View.OnClickListener {
    private UserProfileSettingsFragment fragment;

    public FitnessLevelClickListener setFragment(UserProfileSettingsFragment fragment) {
      this.fragment = fragment;
      return this.fragment == null ? null : this;
    }

    @Override
    public void onClick(View view) {
      fragment.onFitnessLevelClick(view);
    }
  }

  /**
   * Forwards clicks from the six activity checkboxes to onActivityClick.
   */
  public static class ActivityClickListener implements View.OnClickListener {
    private UserProfileSettingsFragment fragment;

    public ActivityClickListener setFragment(UserProfileSettingsFragment fragment) {
      this.fragment = fragment;
      return this.fragment == null ? null : this;
    }

    @Override
    public void onClick(View view) {
      fragment.onActivityClick(view);
    }
  }

  /**
   * Forwards clicks on the edit button to onEditClick.
   */
  public static class EditClickListener implements View.OnClickListener {
    private UserProfileSettingsFragment fragment;

    public EditClickListener setFragment(UserProfileSettingsFragment fragment) {
      this.fragment = fragment;
      return this.fragment == null ? null : this;
    }

    @Override
    public void onClick(View view) {
      fragment.onEditClick(view);
    }
  }

  /**
   * Forwards clicks from the short, medium and long workout checkboxes to onWorkoutLengthClick.
   */
  public static class WorkoutLengthClickListener implements View.OnClickListener {
    private UserProfileSettingsFragment fragment;

    public WorkoutLengthClickListener setFragment(UserProfileSettingsFragment fragment) {
      this.fragment = fragment;
      return this.fragment == null ? null : this;
    }

    @Override
    public void onClick(View view) {
      fragment.onWorkoutLengthClick(view);
    }
  }
}
