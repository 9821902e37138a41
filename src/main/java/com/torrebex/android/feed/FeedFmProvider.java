/*
 * Adapts the Feed.fm player SDK to the MusicProvider contract used by the rest of the app. connect
 * triggers loadStations, whose availability callback stores the player, turns each SDK station
 * into a Channel, attaches the four SDK listeners and then restores the saved selection. The SDK
 * listeners turn player events into the shared status field and PlaybackListener callbacks. The
 * station listener also persists the chosen channel and reports station switches to analytics.
 * Playback and metadata methods check that the player has arrived first, so calls made before the
 * callback do nothing or return empty values.
 */
package com.torrebex.android.feed;

import android.content.Context;

import com.torrebex.android.pear.util.Logger;
import com.torrebex.android.system.analytics.Analytics;

import fm.feed.android.playersdk.FeedAudioPlayer;
import fm.feed.android.playersdk.FeedPlayerService;
import fm.feed.android.playersdk.models.AudioFile;
import fm.feed.android.playersdk.models.Play;
import fm.feed.android.playersdk.models.Station;

public class FeedFmProvider extends MusicProvider {
    /**
     * Set only in onPlayerAvailable and null until the SDK reports the player, which is why most
     * methods guard on it.
     */
    private FeedAudioPlayer player;
    /**
     * Guards attachListeners and release so the SDK listeners are added and removed at most once
     * per attach cycle.
     */
    private boolean listenersAttached = false;
    /**
     * Starts as NOT_STARTED and is changed only by stateListener; READY_TO_PLAY moves it to IDLE
     * only from this initial value.
     */
    private PlayerStatus status = PlayerStatus.PLAYER_STATUS_NOT_STARTED;
    /**
     * Id of the last station seen by stationListener; null until the first station change, which
     * records it without tracking.
     */
    private Integer stationId;

    public FeedFmProvider(Context context) {
        // The service is initialized here so that the later FeedPlayerService.getInstance calls in
        // loadStations and release find an initialized service.
        FeedPlayerService.initialize(context, "FEEDFM_TOKEN_PLACEHOLDER", "FEEDFM_SECRET_PLACEHOLDER");
    }

    private void loadStations() {
        // The player arrives asynchronously through this listener; nothing below runs until the
        // SDK reports it available.
        FeedPlayerService.getInstance(
            new FeedAudioPlayer.AvailabilityListener() {
                @Override
                public void onPlayerAvailable(FeedAudioPlayer p) {
                    player = p;
                    // loaded is set before the channel loop so that attachListeners, which checks
                    // it, can run at the end of this callback.
                    loaded = true;
                    for(Station station: player.getStationList()) {
                        String stationName = station.getName();
                        String image_name = null;
                        String activity = null;
                        boolean hidden = false;
                        // Station options are optional metadata; a missing option keeps its
                        // default of a null image, a null activity and not hidden.
                        try {
                            if(station.containsOption("image_name")) {
                                image_name = (String) station.getOption("image_name");
                            }

                            if(station.containsOption("activity")) {
                                activity = (String) station.getOption("activity");
                            }

                            // hidden may arrive as a Boolean or as a string such as "true"; any
                            // other type keeps it false.
                            if(station.containsOption("hidden")) {
                                Object val = station.getOption("hidden");
                                if(val instanceof Boolean) {
                                    hidden = (Boolean)val;
                                } else if (val instanceof String) {
                                    hidden = Boolean.parseBoolean((String)val);
                                }
                            }
                        } catch (Exception ex) {
                            // If reading options throws, only hidden is reset; image_name and
                            // activity keep whatever was read before the failure, and the station
                            // is still added.
                            Logger.log("FeedFMProvider", "Could not read channel options");
                            hidden = false;
                        }

                        // A null or unrecognised activity maps to PLAYLIST_TYPE_CUSTOM through
                        // fromName.
                        Channel channel = new Channel(stationName, image_name, station, PlaylistType.fromName(activity), hidden);
                        FeedFmProvider.this.channels.add(channel);
                    }
                    // Listeners are attached before restoreSelection so that the station change
                    // triggered by selecting a channel reaches stationListener.
                    attachListeners();
                    restoreSelection();
                }

                @Override
                public void onPlayerUnavailable(Exception e) {
                    // On failure player and loaded stay unset, so a later connect call runs
                    // loadStations again.
                    e.printStackTrace();
                }
            });

    }

    private void attachListeners() {
        // Returns early until the player is available, and also when listeners are already
        // attached, so each listener is registered once.
        if (!loaded || listenersAttached || player == null) {
            return;
        }

        player.addPlayListener(playListener);
        player.addStateListener(stateListener);
        player.addLikeStatusChangeListener(likeListener);
        player.addStationChangedListener(stationListener);
        listenersAttached = true;
    }

    @Override
    public String getArtistName() {
        // Walks from the player to the current play to its audio file and returns an empty string
        // if any link is missing; getTrackTitle and getAlbumTitle follow the same pattern.
        if(player != null) {
            Play current_play = player.getCurrentPlay();
            if(current_play != null) {
                AudioFile af = current_play.getAudioFile();
                if(af != null) {
                    return af.getArtist().getName();
                }
            }
        }
        return "";
    }

    @Override
    public String getTrackTitle() {
        if(player != null) {
            Play current_play = player.getCurrentPlay();
            if(current_play != null) {
                AudioFile af = current_play.getAudioFile();
                if(af != null) {
                    return af.getTrack().getTitle();
                }
            }
        }

        return "";
    }

    @Override
    public PlayerStatus getStatus() {
        return status;
    }

    @Override
    public boolean isDisliked() {
        if(player != null) {
            Play current_play = player.getCurrentPlay();
            if(current_play != null) {
                // Like state comes from the current play; with no player or no play, both isLiked
                // and isDisliked report false.
                return current_play.getLikeState() == Play.LikeState.DISLIKED;
            }
        }
        return false;
    }

    @Override
    public boolean isLiked() {
        if(player != null) {
            Play current_play = player.getCurrentPlay();
            if(current_play != null) {
                return current_play.getLikeState() == Play.LikeState.LIKED;
            }
        }
        return false;
    }

    @Override
    public void toggleLike() {
        if(player == null) {
            return;
        }

        Play p = player.getCurrentPlay();
        if(p == null) {
            return;
        }

        // A disliked or neutral track gets liked; only a liked one gets unliked.
        if(isLiked()) {
            player.unlike();
        } else {
            player.like();
        }
    }

    @Override
    public void skip() {
        if(player != null) {
            player.skip();
        }
    }

    @Override
    public void pause() {
        if(player != null) {
            player.pause();
        }
    }

    @Override
    public void play() {
        if(player != null) {
            player.play();
        }
    }

    @Override
    public void maximizeVolume() {
        if(player != null) {
            // Full volume; duckVolume lowers it to 0.4 of this.
            player.setVolume(1);
        }
    }

    @Override
    public void connect() {
        // Once loaded, further connect calls are ignored.
        if(!loaded) {
            loadStations();
        }
    }

    @Override
    public void stop() {
        if(player != null) {
            player.stop();
        }
    }

    @Override
    public void release() {
        // The service instance is stopped and destroyed even when the player never arrived;
        // listeners are removed below only if they were attached.
        FeedPlayerService.getInstance().stop();
        FeedPlayerService.getInstance().destroyInstance();

        if(!loaded || player == null || !listenersAttached) {
            return;
        }

        player.removePlayListener(playListener);
        player.removeStateListener(stateListener);
        player.removeLikeStatusChangeListener(likeListener);
        player.removeStationChangedListener(stationListener);

        // Cleared so a later attachListeners can register the listeners again.
        listenersAttached = false;
    }

    @Override
    public void dislike() {
        if(player == null) {
            return;
        }

        Play p = player.getCurrentPlay();
        // Dislike is sent only when there is a current play, and it is not toggled like
        // toggleLike.
        if(p == null) {
            return;
        }

        player.dislike();
    }

    @Override
    public void duckVolume() {
        if(player != null) {
            player.setVolume(0.4f);
        }
    }

    @Override
    public String getAlbumTitle() {
        if(player != null) {
            Play current_play = player.getCurrentPlay();
            if(current_play != null) {
                AudioFile af = current_play.getAudioFile();
                if(af != null) {
                    return af.getRelease().getTitle();
                }
            }
        }

        return "";
    }

    @Override
    public boolean canSkip() {
        return player != null && player.canSkip();
    }

    @Override
    public boolean selectChannel(Channel channel) {
        // A null channel, which findChannel returns when no channels are loaded, is rejected with
        // false.
        if(channel == null) {
            return false;
        }

        // Reads player.getActiveStation, so this relies on player having been set by
        // onPlayerAvailable.
        Station s = (Station) channel.getStation();
        // Stations are compared by reference, not by name or id.
        if(s != player.getActiveStation()) {
            player.setActiveStation(s, true);
        } else {
            // station is already active, so run the change handler directly
            stationListener.onStationChanged(s);
        }

        return true;
    }

    private FeedAudioPlayer.PlayListener playListener = new FeedAudioPlayer.PlayListener() {

        @Override
        public void onPlayStarted(Play p) {
            if(listener != null) {
                listener.onPlayChanged();
            }
        }

        @Override
        public void onSkipStatusChanged(boolean canSkip) {
            if(listener != null) {
                // The skip flag is not passed on; the listener gets the current status and can
                // query canSkip itself.
                listener.onStatusChanged(getStatus());
            }
        }

        @Override
        public void onProgressUpdate(Play p, float currentTime, float totalTime) {
            // Progress is only logged.
            Logger.log("FeedFMProvider", "Progress Update");
        }
    };

    private FeedAudioPlayer.StateListener stateListener = new FeedAudioPlayer.StateListener() {
        @Override
        public void onStateChanged(FeedAudioPlayer.State playerState) {
            // Handle player states
            switch(playerState) {
                case PLAYING:
                    status = PlayerStatus.PLAYER_STATUS_PLAYING;
                    break;
                case PAUSED:
                    status = PlayerStatus.PLAYER_STATUS_PAUSED;
                    break;
                case READY_TO_PLAY:
                    // READY_TO_PLAY only lifts the initial NOT_STARTED to IDLE; once playback has
                    // started it keeps the playing or paused status and falls through to default.
                    if(status == PlayerStatus.PLAYER_STATUS_NOT_STARTED) {
                        status = PlayerStatus.PLAYER_STATUS_IDLE;
                    }
                // Other states leave status unchanged, but the listener is still notified below.
                default:
                    break;
            }
            Logger.log("FeedFMProvider", "PlayerStatus: " + status.name());

            if(listener != null) {
                listener.onStatusChanged(getStatus());
            }

        }
    };

    private FeedAudioPlayer.LikeStatusChangeListener likeListener = new FeedAudioPlayer.LikeStatusChangeListener() {
        @Override
        public void onLikeStatusChanged(AudioFile audioFile) {
            // handle like/dislike changes
            if (listener != null) {
                listener.onLikeChanged();
            }
        }
    };

    private FeedAudioPlayer.StationChangedListener stationListener = new FeedAudioPlayer.StationChangedListener() {

        @Override
        public void onStationChanged(Station station) {
            // Only in non-curated mode does a station change update and persist the selected
            // channel, matched by case-insensitive name; curated selection is worked out from the
            // playlist type instead.
            if (!isCurated()) {
                for(Channel channel : channels) {
                    if(station.getName().equalsIgnoreCase(channel.getName())) {
                        currentChannel = channel;
                        persistSelection(channel);
                        break;
                    }
                }
            }

            // The first station seen is only recorded and produces no analytics event. For
            // example, a first station id 5 is stored, and a later id 7 is tracked and replaces
            // it.
            if(stationId == null) {
                stationId = station.getId();
            }

            if(listener != null) {
                listener.onPlayChanged();

                // Tracking needs both a listener and enabled music; otherwise stationId keeps the
                // old id.
                if(isEnabled() && stationId != station.getId()) {
                    // we have a new station
                    stationId = station.getId();
                    Analytics.track("FeedFM current station", (Object) station.getName());
                }
            }
        }
    };
}
