/*
 * Builds the home screen from two fragments, reused after a recreation or added on first creation,
 * and hands the view model to the card list on every start. Each resume runs the view model's
 * deferred actions, the post-onboarding library dialog, release notes, the rating prompt and a
 * refresh of the menu. Menu clicks arrive through android:onClick, close the drawer and then
 * navigate, while permission results are forwarded to PartnerManager.
 */
package com.torrebex.android.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.torrebex.android.StringConstants;
import com.torrebex.android.partner.PartnerManager;
import com.torrebex.android.pear.util.RatingPrompt;
import com.torrebex.android.samsung.R;
import com.torrebex.android.ui.fragments.HomeFragment;
import com.torrebex.android.ui.fragments.HomeMenuFragment;
import com.torrebex.android.viewmodels.HomeViewModel;

/**
 * The home screen: the card list (HomeFragment) with the side menu (HomeMenuFragment) in a
 * drawer. Pending link actions, the end of onboarding and release notes are handled when it
 * comes to the front.
 */
public class HomeActivity extends PearBaseActivity<HomeViewModel> {

    /**
     * Found or created in onCreate; onStart relies on homeFragment being non-null.
     */
    private HomeFragment homeFragment;
    private HomeMenuFragment menuFragment;

    @Override
    protected void setupContainerView() {
        setContentView(R.layout.home_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLogTag("HomeActivity");

        presenter = new HomeViewModel(this);

        // After a recreation the fragment manager has already restored both fragments, so they are
        // looked up first and not added twice.
        homeFragment = (HomeFragment) getFragmentManager().findFragmentById(R.id.home_fragment_container);
        menuFragment = (HomeMenuFragment) getFragmentManager().findFragmentById(R.id.home_menu_container);
        // Only the card list is checked; when it is missing, both fragments are created together.
        if (homeFragment == null) {
            homeFragment = new HomeFragment();
            menuFragment = new HomeMenuFragment();
            getFragmentManager().beginTransaction()
                    .add(R.id.home_fragment_container, homeFragment)
                    .add(R.id.home_menu_container, menuFragment)
                    .commit();
        }
        // Runs the add at once, so both fragments are attached before onContentReady and before
        // onStart calls setHomeModel.
        getFragmentManager().executePendingTransactions();

        onContentReady();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The fragment looks up its card list in the activity, so this waits for the fragment's
        // view; a later call only refreshes the list.
        homeFragment.setHomeModel(presenter);
    }

    /**
     * The menu's health platform button asks the platform's permission screen from here; its
     * answer goes to PartnerManager, as on the onboarding and partner screens.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded, whatever its request code.
        PartnerManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, not only the first.
        presenter.handleDeferredActions(this);

        if (presenter.consumeOnBoardingFinished()) {
            // a new account starts with the free workouts to choose from
            presenter.showLibraryDialog(this);
        }
        if (presenter.consumeReleaseNotesFlag()) {
            showMessageDialog(R.string.release_notes_title, R.string.release_notes_message);
        }
        // A new prompt object on each resume decides whether the rating dialog shows this time.
        RatingPrompt rating = new RatingPrompt();
        if (rating.shouldPromptRating()) {
            rating.showRatingDialog(this, false);
        }
        // The menu is refreshed only once its view exists, so an early resume skips it.
        if (menuFragment != null && menuFragment.getView() != null) {
            menuFragment.updateMembershipSubtitle();
            menuFragment.refreshHealthConnect();
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.home_drawer_layout);
        // Back closes an open drawer first and leaves the activity only when the drawer is already
        // closed.
        if (drawer != null && drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Called before each navigation so the drawer is closed when the user comes back.
     */
    private void closeMenu() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.home_drawer_layout);
        if (drawer != null) {
            drawer.closeDrawer(Gravity.START);
        }
    }

    private void openUrl(String url) {
        // A null URL is ignored and nothing opens.
        if (url != null) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    // Click handlers of home_activity and home_menu_fragment (android:onClick)

    public void onClickButtonMenu(View view) {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.home_drawer_layout);
        if (drawer != null) {
            drawer.openDrawer(Gravity.START);
        }
    }

    public void onClickButtonProfile(View view) {
        closeMenu();
        navigateTo(UserProfileSettingsActivity.class);
    }

    public void onClickButtonMyWorkouts(View view) {
        closeMenu();
        navigateTo(MyWorkoutsActivity.class);
    }

    public void onClickButtonCalendar(View view) {
        closeMenu();
        navigateTo(CalendarActivity.class);
    }

    public void onClickButtonHistory(View view) {
        closeMenu();
        navigateTo(HistoryActivity.class);
    }

    public void onClickButtonSettings(View view) {
        closeMenu();
        navigateTo(SettingsActivity.class);
    }

    public void onClickButtonPartners(View view) {
        closeMenu();
        navigateTo(PartnerActivity.class);
    }

    public void onClickButtonShopGear(View view) {
        closeMenu();
        // Shop gear opens the channel screen in its hardware mode through ChannelActivity.start
        // rather than navigateTo.
        ChannelActivity.start(ChannelActivity.ChannelActivityType.CHANNEL_ACTIVITY_TYPE_HARDWARE, this);
    }

    public void onClickButtonTrainer(View view) {
        closeMenu();
        navigateTo(TrainerActivity.class);
    }

    public void onClickButtonFindTrainer(View view) {
        closeMenu();
        // Both external links open in the default viewer for the URL.
        openUrl(StringConstants.findTrainerUrl);
    }

    public void onClickButtonClassSchedule(View view) {
        closeMenu();
        openUrl(StringConstants.classScheduleUrl);
    }
}
