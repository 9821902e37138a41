/*
 * Holds one home-screen card and builds the list of cards from two sources. XML card elements give
 * the order and attributes, and a parsed JSON list keyed by "identifier" supplies texts, a query,
 * filter tabs and fixed item tiles. parseCards walks the XML once, creating a card for each card
 * element and overlaying the matching JSON entry through applyContent. The set methods then
 * replace the items with live content or change the title, subtitle, action text and reward
 * points. getItems serves the live items once any are set, and the fixed ones before that.
 */
package com.torrebex.android.presentation.viewmodels.home;

import android.app.Activity;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.text.format.DateFormat;

import androidx.databinding.BaseObservable;

import com.torrebex.android.model.Channel;
import com.torrebex.android.model.Club;
import com.torrebex.android.model.ContentItem;
import com.torrebex.android.model.ImageProvider;
import com.torrebex.android.model.Race;
import com.torrebex.android.model.ScheduledWorkout;
import com.torrebex.android.model.Workout;
import com.torrebex.android.presentation.viewmodels.cards.CardType;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One card of the home screen. R.xml.homescreen_cards lists the cards in order (attributes kind,
 * type, subtype, identifier, style, tracking_name); R.raw.pear_homescreen holds, per identifier,
 * the card's texts (title, subtitle, action) and fixed content: query, filters, items. The model
 * then fills the items from search results, the library, the calendar, a channel and so on.
 */
public class HomeCard {

    /** The card's position in the parsed list. */
    public int index;
    /** The filter tab last chosen (filtered cards). */
    public int selectedFilter;

    private String kind;
    private CardType type = CardType.CARD_TYPE_NONE;
    private String subtype;
    private String identifier;
    private String style;
    private String title;
    private String subtitle;
    private String trackingName;
    /**
     * This is the action text from the XML or JSON, kept so the current action text can return to
     * it.
     */
    private String defaultActionText;
    private String actionText;
    /**
     * It stays null unless set; the adapter shows it in place of the subtitle when present.
     */
    private Integer rewardPoints;
    private Map<String, String> queryParams;
    private List<CardItem> filters;
    /**
     * This list is filled by applyContent and starts empty, so getItems never yields null.
     */
    private List<AssessmentItem> staticItems = new ArrayList<>();
    /**
     * This stays null until a set method supplies live items, which then replace the fixed ones
     * wholesale.
     */
    private List<AssessmentItem> items;

    /**
     * A filter tab: its title and the search it runs.
     */
    public static class CardItem {
        private final String title;
        private final Map<String, String> queryParams;

        public CardItem(String title, Map<String, String> queryParams) {
            this.title = title;
            this.queryParams = queryParams;
        }

        public String getTitle() {
            return title;
        }

        public Map<String, String> getQueryParams() {
            return queryParams;
        }
    }

    /**
     * One tile of a card. The type says what a tap does: "item" (a plan, target = sku), "channel",
     * "list" (a search, queryParams), "screen" (an activity by name), "trainer", "check_in" or
     * "image".
     */
    public static class AssessmentItem extends BaseObservable {
        private String type;
        private String target;
        private String link;
        private String title;
        private String subtitle;
        private String label;
        private String imageUrl;
        private String section;
        private String trainerId;
        private Map<String, String> queryParams;

        public AssessmentItem(String type, String target, String title, String subtitle, String imageUrl) {
            this.type = type;
            this.target = target;
            this.title = title;
            this.subtitle = subtitle;
            this.imageUrl = imageUrl;
        }

        /**
         * Builds a tile from one JSON item object. Any absent key yields null, and "query" becomes
         * a string map only when it is an object.
         */
        AssessmentItem(Map<String, Object> map) {
            this(string(map, "type"), string(map, "target"), string(map, "title"),
                    string(map, "subtitle"), string(map, "image_url"));
            link = string(map, "link");
            label = string(map, "label");
            section = string(map, "section");
            trainerId = string(map, "trainer_id");
            queryParams = stringMap(map.get("query"));
        }

        public String getType() {
            return type;
        }

        public String getTarget() {
            return target;
        }

        public String getLink() {
            return link;
        }

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getLabel() {
            return label;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getSection() {
            return section;
        }

        public String getTrainerId() {
            return trainerId;
        }

        public Map<String, String> getQueryParams() {
            return queryParams;
        }
    }

    /**
     * Reads the cards of the xml in order and joins each with the entry of the same identifier in
     * homeScreenJson.
     */
    public static ArrayList<HomeCard> parseCards(Activity activity, XmlResourceParser parser,
                                                 ArrayList<Map<String, Object>> homeScreenJson) throws Exception {
        // Indexes the JSON entries by identifier. An entry without one is skipped, and a later
        // entry with the same identifier replaces an earlier one.
        Map<String, Map<String, Object>> content = new HashMap<>();
        if (homeScreenJson != null) {
            for (Map<String, Object> entry : homeScreenJson) {
                String id = string(entry, "identifier");
                if (id != null) {
                    content.put(id, entry);
                }
            }
        }

        ArrayList<HomeCard> cards = new ArrayList<>();
        // The pull parser is driven by event type. Only start tags named card create cards, and
        // every other event is skipped until the document ends.
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG && "card".equals(parser.getName())) {
                HomeCard card = new HomeCard();
                // Indices follow document order: the first card is 0, the second 1, and so on.
                card.index = cards.size();
                card.kind = attribute(activity, parser, "kind");
                card.type = CardType.fromName(attribute(activity, parser, "type"));
                card.subtype = attribute(activity, parser, "subtype");
                card.identifier = attribute(activity, parser, "identifier");
                card.style = attribute(activity, parser, "style");
                card.title = attribute(activity, parser, "title");
                card.subtitle = attribute(activity, parser, "subtitle");
                card.defaultActionText = attribute(activity, parser, "action");
                // The current action text starts equal to the default and can later be swapped by
                // setActionText.
                card.actionText = card.defaultActionText;
                card.trackingName = attribute(activity, parser, "tracking_name");
                // Without a tracking_name, the identifier doubles as the tracking name.
                if (card.trackingName == null) {
                    card.trackingName = card.identifier;
                }
                // A card with no identifier or no matching JSON entry keeps its XML texts and has
                // no fixed items.
                card.applyContent(content.get(card.identifier));
                cards.add(card);
            }
            event = parser.next();
        }
        return cards;
    }

    private void applyContent(Map<String, Object> entry) {
        if (entry == null) {
            return;
        }
        // JSON texts override the XML ones only when present, so an entry may set just the
        // subtitle and keep the XML title.
        if (string(entry, "title") != null) {
            title = string(entry, "title");
        }
        if (string(entry, "subtitle") != null) {
            subtitle = string(entry, "subtitle");
        }
        if (string(entry, "action") != null) {
            defaultActionText = string(entry, "action");
            actionText = defaultActionText;
        }
        // Unlike the texts, the query is always replaced; it becomes null when the entry has no
        // query object.
        queryParams = stringMap(entry.get("query"));
        Object filterList = entry.get("filters");
        // filters stays null when the entry has no list, and elements of the list that are not
        // objects are skipped.
        if (filterList instanceof List) {
            filters = new ArrayList<>();
            for (Object filter : (List<?>) filterList) {
                if (filter instanceof Map) {
                    Map<String, Object> map = (Map<String, Object>) filter;
                    filters.add(new CardItem(string(map, "title"), stringMap(map.get("query"))));
                }
            }
        }
        Object itemList = entry.get("items");
        if (itemList instanceof List) {
            for (Object item : (List<?>) itemList) {
                if (item instanceof Map) {
                    // Each object element becomes a fixed tile, in list order.
                    staticItems.add(new AssessmentItem((Map<String, Object>) item));
                }
            }
        }
    }

    private static String attribute(Context context, XmlResourceParser parser, String name) {
        // An attribute written as a resource reference is resolved to its string. A result of 0
        // means a plain value, which is read as is, or an absent attribute, which gives null.
        int resId = parser.getAttributeResourceValue(null, name, 0);
        if (resId != 0) {
            return context.getString(resId);
        }
        return parser.getAttributeValue(null, name);
    }

    private static String string(Map<String, Object> map, String key) {
        Object value = map.get(key);
        // Other values are turned into their string form; for example, an Integer 3 becomes "3".
        return value != null ? value.toString() : null;
    }

    private static Map<String, String> stringMap(Object value) {
        if (!(value instanceof Map)) {
            return null;
        }
        HashMap<String, String> params = new HashMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
            // Keys go through String.valueOf, and null values stay null rather than becoming
            // "null".
            params.put(String.valueOf(e.getKey()), e.getValue() != null ? e.getValue().toString() : null);
        }
        return params;
    }

    private static AssessmentItem itemOf(ContentItem content, String subtitle) {
        // The tile-size image is preferred, with the raw image_url field as the fallback.
        String image = content.getImageUrl(ImageProvider.ImageSize.IMAGE_SIZE_TILE);
        if (image == null) {
            image = content.getString("image_url");
        }
        // Every content-based tile has type item and uses the content's sku as its target.
        AssessmentItem item = new AssessmentItem("item", content.getString("sku"), content.getString("title"),
                subtitle, image);
        item.label = content.getString("description_tiny");
        return item;
    }

    public String getKind() {
        return kind;
    }

    public CardType getType() {
        return type;
    }

    public String getSubtype() {
        return subtype;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getStyle() {
        return style;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTrackingName() {
        return trackingName;
    }

    public String getActionText() {
        return actionText;
    }

    public Integer getRewardPoints() {
        return rewardPoints;
    }

    public Map<String, String> getQueryParams() {
        return queryParams;
    }

    public List<CardItem> getFilters() {
        return filters;
    }

    /**
     * The items filled in last, else the fixed items of pear_homescreen.
     */
    public List<AssessmentItem> getItems() {
        return items != null ? items : staticItems;
    }

    public void setSearchResults(List<? extends ContentItem> results) {
        List<AssessmentItem> list = new ArrayList<>();
        for (ContentItem result : results) {
            // Each result becomes an item tile, using the result's own subtitle field as the tile
            // subtitle.
            list.add(itemOf(result, result.getString("subtitle")));
        }
        items = list;
    }

    public void setWorkouts(List<Workout> workouts, Context context) {
        List<AssessmentItem> list = new ArrayList<>();
        for (Workout workout : workouts) {
            list.add(itemOf(workout, workout.getString("subtitle")));
        }
        items = list;
    }

    /**
     * Today's workouts, each with its scheduled time as the subtitle.
     */
    public void setScheduledWorkouts(List<ScheduledWorkout> workouts, Context context) {
        // The time format follows the device's 12- or 24-hour setting; for example, a workout at
        // 18:30 shows "6:30 PM" under a 12-hour setting.
        java.text.DateFormat timeFormat = DateFormat.getTimeFormat(context);
        List<AssessmentItem> list = new ArrayList<>();
        for (ScheduledWorkout workout : workouts) {
            // A workout without a date gets no subtitle.
            String time = workout.getDate() != null ? timeFormat.format(workout.getDate()) : null;
            list.add(itemOf(workout, time));
        }
        items = list;
    }

    public void setChannel(Channel channel) {
        if (channel == null) {
            return;
        }
        // The channel's title and subtitle override the card's only when present, but its items
        // always replace the card's items.
        if (channel.getString("title") != null) {
            title = channel.getString("title");
        }
        if (channel.getString("subtitle") != null) {
            subtitle = channel.getString("subtitle");
        }
        List<AssessmentItem> list = new ArrayList<>();
        for (Channel.ChannelItem channelItem : channel.getItems()) {
            list.add(itemOf(channelItem, channelItem.getString("subtitle")));
        }
        items = list;
    }

    public void setClub(Club club) {
        if (club != null) {
            // The subtitle takes the club's name, even when that name is null.
            subtitle = club.getString("name");
        }
    }

    /**
     * A null text restores the card's own action text.
     */
    public void setActionText(String actionText) {
        this.actionText = actionText != null ? actionText : defaultActionText;
    }

    public void setRewardPoints(Integer rewardPoints) {
        this.rewardPoints = rewardPoints;
    }

    public void setRace(Race.RaceSummary race) {
        if (race == null) {
            return;
        }
        if (race.getString("title") != null) {
            title = race.getString("title");
        }
        // Unlike the title, the subtitle is replaced even when the race has none.
        subtitle = race.getString("subtitle");
    }
}
