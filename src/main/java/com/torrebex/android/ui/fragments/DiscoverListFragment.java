/*
 * Lists the channels held by a ChannelViewModel, one row per channel with its tile image, title
 * and description, and reports taps to a ListItemClickListener. setDiscoverList hands over the
 * model and listener, refreshes the list and registers a change listener that refreshes it again.
 * onDestroy clears that listener. The model's type decides the row layout and which view takes the
 * tap.
 */
package com.torrebex.android.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrebex.android.viewmodels.ChannelViewModel;
import com.torrebex.android.samsung.R;

public class DiscoverListFragment extends BaseFragment {

    private ChannelViewModel discoverData;
    private DiscoverListAdapter adapter;
    private ListItemClickListener listener;

    public class DiscoverListAdapter extends RecyclerView.Adapter<DiscoverListAdapter.ListViewHolder> {

        public class ListViewHolder extends RecyclerView.ViewHolder {

            private ViewDataBinding binding;

            public ListViewHolder(View itemView) {
                super(itemView);
                binding = DataBindingUtil.bind(itemView);
            }

            public ViewDataBinding getBinding() {
                return binding;
            }
        }

        @Override
        public int getItemCount() {
            if (discoverData != null) {
                // No rows exist until a model is set. This keeps onCreateViewHolder, which reads
                // discoverData without a null check, from running before setDiscoverList.
                return discoverData.getCount();
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(ListViewHolder holder, int position) {

            if (discoverData != null) {
                // Both row layouts receive the same three variables by generated binding id, and
                // executePendingBindings applies them before the row is drawn.
                String imageUrl = discoverData.getImageTileUrl(position);
                holder.getBinding().setVariable(344, imageUrl);
                holder.getBinding().setVariable(54, discoverData.getTitle(position));
                holder.getBinding().setVariable(331, discoverData.getDescription(position));
                holder.getBinding().executePendingBindings();
            }

        }

        @Override
        public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view;
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.discover_list_item, parent, false);
            final RecyclerView recyclerView = (RecyclerView) parent;

            // For channel-type models the whole row is clickable. Any other type swaps in the
            // image-only layout, discarding the row inflated above, and only its get button
            // reports taps.
            if (discoverData.getType() == ChannelViewModel.ChannelType.CHANNEL_TYPE_CHANNEL) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // call the listener if found
                        if (listener != null) {
                            // The tapped view is the row itself, a direct child of the
                            // RecyclerView, so its adapter position is the channel index.
                            int position = recyclerView.getChildAdapterPosition(view);
                            listener.onItemClick(position);
                        }
                    }
                });
            }
            else {

                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.discover_list_item_image_only, parent, false);

                View getButton = view.findViewById(R.id.discover_list_get);
                getButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // call the listener if found
                        if (listener != null) {
                            // The button is taken to sit two levels below the row, so its
                            // grandparent is the child whose adapter position is looked up.
                            int position = recyclerView.getChildAdapterPosition((View) view.getParent().getParent());
                            listener.onItemClick(position);
                        }
                    }
                });

                getButton.setVisibility(View.VISIBLE);
            }

            return new ListViewHolder(view);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.discover_list, container, false);
        adapter = new DiscoverListAdapter();

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.discover_list_item);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (discoverData != null) {
            // reset the change listener
            discoverData.setListener(null);
        }
    }

    /**
     * Sets the fields before notifyDataSetChanged because the adapter reads them during the
     * refresh. When the view does not exist yet, the adapter created in onCreateView picks them
     * up.
     */
    public void setDiscoverList(ChannelViewModel discoverData, ListItemClickListener listener) {
        this.discoverData = discoverData;
        this.listener = listener;

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        discoverData.setListener(new ChannelViewModel.ChannelChangeListener() {
            @Override
            public void onChanged() {
                // notify adapter we changed
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Receives the adapter position of the tapped row, which is the channel's index in the model.
     */
    public interface ListItemClickListener {
        void onItemClick(int position);
    }
}
