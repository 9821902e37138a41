/*
 * Defines the music player contract the app uses and the channel selection logic shared by
 * providers. Subclasses fill channels, set loaded and forward player events to the
 * PlaybackListener. This class chooses which channel to select from settings: in curated mode by
 * the current playlist type, otherwise by the saved channel name. The settings keys
 * musicIsDisabled, musicIsCurated and musicSelectedPlaylist hold that state, and setEnabled,
 * setCurated and setPlaylistType all end in restoreSelection, which calls the subclass's
 * selectChannel.
 */
package com.torrebex.android.feed;

import com.torrebex.android.managers.SettingsManager;
import com.torrebex.android.managers.SubscriptionManager;
import com.torrebex.android.samsung.R;
import com.torrebex.android.system.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class MusicProvider {

    /**
     * Drives curated selection; stays RUNNING until setPlaylistType is called.
     */
    private PlaylistType playlistType = PlaylistType.PLAYLIST_TYPE_RUNNING;
    /**
     * Filled by the subclass in load order, and findChannel and the name matches scan it in that
     * order.
     */
    ArrayList<Channel> channels = new ArrayList<Channel>();
    /**
     * Single listener; setListener replaces any earlier one, and null turns callbacks off.
     */
    PlaybackListener listener;
    Channel currentChannel;
    /**
     * Set by the subclass once channels are loaded; also gates isAvailable.
     */
    boolean loaded;

    MusicProvider() {}

    public interface PlaybackListener {
        void onPlayChanged();
        void onLikeChanged();
        void onStatusChanged(PlayerStatus playerStatus);
    }

    public enum PlayerStatus {
        PLAYER_STATUS_NOT_STARTED,
        PLAYER_STATUS_IDLE,
        PLAYER_STATUS_PLAYING,
        PLAYER_STATUS_PAUSED
    }

    enum PlaylistType {
        PLAYLIST_TYPE_CUSTOM,
        PLAYLIST_TYPE_RUNNING,
        PLAYLIST_TYPE_WALKING,
        PLAYLIST_TYPE_BIKE,
        PLAYLIST_TYPE_GYM,
        PLAYLIST_TYPE_YOGA,
        PLAYLIST_TYPE_MEDITATION;

        /**
         * Matching ignores case; null or any unrecognised name, such as "swim", maps to CUSTOM, so
         * no name selects CUSTOM directly.
         */
        static PlaylistType fromName(String name) {
            if("run".equalsIgnoreCase(name)) {
                return PLAYLIST_TYPE_RUNNING;
            }

            if("walk".equalsIgnoreCase(name)) {
                return PLAYLIST_TYPE_WALKING;
            }

            if("bike".equalsIgnoreCase(name)) {
                return PLAYLIST_TYPE_BIKE;
            }

            if("yoga".equalsIgnoreCase(name)) {
                return PLAYLIST_TYPE_YOGA;
            }

            if("meditation".equalsIgnoreCase(name)) {
                return PLAYLIST_TYPE_MEDITATION;
            }

            if("gym".equalsIgnoreCase(name)) {
                return PLAYLIST_TYPE_GYM;
            }

            return PLAYLIST_TYPE_CUSTOM;
        }
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public abstract String getTrackTitle();

    public abstract String getArtistName();

    public abstract PlayerStatus getStatus();

    public abstract boolean isLiked();

    public abstract boolean isDisliked();

    public abstract void toggleLike();

    public abstract void skip();

    public abstract void pause();

    public abstract void play();

    public abstract void maximizeVolume();

    public abstract void connect();

    public abstract void release();

    public abstract void dislike();

    public abstract void duckVolume();

    public abstract String getAlbumTitle();

    public abstract boolean canSkip();

    public abstract boolean selectChannel(Channel channel);

    public abstract void stop();
    public void setEnabled(boolean enabled) {
        // Stored inverted as musicIsDisabled: enabled writes 0 and disabled writes 1.
        SettingsManager.getInstance().put("musicIsDisabled", Integer.valueOf(enabled ? 0 : 1));
        if (!enabled) {
            stop();
        }

        // When disabling, restoreSelection returns at once, so this only reselects a channel on
        // enable.
        restoreSelection();
    }

    public Channel getSelectedChannel() {
        return currentChannel;
    }

    public List<Channel> getVisibleChannels() {
        // Returns a new list without the hidden channels and leaves the stored list unchanged.
        List<Channel> channels = new ArrayList<>();
        for(Channel c : this.channels) {
            if(!c.hidden) {
                channels.add(c);
            }
        }

        return channels;
    }

    public boolean isAvailable() {
        // Needs both an active subscription and loaded channels.
        return SubscriptionManager.getInstance().isSubscribed() && loaded;
    }

    public boolean isCurated() {
        // Defaults to curated when the setting has never been written.
        return SettingsManager.getInstance().getInteger("musicIsCurated", 1) == 1;
    }

    public boolean isEnabled() {
        return SettingsManager.getInstance().getInteger("musicIsDisabled", 0) == 0;
    }

    void restoreSelection() {
        if(!isEnabled()) {
            return;
        }

        if(isCurated()) {
            // findChannel may return a fallback channel or null, and null is passed on for
            // selectChannel to handle.
            selectChannel(findChannel(playlistType));
        } else {
            // Saved names are matched ignoring case; with no saved name or no match, nothing is
            // selected.
            String channelName = SettingsManager.getInstance().getString("musicSelectedPlaylist");
            if(channelName != null) {
                for(Channel channel: channels) {
                    if(channel.getName().equalsIgnoreCase(channelName)) {
                        selectChannel(channel);
                        break;
                    }
                }
            }
        }
    }

    public void setCurated(boolean isCurated) {
        SettingsManager.getInstance().put("musicIsCurated", Integer.valueOf(isCurated ? 1 : 0));

        // unmute if we toggle playlist and we were muted
        if (isCurated && !isEnabled()) {
            // setEnabled already calls restoreSelection, so in this case restoreSelection runs
            // twice.
            setEnabled(true);
        }

        restoreSelection();

    }

    void persistSelection(Channel channel) {
        if(channel != null) {
            SettingsManager.getInstance().put("musicSelectedPlaylist", channel.getName());
        }
    }

    public void setPlaylistType(String playlistType) {
        this.playlistType = PlaylistType.fromName(playlistType);
        restoreSelection();

        if(isEnabled()) {
            // Reports currentChannel, which restoreSelection does not set itself; only the
            // subclass updates it.
            Channel c = getSelectedChannel();
            if(c != null) {
                Map<String, Object> map = new HashMap<>();
                map.put("FeedFM workout station", c.name);
                Analytics.track("FeedFM workout station", map);
            }
        }
    }

    private Channel findChannel(PlaylistType type) {
        for(Channel channel: channels) {
            // The first channel of the requested type wins; if there is none, the first channel is
            // used, hidden or not, and null only when the list is empty.
            if(channel.type == type) {
                return channel;
            }
        }

        if(channels.size() > 0) {
            return channels.get(0);
        }

        return null;
    }

    /**
     * Non-static inner class, so each Channel is tied to the provider that built it.
     */
    public class Channel {
        private PlaylistType type;
        private String name;
        private String imageName;
        /**
         * Held as Object so the base class does not depend on an SDK type; FeedFmProvider casts it
         * back to its Station.
         */
        private Object station;
        private boolean hidden;

        Channel(String name, String imageName, Object station, PlaylistType type, boolean hidden) {
            this.name = name;
            this.imageName = imageName;
            this.station = station;
            this.type = type;
            this.hidden = hidden;
        }

        public String getName() {
            return name;
        }

        Object getStation() {
            return station;
        }

        public int getIconResId() {
            // feed_6 is the default for a null or unrecognised imageName, and names match ignoring
            // case.
            int rv = R.drawable.feed_6;
            try {
                if ("feed_1".equalsIgnoreCase(imageName)) {
                    rv = R.drawable.feed_1;
                } else if ("feed_2".equalsIgnoreCase(imageName)) {
                    rv = R.drawable.feed_2;
                } else if ("feed_3".equalsIgnoreCase(imageName)) {
                    rv = R.drawable.feed_3;
                } else if ("feed_4".equalsIgnoreCase(imageName)) {
                    rv = R.drawable.feed_4;
                } else if ("feed_5".equalsIgnoreCase(imageName)) {
                    rv = R.drawable.feed_5;
                } else if ("feed_6".equalsIgnoreCase(imageName)) {
                    rv = R.drawable.feed_6;
                } else if ("feed_7".equalsIgnoreCase(imageName)) {
                    rv = R.drawable.feed_7;
                } else if ("feed_8".equalsIgnoreCase(imageName)) {
                    rv = R.drawable.feed_8;
                } else if ("feed_9".equalsIgnoreCase(imageName)) {
                    rv = R.drawable.feed_9;
                } else if ("feed_10".equalsIgnoreCase(imageName)) {
                    rv = R.drawable.feed_10;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return rv;
        }
    }

}
