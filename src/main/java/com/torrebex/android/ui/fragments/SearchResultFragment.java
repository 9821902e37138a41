/*
 * Shows paged search results in a RecyclerView and reports item taps and requests for more results
 * to a ResultListener. onCreateView finds the list. setSearchParams or setSearchModel then builds
 * a SearchResultAdapter, from a title and banner or from a Profile, and attaches it together with
 * the paging scroll listener. setResults adds items and setLoading toggles the footer. Calls made
 * before the view or an adapter exists do nothing.
 */
package com.torrebex.android.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrebex.android.model.ContentItem;
import com.torrebex.android.model.Profile;
import com.torrebex.android.samsung.R;
import com.torrebex.android.ui.viewmodels.listview.ListItemViewModel;
import com.torrebex.android.ui.viewmodels.listview.SearchResultAdapter;

import java.util.List;

public class SearchResultFragment extends BaseFragment {

    /**
     * Generic over the selected item type; the fragment stores it raw and passes ContentItem
     * values. onPageNeeded receives the current item count as the offset for the next page.
     */
    public interface ResultListener<E> {
        void onResultSelected(E item);
        void onPageNeeded(int offset);
    }

    private RecyclerView resultList;
    private SearchResultAdapter viewModel;
    private ResultListener resultListener;

    /**
     * Requests a page when the rows from the first visible one to the end fit within the visible
     * count, meaning the end of the list is on screen. Example: 20 items, first visible 12, 8
     * visible gives 20 − 12 = 8 ≤ 8, so onPageNeeded(20) is called. It is called on each scroll
     * event while that holds.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();

            int pastVisiblesItems, visibleItemCount, totalItemCount;
            visibleItemCount = llm.getChildCount();
            totalItemCount = llm.getItemCount();
            pastVisiblesItems = llm.findFirstVisibleItemPosition();

            if (totalItemCount - pastVisiblesItems <= (visibleItemCount)
                    && visibleItemCount >= 0 && resultListener != null) {
                resultListener.onPageNeeded(totalItemCount);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_results_fragment, container, false);
        resultList = (RecyclerView) view.findViewById(R.id.searchResultListView);
        return view;
    }

    /**
     * Each call replaces the adapter. If the view has not been created, nothing happens and
     * viewModel keeps its earlier value.
     */
    public void setSearchParams(String title, String banner) {
        if (resultList != null) {
            viewModel = new SearchResultAdapter(title, banner, new SearchResultAdapter.ResultClickListener() {
                @Override
                public void onItemSelected(ContentItem item) {
                    if (resultListener != null) {
                        resultListener.onResultSelected(item);
                    }
                }
            });
            resultList.setLayoutManager(new LinearLayoutManager(getActivity()));
            resultList.setAdapter(viewModel);
            resultList.addOnScrollListener(scrollListener);
        }
    }

    public void setSearchModel(Profile profile) {
        if (resultList != null) {
            // Same setup as setSearchParams, except the adapter is built from a Profile instead of
            // a title and banner.
            viewModel = new SearchResultAdapter(profile, new SearchResultAdapter.ResultClickListener() {
                @Override
                public void onItemSelected(ContentItem item) {
                    if (resultListener != null) {
                        resultListener.onResultSelected(item);
                    }
                }
            });
            resultList.setLayoutManager(new LinearLayoutManager(getActivity()));
            resultList.setAdapter(viewModel);
            resultList.addOnScrollListener(scrollListener);
        }
    }

    /**
     * Does nothing until one of the setters above has created an adapter.
     */
    public void setResults(List<ListItemViewModel> items) {
        if (viewModel != null) {
            viewModel.addItems(items);
        }
    }

    /**
     * The loading state is shown as the adapter's footer.
     */
    public void setLoading(boolean isLoading) {
        if (viewModel != null) {
            viewModel.setShowFooter(isLoading);
        }
    }

    public void setResultListener(ResultListener listener) {
        resultListener = listener;
    }
}
