/*
 * Shows one block of a workout at a time. The constructor reads a workout id and an optional block
 * id from the bundle, looks the workout up, converts the block id to a list index and loads that
 * block. nextBlock and previousBlock step the index within the list bounds and reload the title,
 * subtitle and type, notifying bindings. When the bundle lacks the workout key or the workout is
 * not found, blocks stays null and the strings stay null.
 */
package com.torrebex.android.viewmodels;

import android.content.Context;
import android.os.Bundle;

import com.torrebex.android.managers.LibraryManager;
import com.torrebex.android.model.ScheduledWorkout;

import java.util.List;

public class WorkoutBlockViewModel extends BaseViewModel {
    private String blockTitle;
    private String blockSubtitle;
    private String blockType;
    private List<ScheduledWorkout.PlanWorkoutAttribute> blocks;
    /**
     * A block id from the bundle, matched against attr.id, not a list index; 0 when the key is
     * absent.
     */
    private int selectedBlock;
    /**
     * Index into blocks of the block currently shown.
     */
    private int blockPosition;

    public WorkoutBlockViewModel(Context context, Bundle data) {
        super(context);

        // Start by loading the workout from the MediaActivityWorkoutKey
        if (data.containsKey("MediaActivityWorkoutKey")) {
            String workoutId = data.getString("MediaActivityWorkoutKey");
            ScheduledWorkout workout = LibraryManager.getInstance().getWorkout(workoutId);
            if (workout != null) {
                // Block information
                blocks = workout.getBlocks();
                if (data.containsKey("MediaActivityWorkoutBlockKey")) {
                    selectedBlock = data.getInt("MediaActivityWorkoutBlockKey");
                }
                // Locate the index for the initial workout block
                int blockIndex = 0;
                // The search runs only for ids above 0, so 0 starts at the first block; ids
                // 10,11,12 with 12 selected gives index 2, and an id not found gives
                // blocks.size().
                if (selectedBlock > 0) {
                    for (ScheduledWorkout.PlanWorkoutAttribute attr : blocks) {
                        if (attr.id == selectedBlock) {
                            break;
                        }
                        blockIndex++;
                    }
                }
                blockPosition = blockIndex;
                loadBlock(blockPosition);
            }
        }
    }

    /**
     * An out-of-range index or null entry keeps the previous strings, but the notifications still
     * fire.
     */
    private void loadBlock(int index) {
        if (blocks != null && index < blocks.size()) {
            ScheduledWorkout.PlanWorkoutAttribute blockAttribute = blocks.get(index);
            if (blockAttribute != null) {
                blockTitle = blockAttribute.title;
                blockSubtitle = blockAttribute.subtitle;
                blockType = blockAttribute.type;
            }
        }
        notifyPropertyChanged(280);
        notifyPropertyChanged(347);
        notifyPropertyChanged(2);
        notifyPropertyChanged(33);
        notifyPropertyChanged(144);
    }

    public String getBlockType() {
        return blockType;
    }

    public String getBlockSubtitle() {
        return blockSubtitle;
    }

    public String getBlockTitle() {
        return blockTitle;
    }

    public boolean hasNextBlock() {
        return blockPosition < blocks.size() - 1;
    }

    public boolean hasPreviousBlock() {
        return blockPosition != 0;
    }

    public void nextBlock() {
        if (blockPosition < blocks.size() - 1) {
            blockPosition++;
            loadBlock(blockPosition);
        }
    }

    public void previousBlock() {
        if (blockPosition > 0) {
            blockPosition--;
            loadBlock(blockPosition);
        }
    }
}
