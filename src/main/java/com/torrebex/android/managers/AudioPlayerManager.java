/*
 * Plays spoken prompts on a background thread while a music provider plays underneath. Public
 * manager methods check or resolve paths through AudioPathParser and pass them to
 * AudioPlayerThread, which posts each request as a message so that all MediaPlayer work runs in
 * order on that thread's looper. The thread keeps a main queue, played one file after another, and
 * a priority queue that pauses the main player and plays its own files first. Music is ducked once
 * a prompt starts and maximized again when the main queue empties, when playback stops, or when a
 * priority batch ends without resuming. getInstance() works only between setInstance and
 * release().
 */
package com.torrebex.android.managers;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.PowerManager;

import com.torrebex.android.feed.FeedFmProvider;
import com.torrebex.android.feed.MusicProvider;
import com.torrebex.android.pear.util.Logger;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The static instance is assigned only through setInstance and cleared by release, so
 * getInstance() throws whenever neither has set it.
 */
public class AudioPlayerManager extends BaseManager<AudioPlayerManager> {
    
    private static final String TAG = "PEARAudioPlayer";
    /**
     * getInstance reads this once into a local, so its null check and the value it returns come
     * from the same read.
     */
    private static volatile AudioPlayerManager instance = null;

    private MusicProvider controller = null;
    private AudioPlayerThread playerThread = null;
    /**
     * Holds at most one listener. The first main or priority file to complete after it is set
     * fires it, and that callback then nulls it, so each listener is called at most once.
     */
    private CompletionListener completionListener = null;

    public AudioPlayerManager(Context context) {
        super(context);

        // Started here so that its looper, and the handler that every queue, stop and volume call
        // posts to, are created on the new thread.
        this.playerThread = new AudioPlayerThread(context);
        this.playerThread.start();

        // Connected at construction; restartController reconnects it only when it reports itself
        // unavailable.
        this.controller = new FeedFmProvider(context);
        this.controller.connect();
    }

    public static AudioPlayerManager getInstance() {
        AudioPlayerManager localInstance = instance;
        if( localInstance == null ) {
            throw new IllegalStateException("Must Initialize Manager before using getInstance()");
        }
        return localInstance;
    }

    @Override
    protected void restartController() {
        super.restartController();

        if (this.controller != null && !this.controller.isAvailable()) {
            this.controller.connect();
        }
    }

    public void stop() {
        // Only posts a stop message. The players are stopped and both queues cleared later, on the
        // player thread, not during this call.
        this.playerThread.requestStop();
    }


    public MusicProvider getController() {

        return this.controller;
    }

    private static void logDebug(String logMessage) {
        Logger.d(TAG, logMessage);
    }

    @Override
    protected void setInstance(AudioPlayerManager instance) {
        AudioPlayerManager.instance = instance;
    }

    @Override
    protected void release() {
        super.release();
        this.controller.release();
        this.completionListener = null;

        if (this.playerThread != null) {
            // quit() posts the release of both players to the thread before its looper exits, so
            // they are freed on the thread that created them.
            this.playerThread.quit();
            this.playerThread = null;
        }

        // From here on, getInstance() throws until a new instance is set.
        AudioPlayerManager.instance = null;
    }

    public void setVolume(double volume) {

        // Stored under the same key the player thread reads as its starting volume, so a later
        // manager starts at this level.
        SettingsManager.getInstance().setValue("audioCoachVolume", Double.valueOf(volume));

        // The value is applied as the gain of both channels of the main player. A value of 0 also
        // makes playNext drop queued files instead of playing them.
        if (this.playerThread != null) {
            this.playerThread.setVolume(volume);
        }
    }

    /**
     * Receives the path of the completed file as it stood at the head of its queue.
     */
    public interface CompletionListener {

        void onFileComplete(String fileCompletedPath);
    }

    /**
     * Rejects null, empty and the literal text "null", then queues the path as given, without
     * resolving it against a folder. It plays after anything already in the main queue.
     */
    public synchronized void playPrompt(String promptFile) {
        if (promptFile == null || promptFile.isEmpty() || promptFile.equals("null")) {
            logDebug("playPrompt() ERROR invalid audioPath");
            return;
        }

        this.playerThread.queueFile(promptFile);
    }

    // Resolves each audio file against the workout folder and queues it for playback
    public synchronized void pushAudioFiles(ArrayList<String> excludedAudioFiles, String workoutFolder) {
        // A null or empty list queues nothing. Null entries and entries the parser resolves to
        // null are skipped, so a list of three with one null entry queues at most two files, in
        // list order.
        if (excludedAudioFiles == null || excludedAudioFiles.size() <= 0)
            return;

        logDebug("pushAudioFile() audioFiles.size(): " + excludedAudioFiles.size());

        for(int i = 0; i < excludedAudioFiles.size(); i++) {

            String excludedAudio = excludedAudioFiles.get(i);
            if(excludedAudio != null) {
                String parsedAudio = AudioPathParser.getInstance().resolvePath(excludedAudio, workoutFolder);
                if (parsedAudio != null) {
                    logDebug("pushAudioFile() parsedFile: " + parsedAudio);
                    this.playerThread.queueFile(parsedAudio);
                }
            }
        }
    }

    public synchronized void playPromptWithCallback(String promptAudio, CompletionListener completeListener) {
        // Only the literal "null" is rejected here. The listener replaces any earlier one and
        // fires for whichever file completes next, which is this prompt only if nothing is queued
        // or playing ahead of it.
        if (promptAudio.equals("null")) {
            logDebug("playPrompt() ERROR invalid audioPath");
            return;
        }
        this.completionListener = completeListener;
        this.playerThread.queueFile(promptAudio);

    }

    /**
     * Resolved paths go to the priority path through code 3. The main player is paused, these
     * files play, and afterwards the main player is left paused while music returns to full
     * volume.
     */
    public synchronized void pauseAudio(ArrayList<String> pauseAudioFiles, String workoutFolder) {
        if (pauseAudioFiles == null || pauseAudioFiles.isEmpty()) {
            return;
        }

        ArrayList<String> files = new ArrayList<>();
        for (String audioFile : pauseAudioFiles) {
            logDebug("pauseAudio() pauseAudioFile: " + audioFile);
            files.add(AudioPathParser.getInstance().resolvePath(audioFile, workoutFolder));
        }

        this.playerThread.playFiles(files);
    }

    /**
     * Plays one resolved file through code 4, the same priority path as pauseAudio but with
     * resumeOnEnd true. When it ends, the paused main player restarts, or the main queue continues
     * if no main player exists.
     */
    public synchronized void resumeAudio(String resumeAudioFile, String workoutFolder) {
        if (resumeAudioFile == null) {
            return;
        }

        logDebug("resumeAudio() resumeAudioFile: " + resumeAudioFile);
        ArrayList<String> files = new ArrayList<>();
        files.add(AudioPathParser.getInstance().resolvePath(resumeAudioFile, workoutFolder));
        this.playerThread.interruptWithFiles(files);
    }

    /**
     * Owns every MediaPlayer and both queues. Apart from the posting methods and the volume write
     * in setVolume, its work runs in handler callbacks on this thread's looper, so the players are
     * handled from one thread.
     */
    private static class AudioPlayerThread extends HandlerThread {

        /**
         * Weak, so the thread does not hold the context alive. It is read only when a player is
         * created, to set the wake mode.
         */
        private WeakReference<Context> contextRef;
        /**
         * Main queue. Index 0 is the file playing or about to play, and it is removed when
         * playback completes or the file cannot be read.
         */
        private final ArrayList<String> audioQueue = new ArrayList<>();
        /**
         * handlePlayback clears this before filling it, so a new request replaces, rather than
         * extends, any priority files not yet played.
         */
        private final ArrayList<String> priorityQueue = new ArrayList<>();
        private AudioManager audioManager;
        // Media players
        private MediaPlayer mediaPlayer;
        private MediaPlayer priorityPlayer;
        private float volume;
        /**
         * Set when handlePlayback pauses the main player. Cleared when that player is started
         * again or released.
         */
        private boolean paused = false;
        private Handler handler;
        /**
         * Holds the result of requestAudioFocus, or AUDIOFOCUS_NONE after focus is abandoned.
         * Focus is requested only while this equals AUDIOFOCUS_NONE, so no second request is made
         * while one result is held.
         */
        private int audioFocusState = 0;

        AudioPlayerThread(Context context) {
            super("AudioPlayerThread");

            this.audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
            this.contextRef = new WeakReference<>(context);
            // Starts from the stored setting, or 0.7 when none has been saved.
            volume = SettingsManager.getInstance().getDouble("audioCoachVolume", 0.7).floatValue();
        }

        @Override
        protected void onLooperPrepared() {
            super.onLooperPrepared();
            // Created here because the handler must be bound to this thread's looper, which exists
            // only once the thread runs.
            handler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // Codes: 1 queues a main file, 2 stops everything, 3 plays priority files
                    // without resuming main, 4 plays them and then resumes main, 5 reapplies the
                    // volume.
                    switch (msg.what) {

                        case 1:
                            enqueueFile((String)msg.obj);
                            break;
                        case 2:
                            stopAll();
                            break;
                        case 3:
                            handlePlayback((ArrayList<String>)msg.obj, false);
                            break;
                        case 4:
                            handlePlayback((ArrayList<String>)msg.obj, true);
                            break;
                        case 5:
                            applyVolume();
                            break;
                    }
                    // Every message counts as handled, so an unknown code is ignored.
                    return true;
                }
            });
        }

        @Override
        public boolean quit() {
            // Cancel any remaining handled messages.
            if (this.handler != null) {
                this.handler.removeCallbacksAndMessages(null);
                // The players, and their wake locks, are released on this thread as it ends.
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                        if (priorityPlayer != null) {
                            priorityPlayer.release();
                            priorityPlayer = null;
                        }
                    }
                });
                // The release runnable was already posted on this handler, so it still runs after
                // the field is cleared.
                this.handler = null;
            }
            // Like HandlerThread's behavior, we use quit() to terminate the new Handler thread,
            // once the release above has run.
            return super.quitSafely();
        }

        /**
         * Runs for code 5, so the new volume reaches the player on its own thread. With no main
         * player, playNext applies the stored volume when it creates or resets one.
         */
        private void applyVolume() {
            if (this.mediaPlayer != null) {
                this.mediaPlayer.setVolume(this.volume, this.volume);
            }
        }

        private boolean isMainPlaying() {
            // False when no main player exists, as after releaseMainPlayer.
            return this.mediaPlayer != null ? this.mediaPlayer.isPlaying() : false;
        }

        /**
         * This and enqueueFile are reached only through handler messages, except for the recursive
         * calls within this method. The head of audioQueue is the file currently playing and is
         * removed on completion or when it can't be read.
         */
        private synchronized void playNext() {
            // Check next item in audio queue and start next item if not empty
            synchronized (audioQueue) {
                // Nothing is left to play, so the music provider goes back to full volume.
                if (audioQueue.size() == 0) {

                    MusicProvider feedFmprovider = AudioPlayerManager.getInstance().getController();
                    if (feedFmprovider != null) {
                        feedFmprovider.maximizeVolume();
                    }

                    return;
                }

                // With volume 0 and nothing playing, the head is dropped and playNext recurses.
                // Each call removes one entry, so a muted queue of three empties in three calls
                // and ends in the maximize branch.
                if (volume == 0 && !this.isMainPlaying()) {
                    // Muted: skip the head of the queue
                    if (audioQueue.size() > 0) {
                        audioQueue.remove(0);
                    }
                    playNext();
                }

                logDebug("playNext() IN queueSize: " + audioQueue.size() + " isPlaying: " + this.isMainPlaying());
                // Starts the head only while the main player is idle. If it is still playing, its
                // completion listener calls playNext again later.
                if (audioQueue.size() != 0 && !this.isMainPlaying()) {

                    String nextAudioFile = audioQueue.get(0);

                    if (nextAudioFile != null) {
                        logDebug("nextAudioFile" + nextAudioFile);
                        // Try starting media player
                        if (this.mediaPlayer == null) {
                            // Instantiate Media player if it hasn't been instantiated yet
                            this.mediaPlayer = new MediaPlayer();
                            this.mediaPlayer.setLooping(false);
                            // A partial wake lock keeps the CPU running during playback with the
                            // screen off.
                            this.mediaPlayer.setWakeMode(this.contextRef.get(), PowerManager.PARTIAL_WAKE_LOCK);
                        }

                        // reset() puts the player back in the idle state that setDataSource
                        // requires, whether it is new, completed or stopped.
                        this.mediaPlayer.reset();
                        this.mediaPlayer.setVolume(this.volume, this.volume);
                        try {
                            this.mediaPlayer.setDataSource(nextAudioFile);
                        } catch (IllegalStateException e) {
                            logDebug("Bad state " + e);
                            if (this.mediaPlayer != null) {
                                this.mediaPlayer.reset();
                            }
                            if (this.audioFocusState == AudioManager.AUDIOFOCUS_GAIN) {
                                // Player isn't playing we can stop wanting audio focus
                                this.audioManager.abandonAudioFocus(this.focusListener);
                                this.audioFocusState = AudioManager.AUDIOFOCUS_NONE;
                            }
                            mediaPlayer.setOnCompletionListener(null);
                            playNext();
                            return;
                        } catch (SecurityException | IOException e) {
                            logDebug("playNext() setDataSource " + e);
                            if (this.audioQueue.size() != 0) {
                                this.audioQueue.remove(0);
                            }
                            mediaPlayer.setOnCompletionListener(null);
                            e.printStackTrace();
                            playNext();
                            return;
                        }

                        // Focus is requested only after the source is set, so a file that fails
                        // above never takes focus. Transient may-duck focus lets other audio keep
                        // playing at a lower level.
                        if (audioFocusState == AudioManager.AUDIOFOCUS_NONE) {
                            // Request Audio Focus
                            audioFocusState = this.audioManager.requestAudioFocus(this.focusListener, AudioManager.STREAM_MUSIC,
                                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
                        }

                        this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mPlayer) {

                                // get(0) is read before the removal below, so the listener
                                // receives the file that just finished.
                                if (AudioPlayerManager.getInstance().completionListener != null) {
                                    AudioPlayerManager.getInstance().completionListener.onFileComplete(
                                            audioQueue.get(0));

                                    AudioPlayerManager.getInstance().completionListener = null;
                                }

                                if (audioQueue.size() != 0) {
                                    logDebug("playNext() onCompletion removing: " + audioQueue.get(0));
                                    audioQueue.remove(0);
                                }
                                logDebug("playNext() onCompletion  audioQueue: " + audioQueue.size());
                                // Focus is abandoned and the player released only when the stored
                                // state equals AUDIOFOCUS_GAIN and no files remain. Otherwise the
                                // player is stopped and reset so the next setDataSource can reuse
                                // it.
                                if (audioFocusState == AudioManager.AUDIOFOCUS_GAIN &&
                                        audioQueue.size() == 0) {

                                    logDebug("playNext() onCompletion... no more files to play, release player...");

                                    // Player isn't playing we can stop wanting audio focus
                                    audioManager.abandonAudioFocus(focusListener);
                                    audioFocusState = AudioManager.AUDIOFOCUS_NONE;

                                    releaseMainPlayer();
                                }
                                else {
                                    mediaPlayer.stop();
                                    mediaPlayer.reset();
                                }

                                // Called in both branches. With an empty queue it only maximizes
                                // music. Otherwise it starts the new head, creating a fresh player
                                // if one was just released.
                                playNext();
                            }
                        });
                        try {
                            // prepare() blocks until the file is ready. Because it runs on the
                            // player thread, queued messages wait behind it, not the caller.
                            this.mediaPlayer.prepare();
                            this.mediaPlayer.start();
                            this.paused = false;

                            MusicProvider feedFmprovider = AudioPlayerManager
                                    .getInstance().getController();
                            if (feedFmprovider != null) {
                                // Music is ducked only after start() succeeds, so a failed prepare
                                // leaves the provider's volume unchanged.
                                feedFmprovider.duckVolume();
                            }
                        } catch (IllegalStateException e) {
                            // There was a bad state instead try again
                            if (this.mediaPlayer != null) {
                                this.mediaPlayer.reset();
                            }
                            mediaPlayer.setOnCompletionListener(null);
                            playNext();
                            logDebug("Bad state " + e);

                            if (audioFocusState == AudioManager.AUDIOFOCUS_GAIN) {
                                // Player isn't playing we can stop wanting audio focus
                                this.audioManager.abandonAudioFocus(this.focusListener);
                                this.audioFocusState = AudioManager.AUDIOFOCUS_NONE;
                            }
                        } catch (IOException e) {
                            // prepare() could not read the file, so the head is dropped and the
                            // next one tried, as in the setDataSource failure above.
                            logDebug("playNext() prepare IOException");
                            if (this.audioQueue.size() != 0) {
                                audioQueue.remove(0);
                            }
                            mediaPlayer.setOnCompletionListener(null);
                            playNext();
                        }
                    }
                }
            }
        }

        /**
         * Also clears paused, as no main player is left paused.
         */
        private void releaseMainPlayer() {
            // Does nothing when there is no player. Afterwards isMainPlaying() is false and
            // playNext builds a fresh player.
            if (this.mediaPlayer != null) {
                this.mediaPlayer.stop();
                this.mediaPlayer.reset();
                this.mediaPlayer.release();
                this.mediaPlayer = null;
                this.paused = false;
            }
        }

        /**
         * Posts code 4: priority playback that resumes the main player once its files end.
         */
        void interruptWithFiles(ArrayList<String> files) {
            Message m = handler.obtainMessage(4, files);
            m.setTarget(this.handler);
            m.sendToTarget();
        }

        /**
         * Runs for code 1. The file is appended, and playback starts here only when the main
         * player is idle. A playing player reaches the file through its completion listener.
         */
        private void enqueueFile(String preprocessedAudioFile) {
            synchronized (this.audioQueue) {
                this.audioQueue.add(preprocessedAudioFile);
            }
            if (!isMainPlaying()) {
                this.playNext();
            }
        }

        void setVolume(double volume) {
            // Written on the caller's thread and applied through code 5 on the player thread.
            // Files that playNext starts later also use this value.
            this.volume = (float)volume;
            Message m = handler.obtainMessage(5);
            m.setTarget(this.handler);
            m.sendToTarget();
        }

        /**
         * Posts code 1. The path is queued later on the player thread, so calls from one thread
         * keep their order.
         */
        void queueFile(String preprocessedAudioFile) {
            Message m = handler.obtainMessage(1, preprocessedAudioFile);
            m.setTarget(this.handler);
            m.sendToTarget();
        }

        /**
         * Focus changes are only logged. Playback is neither paused nor ducked in response.
         */
        AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                Logger.log(TAG, "AudioFocusChange: " + focusChange);
            }
        };

        /**
         * Plays the priority head on priorityPlayer, which handlePlayback must already have
         * created, and chains through the queue with its completion listener. An empty queue hands
         * over to resumeMain with the flag from handlePlayback, so one resume choice holds for the
         * whole batch.
         */
        private synchronized void playPriorityNext(final boolean stopOnInterrupt) {

            String nextAudioFile;
            synchronized (priorityQueue) {
                if (priorityQueue.size() == 0) {
                    this.resumeMain(stopOnInterrupt);
                    return;
                }
                // The head stays queued while it plays, so the completion listener can report it
                // before removing it.
                nextAudioFile = priorityQueue.get(0);
            }

            // A interrupt audio file has been added
            try {
                if (this.audioFocusState == AudioManager.AUDIOFOCUS_NONE) {
                    // Request Audio Focus
                    this.audioFocusState = this.audioManager.requestAudioFocus(this.focusListener, AudioManager.STREAM_MUSIC,
                            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
                }
                logDebug("setPriorityAudio" + nextAudioFile);

                // The source is set before the listener and prepare(), so a bad path throws into
                // the catch below.
                this.priorityPlayer.setDataSource(nextAudioFile);
                this.priorityPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {

                        if (AudioPlayerManager.getInstance().completionListener != null) {
                            AudioPlayerManager.getInstance().completionListener.onFileComplete(
                                    priorityQueue.get(0));
                            AudioPlayerManager.getInstance().completionListener = null;
                        }

                        // Reset first, because the next setDataSource needs an idle player.
                        priorityPlayer.reset();
                        synchronized (priorityQueue) {
                            priorityQueue.remove(0);

                            // Focus is let go once the last priority file has ended.
                            if (priorityQueue.size() == 0) {
                                audioManager.abandonAudioFocus(focusListener);
                                audioFocusState = AudioManager.AUDIOFOCUS_NONE;
                            }
                        }
                        playPriorityNext(stopOnInterrupt);
                    }
                });
                priorityPlayer.prepare();
                priorityPlayer.start();

                MusicProvider feedFmprovider = AudioPlayerManager
                        .getInstance().getController();
                if (feedFmprovider != null) {
                    feedFmprovider.duckVolume();
                }

            } catch (Exception e) {
                // Any exception from requesting focus, setting the source, preparing or starting
                // ends up here. A batch of two unreadable files therefore reaches resumeMain after
                // two recursive calls.
                e.printStackTrace();
                // A file that can't be played is passed over like a finished one.
                priorityPlayer.reset();
                synchronized (priorityQueue) {
                    priorityQueue.remove(0);
                    if (priorityQueue.size() == 0) {
                        audioManager.abandonAudioFocus(focusListener);
                        audioFocusState = AudioManager.AUDIOFOCUS_NONE;
                    }
                }
                playPriorityNext(stopOnInterrupt);
            }
        }

        void playFiles(ArrayList<String> audioFiles) {
            Message message = handler.obtainMessage(3, audioFiles);

            message.setTarget(this.handler);
            message.sendToTarget();
        }

        void requestStop() {
            Message message = handler.obtainMessage(2);
            message.setTarget(this.handler);
            message.sendToTarget();
        }

        /**
         * Shared by codes 3 and 4. A playing main player is paused, not stopped, so resumeMain can
         * continue it from the same position.
         */
        private void handlePlayback(ArrayList<String> files, boolean resumeOnEnd) {
            if (this.isMainPlaying()) {
                mediaPlayer.pause();
                paused = true;
            }

            // stop playback on priority player
            if (priorityPlayer == null) {
                // The first priority request creates the player. Later ones stop and reset it,
                // which cuts off any priority file still playing.
                priorityPlayer = new MediaPlayer();
                priorityPlayer.setLooping(false);
                priorityPlayer.setWakeMode(contextRef.get(), PowerManager.PARTIAL_WAKE_LOCK);
            }
            else {
                priorityPlayer.stop();
                priorityPlayer.reset();
            }

            synchronized (priorityQueue) {
                priorityQueue.clear();
            }
            // With no files, the call only changes state.
            if(files == null || files.size() == 0) {
                this.resumeMain(resumeOnEnd); // we're just changing state with no audio
                return;
            }
            synchronized (priorityQueue) {
                // Filled only after the clear above, so the batch holds exactly the files of this
                // request, in order.
                priorityQueue.addAll(files);
            }

            playPriorityNext(resumeOnEnd);
        }

        /**
         * Runs for code 2. A playing main player loses its completion listener before stopping, so
         * no callback advances the queue, and is then released. A paused main player is kept, but
         * its queue is emptied.
         */
        private void stopAll() {
            if (this.isMainPlaying()) {
                this.mediaPlayer.setOnCompletionListener(null);
                this.mediaPlayer.stop();
                this.releaseMainPlayer();
            }

            if (this.priorityPlayer != null) {
                if (this.priorityPlayer.isPlaying()) {
                    priorityPlayer.stop();
                    priorityPlayer.reset();
                }
                // Released even if idle, so the next priority request creates a new player.
                this.priorityPlayer.release();
                this.priorityPlayer = null;
            }

            // With the main queue empty, a later playNext finds nothing and only maximizes music.
            this.audioQueue.clear();
            // Restores music volume and gives up audio focus, because no prompt can be ducking it
            // any more.
            this.priorityQueue.clear();
            if (this.audioFocusState == AudioManager.AUDIOFOCUS_GAIN) {
                this.audioManager.abandonAudioFocus(this.focusListener);
                this.audioFocusState = AudioManager.AUDIOFOCUS_NONE;
            }
            MusicProvider feedFmprovider = AudioPlayerManager
                    .getInstance().getController();
            if (feedFmprovider != null) {
                feedFmprovider.maximizeVolume();
            }
        }


        /**
         * Always releases the priority player. With the flag set, an existing main player is
         * started again after music is ducked, and with no main player, playNext takes the next
         * queued file. Without the flag, the main player stays paused and music returns to full
         * volume.
         */
        private void resumeMain(boolean resumePreviousPlayer) {
            priorityPlayer.release();
            priorityPlayer = null;
            if (resumePreviousPlayer) {
                if (mediaPlayer != null) {
                    MusicProvider feedFmprovider = AudioPlayerManager
                            .getInstance().getController();
                    if (feedFmprovider != null) {
                        feedFmprovider.duckVolume();
                    }
                    mediaPlayer.start();
                    paused = false;
                }
                else {
                    playNext();
                }
            }
            else {
                MusicProvider feedFmprovider = AudioPlayerManager
                        .getInstance().getController();
                if (feedFmprovider != null) {
                    feedFmprovider.maximizeVolume();
                }
            }
        }
    }
}
