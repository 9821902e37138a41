/*
 * Exposes a PhysmodoData plan to data binding. setPlan caches the plan's name and whether it has
 * any groups, then notifies the bound fields; getWorkouts returns a copy of the group list, and
 * getSteps returns the videos of the first group.
 */
package com.torrebex.android.viewmodels;

import android.content.Context;

import com.torrebex.android.model.PhysmodoData;
import com.torrebex.android.model.PhysmodoData.PhysmodoGroup;
import com.torrebex.android.model.PhysmodoData.PhysmodoGroup.PhysmodoVideo;

import java.util.ArrayList;
import java.util.List;

public class PlanViewModel extends BaseViewModel {

	private PhysmodoData plan;
	private String planName;
	private boolean hasWorkouts;

	public PlanViewModel(Context context) {
		super(context);
	}

	public void setPlan(PhysmodoData plan) {
		this.plan = plan;
		// A null plan clears the plan but keeps the previous name and hasWorkouts values and sends
		// no notification.
		if (plan == null) return;
		setPlanName(plan.getName());
		setHasWorkouts(plan.getGroups() != null && plan.getGroups().size() > 0);
		notifyChange();
	}

	public boolean isHasWorkouts() {
		return hasWorkouts;
	}

	public String getPlanName() {
		return planName;
	}

	public ArrayList<PhysmodoGroup> getWorkouts() {
		// Returns a new list, so changes by the caller leave the plan's groups untouched; returns
		// null when no plan is set.
		return plan != null ? new ArrayList<PhysmodoGroup>(plan.getGroups()) : null;
	}

	public List<PhysmodoVideo> getSteps() {
		if (plan != null) {
			List<PhysmodoGroup> groups = plan.getGroups();
			// Only the first group's videos count as steps; null when there are no groups.
			return groups.size() > 0 ? groups.get(0).getVideos() : null;
		}
		return null;
	}

	private void setPlanName(String planName) {
		this.planName = planName;
		notifyPropertyChanged(96);
	}

	private void setHasWorkouts(boolean hasWorkouts) {
		this.hasWorkouts = hasWorkouts;
		notifyPropertyChanged(272);
	}
}
