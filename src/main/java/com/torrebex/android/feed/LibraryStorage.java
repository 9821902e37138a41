/*
 * Keeps the library's downloaded content as files in app-private directories: plans as ".item"
 * files under "plans", optionally in a per-asset subfolder, workouts as ".workout" files under
 * "workouts", and icons under "icons". Every path goes through resolveFile, which creates the
 * folder it names, so lookups and saves do not fail on a missing directory. Plan and workout
 * lookups try the plain id first and then the underscore-prefixed one, and plan lookups also fall
 * back from the asset folder to the shared one. Content is read and written as JSON maps through
 * JsonFileUtils, or copied raw from streams by saveData and importFile.
 */
package com.torrebex.android.feed;

import android.content.Context;

import com.torrebex.android.feed.json.JsonFileUtils;
import com.torrebex.android.pear.util.FileNames;
import com.torrebex.android.pear.util.Logger;
import com.torrebex.android.pear.util.Streams;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

public class LibraryStorage {
    private Context context;
    /**
     * Picks the target folder and extension in saveJson.
     */
    public enum JsonType {
        JSON_TYPE_WORKOUT,
        JSON_TYPE_PLAN
    }

    public LibraryStorage(Context context) {
        this.context = context;
    }

    public void deletePlan(String assetId, String planId) {
        // Same four-step search as findPlan; the log line is written even when no file was found.
        File planFile = resolveFile(assetId, "plans", String.format("%s.item", planId));
        if(!planFile.exists()) {
            planFile = resolveFile(assetId, "plans", String.format("_%s.item", planId));
            if(!planFile.exists()) {
                planFile = resolveFile(null, "plans", String.format("%s.item", planId));
                if (!planFile.exists()) {
                    planFile = resolveFile(null, "plans", String.format("_%s.item", planId));
                }
            }
        }
        if(planFile.exists()) {
            planFile.delete();
        }
        Logger.log("LibraryProvider", "Deleted plan: " + planId);
    }

    // returns the plan file, looking in the asset's folder first, then the shared one, as "id" or "_id"
    public File findPlan(String assetId, String planId) {
        if(planId == null) return null;

        // For assetId "A" and planId "p1" the order is plans/A/p1.item, plans/A/_p1.item,
        // plans/p1.item, then plans/_p1.item; the last candidate is checked once more below.
        File planFile = resolveFile(assetId, "plans", String.format("%s.item", planId));
        if(!planFile.exists()) {
            planFile = resolveFile(assetId, "plans", String.format("_%s.item", planId));
            if(!planFile.exists()) {
                planFile = resolveFile(null, "plans", String.format("%s.item", planId));
                if (!planFile.exists()) {
                    planFile = resolveFile(null, "plans", String.format("_%s.item", planId));
                }
            }
        }
        if(planFile.exists()) {
            return planFile;
        }
        return null;
    }

    public String findPlanPath(String assetId, String planId) {
        File planFile = findPlan(assetId, planId);
        if(planFile != null && planFile.exists()) {
            return planFile.getAbsolutePath();
        }

        return null;
    }

    public Map loadPlan(String assetId, String planId) {
        if(planId == null) return null;

        // Repeats findPlan's search and parses the first existing file as JSON; returns null when
        // no candidate exists.
        File planFile = resolveFile(assetId, "plans", String.format("%s.item", planId));
        if(!planFile.exists()) {
            planFile = resolveFile(assetId, "plans", String.format("_%s.item", planId));
            if(!planFile.exists()) {
                planFile = resolveFile(null, "plans", String.format("%s.item", planId));
                if (!planFile.exists()) {
                    planFile = resolveFile(null, "plans", String.format("_%s.item", planId));
                }
            }
        }
        if(planFile.exists()) {
            return JsonFileUtils.read(planFile);
        }
        return null;
    }

    public Map loadWorkout(String workoutId) {
        if(workoutId == null) return null;

        // Workouts have no asset folder, so only the shared workouts folder is searched, with the
        // plain id before the "_" prefix.
        File workoutFile = resolveFile(null, "workouts", String.format("%s.workout", workoutId));
        if(!workoutFile.exists()) {
            workoutFile = resolveFile(null, "workouts", String.format("_%s.workout", workoutId));
        }
        if(workoutFile.exists()) {
            return JsonFileUtils.read(workoutFile);
        }
        return null;
    }

    public String findWorkoutPath(String workoutId) {
        if(workoutId == null) return null;

        File workoutFile = resolveFile(null, "workouts", String.format("%s.workout", workoutId));
        if(!workoutFile.exists()) {
            workoutFile = resolveFile(null, "workouts", String.format("_%s.workout", workoutId));
        }

        // Returns the "_id.workout" path even when neither file exists, so callers must check that
        // the file exists.
        return workoutFile.getAbsolutePath();
    }

    public void deleteWorkout(String workoutId) {
        if(workoutId == null) return;

        File workoutFile = resolveFile(null, "workouts", String.format("%s.workout", workoutId));
        if(!workoutFile.exists()) {
            workoutFile = resolveFile(null, "workouts", String.format("_%s.workout", workoutId));
        }
        if(workoutFile.exists()) {
            workoutFile.delete();
            Logger.log("LibraryProvider", "Deleted workout: " + workoutId);
        }
    }

    public void deleteIcon(String iconUrl) {
        try {
            // The icon file name is derived from the URL the same way saveData names it, so an
            // icon saved from a URL is deleted by the same URL; a malformed URL deletes nothing.
            File iconFile = resolveFile(null, "icons", FileNames.fileNameFromUrl(iconUrl));
            if(iconFile.exists()) {
                iconFile.delete();
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<Map> loadAllPlans(String assetId) {
        if(assetId == null) return null;

        ArrayList<Map> rv = new ArrayList<>();

        // Shared plans are listed with a ".item" filter, which also skips the per-asset subfolders
        // kept in this directory.
        File plansDir = resolveFile(null, "plans", null);
        for(String planFileName : new ArrayList<>(Arrays.asList(plansDir.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename)
            { return filename.endsWith(".item"); }
        } )))) {
            Map plan = JsonFileUtils.read(new File(plansDir, planFileName));
            if(plan != null) {
                rv.add(plan);
            }
        }

        plansDir = resolveFile(assetId, "plans", null);
        // The asset folder is listed without a filter, so every file in it is parsed and results
        // that read as null are dropped; shared plans come first in the returned list.
        for(String planFileName : new ArrayList<>(Arrays.asList(plansDir.list()))) {
            Map plan = JsonFileUtils.read(new File(plansDir, planFileName));
            if(plan != null) {
                rv.add(plan);
            }
        }

        return rv;
    }

    public String importFile(String srcFileName) {
        try {
            // Copies into the app's files directory under the source file's name and returns the
            // new path.
            File dir = this.context.getFilesDir();
            File file;
            if(!dir.isDirectory()) {
                dir.mkdir();
            }

            File srcFile = new File(srcFileName);
            // A missing or empty source has length 0 and yields null without creating anything.
            if(srcFile.length() > 0) {
                file = new File(dir, srcFile.getName());
                FileInputStream in = new FileInputStream(srcFile);
                FileOutputStream out = new FileOutputStream(file);
                try {
                    Streams.copy(in, out);
                } finally {
                    in.close();
                    out.close();
                }

                return file.toString();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    private File resolveFile(String assetId, String folderName, String fileName) {

        if(folderName == null) return null;

        // getDir returns the app-private directory for this folder name and creates it if needed.
        File rv = context.getDir(folderName, Context.MODE_PRIVATE);
        if(assetId != null) {
            rv = new File(rv, assetId);
        }
        // Creates the asset subfolder as a side effect, so even a lookup for an unknown asset
        // leaves an empty folder behind.
        if (!rv.exists()) {
            rv.mkdirs();
        }

        // With a null fileName the directory itself is returned, which loadAllPlans uses.
        if(fileName != null) {
            rv = new File(rv, fileName);
        }
        return rv;
    }

    public boolean saveJson(JsonType type, String assetId, Map json, String id) {
        boolean success = false;
        File file=null;
        if(json == null || id == null) {
            Logger.error("LibraryProvider", "Could not save JSON");
            return false;
        }
        // success is set only when the type picks a file; plans go into the asset folder, or into
        // the shared one when assetId is null.
        switch(type) {
            case JSON_TYPE_WORKOUT:
                file = resolveFile(null, "workouts", String.format("%s.workout", id));
                success = true;
                break;
            case JSON_TYPE_PLAN:
                file = resolveFile(assetId, "plans", String.format("%s.item", id));
                success = true;
                break;
        }
        if(success) {
            // The returned flag shows only that a target was chosen, not how the write turned out.
            JsonFileUtils.write(file, json);
        }

        return success;
    }

    public boolean saveData(String assetId, InputStream inputStream, String name) {
        boolean success=false;
        FileOutputStream fos = null;
        try {
          if(name==null){  return success;}
            File file = null;
            // The name is reduced to a file name with fileNameFromUrl, so a URL can be passed, and
            // its ending then picks the folder.
            name = FileNames.fileNameFromUrl(name);
            // Endings are matched without the dot; a name with any other ending is not saved and
            // false is returned.
            if (name.endsWith("png")) {
                file = resolveFile(null, "icons", name);
            } else if (name.endsWith("workout")) {
                file = resolveFile(null, "workouts", name);
            } else if (name.endsWith("item")) {
                file = resolveFile(assetId, "plans", name);
            }

            if(file == null) {
                return success;
            }

            file.getParentFile().mkdirs();
            file.createNewFile();
            fos = new FileOutputStream(file);
            // The input stream is left open; closing it is up to the caller.
            Streams.copy(inputStream, fos);
            success=true;
        } catch(Exception ex) {
            Logger.log("LibraryProvider", "saveData", ex);
        }
        finally {
            // Any exception thrown while flushing or closing is swallowed here.
            try {
                fos.flush();
                fos.close();
            } catch (Exception ignored) {}
        }

        return success;
    }
}
