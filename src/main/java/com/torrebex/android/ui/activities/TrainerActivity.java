/*
 * Shows the user's trainers as swipeable pages and the member campaigns as a list of switches, and
 * sends trainer actions (message, accept, cancel) and campaign changes to AccountManager.
 * GymViewModel supplies the trainers and members and calls back through GymListener; its refresh
 * callback rebuilds the trainer pages and redraws the campaign rows. Network results come back
 * through BooleanCallback, and each false result opens an ErrorDialog. The static sessionActive
 * flag, read by startIfAllowed, keeps the screen from being launched while a session is marked
 * open.
 */
package com.torrebex.android.ui.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrebex.android.binding.TrainerBinding;
import com.torrebex.android.managers.AccountManager;
import com.torrebex.android.pear.util.Logger;
import com.torrebex.android.pear.util.NetworkUtils;
import com.torrebex.android.samsung.R;
import com.torrebex.android.system.services.ActionManager;
import com.torrebex.android.ui.viewmodels.listview.BindingListAdapter;
import com.torrebex.android.ui.viewmodels.listview.DynamicViewPager;
import com.torrebex.android.ui.widgets.dialogs.AlertDialog;
import com.torrebex.android.ui.widgets.dialogs.ErrorDialog;
import com.torrebex.android.viewmodels.GymViewModel;
import com.torrebex.android.presentation.viewmodels.indicators.CoachPageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TrainerActivity extends PearBaseActivity<GymViewModel>
		implements GymViewModel.GymListener {

	/**
	 * Number of updateConnections requests in a bulk campaign cancel that have not yet called
	 * back; it is reset to zero at the start of each bulk cancel and, being static, is shared by
	 * every instance.
	 */
	static int pendingCampaignCancels = 0;

	private DynamicViewPager coachViewPager;
	private CoachPageIndicator coachPageIndicator;
	private RecyclerView campaignRecyclerView;

	/**
	 * Set true in onCreate; on close it takes the value of hasTrainer(), so startIfAllowed stays
	 * blocked while a trainer is still linked and opens again only after the trainer count has
	 * dropped to zero.
	 */
	private static boolean sessionActive = false;

	/**
	 * Builds one page layout per trainer, the connected layout for accepted trainers and the
	 * request layout for the rest, then jumps to the first trainer not yet accepted. Example:
	 * accepted, pending, pending gives [connected, request, request], an indicator count of 3 and
	 * current page 1. An empty list clears the pages and sets the count to 0 with no jump; a null
	 * list only clears. The campaign rows are redrawn in every case.
	 */
	private void refreshCoachList() {

		List<GymViewModel.TrainerItem> items = presenter.getTrainers();
		BindingListAdapter adapter = (BindingListAdapter) coachViewPager.getAdapter();
		if (null != adapter) {
			if (null != items) {
				int scrollPageIndex = -1;
				if (0 == items.size()) {
					adapter.clear();
				} else {

					ArrayList<Integer> pages = new ArrayList<>();
					int i = 0;
					for (GymViewModel.TrainerItem t : items) {

						boolean accepted = t.isAccepted();
						if (accepted) {
							pages.add(R.layout.trainer_coach_connected);
						} else {
							// Only the first pending index is kept, so the pager lands on the
							// earliest open request.
							if (scrollPageIndex < 0) {
								scrollPageIndex = i;
							}
							pages.add(R.layout.trainer_coach_request);
						}

						i++;
					}

					// The adapter gets layout ids only; the binder set in onCreate looks up the
					// trainer by page index when each page is bound.
					adapter.setItems(pages);
				}

				coachPageIndicator.setPageCount(items.size());

				if (scrollPageIndex >= 0) {
					coachViewPager.setCurrentItem(scrollPageIndex);
				}
			} else {
				adapter.clear();
			}
		}

		CampaignAdapter ca = (CampaignAdapter) campaignRecyclerView.getAdapter();
		if (ca != null) {
			ca.notifyDataSetChanged();
		}
	}

	@Override
	public void onTrainerMessage(String trainerEmail) {

		// ACTION_SENDTO with a bare mailto: URI limits the chooser to mail apps, and the address
		// travels in EXTRA_EMAIL.
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		intent.setData(Uri.parse("mailto:"));
		intent.putExtra(Intent.EXTRA_EMAIL, new String[]{trainerEmail});
		try {
			startActivity(Intent.createChooser(intent, getString(R.string.trainer_email_title)));
		} catch (ActivityNotFoundException e) {
			// Reached when no app can handle the mail intent.
			ErrorDialog errDialog = new ErrorDialog(this,
					getString(R.string.trainer_error_title),
					getString(R.string.trainer_error_email_text));
			errDialog.show();
		}
	}

	@Override
	public void onTrainerCancel(final String trainerId) {

		// The trainer is unlinked only after the user confirms with "yes"; "no" just closes the
		// dialog.
		final AlertDialog dialog = new AlertDialog(this, R.string.trainer_coach_cancel_message);
		dialog.setPositiveButton(R.string.yes, new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The progress dialog stays up until the callback, while the confirm dialog is
				// dismissed at once without waiting for the result.
				showProgressDialog(null, null);
				AccountManager.getInstance().disconnectTrainer(
						trainerId, new AccountManager.BooleanCallback() {

							@Override
							public void onComplete(final boolean result) {

								dismissProgressDialog();
								// Only a false result is reported; success shows nothing here.
								if (!result) {
									ErrorDialog errDialog = new ErrorDialog(TrainerActivity.this,
											getString(R.string.trainer_error_title),
											getString(R.string.trainer_error_remove_text));
									errDialog.show();
								}
							}
						});

				dialog.dismiss();
			}
		});

		dialog.setNegativeButton(R.string.no, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public void onTrainerAccept(String trainerId) {

		showProgressDialog(null, null);
		// Acceptance goes through syncTrainer; as with cancel, only a false result shows an error.
		AccountManager.getInstance().syncTrainer(
				new AccountManager.BooleanCallback() {

					@Override
					public void onComplete(final boolean result) {

						dismissProgressDialog();
						if (!result) {
							ErrorDialog errDialog = new ErrorDialog(TrainerActivity.this,
									getString(R.string.trainer_error_title),
									getString(R.string.trainer_error_add_text));
							errDialog.show();
						}
					}
				});
	}

	@Override
	public void onBackPressed() {
		// Records whether a trainer is still linked before leaving, so startIfAllowed does not
		// reopen the screen for it.
		sessionActive = AccountManager.getInstance().hasTrainer();
		super.onBackPressed();
	}

	/**
	 * Sends updateConnections for every member under one progress dialog. The counter goes up as
	 * each request is issued and down in each callback; the callback that brings it to zero or
	 * below closes the dialog, refreshes every member row and, if any result was false, shows a
	 * single error. anyFailed is a one-element array so the anonymous callbacks can write to it. A
	 * null or empty member list does nothing.
	 */
	public void onClickButtonCampaignCancel(View view) {
		Logger.info(logTag, "onClickButtonCampaignCancel");

		List<GymViewModel.MemberItem> members = presenter.getMembers();
		if (null != members && !members.isEmpty()) {

			pendingCampaignCancels = 0;
			final boolean[] anyFailed = {false};
			showProgressDialog(null, null);

			for (final GymViewModel.MemberItem mi : members) {

				AccountManager.getInstance().updateConnections(mi.getMemberId(),
						new AccountManager.BooleanCallback() {

							@Override
							public void onComplete(final boolean result) {

								if (!result) {
									anyFailed[0] = true;
								}
								pendingCampaignCancels--;
								if (pendingCampaignCancels <= 0) {
									dismissProgressDialog();

									// refresh member list
									List<GymViewModel.MemberItem> members = presenter.getMembers();
									for (GymViewModel.MemberItem mi : members) {
										mi.refresh();
									}

									if (anyFailed[0]) {
										ErrorDialog errDialog = new ErrorDialog(TrainerActivity.this,
												getString(R.string.error),
												String.format(Locale.ENGLISH,
												getString(R.string.trainer_error_campaign_text),
												getString(R.string.trainer_campaigns_title)));
										errDialog.show();
									}
								}
							}
						});

				// Counts the request just issued, so the batch is treated as done only when
				// callbacks catch up with it.
				pendingCampaignCancels++;
			}
		}
	}

	public void onClickButtonTrainerClose(View view) {

		// Same bookkeeping as onBackPressed, so both ways of closing leave sessionActive
		// consistent.
		sessionActive = AccountManager.getInstance().hasTrainer();

		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLogTag("TrainerActivity");
		Logger.debug(logTag, "onCreate");

		// The view model is created and bound before the pager and list are set up, because both
		// adapters read from presenter.
		TrainerBinding binding = DataBindingUtil.setContentView(this, R.layout.trainer_activity);
		View root = binding.getRoot();

		// setup view model
		presenter = new GymViewModel(this);
		presenter.setListener(this);
		binding.setViewModel(presenter);

		// setup trainer list
		coachViewPager = ((DynamicViewPager) root.findViewById(R.id.trainer_coach_view_pager));

		final BindingListAdapter adapter = new BindingListAdapter();
		// Pages are bound when shown: the binder fetches the trainer for the page index and
		// flushes the binding at once, so the page shows data immediately instead of on the next
		// frame.
		adapter.setItemBinder(new BindingListAdapter.ItemBinder() {

			@Override
			public void bind(View itemView, int modelIndex) {

				GymViewModel.TrainerItem mi = presenter.getTrainer(modelIndex);

				ViewDataBinding binding = DataBindingUtil.bind(itemView);
				binding.setVariable(62, mi);
				binding.executePendingBindings();
			}
		});

		coachViewPager.setAdapter(adapter);

		coachPageIndicator = new CoachPageIndicator((ViewGroup) root.findViewById(
				R.id.trainer_coach_page_indicator));
		coachPageIndicator.setAutoHide(true);
		coachViewPager.setPageIndicator(coachPageIndicator);

		// setup campaign list
		campaignRecyclerView = (RecyclerView) root.findViewById(R.id.trainer_campaign_recycler_view);
		campaignRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		CampaignAdapter campaignAdapter = new CampaignAdapter();
		campaignRecyclerView.setAdapter(campaignAdapter);

		// First fill from whatever the view model already holds; later updates arrive through
		// refresh.
		refreshCoachList();

		// Removes the trainer invite token from ActionManager once this screen has opened.
		ActionManager.getInstance().removeParam("trainer_invite_token");

		// Marks the session open so startIfAllowed will not launch a second copy.
		sessionActive = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the listener so the view model stops calling back into this destroyed activity.
		presenter.setListener(null);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void refresh() {
		refreshCoachList();
	}

	/**
	 * Holds one row per member from presenter.getMembers(), bound to its MemberItem through data
	 * binding; each row's switch sends updateConnections for that member.
	 */
	private class CampaignAdapter extends RecyclerView.Adapter<CampaignAdapter.CampaignViewHolder> {

		public class CampaignViewHolder extends RecyclerView.ViewHolder {

			private ViewDataBinding binding;

			public CampaignViewHolder(View itemView) {

				super(itemView);
				binding = DataBindingUtil.bind(itemView);
			}

			public ViewDataBinding getBinding() {
				return binding;
			}
		}

		@Override
		public int getItemCount() {
			return presenter.getMembers().size();
		}

		@Override
		public CampaignAdapter.CampaignViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

			View itemView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.trainer_campaign_item, parent, false);

			// The parent is kept so a tap can be mapped to the row's current adapter position when
			// it happens; a position captured here would go stale as rows are recycled.
			final RecyclerView recyclerView = (RecyclerView)parent;
			Switch campaignSwitch = (Switch)itemView.findViewById(R.id.trainer_campaign_switch);
			campaignSwitch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onCampaignSwitchClicked(recyclerView, v);
				}
			});
			return new CampaignViewHolder(itemView);
		}

		private void onCampaignSwitchClicked(RecyclerView recyclerView, View campaignSwitch) {

			// The switch's direct parent must be the row view for getChildAdapterPosition to find
			// it.
			View v = (View)campaignSwitch.getParent();
			final int rowIndex = recyclerView.getChildAdapterPosition(v);

			List<GymViewModel.MemberItem> members = presenter.getMembers();
			if (null != members) {
				GymViewModel.MemberItem mi = members.get(rowIndex);
				final String memberName = mi.getMemberName();
				showProgressDialog(null, null);
				AccountManager.getInstance().updateConnections(mi.getMemberId(),
						new AccountManager.BooleanCallback() {

							@Override
							public void onComplete(final boolean result) {

								dismissProgressDialog();
								// On failure the row is rebound from its MemberItem, and the error
								// text names the member.
								if (!result) {
									// refresh row
									notifyItemChanged(rowIndex);

									ErrorDialog errDialog = new ErrorDialog(TrainerActivity.this,
											getString(R.string.error),
											String.format(Locale.ENGLISH,
											getString(R.string.trainer_error_campaign_text),
											memberName));
									errDialog.show();
								}
							}
						});
			}
		}

		@Override
		public void onBindViewHolder(CampaignAdapter.CampaignViewHolder holder, int position) {

			List<GymViewModel.MemberItem> items = presenter.getMembers();

			if (null != items) {
				GymViewModel.MemberItem mi = items.get(position);
				holder.getBinding().setVariable(8, mi);
			}
		}
	}

	/**
	 * Starts the screen only when no session is marked active, a trainer is linked and the network
	 * is available; otherwise it does nothing.
	 */
	public static void startIfAllowed(Context context) {

		if (!TrainerActivity.sessionActive &&
				AccountManager.getInstance().hasTrainer() && NetworkUtils.isNetworkAvailable(context)) {
			Intent intent = new Intent(context, TrainerActivity.class);
			context.startActivity(intent);
		}
	}
}
