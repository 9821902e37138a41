/*
 * Builds and maintains the list of home screen cards and turns taps on those cards into
 * navigation, dialogs and analytics. Card definitions are parsed once in the constructor into
 * homeCards, and refreshCards rebuilds the visible subset in cards from account, calendar, library
 * and app data plus per-card cached items. Cached items are held in memory and mirrored to JSON
 * files, so a card can render old results at once while fresh search or activity results load.
 * Manager events feed a scheduler that merges bursts of events into one delayed refresh, and the
 * view learns of changes through the HomeNavigator it sets with setNavigator. activate must be
 * paired with deactivate so the shared listeners are added and removed together.
 */
package com.torrebex.android.viewmodels;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.torrebex.android.feed.json.JsonFileUtils;
import com.torrebex.android.managers.AccountListener;
import com.torrebex.android.managers.AccountManager;
import com.torrebex.android.managers.AppDataManager;
import com.torrebex.android.managers.CalendarManager;
import com.torrebex.android.managers.LibraryManager;
import com.torrebex.android.managers.SettingsManager;
import com.torrebex.android.managers.SubscriptionManager;
import com.torrebex.android.model.Channel;
import com.torrebex.android.model.CheckIn;
import com.torrebex.android.model.CheckInState;
import com.torrebex.android.model.Club;
import com.torrebex.android.model.ContentItem;
import com.torrebex.android.model.Race;
import com.torrebex.android.model.ScheduledWorkout;
import com.torrebex.android.model.UserProfile;
import com.torrebex.android.model.Workout;
import com.torrebex.android.model.StorePlan;
import com.torrebex.android.model.WorkoutResult;
import com.torrebex.android.pear.util.Logger;
import com.torrebex.android.presentation.viewmodels.cards.CardType;
import com.torrebex.android.presentation.viewmodels.home.HomeCard;
import com.torrebex.android.samsung.R;
import com.torrebex.android.system.analytics.Analytics;
import com.torrebex.android.system.intents.IntentHandler;
import com.torrebex.android.system.services.ActionManager;
import com.torrebex.android.ui.activities.OnBoardingActivity;
import com.torrebex.android.ui.activities.SubscriptionActivity;
import com.torrebex.android.ui.activities.TrainerActivity;
import com.torrebex.android.ui.activities.TrainerProfileActivity;
import com.torrebex.android.ui.activities.UserProfileSettingsActivity;
import com.torrebex.android.ui.widgets.dialogs.ChoiceDialog;
import com.torrebex.android.ui.widgets.dialogs.FulfillDialog;
import com.torrebex.android.ui.widgets.dialogs.ImageDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The HomeViewModel provides data about the home screen for the home screen view
 * It also provides actions for the UI to respond to callbacks from the home screen cards
 */

public class HomeViewModel extends BaseViewModel {
    private static final String TAG = "HomeViewModel";

    private final Activity activity;
    /**
     * Every configured card in definition order, or null when parsing failed; refreshCards indexes
     * it by each card's index, so that index must equal the card's position in this list.
     */
    private ArrayList<HomeCard> homeCards;
    /**
     * The cards currently shown, rebuilt from homeCards on each refresh minus any card that
     * refreshCards decided to hide; getCard and getCardCount read positions from this list.
     */
    private ArrayList<HomeCard> cards = new ArrayList<>();
    private HomeNavigator navigator;
    /**
     * In-memory copy of the per-card JSON cache, keyed by the card index joined to its kind (index
     * 3 and kind "search" give the key "3search"); cacheCardItems keeps it in step with the files
     * on disk.
     */
    private final Map<String, List<? extends ContentItem>> cardItemsCache = new HashMap<>();

    /**
     * Runs the search queries and recent-activity loads whose results fill the search and
     * recommended cards.
     */
    private SearchViewModel dataLoader;

    /**
     * Created in a field initializer, so its Handler binds to the Looper of the thread that
     * constructs this view model.
     */
    private CardRefreshScheduler updater =  new CardRefreshScheduler(this);


    /**
     * Callbacks the hosting screen supplies so this view model can navigate without holding view
     * references; every call here is made only when a navigator has been set.
     */
    public interface HomeNavigator {
        void openScreen(Class<?> screenClass, Bundle bundle);
        void openChannel(String channelName);
        /**
         * isPromo is true when the tapped item came from a promo card.
         */
        void openItem(String itemId, String subtitle, ContentItem contentItem, boolean isPromo);
        void openFilteredResults(Map<String, String> queryParams, String title, String path, String sectionName);
        void onDataChanged();  // Data changed, manual refresh needed
        void onCheckIn();  // Show the check in screen
    }

    public HomeViewModel(Activity activity) {
        super(activity);

        this.activity = activity;

        dataLoader = new SearchViewModel(activity);

        // Get the information for the home activity cards
        Resources r = activity.getResources();
        // Card layout comes from an XML resource and card content from a raw JSON resource; both
        // are handed to HomeCard.parseCards together.
        XmlResourceParser parser = r.getXml(R.xml.homescreen_cards);
        try {
            ArrayList<Map<String, Object>> homeScreenJson = JsonFileUtils.parseStream(r.openRawResource(R.raw.pear_homescreen));
            homeCards = HomeCard.parseCards(activity, parser, homeScreenJson);
            parser.close();
        } catch (Exception e) {
            Logger.debug(TAG, "Error parsing card information for home screen");
            e.printStackTrace();
        }
    }

    /**
     * Registered in activate for several app data, calendar, subscription and club events; a true
     * argument asks for a refresh from cached and local data only, without new network queries.
     */
    AccountListener dashboardListener =  new AccountListener() {
        public void onEvent(Bundle bundle) {
            // Handle dashboard events
            updater.scheduleRefresh(true);   // static refresh
        }
    };

    /**
     * A profile change can alter what the recommended and search cards should show, so this asks
     * the scheduler to include dynamic queries in the next refresh.
     */
    AccountListener profileListener =  new AccountListener() {
        public void onEvent(Bundle bundle) {
            // Handle profile events
            updater.scheduleRefresh(false);  // also reload the dynamic card data
        }
    };

    /**
     * Starts the trainer screen first, then schedules a cached-data refresh so the cards reflect
     * the trainer update.
     */
    AccountListener trainerListener =  new AccountListener() {
        public void onEvent(Bundle bundle) {
            // start the trainer activity
            startTrainerActivity();
            updater.scheduleRefresh(true);
        }
    };


    /**
     * Synchronizing on the view model keeps two trainer events arriving together from calling
     * startIfAllowed at the same time.
     */
    private void startTrainerActivity() {
        synchronized (this) {
            TrainerActivity.startIfAllowed(getContext());
        }
    }


    /**
     * When a deferred action completes, asks the account manager to fetch the trainer; the result
     * arrives later through trainerListener.
     */
    AccountListener deferredActionListener =  new AccountListener() {
        public void onEvent(Bundle bundle) {
            // Handle deferred action complete
            AccountManager.getInstance().fetchTrainer();
        }
    };

    AccountListener onBoardingListener =  new AccountListener() {
        public void onEvent(Bundle bundle) {
            // Handle on boarding complete
            updater.scheduleRefresh(true);

            // check features to see if we need to launch the onboarding activity
            SettingsManager settings = SettingsManager.getInstance();
            // Any stored count above zero opens the onboarding screen; a missing setting reads as
            // zero and goes to the other branch.
            if (settings.getInteger("race_onboarding_needed", 0).intValue() > 0) {
                navigator.openScreen(OnBoardingActivity.class, null);
            } else {
                onSkuReceived(null);
            }
        }
    };

    AccountListener libraryListener =  new AccountListener() {
        public void onEvent(Bundle bundle) {
            // Handle library fulfill complete
            updater.scheduleRefresh(true);

            // The purchased SKU arrives in the event bundle under the LibraryManager SKU extra
            // key.
            String sku = bundle.getString(LibraryManager.LibraryExtra.LISTENER_EXTRA_SKU.toString());
            onSkuReceived(sku);
        }
    };

    /**
     * The position is an index into the visible cards list; the branches are checked in order, so
     * a card whose kind is recommended is handled as such even if it is also a promo card.
     */
    public void onCardActionClicked(int position) {
        Logger.info(TAG, "Clicked card: "+position+" Action Button");

        HomeCard card = getCard(position);
        if (card != null) {
            // A recommended card's action button opens profile settings scrolled to the profile
            // selection section.
            if ("recommended".equalsIgnoreCase(card.getKind())) {
                if (navigator != null) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("scroll_to_profile_selection", true);

                    navigator.openScreen(UserProfileSettingsActivity.class, bundle);
                    Analytics.trackCardAction(card.getTrackingName(), "Edit profile");
                }
            } else if (CardType.CARD_TYPE_PROMO == card.getType()) {
                if (navigator != null) {
                    navigator.openScreen(SubscriptionActivity.class, null);
                    Analytics.trackCardAction(card.getTrackingName(), "Join Now");
                }
            } else if ("club".equalsIgnoreCase(card.getSubtype())) {
                // Builds the club names for the picker and finds which one is selected; if no club
                // id matches, the picker starts on the first entry.
                List<Club> clubs = AppDataManager.getInstance().getClubs();
                ArrayList<String> clubNames = new ArrayList<>();
                String selectedId = AppDataManager.getInstance().getSelectedClubId();
                int count = 0;
                int selectedPosition = 0;

                for (Club club : clubs) {
                    clubNames.add(club.getString("name"));
                    // Example: clubs A, B, C with the stored selected id equal to B's id give
                    // names [A, B, C] and selectedPosition 1.
                    if (selectedId != null && selectedId.equalsIgnoreCase(club.getString("id"))) {
                        selectedPosition = count;
                    }

                    count++;
                }

                // With no clubs the dialog is skipped, and so is the analytics event.
                if (clubNames.size() > 0) {
                    ChoiceDialog dialog = new ChoiceDialog(getContext(), clubNames, selectedPosition);

                    dialog.setOnChoiceListener(new ChoiceDialog.OnChoiceListener() {
                        @Override
                        public void onChoiceSelected(Dialog dialog, int id) {
                            // The club list is read again when the choice is made, and the id is
                            // bounds-checked, because the list may have changed while the dialog
                            // was open.
                            List<Club> clubs = AppDataManager.getInstance().getClubs();
                            if (id < clubs.size()) {
                                Club newClub = clubs.get(id);
                                AppDataManager.getInstance().setSelectedClubId(newClub.getString("id"));
                                // Only cached and local data are needed to show the new club, so
                                // this refresh runs no dynamic queries.
                                refreshCards(true);
                            }
                        }
                    });
                    dialog.show();

                    Analytics.trackCardAction(card.getTrackingName(), "Select Gym Location");
                }
            }
        }
    }

    /**
     * Adds the listeners and the deferred action receiver, then does a full refresh that includes
     * dynamic queries, so every activation reloads search and recent activity results.
     */
    @Override
    public void activate() {
        super.activate();

        // handle app data updates
        AppDataManager.getInstance().addListener(dashboardListener, AppDataManager.AppDataEvent.APP_DATA_LISTENER_DASHBOARD_UPDATE);
        // The same dashboardListener instance is added for several events and managers; deactivate
        // removes it from each manager in one call per manager.
        AppDataManager.getInstance().addListener(dashboardListener, AppDataManager.AppDataEvent.APP_DATA_LISTENER_CLUBDATA_UPDATE);
        CalendarManager.getInstance().addListener(dashboardListener, CalendarManager.CalendarEvent.CALENDAR_LISTENER_TYPE_UPDATE);

        AccountManager.getInstance().addListener(profileListener, AccountManager.AccountListenerEvent.ACCOUNT_LISTENER_PROFILE_UPDATE);
        AccountManager.getInstance().addListener(dashboardListener, AccountManager.AccountListenerEvent.ACCOUNT_LISTENER_UPDATE_SUBSCRIPTION);
        AccountManager.getInstance().addListener(trainerListener, AccountManager.AccountListenerEvent.ACCOUNT_LISTENER_TRAINER_UPDATE);

        ActionManager.getInstance().registerReceiver(deferredActionListener, getContext());

        refreshCards(false);
    }

    /**
     * Undoes the registrations made in activate so the managers stop holding and calling this view
     * model while it is inactive.
     */
    @Override
    public void deactivate() {
        super.deactivate();

        AppDataManager.getInstance().removeListener(dashboardListener);
        CalendarManager.getInstance().removeListener(dashboardListener);
        AccountManager.getInstance().removeListener(dashboardListener);
        AccountManager.getInstance().removeListener(profileListener);
        AccountManager.getInstance().removeListener(trainerListener);

        ActionManager.getInstance().unregisterReceiver(deferredActionListener, getContext());
    }

    public String getUserName() {
        // Returns the account's avatar URL as reported by AccountManager.
        return AccountManager.getInstance().getAvatarUrl();
    }

    public String getDayOfMonth() {
        // Day of the month in the default time zone without padding, for example "7" rather than
        // "07".
        String day = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        return day;
    }

    public String getUserProfileName() {
        UserProfile user = AccountManager.getInstance().getAccount();
        return user.getName();
    }

    public Boolean hasScheduledWorkouts(){
        // A null list from the calendar is treated the same as an empty one.
        List<Workout> list = CalendarManager.getInstance().getUpcomingWorkouts();
        if ( list == null || list.isEmpty()) return false;
        else return true;
    }

    /**
     * Reads and then removes the flag, so it returns true at most once for each time the setting
     * is stored with a value above zero.
     */
    public boolean consumeOnBoardingFinished() {
        SettingsManager settings = SettingsManager.getInstance();
        boolean onboardingFinished = false;

        onboardingFinished = settings.getInteger("on_boarding_finished", 0).intValue() > 0;
        settings.remove("on_boarding_finished");

        return onboardingFinished;
    }

    /**
     * Any non-empty stored value counts as true; the setting is removed once seen, so release
     * notes are signalled only once.
     */
    public Boolean consumeReleaseNotesFlag() {
        SettingsManager settings = SettingsManager.getInstance();
        String shouldShow = "";
        Boolean releaseNotesValue = false;

        // release notes
        shouldShow = settings.getString("show_release_notes");
        if (shouldShow != null && !shouldShow.isEmpty()) {
            settings.remove("show_release_notes");
            releaseNotesValue = true;
        }

        return releaseNotesValue;
    }

    public int getCardCount() {
        return cards.size();
    }
    /**
     * No dialog is shown when there are no free workouts to offer.
     */
    public void showLibraryDialog(Activity activity) {
        List<Workout> freeWorkouts = LibraryManager.getInstance().getFreeWorkouts();
        if (!freeWorkouts.isEmpty()) {
            FulfillDialog fulfillDialog = new FulfillDialog(activity, freeWorkouts);
            fulfillDialog.show();
        }
    }

    /**
     * Positions at or past the end of the visible list return null, which the click handlers check
     * for.
     */
    public HomeCard getCard(int position) {
        if (position < cards.size()) {
            return cards.get(position);
        } else {
            return null;
        }
    }

    /**
     * Falls back to CARD_TYPE_NONE both for positions past the end and for cards without a type.
     */
    public CardType getCardType(int cardId) {
        HomeCard homeCard = getCard(cardId);

        if (homeCard != null && homeCard.getType() != null) {
            return homeCard.getType();
        } else {
            return CardType.CARD_TYPE_NONE;
        }
    }

    public void setNavigator(HomeNavigator navigator) {
        this.navigator = navigator;
    }


    /**
     * Coalesces refresh requests: each request restarts a 500 ms countdown, so a burst of events
     * produces one refreshCards call after the last one.
     */
    private class CardRefreshScheduler {
        final Handler handler = new Handler();
        /**
         * The view model is reached through a weak reference, and the runnable does nothing once
         * it has been cleared.
         */
        private WeakReference<HomeViewModel> activityRef;

        /**
         * Stays true unless some request in the current batch asked for dynamic data, and is reset
         * to true after each refresh runs.
         */
        private boolean staticOnly = true;

        CardRefreshScheduler(HomeViewModel ref) {
            activityRef = new WeakReference<>(ref);
        }

        void scheduleRefresh(boolean quickRefresh) {
            // handle batches by displaying cards with static info only,
            // unless any refresh requested within the batch asked for dynamic data
            if (!quickRefresh) {
                // Example: dashboard (true), profile (false), dashboard (true) within 500 ms give
                // one refresh with staticOnly false, because once any request clears the flag a
                // later quick request cannot set it again.
                staticOnly = false;
            }

            // cancel the last update and restart the count down.
            // Anything that comes in is coalesced to avoid too many UI refreshes
            handler.removeCallbacks(refreshRunnable);
            // Removing before posting keeps at most one pending refresh in the handler queue.
            handler.postDelayed(refreshRunnable, 500);
        }

        private Runnable refreshRunnable = new Runnable() {
            public void run() {
                HomeViewModel home = activityRef.get();
                if (home != null) {
                    Logger.debug(TAG, "UPDATE CARDS:" + " staticOnly - " + staticOnly);
                    home.refreshCards(staticOnly);

                    // restore state for the next round
                    staticOnly = true;
                }
            }
        };
    }

    /**
     * First runs any pending action, then processes the persistent action params; the two steps
     * are independent and either may do nothing.
     */
    public void handleDeferredActions(Activity activity) {
        // handle an action request if one is pending
        if (ActionManager.getInstance().shouldHandleAction()) {
            Logger.debug(TAG, "deferred action found!");
            ActionManager.getInstance().handleAction(activity);
        }

        // handle ongoing params
        Map<String, Object> actionParams = ActionManager.getInstance().getParams();
        // An fcm_token param is copied into the account settings as "fcm-token" and posted with
        // only that field named as changed.
        if (actionParams.containsKey("fcm_token")) {
            // update profile and post
            UserProfile user = AccountManager.getInstance().getAccount();
            ContentItem settings = user.getSettings();
            String fcmToken = (String) actionParams.get("fcm_token");
            settings.setString("fcm-token", fcmToken);

            // call the account manager to post the setting change
            AccountManager.getInstance().updateAccountFields(user, null, new String[]{"fcm-token"});

            // remove it once handled
            ActionManager.getInstance().removeParam("fcm_token");
        }
    }


    /**
     * cardPosition indexes homeCards, not the visible cards list; selectedFilterIndex picks one of
     * the card's filter items.
     */
    public void onCardFilterSelected(int cardPosition, int selectedFilterIndex) {
        Logger.info(TAG, "Clicked card: "+cardPosition+" Filter: "+selectedFilterIndex);

        // Load the query for the selected filter
        final HomeCard card = homeCards.get(cardPosition);
        if (card != null) {
            final String cardKind = card.getKind();
            List<HomeCard.CardItem> cardItems = card.getFilters();
            Map<String, String> queryParams = null;
            if (cardItems != null) {
                // if this card has card items, it's a filtered card.  Find the parameters we should apply
                HomeCard.CardItem cardItem = cardItems.get(selectedFilterIndex);
                if (cardItem != null) {
                    queryParams = cardItem.getQueryParams();
                }

                // update the selected filter (page for paged data)
                card.selectedFilter = selectedFilterIndex;

                // Log telemetry
                Analytics.trackCardAction(card.getTrackingName(), cardItem.getTitle());
            }

            // A card with no filters or an empty query leaves its results unchanged.
            if (queryParams != null && queryParams.size() > 0) {
                // run the query, update the card, then cache the results
                final int position = cardPosition;
                dataLoader.searchPage(queryParams, new SearchViewModel.SearchCallback() {
                    @Override
                    public void onResults(List<StorePlan> items) {
                        // update the card with the new items
                        homeCards.get(position).setSearchResults(items);
                        if (navigator != null) {
                            navigator.onDataChanged();
                            cacheCardItems(position, cardKind, items);
                        }
                    }

                    @Override
                    public void onComplete() {
                        // do nothing
                    }

                    @Override
                    public void onFailure() {
                        // do nothing
                    }
                });
            }
        }
    }

    /**
     * Cache files live in the app-private home_data directory, one file per key, for example
     * "3search_home_cache.json".
     */
    private File getCardCacheFile(String key) {
        File cacheDirectory = getContext().getDir("home_data", Context.MODE_PRIVATE);
        if (!cacheDirectory.exists()) {
            cacheDirectory.mkdir();
        }

        File cardCacheFile = new File(cacheDirectory, key + "_home_cache.json");
        return cardCacheFile;
    }

    /**
     * cardId indexes homeCards and cardItem indexes that card's items; the item's type decides
     * whether a channel, item, list, screen, trainer profile, check-in or image dialog opens.
     */
    public void onCardItemClicked(int cardId, int cardItem) {
        Logger.info(TAG, "Clicked card: "+cardId+" item: "+cardItem);

        HomeCard card = homeCards.get(cardId);

        // track ui analytics for item clicked
        Analytics.setAttribute("Section Position", String.valueOf(cardItem + 1));

        if (card != null && card.getItems().size() > cardItem) {
            String subLocation = "";
            HomeCard.AssessmentItem assessmentItem = card.getItems().get(cardItem);
            if (assessmentItem != null) {
                if ("channel".equalsIgnoreCase(assessmentItem.getType())) {
                    String channelName = assessmentItem.getTarget();
                    if (channelName != null) {
                        if (navigator != null) {
                            navigator.openChannel(channelName);
                        }

                        subLocation = channelName;
                    }

                    // track the partner section
                    Analytics.setAttribute("Section", "partners");
                    Analytics.setAttribute("SubSection", channelName);
                } else if ("item".equalsIgnoreCase(assessmentItem.getType())) {
                    if (navigator != null) {
                        // get the cached items of this card
                        List<? extends ContentItem> cards = loadCachedCards(cardId, card.getKind());
                        // pick the selected item from the cache
                        ContentItem selectedItem = cards != null && cards.size() > cardItem ? cards.get(cardItem) : null;

                        // Open a link if it's configured, otherwise open the item
                        String actionLink = assessmentItem.getLink();
                        if (!TextUtils.isEmpty(actionLink)) {
                            // if the link was not handled externally it will be handled internally
                            IntentHandler handler = new IntentHandler(activity, true);
                            // When handleLink returns false the link is cleared, so the next check
                            // falls through to opening the item inside the app.
                            if (!handler.handleLink(actionLink)) {
                                // link was not handled
                                actionLink = "";
                            }
                        }

                        if (TextUtils.isEmpty(actionLink)) {
                            // handle internally, open the next activity on the stack
                            navigator.openItem(assessmentItem.getTarget(),
                                    assessmentItem.getSubtitle(),
                                    selectedItem,
                                    (CardType.CARD_TYPE_PROMO == card.getType()));
                        }

                        subLocation = assessmentItem.getTarget();

                        // The section checks run in order and the first match wins, so a banners
                        // card is reported as banners even if it is also a promo card.
                        if ("banners".equals(card.getIdentifier())) {
                            Analytics.setAttribute("Section", "banners");
                            Analytics.setAttribute("SubSection", assessmentItem.getTitle());
                        } else if (CardType.CARD_TYPE_PROMO == card.getType()) {
                            Analytics.setAttribute("Section", "samsung");
                            Analytics.setAttribute("SubSection", assessmentItem.getTitle());
                        } else if ("today".equals(card.getKind())) {
                            Analytics.setAttribute("Section", "today");
                            Analytics.setAttribute("SubSection", assessmentItem.getTitle());
                        } else if (CardType.CARD_TYPE_FILTERED == card.getType()) {
                            Analytics.setAttribute("Section", "duration");
                            // Uses the filter remembered by onCardFilterSelected; a card that
                            // never had a filter chosen reports its selectedFilter's initial
                            // value.
                            Analytics.setAttribute("SubSection", card.getFilters().get(card.selectedFilter).getTitle());
                        } else if ("popular".equals(card.getIdentifier())) {
                            Analytics.setAttribute("Section", "popular");
                            Analytics.setAttribute("SubSection", assessmentItem.getTitle());
                        } else if ("recommended".equals(card.getKind())) {
                            Analytics.setAttribute("Section", "recommended");
                            Analytics.setAttribute("SubSection", assessmentItem.getTitle());
                        }
                    }
                } else if ("list".equalsIgnoreCase(assessmentItem.getType())) {
                    if (navigator != null) {
                        // navigate to a list
                        navigator.openFilteredResults(assessmentItem.getQueryParams(),
                                assessmentItem.getTitle(),
                                assessmentItem.getImageUrl(),
                                assessmentItem.getSection());
                    }
                    subLocation = assessmentItem.getTitle();

                    // Only static and coaches cards set a section for list taps; other cards leave
                    // the Section and SubSection attributes unchanged.
                    if ("static".equals(card.getKind())) {
                        Analytics.setAttribute("Section", "activity");
                        Analytics.setAttribute("SubSection", subLocation);
                    } else if ("coaches".equals(card.getIdentifier())) {
                        Analytics.setAttribute("Section", "coaches");
                        Analytics.setAttribute("SubSection", subLocation);
                    }
                } else if ("screen".equalsIgnoreCase(assessmentItem.getType())) {
                    // open a screen by name
                    String screenClassName = "com.torrebex.android.ui.activities." + assessmentItem.getTarget();
                    try {
                        Class<?> screenClass = Class.forName(screenClassName);
                        if (navigator != null) {
                            navigator.openScreen(screenClass, null);
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }

                    subLocation = assessmentItem.getTitle();
                } else if ("trainer".equalsIgnoreCase(assessmentItem.getType())) {
                    Bundle args = new Bundle();
                    // The trainer id travels to the profile screen under the trainer_id extra.
                    args.putString("trainer_id", assessmentItem.getTrainerId());
                    if (navigator != null) {
                        navigator.openScreen(TrainerProfileActivity.class, args);
                    }
                } else if ("check_in".equalsIgnoreCase(assessmentItem.getType())) {
                    // navigate to check in
                    if (navigator != null) {
                        navigator.onCheckIn();
                    }
                } else if ("image".equalsIgnoreCase(assessmentItem.getType())) {
                    // show an image preview or enlarged promotion
                    String[] images = new String[1];
                    images[0] = assessmentItem.getImageUrl();
                    new ImageDialog(activity, images).show();
                }
            }

            // subLocation stays empty for trainer, check-in and image items and for unknown item
            // types, so those taps are tracked with an empty sub-location.
            Analytics.trackCardAction(card.getTrackingName(), subLocation);
        }
    }

    /**
     * Looks in the in-memory map first, then in the JSON file, wrapping each stored map in a
     * ContentItem; a file that loads is stored in the map so later calls skip the disk. Returns
     * null when neither holds data.
     */
    private List<? extends ContentItem> loadCachedCards(int cardId, String cardKind) {
        // check to see if we have cached items
        List<? extends ContentItem> cards = cardItemsCache.get(cardId + cardKind);
        if (cards == null) {
            File cachedCardPreviousData = getCardCacheFile(cardId + cardKind);
            if (cachedCardPreviousData.exists()) {
                List<Map<String, Object>> list = JsonFileUtils.readFile(cachedCardPreviousData);
                if (list != null) {
                    List<ContentItem> items = new ArrayList<>();
                    for (Map<String, Object> item : list) {
                        items.add(new ContentItem(item));
                    }
                    cards = items;

                    cardItemsCache.put(cardId + cardKind, cards);
                }
            }
        }

        return cards;
    }

    /**
     * Rebuilds the visible card list from homeCards in definition order; with staticOnly set, only
     * cached and local data are used and no search or recent activity request is started.
     */
    private void refreshCards(final boolean staticOnly) {
        if (homeCards == null) {
            Logger.debug(TAG, "No cards for home screen");
            return; // No cards defined
        }

        Logger.info(TAG, "updateCardData()");

        // Clearing first means cards being rebuilt are briefly missing from the visible list; each
        // card is added back as soon as it is processed.
        cards.clear();

        // fill each card from the cache and local data, dynamic data is
        // only loaded when staticOnly is not set
        for (final HomeCard card : homeCards) {
            final int cardId = card.index;
            final String cardKind = card.getKind();
            boolean hideCard = false;
            CardType cardType = card.getType();
            // This local list shadows the cards field, which is why the field is written as
            // this.cards further down.
            List<? extends ContentItem> cards = loadCachedCards(cardId, cardKind);

            if ("search".equalsIgnoreCase(cardKind)) {
                // this is a search card, fill it up with dynamic results
                // first fill if there is data so we can start rendering instantly
                // then load the dynamic results
                Map<String, String> queryParams = null;

                // load in cache first
                if (cards != null && cards.size() > 0) {
                    // Cached search items are rebuilt as WorkoutResult objects so the card has
                    // results to show before any query returns.
                    List<WorkoutResult> workouts = new ArrayList<>();
                    for (ContentItem item : cards) {
                        WorkoutResult workout = new WorkoutResult(item.getData());
                        workouts.add(workout);
                    }

                    homeCards.get(cardId).setSearchResults(workouts);
                }

                if (cardType == CardType.CARD_TYPE_FILTERED) {
                    // grab the first query and load it
                    List<HomeCard.CardItem> cardItems = card.getFilters();
                    if (cardItems != null) {
                        // A filtered card starts from its first filter on refresh, whatever filter
                        // was chosen before.
                        HomeCard.CardItem cardItem = cardItems.get(0);
                        if (cardItem != null) {
                            queryParams = cardItem.getQueryParams();
                        }
                    }
                } else {
                    queryParams = card.getQueryParams();
                }

                if (!staticOnly && queryParams != null && queryParams.size() > 0) {
                    // load the dynamic results
                    dataLoader.searchPage(queryParams, new SearchViewModel.SearchCallback() {
                        @Override
                        public void onResults(List<StorePlan> items) {
                            // update the card with the new items
                            homeCards.get(cardId).setSearchResults(items);
                            if (navigator != null) {
                                navigator.onDataChanged();
                            }
                            cacheCardItems(cardId, cardKind, items);
                        }
                        public void onFailure() {
                            // do nothing
                        }
                        public void onComplete() {
                            // do nothing
                        }
                    });
                }
            } else if ("recommended".equalsIgnoreCase(cardKind)) {
                // Fill from the cache first, then load the recent activities
                if (!AccountManager.getInstance().getAccount().getSettings().isComplete()) {
                    card.setActionText(getContext().getString(R.string.enter_profile));
                } else {
                    card.setActionText(null);  // clear the action text
                    if (cards != null && cards.size() > 0) {
                        List<Workout> workouts = new ArrayList<>();
                        for (ContentItem item : cards) {
                            Workout workout = new Workout(item.getData());
                            workouts.add(workout);
                        }

                        card.setWorkouts(workouts, getContext());
                    }

                    if (!staticOnly) {
                        dataLoader.loadRecentActivities(new SearchViewModel.RecentActivitiesCallback() {
                            @Override
                            public void onResults(List<Workout> items) {
                                homeCards.get(cardId).setWorkouts(items, getContext());
                                if (navigator != null) {
                                    navigator.onDataChanged();
                                }
                                cacheCardItems(cardId, cardKind, items);
                            }

                            public void onFailure() {
                                // do nothing
                            }
                        });
                    }
                }
            } else if ("channel".equalsIgnoreCase(cardKind)) {
                // Use channel data to fill this.  This card is not cached
                Channel channel = AppDataManager.getInstance().getChannel(card.getIdentifier());
                if ("new_user_call_to_action".equalsIgnoreCase(card.getSubtype())) {
                    // check if the user has already selected a free pack
                    String freeSku = AccountManager.getInstance().getAccount().getSettings().getString("free_sku");
                    // A null or empty free_sku means the user has not picked a free pack yet.
                    boolean hasFreeSku = !(freeSku == null || freeSku.isEmpty());

                    // The call-to-action card is hidden when the user already has a free pack, is
                    // subscribed, or the channel is missing.
                    if (hasFreeSku || channel == null || SubscriptionManager.getInstance().isSubscribed()) {
                        // suppress if the user is subscribed
                        hideCard = true;
                    } else {
                        // overwrite some information
                        channel.setString("title", getContext().getString(R.string.free_bundle_title));
                        channel.setString("subtitle", getContext().getString(R.string.free_bundle_text));

                        // Users who have already used the free trial get the card's default action
                        // text instead of the free trial offer.
                        if (SubscriptionManager.getInstance().hasUsedFreeTrial()) {
                            card.setActionText(null); // use default
                        } else {
                            card.setActionText(getContext().getString(R.string.subscription_free_trial));
                        }
                    }
                }

                // Set even when the card is hidden, so a null channel can reach setChannel.
                card.setChannel(channel);

                // clear from cache so it's not restored
                cacheCardItems(cardId, cardKind, null);
            } else if ("trainer".equalsIgnoreCase(cardKind)) {
                // show the favorite club
                Club favClub = AppDataManager.getInstance().getFavoriteClub();

                // Only club-subtype trainer cards show the favorite club's name as their action
                // text.
                if ("club".equalsIgnoreCase(card.getSubtype()) && favClub != null) {
                    card.setActionText(favClub.getString("name"));
                }

                // Without a favorite club the card keeps its previous club and its cache is left
                // in place.
                if (favClub != null) {
                    card.setClub(favClub);

                    // clear from cache so it's not restored
                    cacheCardItems(cardId, cardKind, null);
                }
            } else if ("today".equalsIgnoreCase(cardKind)) {
                // show today's scheduled workouts
                List<ScheduledWorkout> workouts = CalendarManager.getInstance().getTodaysWorkouts();
                // With no workouts scheduled today the card is hidden rather than shown empty.
                if (workouts != null && workouts.size() > 0) {
                    card.setScheduledWorkouts(workouts, getContext());
                } else {
                    hideCard = true;
                }

                // clear from cache all data is fresh
                cacheCardItems(cardId, cardKind, null);
            } else if ("workout_library".equalsIgnoreCase(cardKind)) {
                // This renders a series of workouts from the library in a card, it is not cached
                List<Workout> workouts = new ArrayList<>();
                // Order is featured workout, then intro workout, then series workouts; any that
                // the library lacks are skipped.
                Workout item = LibraryManager.getInstance().getWorkout(Workout.FEATURED_ID);
                if (item != null) {
                    workouts.add(item);
                }

                item = LibraryManager.getInstance().getWorkout(Workout.INTRO_ID);
                if (item != null) {
                    workouts.add(item);
                }

                // add any series items
                List<Workout> series = LibraryManager.getInstance().getSeriesWorkouts();
                if (series != null && series.size() > 0) {
                    workouts.addAll(series);
                }

                // fill the card with the workouts
                card.setWorkouts(workouts, getContext());

                // clear from cache all data is fresh
                cacheCardItems(cardId, cardKind, null);
            } else if ("rewards".equalsIgnoreCase(cardKind)) {
                // Display the number of rewards points accumulated
                UserProfile dashboard = AccountManager.getInstance().getAccount();
                // Both the account and its settings are null-checked; if either is missing the
                // card keeps its previous points.
                if (dashboard != null) {
                    ContentItem contentItem = dashboard.getSettings();
                    if (contentItem != null) {
                        card.setRewardPoints(contentItem.getInteger("reward_points"));
                    }
                }

                // clear from cache all data is fresh
                cacheCardItems(cardId, cardKind, null);
            } else if ("race".equalsIgnoreCase(cardKind)) {
                // If the user has a race, show the race summary.  This is not coming from the cache
                Race race = AccountManager.getInstance().getSubscription();

                if (race != null) {
                    List<Race.RaceSummary> races = race.getRaces();
                    // Only the first race summary is shown; a missing subscription or an empty
                    // race list hides the card.
                    if (races != null && races.size() > 0) {
                        card.setRace(races.get(0));
                    } else {
                        hideCard = true;
                    }
                } else {
                    hideCard = true;
                }

                // clear from cache all data is fresh
                cacheCardItems(cardId, cardKind, null);
            } else if ("static".equalsIgnoreCase(cardKind)) {
                // This is currently just for manual check in
                for (HomeCard.AssessmentItem assessmentItem : card.getItems()) {
                    if ("check_in".equalsIgnoreCase(assessmentItem.getType())) {
                        CheckIn checkIn = AccountManager.getInstance().getGymData();
                        CheckInState connections = AccountManager.getInstance().getConnections();
                        // Hidden when there is no check-in data or gym id, or when connection data
                        // exists with neither pending requests nor pending invites; when
                        // connection data is null the card stays visible as long as a gym id
                        // exists.
                        if (checkIn == null || checkIn.getGymId() == null || (connections != null && connections.getPendingRequests().size() == 0 && connections.getPendingInvites().size() == 0)) {
                            // no check in data, or nothing pending on the connections, so hide the card
                            hideCard = true;
                            break;
                        }
                    }
                }
            }

            if (!hideCard) {
                this.cards.add(card);
            }

            // The view is notified after each card, so one refresh can call onDataChanged once per
            // configured card.
            if (navigator != null) {
                navigator.onDataChanged();
            }
        }
    }

    /**
     * Keeps memory and disk in step: a list is stored in the map and written as JSON, while null
     * removes the map entry and deletes the file.
     */
    private void cacheCardItems(int cardId, String cardKind, List<? extends ContentItem> cards) {
        File cachedCardPreviousData = getCardCacheFile(cardId + cardKind);
        if (cards != null) {
            cardItemsCache.put(cardId + cardKind, cards);
            JsonFileUtils.writeFile(cachedCardPreviousData, cards);
        } else {
            cardItemsCache.remove(cardId + cardKind);
            cachedCardPreviousData.delete();
        }
    }

    private void onSkuReceived(String sku) {
    }
}
