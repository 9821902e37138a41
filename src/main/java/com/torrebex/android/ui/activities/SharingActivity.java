/*
 * Shares a text summary of the recorded workout found by the session extra, and closes at once
 * when none is found. A ProfileEditViewModel over that workout holds the left/right choice and the
 * enabled flag and is bound to the layout. The choice handlers flip the choice and rebind the
 * views, and onClickButtonShare sends the title as the subject and buildShareText as the body
 * through a chooser.
 */
package com.torrebex.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torrebex.android.managers.HistoryManager;
import com.torrebex.android.model.RecordedWorkout;
import com.torrebex.android.pear.util.Logger;
import com.torrebex.android.samsung.R;
import com.torrebex.android.viewmodels.ProfileEditViewModel;

/**
 * Shares one result (extra "session") as text through the system share sheet. The two round
 * choices pick what goes out: left the title with time, distance and calories, right the title
 * alone. The share button is the row's container.
 */
public class SharingActivity extends PearBaseActivity<ProfileEditViewModel> {

    /**
     * Kept so that the choice handlers can re-run every binding after the model changes.
     */
    private ViewDataBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLogTag("SharingActivity");

        String sessionId = getIntent().getExtras() != null ? getIntent().getExtras().getString("session") : null;
        RecordedWorkout workout = sessionId != null ? HistoryManager.getInstance().getResult(sessionId) : null;
        // Finishes before the layout is set, so no click handler can reach a null presenter.
        if (workout == null) {
            Logger.error(logTag, "No result to share for session: " + sessionId);
            finish();
            return;
        }

        presenter = new ProfileEditViewModel(this, workout);
        // Starts on the left choice, the fuller text, with sharing enabled.
        presenter.setSelected(true);
        presenter.setEnabled(true);

        binding = DataBindingUtil.setContentView(this, R.layout.sharing_activity);
        binding.setVariable(141, presenter);

        TextView title = (TextView) findViewById(R.id.workout_title);
        if (title != null) {
            title.setText(getShareTitle());
        }
    }

    private String getShareTitle() {
        String title = presenter.getTitle();
        // A null or empty title falls back to the free-format title string, for both the subject
        // and the first line of the text.
        return title != null && !title.isEmpty() ? title : getString(R.string.free_format_workout_title);
    }

    /** The text that is shared, following the left/right choice. */
    String buildShareText() {
        StringBuilder text = new StringBuilder(getShareTitle());
        // With a distance, the text is the title, a newline, then duration · distance · calories
        // followed by the calories word; without a distance, the middle part is left out.
        if (presenter.getLeftChecked()) {
            text.append("\n").append(presenter.getDurationText());
            if (presenter.hasDistance()) {
                text.append(" · ").append(presenter.getDistanceText());
            }
            text.append(" · ").append(presenter.getCaloriesText()).append(" ").append(getString(R.string.calories));
        }
        return text.toString();
    }

    public void onClickCheckBoxLeft(View v) {
        presenter.setSelected(true);
        // invalidateAll makes the bound views read the changed choice.
        binding.invalidateAll();
    }

    public void onClickCheckBoxRight(View v) {
        presenter.setSelected(false);
        binding.invalidateAll();
    }

    public void onClickButtonShare(View v) {
        // While sharing is disabled, a tap does nothing.
        if (!presenter.isEnabled()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, getShareTitle());
        intent.putExtra(Intent.EXTRA_TEXT, buildShareText());
        startActivity(Intent.createChooser(intent, getString(R.string.share)));
    }

    public void onClickButtonClose(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        presenter = null;
        super.onDestroy();
    }
}
