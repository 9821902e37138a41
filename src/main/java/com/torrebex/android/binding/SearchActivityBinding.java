/*
 * Binds a list of WorkoutItem entries onto six button groups of a search layout, each showing one
 * item's icon and label, and sends button clicks back to that item. setItems, or a change reported
 * by a watched item, sets bits in mDirtyFlags. executeBindings takes and clears that mask, reads
 * only the list positions whose bits are set, re-registers an observer on each item it reads, and
 * writes the matching image and text views. The click listeners are built once in the constructor
 * and look the item up in mItems at click time. The sixth button is also shown or hidden from
 * items[5]'s activity type.
 */
package com.torrebex.android.binding;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.torrebex.android.samsung.R;
import com.torrebex.android.ui.activities.SearchActivity;

import java.util.List;

public class SearchActivityBinding extends AbstractSearchActivityBinding implements com.torrebex.android.generated.callback.ClickHandler.ClickCallback {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps layout ids without binding tags to slots 19 to 41 of the binding array; slots 0 to 18
     * are the tagged views.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.title_wrapper, 19);
        sViewsWithIds.put(R.id.workout_title, 20);
        sViewsWithIds.put(R.id.search_keyword_field, 21);
        sViewsWithIds.put(R.id.search_type_button_wrapper, 22);
        sViewsWithIds.put(R.id.search_workouts, 23);
        sViewsWithIds.put(R.id.search_plans, 24);
        sViewsWithIds.put(R.id.plan_controls, 25);
        sViewsWithIds.put(R.id.weight_loss_button, 26);
        sViewsWithIds.put(R.id.beginner_button, 27);
        sViewsWithIds.put(R.id.fivek_button, 28);
        sViewsWithIds.put(R.id.tenk_button, 29);
        sViewsWithIds.put(R.id.half_marathon_button, 30);
        sViewsWithIds.put(R.id.all_plans_button, 31);
        sViewsWithIds.put(R.id.workout_controls, 32);
        sViewsWithIds.put(R.id.search_indoor, 33);
        sViewsWithIds.put(R.id.search_outdoor, 34);
        sViewsWithIds.put(R.id.search_020, 35);
        sViewsWithIds.put(R.id.search_2040, 36);
        sViewsWithIds.put(R.id.search_40, 37);
        sViewsWithIds.put(R.id.search_beginner, 38);
        sViewsWithIds.put(R.id.search_intermediate, 39);
        sViewsWithIds.put(R.id.search_advanced, 40);
        sViewsWithIds.put(R.id.search_button, 41);
    }
    /**
     * The constructor replaces this value with 0x80000 through invalidateAll; the key to its bits
     * is at the end of the class.
     */
    private long mDirtyFlags = -1L;
    // views
    private final android.widget.LinearLayout mboundView0;
    private final android.widget.ImageView mboundView1;
    private final android.widget.TextView mboundView12;
    private final android.widget.ImageView mboundView14;
    private final android.widget.TextView mboundView15;
    private final android.widget.ImageView mboundView17;
    private final android.widget.TextView mboundView18;
    private final android.widget.ImageView mboundView2;
    private final android.widget.TextView mboundView3;
    private final android.widget.ImageView mboundView5;
    private final android.widget.TextView mboundView6;
    private final android.widget.ImageView mboundView8;
    private final android.widget.TextView mboundView9;
    // listeners
    private final android.view.View.OnClickListener mCallback11;
    /**
     * Each listener carries one source id that onClick maps to a list position: mCallback7 holds
     * 1, mCallback6 holds 2, and mCallback8 to mCallback11 hold 3 to 6.
     */
    private final android.view.View.OnClickListener mCallback7;
    private final android.view.View.OnClickListener mCallback9;
    private final android.view.View.OnClickListener mCallback8;
    private final android.view.View.OnClickListener mCallback10;
    private final android.view.View.OnClickListener mCallback6;

    public SearchActivityBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 42 slots in all: the tagged views fill 0 to 18, and the ids above fill 19 to 41.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 42, sIncludes, sViewsWithIds));
    }
    private SearchActivityBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 6 passed up is the number of observer slots, matching the registrations 0 to 5 made
        // in executeBindings.
        super(bindingComponent, root, 6
            , (android.widget.ImageButton) bindings[31]
            , (android.widget.ImageButton) bindings[27]
            , (android.widget.ImageButton) bindings[28]
            , (android.widget.ImageButton) bindings[30]
            , (android.widget.LinearLayout) bindings[25]
            , (android.widget.Button) bindings[35]
            , (android.widget.Button) bindings[36]
            , (android.widget.Button) bindings[37]
            , (android.widget.Button) bindings[40]
            , (android.widget.Button) bindings[38]
            , (android.widget.Button) bindings[41]
            , (android.widget.Button) bindings[33]
            , (android.widget.Button) bindings[39]
            , (android.widget.EditText) bindings[21]
            , (android.widget.Button) bindings[34]
            , (android.widget.Button) bindings[24]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.Button) bindings[23]
            , (android.widget.ImageButton) bindings[29]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.ImageButton) bindings[26]
            , (android.widget.LinearLayout) bindings[32]
            , (android.widget.TextView) bindings[20]
            );
        // These views are held here rather than by the base class, and each has its binding tag
        // cleared after mapping.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ImageView) bindings[11];
        this.mboundView1.setTag(null);
        this.mboundView12 = (android.widget.TextView) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView14 = (android.widget.ImageView) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView15 = (android.widget.TextView) bindings[15];
        this.mboundView15.setTag(null);
        this.mboundView17 = (android.widget.ImageView) bindings[17];
        this.mboundView17.setTag(null);
        this.mboundView18 = (android.widget.TextView) bindings[18];
        this.mboundView18.setTag(null);
        this.mboundView2 = (android.widget.ImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView5 = (android.widget.ImageView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView8 = (android.widget.ImageView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.TextView) bindings[9];
        this.mboundView9.setTag(null);
        this.firstButton.setTag(null);
        this.secondButton.setTag(null);
        this.thirdButton.setTag(null);
        this.fourthButton.setTag(null);
        this.fifthButton.setTag(null);
        this.sixthButton.setTag(null);
        setRootTag(root);
        // listeners
        mCallback11 = new com.torrebex.android.generated.callback.ClickHandler(this, 6);
        mCallback7 = new com.torrebex.android.generated.callback.ClickHandler(this, 1);
        mCallback9 = new com.torrebex.android.generated.callback.ClickHandler(this, 4);
        mCallback8 = new com.torrebex.android.generated.callback.ClickHandler(this, 3);
        mCallback10 = new com.torrebex.android.generated.callback.ClickHandler(this, 5);
        mCallback6 = new com.torrebex.android.generated.callback.ClickHandler(this, 2);
        // Construction ends with the full-refresh bit set, so the first pass writes every group
        // and attaches the click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x80000 is part of every mask in executeBindings. It is also the only bit that
                // attaches the click listeners.
                mDirtyFlags = 0x80000L;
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only variable id 359 is accepted. A value that is not a List fails at the cast, but its
        // element type is not checked until an item is read.
        if (359 == variableId) {
            setItems((java.util.List<com.torrebex.android.ui.activities.SearchActivity.WorkoutItem>) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItems(java.util.List<com.torrebex.android.ui.activities.SearchActivity.WorkoutItem> Items) {
        this.mItems = Items;
        synchronized(this) {
            // 0x40 is part of every per-position mask, so a new list re-reads all six positions
            // and moves each observer onto the new items.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(359);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration: slot 0 is items[2], 1 is
        // items[3], 2 is items[4], 3 is items[0], 4 is items[5] and 5 is items[1]. Returning true
        // makes the base class schedule a rebind, while an unknown slot returns false and
        // schedules nothing.
        switch (localFieldId) {
            case 0 :
                return onChangeItemTitle((com.torrebex.android.ui.activities.SearchActivity.WorkoutItem) object, fieldId);
            case 1 :
                return onChangeItemSubtitle((com.torrebex.android.ui.activities.SearchActivity.WorkoutItem) object, fieldId);
            case 2 :
                return onChangeItemIcon((com.torrebex.android.ui.activities.SearchActivity.WorkoutItem) object, fieldId);
            case 3 :
                return onChangeItemLabel((com.torrebex.android.ui.activities.SearchActivity.WorkoutItem) object, fieldId);
            case 4 :
                return onChangeItemDuration((com.torrebex.android.ui.activities.SearchActivity.WorkoutItem) object, fieldId);
            case 5 :
                return onChangeSecondItem((com.torrebex.android.ui.activities.SearchActivity.WorkoutItem) object, fieldId);
        }
        return false;
    }
    // field id 0 means any property changed; 138 and 142 are single properties
    private boolean onChangeItemTitle(com.torrebex.android.ui.activities.SearchActivity.WorkoutItem Item, int fieldId) {
        // Slot 0, items[2]. Field id 0 sets 0x1, which redraws both its icon and its label.
        // Property 138 sets 0x80, which is only in the icon's mask, and property 142 sets 0x100,
        // which is only in the label's mask, so a single-property change redraws one view.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 138) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 142) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemSubtitle(com.torrebex.android.ui.activities.SearchActivity.WorkoutItem Item, int fieldId) {
        // Slot 1, items[3]: 0x200 redraws only its icon, 0x400 only its label, and 0x2 both.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 138) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        else if (fieldId == 142) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemIcon(com.torrebex.android.ui.activities.SearchActivity.WorkoutItem Item, int fieldId) {
        // Slot 2, items[4]: 0x800 redraws only its icon, 0x1000 only its label, and 0x4 both.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 138) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        else if (fieldId == 142) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemLabel(com.torrebex.android.ui.activities.SearchActivity.WorkoutItem Item, int fieldId) {
        // Slot 3, items[0]: 0x2000 redraws only its icon, 0x4000 only its label, and 0x8 both.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 138) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        else if (fieldId == 142) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemDuration(com.torrebex.android.ui.activities.SearchActivity.WorkoutItem Item, int fieldId) {
        // Slot 4, items[5]: 0x8000 redraws only its icon and 0x10000 only its label. 0x10 redraws
        // both and also recomputes the sixth button's visibility, which no single-property bit
        // does.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 138) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        else if (fieldId == 142) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSecondItem(com.torrebex.android.ui.activities.SearchActivity.WorkoutItem Item, int fieldId) {
        // Slot 5, items[1]: 0x20000 redraws only its icon, 0x40000 only its label, and 0x20 both.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 138) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        else if (fieldId == 142) {
            synchronized(this) {
                    mDirtyFlags |= 0x40000L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The mask is copied and cleared under the lock, so bits set while this pass runs start a
        // new pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The icons default to null and the labels to 0. A position that is absent or null keeps
        // these defaults when its views are written. itemsVisibility starts at 0, which equals
        // View.VISIBLE.
        List<SearchActivity.WorkoutItem> items = mItems;
        int item0Label = 0;
        Drawable item0Icon = null;
        int item1Label = 0;
        Drawable item1Icon = null;
        int item2Label = 0;
        Drawable item2Icon = null;
        int item3Label = 0;
        Drawable item3Icon = null;
        int item4Label = 0;
        Drawable item4Icon = null;
        int item5Label = 0;
        Drawable item5Icon = null;
        int itemsVisibility = 0;

        // 0xfffff covers every bit from 0x1 to 0x80000, so the reads are skipped only when nothing
        // is pending.
        if (((dirtyFlags & 0xfffffL) != 0)) {

            // 0x801c1 is every bit that touches items[2]: its slot bit 0x1, its property bits 0x80
            // and 0x100, the list bit 0x40 and full refresh 0x80000.
            if (((dirtyFlags & 0x801c1L) != 0)) {
                SearchActivity.WorkoutItem itemsGet2 = null;
                // getFromList returns null for a null list or an index past the end. For example,
                // a list of four entries leaves positions 4 and 5 with a null icon and label 0.
                if (items != null) {
                    // read items[2]
                    itemsGet2 = ViewDataBinding.getFromList(items, 2);
                }
                // Registering on each pass moves slot 0's observer to whatever object now sits at
                // index 2, or clears it when that value is null; later changes on that object come
                // back to onFieldChange as slot 0.
                updateRegistration(0, itemsGet2);
                // The label is read for 0x100, the icon for 0x80, and both are read for the slot,
                // list and full-refresh bits.
                if (((dirtyFlags & 0x80141L) != 0) && itemsGet2 != null) {
                    // read items[2].label
                    item2Label = itemsGet2.getLabelRes();
                }
                if (((dirtyFlags & 0x800c1L) != 0) && itemsGet2 != null) {
                    // read items[2].icon
                    item2Icon = itemsGet2.getIcon();
                }
            }
            // Same pattern for items[3] on slot 1: 0x80642 is 0x80000, 0x400, 0x200, 0x40 and 0x2
            // together.
            if (((dirtyFlags & 0x80642L) != 0)) {
                SearchActivity.WorkoutItem itemsGet3 = null;
                if (items != null) {
                    // read items[3]
                    itemsGet3 = ViewDataBinding.getFromList(items, 3);
                }
                updateRegistration(1, itemsGet3);
                if (((dirtyFlags & 0x80242L) != 0) && itemsGet3 != null) {
                    // read items[3].icon
                    item3Icon = itemsGet3.getIcon();
                }
                if (((dirtyFlags & 0x80442L) != 0) && itemsGet3 != null) {
                    // read items[3].label
                    item3Label = itemsGet3.getLabelRes();
                }
            }
            // items[4] on slot 2: 0x81844 is 0x80000, 0x1000, 0x800, 0x40 and 0x4 together.
            if (((dirtyFlags & 0x81844L) != 0)) {
                SearchActivity.WorkoutItem itemsGet4 = null;
                if (items != null) {
                    // read items[4]
                    itemsGet4 = ViewDataBinding.getFromList(items, 4);
                }
                updateRegistration(2, itemsGet4);
                if (((dirtyFlags & 0x80844L) != 0) && itemsGet4 != null) {
                    // read items[4].icon
                    item4Icon = itemsGet4.getIcon();
                }
                if (((dirtyFlags & 0x81044L) != 0) && itemsGet4 != null) {
                    // read items[4].label
                    item4Label = itemsGet4.getLabelRes();
                }
            }
            // items[0] on slot 3: 0x86048 is 0x80000, 0x4000, 0x2000, 0x40 and 0x8 together.
            if (((dirtyFlags & 0x86048L) != 0)) {
                SearchActivity.WorkoutItem itemsGet0 = null;
                if (items != null) {
                    // read items[0]
                    itemsGet0 = ViewDataBinding.getFromList(items, 0);
                }
                updateRegistration(3, itemsGet0);
                if (((dirtyFlags & 0x84048L) != 0) && itemsGet0 != null) {
                    // read items[0].label
                    item0Label = itemsGet0.getLabelRes();
                }
                if (((dirtyFlags & 0x82048L) != 0) && itemsGet0 != null) {
                    // read items[0].icon
                    item0Icon = itemsGet0.getIcon();
                }
            }
            // items[5] on slot 4: 0x98050 is 0x80000, 0x10000, 0x8000, 0x40 and 0x10 together.
            if (((dirtyFlags & 0x98050L) != 0)) {
                SearchActivity.WorkoutItem itemsGet5 = null;
                if (items != null) {
                    // read items[5]
                    itemsGet5 = ViewDataBinding.getFromList(items, 5);
                }
                updateRegistration(4, itemsGet5);
                if (((dirtyFlags & 0x88050L) != 0) && itemsGet5 != null) {
                    // read items[5].icon
                    item5Icon = itemsGet5.getIcon();
                }
                // Visibility depends on the whole item, not on property 138 or 142, so its mask
                // 0x80050 leaves those bits out. When itemsGet5 is null, which includes a null
                // list or one shorter than six entries, the left side is null, which is not
                // ACTIVITY_TYPE_ANY, so the button is set to VISIBLE.
                if (((dirtyFlags & 0x80050L) != 0)) {

                    // read items[5].activityType != ACTIVITY_TYPE_ANY
                    boolean item5HasActivityType = (itemsGet5 != null ? itemsGet5.getActivityType() : null) != com.torrebex.android.viewmodels.SearchViewModel.ActivityType.ACTIVITY_TYPE_ANY;

                    if((dirtyFlags & 0x80050L) != 0) {
                        if(item5HasActivityType) {
                                dirtyFlags |= 0x200000L;
                        }
                        else {
                                dirtyFlags |= 0x100000L;
                        }
                    }

                    // read items[5].activityType != ACTIVITY_TYPE_ANY ? View.VISIBLE : View.GONE
                    itemsVisibility = item5HasActivityType ? android.view.View.VISIBLE : android.view.View.GONE;
                }
                if (((dirtyFlags & 0x90050L) != 0) && itemsGet5 != null) {
                    // read items[5].label
                    item5Label = itemsGet5.getLabelRes();
                }
            }
            // items[1] on slot 5: 0xe0060 is 0x80000, 0x40000, 0x20000, 0x40 and 0x20 together.
            if (((dirtyFlags & 0xe0060L) != 0)) {
                SearchActivity.WorkoutItem itemsGet1 = null;
                if (items != null) {
                    // read items[1]
                    itemsGet1 = ViewDataBinding.getFromList(items, 1);
                }
                updateRegistration(5, itemsGet1);
                if (((dirtyFlags & 0xc0060L) != 0) && itemsGet1 != null) {
                    // read items[1].label
                    item1Label = itemsGet1.getLabelRes();
                }
                if (((dirtyFlags & 0xa0060L) != 0) && itemsGet1 != null) {
                    // read items[1].icon
                    item1Icon = itemsGet1.getIcon();
                }
            }
        }
        // The writes run after all the reads, and each uses the same mask as its read, so a view
        // is written only with a value computed in this pass. items[3] goes to mboundView1 and
        // mboundView12.
        if ((dirtyFlags & 0x80242L) != 0) {
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.mboundView1, item3Icon);
        }
        if ((dirtyFlags & 0x80442L) != 0) {
            this.mboundView12.setText(item3Label);
        }
        if ((dirtyFlags & 0x80844L) != 0) {
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.mboundView14, item4Icon);
        }
        if ((dirtyFlags & 0x81044L) != 0) {
            this.mboundView15.setText(item4Label);
        }
        if ((dirtyFlags & 0x88050L) != 0) {
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.mboundView17, item5Icon);
        }
        if ((dirtyFlags & 0x90050L) != 0) {
            this.mboundView18.setText(item5Label);
        }
        // items[0] goes to mboundView2 and mboundView3, items[1] to 5 and 6, items[2] to 8 and 9,
        // items[4] to 14 and 15, and items[5] to 17 and 18.
        if ((dirtyFlags & 0x82048L) != 0) {
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.mboundView2, item0Icon);
        }
        if ((dirtyFlags & 0x84048L) != 0) {
            this.mboundView3.setText(item0Label);
        }
        if ((dirtyFlags & 0xa0060L) != 0) {
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.mboundView5, item1Icon);
        }
        if ((dirtyFlags & 0xc0060L) != 0) {
            this.mboundView6.setText(item1Label);
        }
        if ((dirtyFlags & 0x800c1L) != 0) {
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.mboundView8, item2Icon);
        }
        if ((dirtyFlags & 0x80141L) != 0) {
            this.mboundView9.setText(item2Label);
        }
        // The listeners are attached only on full refresh. Button n gets source id n, so
        // firstButton acts on items[0] and sixthButton on items[5].
        if ((dirtyFlags & 0x80000L) != 0) {
            this.firstButton.setOnClickListener(mCallback7);
            this.secondButton.setOnClickListener(mCallback6);
            this.thirdButton.setOnClickListener(mCallback8);
            this.fourthButton.setOnClickListener(mCallback9);
            this.fifthButton.setOnClickListener(mCallback10);
            this.sixthButton.setOnClickListener(mCallback11);
        }
        // The mask is the same one that computed itemsVisibility above, so the value written here
        // is always freshly read.
        if ((dirtyFlags & 0x80050L) != 0) {
            this.sixthButton.setVisibility(itemsVisibility);
        }
    }
    // callback impls
    @Override
    public final void onClick(int sourceId , android.view.View callbackArg_0) {

        // sourceId is the number given to the ClickHandler. Case n reads mItems at click time and
        // calls handleClick on items[n-1] with the clicked view. A click before setItems, or one
        // on a list too short to hold that position, or one on a null entry, does nothing.
        switch(sourceId) {
            case 1 :
            {
                final List<SearchActivity.WorkoutItem> items = mItems;
                // mItems != null
                final boolean javaLangBooleanFalseJavaLangObjectNull = items != null;
                if (javaLangBooleanFalseJavaLangObjectNull) {
                    // mItems.get(0)
                    final com.torrebex.android.ui.activities.SearchActivity.WorkoutItem mItemsGetItem0 = ViewDataBinding.getFromList(items, 0);
                    // mItems.get(0) != null
                    final boolean mItemsGetItem0JavaLangObjectNull = mItemsGetItem0 != null;

                    if (mItemsGetItem0JavaLangObjectNull) {
                        // mItems.get(0).handleClick()
                        mItemsGetItem0.handleClick(callbackArg_0);
                    }
                }
                break;
            }
            case 2 :
            {
                final List<SearchActivity.WorkoutItem> items = mItems;
                // mItems != null
                final boolean javaLangBooleanFalseJavaLangObjectNull1 = items != null;
                if (javaLangBooleanFalseJavaLangObjectNull1) {
                    // mItems.get(1)
                    final com.torrebex.android.ui.activities.SearchActivity.WorkoutItem mItemsGetItem1 = ViewDataBinding.getFromList(items, 1);
                    // mItems.get(1) != null
                    final boolean mItemsGetItem1JavaLangObjectNull1 = mItemsGetItem1 != null;

                    if (mItemsGetItem1JavaLangObjectNull1) {
                        // mItems.get(1).handleClick()
                        mItemsGetItem1.handleClick(callbackArg_0);
                    }
                }
                break;
            }
            case 3 :
            {
                final List<SearchActivity.WorkoutItem> items = mItems;
                // mItems != null
                final boolean javaLangBooleanFalseJavaLangObjectNull2 = items != null;
                if (javaLangBooleanFalseJavaLangObjectNull2) {
                    // mItems.get(2)
                    final com.torrebex.android.ui.activities.SearchActivity.WorkoutItem mItemsGetItem2 = ViewDataBinding.getFromList(items, 2);
                    // mItems.get(2) != null
                    final boolean mItemsGetItem2JavaLangObjectNull2 = mItemsGetItem2 != null;

                    if (mItemsGetItem2JavaLangObjectNull2) {
                        // mItems.get(2).handleClick()
                        mItemsGetItem2.handleClick(callbackArg_0);
                    }
                }
                break;
            }
            case 4 :
            {
                final List<SearchActivity.WorkoutItem> items = mItems;
                // mItems != null
                final boolean javaLangBooleanFalseJavaLangObjectNull3 = items != null;
                if (javaLangBooleanFalseJavaLangObjectNull3) {
                    // mItems.get(3)
                    final com.torrebex.android.ui.activities.SearchActivity.WorkoutItem mItemsGetItem3 = ViewDataBinding.getFromList(items, 3);
                    // mItems.get(3) != null
                    final boolean mItemsGetItem3JavaLangObjectNull3 = mItemsGetItem3 != null;

                    if (mItemsGetItem3JavaLangObjectNull3) {
                        // mItems.get(3).handleClick()
                        mItemsGetItem3.handleClick(callbackArg_0);
                    }
                }
                break;
            }
            case 5 :
            {
                final List<SearchActivity.WorkoutItem> items = mItems;
                // mItems != null
                final boolean javaLangBooleanFalseJavaLangObjectNull4 = items != null;
                if (javaLangBooleanFalseJavaLangObjectNull4) {
                    // mItems.get(4)
                    final com.torrebex.android.ui.activities.SearchActivity.WorkoutItem mItemsGetItem4 = ViewDataBinding.getFromList(items, 4);
                    // mItems.get(4) != null
                    final boolean mItemsGetItem4JavaLangObjectNull4 = mItemsGetItem4 != null;

                    if (mItemsGetItem4JavaLangObjectNull4) {
                        // mItems.get(4).handleClick()
                        mItemsGetItem4.handleClick(callbackArg_0);
                    }
                }
                break;
            }
            case 6 :
            {
                final List<SearchActivity.WorkoutItem> items = mItems;
                // mItems != null
                final boolean javaLangBooleanFalseJavaLangObjectNull5 = items != null;
                if (javaLangBooleanFalseJavaLangObjectNull5) {
                    // mItems.get(5)
                    final com.torrebex.android.ui.activities.SearchActivity.WorkoutItem mItemsGetItem5 = ViewDataBinding.getFromList(items, 5);
                    // mItems.get(5) != null
                    final boolean mItemsGetItem5JavaLangObjectNull5 = mItemsGetItem5 != null;

                    if (mItemsGetItem5JavaLangObjectNull5) {
                        // mItems.get(5).handleClick()
                        mItemsGetItem5.handleClick(callbackArg_0);
                    }
                }
                break;
            }
            // Ids outside 1 to 6 are ignored.
            default:
                break;
        }
    }
    /* dirty flags
        0x1L, 0x2L, 0x4L, 0x8L, 0x10L, 0x20L: items[2], items[3], items[4], items[0], items[5], items[1]
        0x40L: items
        0x80L .. 0x40000L: properties 138 and 142 of those items, in pairs and in the same order
        0x80000L: everything
        0x100000L / 0x200000L: items[5].activityType is / is not ACTIVITY_TYPE_ANY
    */
}
