/*
 * Shows one workout item passed in the arguments: its image, a looping muted video, the first
 * trainer note and a button that plays the first audio file. The audio and notes sections are
 * hidden when their lists are null or empty. The video takes the image's place when a path is set
 * and hands it back if playback fails. Playing audio needs the external storage write permission.
 * playAudio asks for it when it is missing, and onRequestPermissionsResult plays the saved path
 * once it is granted.
 */
package com.torrebex.android.ui.fragments;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.legacy.app.FragmentCompat;

import com.torrebex.android.binding.WorkoutDetailFragmentBinding;
import com.torrebex.android.results.adapters.ImageBindingAdapter;
import com.torrebex.android.navigation.MediaPlayerHelper;
import com.torrebex.android.viewmodels.WorkoutDetailItem;
import com.torrebex.android.pear.util.PermissionUtils;
import com.torrebex.android.samsung.R;
import com.torrebex.android.ui.activities.PearBaseActivity;
import com.torrebex.android.ui.widgets.MutedVideoView;

public class WorkoutDetailFragment extends BaseFragment {
    private TextView trainerNotes;
    private MutedVideoView videoView;
    private WorkoutDetailItem workoutItem;
    private int seekPosition = 0;
    private ImageButton audioButton;
    private String audioPath;
    private int duration;
    private MediaPlayer mediaPlayer;
    private LinearLayout audioSegment;
    private LinearLayout trainerNotesSegment;
    private boolean hasAudioPermission = false;
    private WorkoutDetailFragmentBinding binding;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater,
                R.layout.workout_detail_fragment, container, false);
        // The arguments must hold a serialized WorkoutDetailItem under this key, and every later
        // step reads from it.
        workoutItem = (WorkoutDetailItem) getArguments().getSerializable("modelWorkoutItem_key");
        binding.setItem(workoutItem);
        View rootView = binding.getRoot();
        audioSegment = (LinearLayout) rootView.findViewById(R.id.audio_segment);
        trainerNotesSegment = (LinearLayout) rootView.findViewById(R.id.trainer_notes_segment);
        audioButton = (ImageButton) rootView.findViewById(R.id.workout_review_audio_button);
        // The click listener is attached only when there is at least one audio file, so a null
        // list and an empty list both hide the segment.
        if (workoutItem.getAudioFiles() == null) {
            audioSegment.setVisibility(View.GONE);
        } else if (workoutItem.getAudioFiles().size() <= 0){
            audioSegment.setVisibility(View.GONE);
        } else {
            audioButton.setOnClickListener(audioClickListener);
        }
        videoView = (MutedVideoView) rootView.findViewById(R.id.block_video_view_review);
        trainerNotes = (TextView) rootView.findViewById(R.id.trainer_notes);
        if (workoutItem.getTrainerNotes() == null) {
            trainerNotesSegment.setVisibility(View.GONE);
        } else if (workoutItem.getTrainerNotes().size() <= 0){
            trainerNotesSegment.setVisibility(View.GONE);
        } else {
            // Only the first note is shown, even when the list holds more.
            trainerNotes.setText((CharSequence) workoutItem.getTrainerNotes().get(0));
        }
        final ImageView workoutItemImageView = (ImageView) rootView.findViewById(R.id.item_image);
        ImageBindingAdapter.loadImage(workoutItemImageView, workoutItem.getImage());
        if (null != videoView) {
            // Once the video is prepared, the player is kept and seeks to seekPosition. Playback
            // starts only when the seek completes, so it begins at the saved position, which is 0
            // the first time.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer = mp;
                    duration = mediaPlayer.getDuration();
                    mp.seekTo(seekPosition);
                    mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                        @Override
                        public void onSeekComplete(MediaPlayer mp) {
                            videoView.start();
                        }
                    });
                    mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                        @Override
                        public boolean onInfo(MediaPlayer arg0, int arg1, int arg2) {
                            // The background stays until the first frame renders and is then
                            // cleared. Returning true marks this info event as handled.
                            if( arg1 == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START){
                                videoView.setBackground(null);
                                return true;
                            }
                            return false;
                        }
                    });
                }
            });
            // Resetting to 0 and starting again makes the video loop endlessly.
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    seekPosition = 0;
                    videoView.seekTo(0);
                    videoView.start();
                }
            });
            // Returning true marks the error as handled, so MediaPlayer does not then call the
            // completion listener, and the static image is shown instead.
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    videoView.setVisibility(View.GONE);
                    workoutItemImageView.setVisibility(View.VISIBLE);
                    return true;
                }
            });
        }
        // The video is used only when the path is non-null and non-empty and the view exists;
        // otherwise the image stays visible.
        if ((null != workoutItem.getVideoPath()) &&
                (null != videoView) &&
                !workoutItem.getVideoPath().isEmpty()) {
            try {
                workoutItemImageView.setVisibility(View.GONE);
                videoView.setVisibility(View.VISIBLE);
                videoView.setVideoPath((String) workoutItem.getVideoPath());
                videoView.setBackground(null);
                videoView.requestFocus();
            } catch (Exception e) {

            }
        }
        return rootView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission counts as granted only if at least one result came back and the first is
        // granted, so an empty result array counts as denied. The progress dialog is dismissed in
        // both cases.
        hasAudioPermission = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        ((PearBaseActivity)getActivity()).dismissProgressDialog();
        if (hasAudioPermission) {
            MediaPlayerHelper.playCachedCopy(getActivity(), MediaPlayerHelper.MediaType.MEDIA_TYPE_AUDIO, audioPath);
        }
    }

    private View.OnClickListener audioClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (workoutItem == null) {
                return;
            }
            // Only the first audio file is played.
            if (workoutItem.getAudioFiles().size() >= 1) {
                playAudio((String) workoutItem.getAudioFiles().get(0));
            }

        }
    };

    /**
     * audioPath is stored first because the permission result arrives later, and
     * onRequestPermissionsResult plays from this field.
     */
    private void playAudio(String path) {
        audioPath = path;
        // No request is made if a grant was already recorded in hasAudioPermission or the system
        // reports the permission as held. The request code 0 is not checked when the result
        // arrives.
        if (!hasAudioPermission && !PermissionUtils.hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            FragmentCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        } else {
            MediaPlayerHelper.playCachedCopy(getActivity(), MediaPlayerHelper.MediaType.MEDIA_TYPE_AUDIO, audioPath);
        }
    }
}
