/*
 * Streams a workout file to the watch from a background thread that start launches. Each read of
 * up to 8192 bytes becomes one JSON message on channel 204 of the given socket. Every message
 * carries the byte offset, the total size and a last flag, so the receiver can place each piece
 * and know when the file is whole. Progress, completion and failure are all posted to the main
 * looper, and the onFinished runnable given to start runs last. cancel only sets a flag that the
 * loop checks before each chunk.
 */
package com.torrebex.android.partners.samsung.provider;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.torrebex.android.sensors.SensorDevice;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Sends a workout file to the watch engine in chunks ({"type":"workout_file", slot, offset,
 * size, data in Base64, last}) on the message channel, reporting progress to the file's
 * transfer callback on the main thread.
 */
public class GEARWorkoutTransfer {

    private static final String TAG = "GEARWorkoutTransfer";
    private static final int CHANNEL = 204;
    private static final int CHUNK = 8192;

    public interface WorkoutTransferInterface {
        void onComplete();

        void onError();
    }

    private final GEARServiceHandler socket;
    private final SensorDevice.FileTransferObject fileTransferObject;
    private final WorkoutTransferInterface transferInterface;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * volatile because cancel runs on a different thread from the sending loop that reads it.
     */
    private volatile boolean cancelled = false;
    private Runnable onFinished;

    public GEARWorkoutTransfer(GEARServiceHandler socket, SensorDevice.FileTransferObject fileTransferObject, WorkoutTransferInterface transferInterface) {
        this.socket = socket;
        this.fileTransferObject = fileTransferObject;
        this.transferInterface = transferInterface;
    }

    /**
     * Stored before the thread starts, so finish, which runs later on the main thread, can read
     * it.
     */
    void start(Runnable onFinished) {
        this.onFinished = onFinished;
        new Thread(new Runnable() {
            @Override
            public void run() {
                send();
            }
        }, TAG).start();
    }

    void cancel() {
        cancelled = true;
    }

    private void send() {
        File file = new File(fileTransferObject.filePath);
        // Taken once before reading; a missing file gives 0 here, and opening it then throws,
        // which ends in failure.
        long size = file.length();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[CHUNK];
            long offset = 0;
            int read;
            while ((read = in.read(buffer)) > 0) {
                // Checked after a chunk is read and before it is sent, so a cancel takes effect at
                // the next chunk; a cancel after the last chunk has gone still ends in success.
                if (cancelled) {
                    finish(false);
                    return;
                }
                JSONObject chunk = new JSONObject();
                chunk.put("type", "workout_file");
                chunk.put("slot", fileTransferObject.slot);
                chunk.put("offset", offset);
                chunk.put("size", size);
                chunk.put("data", Base64.encodeToString(buffer, 0, read, Base64.NO_WRAP));
                offset += read;
                // With full reads, a 20000-byte file goes as 8192, 8192 and 3616 bytes at offsets
                // 0, 8192 and 16384; last is true only on the third, when offset reaches 20000.
                chunk.put("last", offset >= size);
                socket.send(CHANNEL, chunk.toString().getBytes("UTF-8"));
                // Computed in long before the int cast, so large files don't overflow: 8192 of
                // 20000 bytes gives 40. A size of 0 would divide by zero, so 100 is used instead.
                final int progress = size > 0 ? (int) (offset * 100 / size) : 100;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (fileTransferObject.transferCallback != null) {
                            fileTransferObject.transferCallback.onTransferProgress(progress);
                        }
                    }
                });
            }
            // Reached at end of file; an empty file sends no chunk and still reports success.
            finish(true);
        } catch (IOException | JSONException e) {
            Log.e(TAG, "Workout transfer failed: " + e.getMessage());
            finish(false);
        }
    }

    private void finish(final boolean success) {
        // Posting keeps every listener call on the main thread. The internal listener is told
        // before the file's callback, and onFinished runs last so the handler's slot stays held
        // until both have run.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    transferInterface.onComplete();
                    if (fileTransferObject.transferCallback != null) {
                        fileTransferObject.transferCallback.onTransferComplete();
                    }
                } else {
                    transferInterface.onError();
                    if (fileTransferObject.transferCallback != null) {
                        fileTransferObject.transferCallback.onTransferFailed();
                    }
                }
                if (onFinished != null) {
                    onFinished.run();
                }
            }
        });
    }
}
