package com.torrebex.android.ui.viewmodels.listview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager adapter whose pages are data-bound layouts: item i is inflated from the i-th layout id
 * and handed to the ItemBinder with its index, which binds it to the i-th model.
 */
public class BindingListAdapter extends PagerAdapter {

    /** Binds one inflated page to the model at the given index. */
    public interface ItemBinder {
        void bind(View itemView, int modelIndex);
    }

    private final List<Integer> layouts = new ArrayList<>();
    private ItemBinder itemBinder;

    public void setItemBinder(ItemBinder itemBinder) {
        this.itemBinder = itemBinder;
    }

    /** Replaces the pages: one per layout id, in order. */
    public void setItems(List<Integer> layoutIds) {
        layouts.clear();
        if (layoutIds != null) {
            layouts.addAll(layoutIds);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        layouts.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return layouts.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(layouts.get(position), container, false);
        if (itemBinder != null) {
            itemBinder.bind(view, position);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /** Pages are rebuilt on every change, since a page's layout depends on its model. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
