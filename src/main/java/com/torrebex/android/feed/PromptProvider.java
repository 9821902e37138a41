/*
 * Stores and locates audio prompt files in two app-private directories: workout_prompts, keyed by
 * a sanitized URL, and system_prompts, keyed by a relative path. Lookups try a primary name and
 * then fallback names in a fixed order, returning an absolute path, a flag or null. Downloads
 * arrive as input streams and are either saved one at a time or unpacked entry by entry from a ZIP
 * archive, and each write goes through writeStream. The EowPrompts and FreeFormPrompts sets are
 * built on first use and cached in fields.
 */
package com.torrebex.android.feed;

import android.content.Context;

import com.torrebex.android.feed.storage.EowPrompts;
import com.torrebex.android.feed.storage.FreeFormPrompts;
import com.torrebex.android.pear.util.FileNames;
import com.torrebex.android.pear.util.Logger;
import com.torrebex.android.pear.util.Streams;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class PromptProvider {
    private Context context = null;

    /**
     * Built on first use by ensureEowPrompts or getEowPrompt from system_prompts/eow_prompts, then
     * reused.
     */
    private EowPrompts eowPrompts = null;
    private FreeFormPrompts freeFormPrompts = null;

    public PromptProvider(Context context) {
        this.context = context;
    }

    public void ensureEowPrompts() {
        if (eowPrompts == null) {
            eowPrompts = new EowPrompts(getPromptDir("system_prompts", "eow_prompts"));
        }
    }

    /**
     * Tries the sanitized name, then the same name with a leading underscore, and returns null
     * when neither exists or sanitizing throws. Example: a sanitized form s gives
     * workout_prompts/s if present, else workout_prompts/_s.
     */
    public String getWorkoutPromptPath(String url) {
        try {
            String filename = FileNames.sanitize(url);

            String filePath = getPromptDir("workout_prompts",filename).getAbsolutePath();
            File file = new File(filePath);
            if (file.exists()) {
                return filePath;
            }

            filePath = getPromptDir("workout_prompts","_" + filename).getAbsolutePath();
            file = new File(filePath);
            if (file.exists()) {
                return filePath;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean hasSystemPrompt(String filename) {
        File f = getPromptDir("system_prompts",filename);
        return f.exists();
    }

    /**
     * Same two-name lookup as getWorkoutPromptPath, reduced to a flag; null or empty URLs return
     * false before sanitizing.
     */
    public boolean hasWorkoutPrompt(String url) {
        if (url == null || url.isEmpty()) {
            return false;
        }

        try {
            String filename = FileNames.sanitize(url);

            String filePath = getPromptDir("workout_prompts",filename).getAbsolutePath();
            File file = new File(filePath);

            // check first if file exists
            if (file.exists()) {
                return true;
            }

            // fall back to the underscore-prefixed name
            filePath = getPromptDir("workout_prompts","_" + filename).getAbsolutePath();
            file = new File(filePath);
            if (file.exists()) {
                return true;
            }

            Logger.info("PromptProvider", "Workout file is missing: " + url);
        } catch (Exception e) {
            Logger.info("PromptProvider", "Workout file is missing: " + url);
        }
        return false;
    }

    /**
     * Checks type/name.mp3 first, then the fixed fallback directories in the order written, and
     * returns the first existing path or null.
     */
    public String getSystemPromptPath(String type, String name) {
        String filePath = getPromptDir("system_prompts",type + "/" + name + ".mp3").getAbsolutePath();
        File f = new File(filePath);
        if (f.exists()) {
            return filePath;
        }

        filePath = getPromptDir("system_prompts","8abb160f-7842-41e7-bc5d-cbeea48c17af" + "/" + name + ".mp3").getAbsolutePath();
        f = new File(filePath);
        if (f.exists()) {
            return filePath;
        }

        filePath = getPromptDir("system_prompts","8abb160f-7842-41e7-bc5d-cbeea48c17af" + "/" + name + ".mp3").getAbsolutePath();
        f = new File(filePath);
        if (f.exists()) {
            return filePath;
        }

        filePath = getPromptDir("system_prompts","3024275d-bf8e-42a5-a660-d4fd9d241f9a" + "/" + name + ".mp3").getAbsolutePath();
        f = new File(filePath);
        if (f.exists()) {
            return filePath;
        }

        return null;
    }

    /**
     * getDir creates the type directory if it is absent; a null type yields null and a null
     * filename yields the directory itself.
     */
    private File getPromptDir(String type, String filename) {
        if (type == null) return null;
        File basedir = context.getDir(type, Context.MODE_PRIVATE);

        if (filename != null) {
            return new File(basedir, filename);
        } else {
            return basedir;
        }
    }

    /**
     * Accepts the child only if its canonical path lies inside the type directory; otherwise, or
     * on IOException, it logs and returns null. The trailing separator stops a sibling directory
     * whose name merely starts with the same text from passing, and a name like ../x is rejected.
     */
    private File getPromptFileInDir(String type, String filename) {
        File basedir = getPromptDir(type, null);
        File file = getPromptDir(type, filename);
        try {
            String basePath = basedir.getCanonicalPath() + File.separator;
            if (file.getCanonicalPath().startsWith(basePath)) {
                return file;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Logger.error("PromptProvider", "Invalid prompt file name: " + filename);
        return null;
    }

    /**
     * Overwrites workout_prompts/<sanitized URL>; returns false when sanitizing gives null or
     * throws, or when the write fails.
     */
    public boolean saveWorkoutPrompt(InputStream in, String url) {
        try {
            String filename = FileNames.sanitize(url);
            if (filename != null) {
                File f = getPromptDir("workout_prompts",filename);
                return writeStream(in, f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Deletes only the plain sanitized name, not the underscore-prefixed variant that the lookups
     * also accept.
     */
    public void deleteWorkoutPrompt(String url) {
        if (url == null || url.isEmpty()) {
            Logger.error("PromptProvider", "Could not delete, prompt URL is empty");
            return;
        }

        try {
            String filename = FileNames.sanitize(url);
            String filePath = getPromptDir("workout_prompts",filename).getAbsolutePath();
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            Logger.info("PromptProvider", "Could not delete, file is missing: " + url);
        }
    }

    public String getEowPrompt(String code, boolean male, int promptIndex) {
        if (eowPrompts == null) {
            eowPrompts = new EowPrompts(getPromptDir("system_prompts", "eow_prompts"));
        }
        return eowPrompts.getPrompt(code, male, promptIndex);
    }

    public String getFreeFormPrompt(boolean workoutMale, boolean freeFormMale, int promptIndex) {
        if (freeFormPrompts == null) {
            // Keeps the first candidate directory that reports isAvailable; if none does, the last
            // one stays cached and is not rechecked on later calls.
            freeFormPrompts = new FreeFormPrompts(getPromptDir("system_prompts", "8abb160f-7842-41e7-bc5d-cbeea48c17af/free_format_prompts"));
            if (!freeFormPrompts.isAvailable()) {
                freeFormPrompts = new FreeFormPrompts(getPromptDir("system_prompts", "8abb160f-7842-41e7-bc5d-cbeea48c17af/free_format_prompts"));
            }
            if (!freeFormPrompts.isAvailable()) {
                freeFormPrompts = new FreeFormPrompts(getPromptDir("system_prompts", "3024275d-bf8e-42a5-a660-d4fd9d241f9a/free_format_prompts"));
            }
        }
        return freeFormPrompts.getPrompt(workoutMale, freeFormMale, promptIndex);
    }

    public boolean saveSystemPrompt(InputStream in, String url) {
        if (url != null) {
            // The text after "/prompts/" (nine characters) becomes the path under system_prompts,
            // so ".../prompts/a/go.mp3" is stored as a/go.mp3; without that marker indexOf gives
            // -1 and the name starts at the URL's ninth character.
            File f = getPromptFileInDir("system_prompts", url.substring(url.indexOf("/prompts/") + 9));
            return writeStream(in, f);
        }
        return false;
    }

    /**
     * Receives the running total of the compressed sizes of entries written so far.
     */
    public interface ZipProgressListener {
        public void onProgress(int bytesRead);
    }

    public enum AudioZipType {
        AUDIO_ZIP_TYPE_WORKOUT,
        AUDIO_ZIP_TYPE_SYSTEM
    }

    /**
     * A URL without .zip is only logged. Returns true once the entry loop ends without throwing;
     * writeStream results are not checked, so a rejected entry is skipped and extraction
     * continues.
     */
    public boolean saveZip(InputStream in, ZipProgressListener listener, AudioZipType type, String url) {
        if (!url.endsWith(".zip")) {
            Logger.error("PromptProvider", "Not a zip file!");
        }

        Logger.info("PromptProvider", "Save ZIP audios");
        ZipInputStream zin = new ZipInputStream(in);

        boolean result = false;
        try {
            ZipEntry ze;
            int totalRead = 0;
            try {
                while ((ze = zin.getNextEntry()) != null) {
                    if (!ze.isDirectory()) {
                        if (type == AudioZipType.AUDIO_ZIP_TYPE_WORKOUT) {
                            // Entry names become paths under workout_prompts, so folders in the
                            // archive become subdirectories.
                            writeStream(zin, getPromptFileInDir("workout_prompts", ze.getName()));
                        }else {
                            // skip macOS metadata entries
                            if (ze.getName().startsWith("__MACOSX")) {
                                continue;
                            }
                            String filename = FileNames.sanitize(url);
                            // The target folder is the sanitized URL up to its first underscore:
                            // "ab_pack.zip" puts entry x.mp3 at system_prompts/ab/x.mp3. With no
                            // underscore, substring(0, -1) throws and the method returns false.
                            int firstindex = filename.indexOf("_");
                            filename = filename.substring(0, firstindex);
                            writeStream(zin, getPromptFileInDir("system_prompts", filename + "/" + ze.getName()));
                        }

                        // getCompressedSize is -1 when the size is unknown, so such entries do not
                        // advance the progress total.
                        long size = ze.getCompressedSize();
                        if (listener != null && size > 0) {
                            totalRead += (int)(ze.getCompressedSize());
                            listener.onProgress(totalRead);
                        }
                    }
                    zin.closeEntry();
                }

                zin.close();
                result = true;
                Logger.info("PromptProvider", "All workout files from ZIP extracted");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            try {
                zin.close();
            } catch (Exception e){
                // ignore close failure
            }
        }
        return result;
    }

    /**
     * A null file, as from a rejected name, returns false without reading the input; otherwise
     * parent directories are created and any existing content is replaced.
     */
    private boolean writeStream(InputStream in, File file) {
        if (file != null) {
            try {
                file.getParentFile().mkdirs();
                OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
                try {
                    Streams.copy(in, out);
                } finally {
                    // Only the output is closed; the input stays open, which saveZip needs in
                    // order to read later entries from the same ZipInputStream.
                    out.close();
                }
                return true;
            } catch (Exception e) {
                Logger.error("PromptProvider", "Could not save file");
                e.printStackTrace();
            }
        }

        return false;
    }
}
