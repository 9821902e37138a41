/*
 * This fragment shows one legal notice. It reads a title and a body as string resource ids from
 * its arguments under TITLE_KEY and INFORMATION_KEY, and puts them into two TextViews of a
 * data-bound layout. The back button finishes the host activity.
 */
package com.torrebex.android.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.torrebex.android.binding.LegalNoticeBindingBase;
import com.torrebex.android.samsung.R;

public class SettingsLegalNoticeFragment extends BaseFragment {

    private LegalNoticeBindingBase binding;
    int titleRes;
    int informationRes;

    /**
     * The caller puts int resource ids under these keys in the fragment's arguments before it is
     * shown.
     */
    public static String TITLE_KEY = "legalNoticeTitle";
    public static String INFORMATION_KEY = "legalNoticeInformation";
    private TextView titleView;
    private TextView legalTextView;

    public void onBackClick(View view) {
        getActivity().finish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.settings_legal_notice_fragment, container, false);
        binding.setFragmentModel(this);

        // getArguments must be non-null here, so this fragment has to be created with an arguments
        // Bundle. A missing key yields 0.
        titleRes = getArguments().getInt(TITLE_KEY, 0);
        informationRes = getArguments().getInt(INFORMATION_KEY, 0);

        titleView = ((TextView) (binding.getRoot().findViewById(R.id.settings_legal_notice_fragment_title)));
        // setText(int) treats the value as a string resource id, not as text.
        titleView.setText(titleRes);

        legalTextView = ((TextView) (binding.getRoot().findViewById(R.id.settings_legal_notice_fragment_legal_text_view)));
        legalTextView.setText(informationRes);

        return binding.getRoot();
    }
}
