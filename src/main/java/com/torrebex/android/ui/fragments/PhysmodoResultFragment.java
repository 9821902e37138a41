/*
 * This fragment shows one PhysmodoGroup through a data-bound result layout. The caller must call
 * setResult before the view is first created. The binding is created once and then reused, so
 * later setResult calls do not reach the view.
 */
package com.torrebex.android.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.torrebex.android.binding.PhysmodoResultItemBinding;
import com.torrebex.android.model.PhysmodoData;
import com.torrebex.android.samsung.R;

public class PhysmodoResultFragment extends BaseFragment {

    private PhysmodoResultItemBinding binding;
    private PhysmodoData.PhysmodoGroup result;

    public void setResult(PhysmodoData.PhysmodoGroup result) {
        this.result = result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the view is recreated, the cached binding returns the same root and group, and no
        // new layout is inflated.
        if (binding == null) {
            binding = DataBindingUtil.inflate(inflater, R.layout.physmodo_result_item, container, false);
            binding.setGroup(result);
        }

        return binding.getRoot();
    }
}
