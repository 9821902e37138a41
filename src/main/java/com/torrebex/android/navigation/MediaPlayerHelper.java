/*
 * Hands media to an external player app through an ACTION_VIEW intent typed with the MediaType's
 * wildcard MIME type. playFile and playUri share one flow: the context is cast to PearBaseActivity
 * and prepareForExternalPlayer runs. The intent is then started for a result if some app resolves
 * it; otherwise an error dialog is shown. playCachedCopy copies the file that AudioPathParser
 * caches for a URL into the public Movies directory and then plays that copy with playFile.
 */
package com.torrebex.android.navigation;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.torrebex.android.managers.AudioPathParser;
import com.torrebex.android.pear.util.Logger;
import com.torrebex.android.pear.util.Streams;
import com.torrebex.android.ui.activities.PearBaseActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class MediaPlayerHelper {

    public enum MediaType {
        MEDIA_TYPE_AUDIO ("audio/*"),
        MEDIA_TYPE_VIDEO ("video/*");

        private String mimeType;

        MediaType(String type) {
            mimeType = type;
        }

        String getMimeType() {
            return mimeType;
        }
    }

    public static void playFile(Context context, MediaType mediaType, File file) {
        // The cast throws ClassCastException unless context is a PearBaseActivity.
        PearBaseActivity activity = (PearBaseActivity) context;

        // Runs before the resolve check, so it happens even when no player is found.
        activity.prepareForExternalPlayer();

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (null != file) {
            // The file is exposed as a content URI through this FileProvider authority, and
            // FLAG_GRANT_READ_URI_PERMISSION lets the player read it; a null file leaves only the
            // MIME type on the intent.
            Uri videoUri = FileProvider.getUriForFile(context, "com.torrebex.android.samsung.shareProvider", file);
            intent.setDataAndType(videoUri, mediaType.getMimeType());
        } else {
            intent.setType(mediaType.getMimeType());
        }

        if (null != intent.resolveActivity(context.getPackageManager())) {
            // Request code 4873 marks a launch made while music was playing
            AudioManager mgr = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);

            activity.startActivityForResult(intent, mgr.isMusicActive() ? 4873 : 0);
        } else {
            activity.showMessageDialog("Error", "Could not launch media player!");
        }
    }

    public static void playUri(Context context, MediaType mediaType, String url) {
        PearBaseActivity activity = (PearBaseActivity) context;

        activity.prepareForExternalPlayer();

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // A null or empty URL leaves only the MIME type on the intent; Uri.parse does not validate
        // the string.
        if (url != null && !url.isEmpty()) {
            intent.setDataAndType(Uri.parse(url), mediaType.getMimeType());
        } else {
            intent.setType(mediaType.getMimeType());
        }

        if (null != intent.resolveActivity(context.getPackageManager())) {
            // Request code 4873 marks a launch made while music was playing
            AudioManager mgr = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);

            activity.startActivityForResult(intent, mgr.isMusicActive() ? 4873 : 0);
        } else {
            activity.showMessageDialog("Error", "Could not launch media player!");
        }
    }

    public static boolean isCached(String urlString) {
        String cachedPath = AudioPathParser.getInstance().getCachedPath(urlString);
        return cachedPath != null;
    }

    public static void playCachedCopy(Context context, MediaType mediaType, String urlString) {

        // A null URL returns here, before hashCode and fileNameFromUrl would throw on it.
        if (null == urlString) {
            return;
        }

        // The folder name is Integer.toHexString of the URL's hashCode, which gives the
        // two's-complement form for negative hashes, e.g. -1 becomes "ffffffff".
        File path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                Integer.toHexString(urlString.hashCode()));
        String fileName = fileNameFromUrl(urlString);
        File newLocalFile = new File(path, fileName);

        String localFilePath = AudioPathParser.getInstance().getCachedPath(urlString);
        // An uncached URL returns silently; nothing has been created on disk yet because the File
        // objects above are only paths.
        if (null == localFilePath) {
            return;
        }

        try {
            // An existing file with the same name is reused without copying. Each URL has its own
            // folder, named by a hash of the whole URL, so URLs that end in the same segment get
            // separate files.
            if (!newLocalFile.exists()) {
                newLocalFile.getParentFile().mkdirs();
                newLocalFile.createNewFile();
                FileOutputStream fos = new FileOutputStream(newLocalFile);
                try {
                    Streams.copy(new FileInputStream(new File(localFilePath)), fos);
                } catch (Exception copyError) {
                    // Removing the partial copy matters because the exists check above would
                    // otherwise reuse a truncated file on the next call.
                    newLocalFile.delete();
                    throw copyError;
                } finally {
                    fos.close();
                }
            }

            Logger.debug("MediaPlayerHelper", newLocalFile.getAbsolutePath());

            playFile(context, mediaType, newLocalFile.getAbsoluteFile());
        } catch (Exception e) {
            Logger.error("MediaPlayerHelper", "Could not copy video file");
        }
    }

    // Takes the last path segment of the URL, without any query string
    public static String fileNameFromUrl(String urlString) {
        return urlString.replaceFirst(".*/([^/?]+).*", "$1");
    }

}
