/*
 * Records a workout session to app-private files and manages those files afterwards. startSession
 * opens one SessionWriter, handed out as a SessionListener, which appends binary heart-rate,
 * location and pause-index records and writes its metadata map as JSON on flush; stopSession
 * closes it and frees the slot. While a writer is active, the instance methods that return, copy
 * or delete session files return null or do nothing. Each session uses five files in
 * <dir>/session_logs, named by the session ID with the extensions .session, .hr, .gps, .pause and
 * .pause_gps.
 */
package com.torrebex.android.feed;

import android.content.Context;
import android.location.Location;

import com.google.common.io.Files;
import com.torrebex.android.feed.json.JsonFileUtils;
import com.torrebex.android.managers.SettingsManager;
import com.torrebex.android.pear.util.Logger;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

public class SessionProvider {
    private Context context = null;
    /**
     * At most one writer is open; startSession returns null until stopSession clears this.
     */
    private SessionWriter activeWriter = null;

    public enum SessionFile {
        SESSION_FILES_SESSION,
        SESSION_FILES_LOCATION,
        SESSION_FILES_HR,
        SESSION_FILES_PAUSE,
        SESSION_FILES_PAUSE_GPS
    }

    /**
     * Files open in append mode, so reusing a session ID extends the existing data. Each method
     * locks the writer, so records from concurrent calls never interleave.
     */
    private class SessionWriter implements SessionListener {
        private File sessionFile;
        private DataOutputStream locationStream, heartRateStream;
        private DataOutputStream pauseStream;
        private DataOutputStream pauseLocationStream;
        /**
         * Set by resume so that now minus startTime is the active, unpaused time.
         */
        private long startTime = 0;
        /**
         * Nonzero while paused; logging calls are dropped until resume clears it.
         */
        private long pauseStart = 0;
        private Map metadata = new HashMap();

        /**
         * Creates session_logs if needed; if opening fails, the error is only logged and any
         * unopened streams stay null.
         */
        SessionWriter(String sessionIDDir, String sessionID) {
            File dir = getSessionDir(sessionIDDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            try {
                sessionFile = new File(dir, sessionID + ".session");
                heartRateStream = new DataOutputStream(new FileOutputStream(new File(dir, sessionID + ".hr"), true ));
                locationStream = new DataOutputStream(new FileOutputStream(new File(dir, sessionID + ".gps"), true));
                pauseStream = new DataOutputStream(new FileOutputStream(new File(dir, sessionID + ".pause"), true));
                pauseLocationStream = new DataOutputStream(new FileOutputStream(new File(dir, sessionID + ".pause_gps"), true));
            } catch (Exception e) {
                Logger.error("SessionProvider", "Could not open streams");
            }
        }

        /**
         * putAll merges the maps, so a later value for an existing key replaces the earlier one.
         */
        @Override
        public void putMetadata(Map metadata) {
            synchronized (this) {
                this.metadata.putAll(metadata);
            }
        }

        /**
         * The first call sets startTime to now; after a pause it keeps the active time so far.
         * Example: start at 1000, pause at 61000 (60000 ms active), resume at 100000 gives
         * startTime 40000, so the next record is stamped 60 s.
         */
        @Override
        public void resume() {
            synchronized (this) {
                if (pauseStart == 0) {
                    startTime = System.currentTimeMillis();
                }else {
                    long pauseTime = pauseStart - startTime;
                    startTime = System.currentTimeMillis() - pauseTime;
                    pauseStart = 0;
                }
            }
        }

        /**
         * Hands the whole metadata map to JsonFileUtils.writeJson, then flushes the four streams;
         * a failure skips the remaining steps and is only logged.
         */
        @Override
        public void flush() {
            synchronized (this) {
                try {
                    JsonFileUtils.writeJson(sessionFile, metadata);
                    heartRateStream.flush();
                    locationStream.flush();
                    pauseStream.flush();
                    pauseLocationStream.flush();
                } catch (Exception e) {
                    Logger.error("SessionProvider", "Could not write to streams");
                }
            }
        }

        void close() {
            synchronized (this) {
                // Flushing first makes sure the final metadata and buffered records reach the
                // files before the streams are closed and nulled.
                flush();

                try {
                    heartRateStream.close();
                    heartRateStream = null;
                    locationStream.close();
                    locationStream = null;
                    pauseStream.close();
                    pauseStream = null;
                    pauseLocationStream.close();
                    pauseLocationStream = null;
                } catch (Exception e) {
                    Logger.error("SessionProvider", "Could not close streams");
                }
            }
        }

        /**
         * Appends a 4-byte record of two big-endian 16-bit values: seconds since start, then the
         * rate. Negative rates are dropped. Example: 72 at 95.4 s stores 95 and 72.
         */
        @Override
        public void logHeartRate(int heartRate) {
            synchronized (this) {
                if (pauseStart == 0) {
                    long time = System.currentTimeMillis() - startTime;
                    if (heartRate >= 0) {
                        try {
                            heartRateStream.writeShort((int) (time / 1000));
                            heartRateStream.writeShort(heartRate);
                        } catch (Exception e) {
                            Logger.error("SessionProvider", "Could not log heart rate");
                        }
                    }
                }
            }
        }

        /**
         * Fixes whose getAccuracy is 0, which Android returns when no accuracy is known, are
         * skipped. writeShort keeps only the low 16 bits of the whole-metre altitude.
         */
        @Override
        public void logLocation(Location location) {
            synchronized (this) {
                if (pauseStart == 0) {
                    long time = System.currentTimeMillis() - startTime;
                    if (location.getAccuracy() > 0) {
                        try {
                            locationStream.writeShort((int) (time / 1000));
                            locationStream.writeShort((int) location.getAltitude());
                            locationStream.writeDouble(location.getLatitude());
                            locationStream.writeDouble(location.getLongitude());
                        } catch (Exception e) {
                            Logger.error("SessionProvider", "Could not log location");
                        }
                    }
                }
            }
        }

        /**
         * Stamps the pause and appends to each pause file a 16-bit count of the records written so
         * far, marking where the pause falls in the .hr and .gps data.
         */
        @Override
        public void pause() {
            synchronized (this) {
                pauseStart = System.currentTimeMillis();

                try {
                    int HRdata = ((int)heartRateStream.size()) >> 2; /* yes heart rate data is made of 4 bytes */
                    // Location records are 20 bytes: two shorts and two doubles. Example: 40 bytes
                    // of heart rate and 100 bytes of location store 10 and 5.
                    int GPSdata = ((int)locationStream.size()) / 20;
                    pauseStream.writeShort(HRdata);
                    pauseLocationStream.writeShort(GPSdata);
                } catch (Exception e) {
                    Logger.error("SessionProvider", "Could not write pause data");
                }
            }
        }
    }

    public SessionProvider(Context context) {
        this.context = context;
    }

    /**
     * Also records the ID under LastSessionID in SettingsManager. The caller must call resume on
     * the listener before logging so that timestamps count from the session start.
     */
    public SessionListener startSession(String sessionIDDir, String sessionID) {
        if (activeWriter == null) {
            activeWriter = new SessionWriter(sessionIDDir, sessionID);

            SettingsManager.getInstance().putString("LastSessionID", sessionID);

            return activeWriter;
        }else {
            return null;
        }
    }

    /**
     * Copies each of the five files present in sensor_temp_id to the same name in the target
     * directory. getSessionFile returns null while a writer is active, so nothing is copied then;
     * a failed copy is printed and the loop goes on.
     */
    public void copySensorTempFiles(String sessionIDDir, String sessionID) {
        SessionFile[] allFiles = SessionFile.values();
        for (SessionFile singleFile: allFiles){
            File sensorFile = getSessionFile("sensor_temp_id", singleFile, sessionID);
            if (sensorFile != null && sensorFile.exists()){
                File sessionFile = getSessionFile(sessionIDDir, singleFile, sessionID);
                if (sessionFile != null){
                    try{
                        File parentDir = sessionFile.getParentFile();
                        if (!parentDir.exists()) parentDir.mkdirs();
                        Files.copy(sensorFile, sessionFile);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * getDir creates the app-private directory if it is absent; session_logs itself is created
     * only by SessionWriter or copySensorTempFiles.
     */
    private File getSessionDir(String sessionIDDir) {
        File dir = context.getDir(sessionIDDir, Context.MODE_PRIVATE);
        return new File(dir, "session_logs");
    }

    /**
     * Static twin of getSessionDir for callers without an instance.
     */
    private static File getSessionDirFor(Context context, String sessionIDDir) {
        File dir = context.getDir(sessionIDDir, Context.MODE_PRIVATE);
        return new File(dir, "session_logs");
    }

    /**
     * Does nothing when no session is running.
     */
    public void stopSession() {
        if (activeWriter != null) {
            activeWriter.close();
            activeWriter = null;
        }
    }

    /**
     * Matches by substring in a fixed order where a later match wins, without checking for an
     * active writer. Example: "x.pause_gps" matches .pause and then .pause_gps, giving
     * <ID>.pause_gps; a string with none of the suffixes gives null.
     */
    public static File resolveSessionFile(Context context, String sessionIDDir, String sessionID, String sessionFile){
        String filename = null;
        if (sessionID != null && !sessionID.isEmpty()) {
            if (sessionFile.contains(".session")) filename = sessionID + ".session";
            if (sessionFile.contains(".gps")) filename = sessionID + ".gps";
            if (sessionFile.contains(".hr")) filename = sessionID + ".hr";
            if (sessionFile.contains(".pause")) filename = sessionID + ".pause";
            if (sessionFile.contains(".pause_gps")) filename = sessionID + ".pause_gps";

            if (filename != null) {
                File dir = getSessionDirFor(context, sessionIDDir);
                return new File(dir, filename);
            }else{
                return null;
            }
        } else {
            Logger.error("SessionProvider", "Not a valid session ID");
        }

        return null;
    }

    /**
     * The returned file may not exist yet; null comes back while a session runs or for a null or
     * empty ID.
     */
    public File getSessionFile(String sessionIDDir, SessionFile type, String sessionID){
        if (activeWriter != null) {
            Logger.info("SessionProvider", "Session is running");
            return null;
        } else {
            String filename = null;
            if (sessionID != null && !sessionID.isEmpty()) {
                switch (type) {
                    case SESSION_FILES_SESSION:
                        filename = sessionID + ".session";
                        break;
                    case SESSION_FILES_LOCATION:
                        filename = sessionID + ".gps";
                        break;
                    case SESSION_FILES_HR:
                        filename = sessionID + ".hr";
                        break;
                    case SESSION_FILES_PAUSE:
                        filename = sessionID + ".pause";
                        break;
                    case SESSION_FILES_PAUSE_GPS:
                        filename = sessionID + ".pause_gps";
                        break;
                }

                File dir = getSessionDir(sessionIDDir);
                return new File(dir, filename);
            } else {
                Logger.error("SessionProvider", "Not a valid session ID");
            }
        }

        return null;
    }

    /**
     * Missing files are ignored, since File.delete then just returns false.
     */
    public void deleteSessionFiles(String sessionIDDir, String sessionID) {
        if (activeWriter != null) {
            Logger.info("SessionProvider", "Session is running");
            return;
        } else {
            if (sessionID != null && !sessionID.isEmpty()) {
                File dir = getSessionDir(sessionIDDir);
                new File(dir, sessionID + ".session").delete();
                new File(dir, sessionID + ".hr").delete();
                new File(dir, sessionID + ".gps").delete();
                new File(dir, sessionID + ".pause").delete();
                new File(dir, sessionID + ".pause_gps").delete();
            } else {
                Logger.error("SessionProvider", "Not a valid session ID");
            }
        }
    }

    /**
     * Same deletion as deleteSessionFiles, but static and without the running-session check.
     */
    public static void deleteSessionFilesIn(Context context, String sessionIDDir, String sessionID) {
        if (sessionID != null && !sessionID.isEmpty()) {
            File dir = getSessionDirFor(context, sessionIDDir);
            new File(dir, sessionID + ".session").delete();
            new File(dir, sessionID + ".hr").delete();
            new File(dir, sessionID + ".gps").delete();
            new File(dir, sessionID + ".pause").delete();
            new File(dir, sessionID + ".pause_gps").delete();
        } else {
            Logger.error("SessionProvider", "Not a valid session ID");
        }
    }

    /**
     * pause and resume bracket periods in which heart-rate and location calls are ignored; flush
     * persists what has been logged so far.
     */
    public interface SessionListener {
        void pause();
        void logHeartRate(int heartRate);
        void logLocation(Location location);
        void putMetadata(Map metadata);
        void resume();
        void flush();
    }
}
