/*
 * Shows one exercise in the workout player: a video panel, a list of its sets and an information
 * button. setModel keeps a second, typed reference to the model only when it is an
 * ExerciseGroupViewModel. onCreateView hands that reference to the layout binding and the set
 * list, so it must be set before the view is made. The information button gathers the exercise's
 * title, description, media, equipment lists and dropset flag into a detail item and opens the
 * detail screen with it.
 */
package com.torrebex.android.ui.fragments.workoutplayer;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.databinding.DataBindingUtil;

import com.torrebex.android.binding.ExerciseFragmentBinding;
import com.torrebex.android.viewmodels.ExerciseGroupViewModel;
import com.torrebex.android.viewmodels.WorkoutDetailItem;
import com.torrebex.android.viewmodels.WorkoutPlayerState;
import com.torrebex.android.samsung.R;
import com.torrebex.android.ui.activities.WorkoutDetailActivity;

import java.util.ArrayList;
import java.util.Arrays;

public class ExerciseFragment extends BaseWorkoutPlayerFragment {
    ExerciseFragmentBinding binding;
    private ImageButton infoButton;
    private ExerciseGroupViewModel model2;
    private DropsetFragment setInfoFragment = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater,
                R.layout.workout_player_exercise_fragment, container, false);
        binding.setViewModel(model2);

        // The video panel and pace tracking are set up only when a model exists.
        if (model != null) {
            WorkoutVideoFragment fragment = new WorkoutVideoFragment();
            fragment.setModel(model);
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.player_video_fragment, fragment);
            fragmentTransaction.commit();

            model.setPaceTracking(true);
        }

        infoButton = binding.getRoot().findViewById(R.id.button_information);

        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction subsetFragmentTransaction = fragmentManager.beginTransaction();
        setInfoFragment = new DropsetFragment();
        // DropsetFragment.setModel registers a listener on its argument, so this needs model2 to
        // be non-null.
        setInfoFragment.setModel(model2);
        subsetFragmentTransaction.add(R.id.exercise_set_information_fragment, setInfoFragment);
        subsetFragmentTransaction.commit();

        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Equipment strings are comma-separated: "bands,mat" becomes the list [bands,
                // mat], and spaces around the commas are kept. A null string gives a null list.
                ArrayList<String> equipList = model2.updateZoneStates().getEquipment() == null ? null
                        : new ArrayList<String>(Arrays.asList(model2.updateZoneStates().getEquipment().split(",")));
                ArrayList<String> nextList = model2.updateZoneStates().getNextEquipment() == null ? null
                        : new ArrayList<String>(Arrays.asList(model2.updateZoneStates().getNextEquipment().split(",")));

                // Only a workout type exactly equal to "Dropset", case included, marks the item as
                // a dropset.
                Boolean dropset = model2.updateZoneStates().getWorkoutType().equals("Dropset");

                WorkoutDetailItem item = new WorkoutDetailItem(model2.updateZoneStates().getTitle(),model2.updateZoneStates().getDescription(),model2.getVideoUrl(),model2.updateZoneStates().getThumbnailRect(),model2.updateZoneStates().getThumbnailSquare(),equipList,nextList,dropset);
                // The exercise's audio and trainer note go with it; the detail screen reads them as
                // lists. An exercise without a note carries "".
                if (model2.updateZoneStates().getAudioUrl() != null) {
                    // The single audio URL is wrapped as a one-element list.
                    item.setAudioFiles(new ArrayList<String>(Arrays.asList(model2.updateZoneStates().getAudioUrl())));
                }
                if (model2.updateZoneStates().getTrainerNote() != null && !model2.updateZoneStates().getTrainerNote().isEmpty()) {
                    item.setTrainerNotes(new ArrayList<String>(Arrays.asList(model2.updateZoneStates().getTrainerNote())));
                }

                Intent intent = new Intent(getActivity(), WorkoutDetailActivity.class);
                intent.putExtra("modelWorkoutItem_key", item);

                getActivity().startActivity(intent);
                // The fade animations replace the default transition into the detail screen.
                getActivity().overridePendingTransition(R.anim.fade_in_faster, R.anim.fade_out_faster);
            }
        });

        return binding.getRoot();
    }

    @Override
    public void setModel(WorkoutPlayerState model) {
        super.setModel(model);
        if (this.model instanceof  ExerciseGroupViewModel) {
            // For any other model type, model2 keeps its previous value, which is null on a fresh
            // fragment.
            model2 = (ExerciseGroupViewModel) this.model;
        }
    }
}
