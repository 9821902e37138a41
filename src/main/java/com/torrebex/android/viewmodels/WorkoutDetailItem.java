package com.torrebex.android.viewmodels;

import androidx.databinding.BaseObservable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One exercise as the detail screen shows it. It travels to WorkoutDetailActivity serialized under
 * "modelWorkoutItem_key". The review list builds it from an exercise's first set (reps and weights),
 * the workout player from the exercise on screen (video, thumbnails, equipment); both then hand on
 * the exercise's audio and trainer notes. With pages the screen shows the drop-set page before the
 * detail page.
 */
public class WorkoutDetailItem extends BaseObservable implements Serializable {

    private String tileCode;
    private String title;
    private String description;
    private int duration;
    private String imageUrl;
    private String videoPath;
    private String thumbnailSquare;
    private ArrayList<String> reps;
    private ArrayList<String> weights;
    private ArrayList<String> equipment;
    private ArrayList<String> nextEquipment;
    private boolean pages;
    private ArrayList<String> audioFiles;
    private ArrayList<String> trainerNotes;

    /**
     * From the workout review list: hasPages is true when the exercise's first set has more than
     * one series.
     */
    public WorkoutDetailItem(String tileCode, String title, String description, int duration, String imageUrl,
                             ArrayList<String> reps, ArrayList<String> weights, boolean hasPages) {
        this.tileCode = tileCode;
        this.title = title;
        this.description = description;
        this.duration = duration;
        this.imageUrl = imageUrl;
        this.reps = reps;
        this.weights = weights;
        this.pages = hasPages;
    }

    /**
     * From the workout player: the rectangular thumbnail is the image shown until the video plays.
     */
    public WorkoutDetailItem(String title, String description, String videoUrl, String thumbnailRect,
                             String thumbnailSquare, ArrayList<String> equipment, ArrayList<String> nextEquipment,
                             Boolean dropset) {
        this.title = title;
        this.description = description;
        this.videoPath = videoUrl;
        this.imageUrl = thumbnailRect;
        this.thumbnailSquare = thumbnailSquare;
        this.equipment = equipment;
        this.nextEquipment = nextEquipment;
        this.pages = dropset != null && dropset;
    }

    public String getTileCode() {
        return tileCode;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getDuration() {
        return duration;
    }

    public String getImage() {
        return imageUrl;
    }

    public String getThumbnailSquare() {
        return thumbnailSquare;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public List<String> getReps() {
        return reps;
    }

    public List<String> getWeights() {
        return weights;
    }

    public List<String> getEquipment() {
        return equipment;
    }

    public List<String> getNextEquipment() {
        return nextEquipment;
    }

    public boolean hasPages() {
        return pages;
    }

    /**
     * Audio files of the exercise; null when the opener gave none.
     */
    public List<String> getAudioFiles() {
        return audioFiles;
    }

    public void setAudioFiles(ArrayList<String> audioFiles) {
        this.audioFiles = audioFiles;
    }

    /**
     * The trainer's notes; null when the opener gave none.
     */
    public List<String> getTrainerNotes() {
        return trainerNotes;
    }

    public void setTrainerNotes(ArrayList<String> trainerNotes) {
        this.trainerNotes = trainerNotes;
    }
}
