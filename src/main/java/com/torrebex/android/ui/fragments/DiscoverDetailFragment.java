/*
 * Shows one channel's detail screen: a header with image and title set through the fragment's
 * layout binding, then a vertical list. The list's first row holds the channel description and
 * social link buttons, and every later row shows one of the channel's items. The host calls
 * setDiscoverDetail to supply the view model, the channel index and a click listener, and that
 * index drives every data lookup. The adapter reads the view model on each count and bind, so
 * notifyDataSetChanged, from setDiscoverDetail or from the model's change listener, refreshes the
 * list. onDestroy clears the model's listener.
 */
package com.torrebex.android.ui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrebex.android.binding.DiscoverDetailBindingBase;
import com.torrebex.android.model.Channel;
import com.torrebex.android.model.ImageProvider;
import com.torrebex.android.viewmodels.ChannelViewModel;
import com.torrebex.android.samsung.R;

import java.util.List;

public class DiscoverDetailFragment extends BaseFragment  {

    private ChannelViewModel discoverData;
    private DetailItemClickListener listener;
    /**
     * Index of the shown channel within discoverData. Inner methods that have their own position
     * parameter reach this field as DiscoverDetailFragment.this.position.
     */
    private int position = 0;
    private DiscoverDetailAdapter adapter;
    private DiscoverDetailBindingBase binding;


    /**
     * Keeps the data binding attached to its row, so the adapter can set variables on either row
     * layout.
     */
    public class DetailViewHolder extends RecyclerView.ViewHolder {

        private ViewDataBinding binding;

        public DetailViewHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
        }

        public ViewDataBinding getBinding() {
            return binding;
        }
    }

    /**
     * Has two row types. View type 0, at adapter position 0, is the description header; view type
     * 1 is every later position, a channel item, so adapter position p maps to item index p - 1.
     */
    private class DiscoverDetailAdapter extends RecyclerView.Adapter<DetailViewHolder> implements View.OnClickListener {

        @Override
        public int getItemCount() {
            // Counts one header row plus one row per item: with 3 items the list has 4 rows. With
            // no model or a null item list, only the header row remains.
            if (discoverData != null) {
                List<Channel.ChannelItem> items = discoverData.getChannelItems(position);
                if (items != null) {
                    return items.size() + 1;
                }
            }
            return 1;
        }

        @Override
        public void onClick(View view) {

            // call the listener if found
            if (listener != null) {
                // An item row is a direct child of the RecyclerView, so its adapter position is
                // read there. NO_POSITION, for example while the row is being removed, ends the
                // click without calling the listener.
                RecyclerView rv = (RecyclerView) view.getParent();
                int position = rv.getChildAdapterPosition(view);
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // Passes the channel index and the item index; adapter position 2 becomes item 1
                // because the header takes row 0.
                listener.onItemClick(DiscoverDetailFragment.this.position, position - 1);
            }
        }

        /**
         * Opens the social page for the tapped header button. It builds a URL from the channel's
         * stored page id or handle, chosen by the view id, and fires an ACTION_VIEW intent.
         */
        public void onClickSocialMediaLink(View view) {
            String id = "";
            switch (view.getId()) {
                case R.id.social_btn_fb:
                    // link to fb page
                    id = discoverData.getFacebookPageId(position);
                    id = "http://www.facebook.com/" + id;
                    break;
                case R.id.social_btn_ig:
                    // link to ig handle
                    id = discoverData.getInstagramHandle(position);
                    // Drops every "@", so a handle stored as "@name" gives the same URL as "name".
                    id = id.replace("@", "");
                    id = "https://instagram.com/" + id;
                    break;
                case R.id.social_btn_tt:
                    // link to twitter handle
                    id = discoverData.getTwitterHandle(position);
                    id = id.replace("@", "");
                    id = "https://twitter.com/" + id;
                    break;
                default:
                    break;
            }

            // Any exception from starting the activity, such as no app able to open the link, is
            // caught and ignored.
            try {
                view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(id)));
            } catch (Exception e) { }
        }

        @Override
        public DetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view;
            // Header rows wire the three social buttons, and item rows send their taps to this
            // adapter's onClick.
            if (viewType == 0) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.discover_detail_description_item, parent, false);
                setSocialButtonListener(view, R.id.social_btn_fb);
                setSocialButtonListener(view, R.id.social_btn_tt);
                setSocialButtonListener(view, R.id.social_btn_ig);
            }
            else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.discover_list_item, parent, false);
                view.setOnClickListener(this);
            }

            return new DetailViewHolder(view);
        }

        @Override
        public void onBindViewHolder(DetailViewHolder holder, int position) {

            // Nothing is bound while no view model is set.
            if (discoverData != null) {

                if (position == 0) {
                    // get the description
                    holder.getBinding().setVariable(105, discoverData.getDescriptionAlt(DiscoverDetailFragment.this.position));
                    // The link flags for the channel follow the description. Each value goes into
                    // the binding variable with the given generated id, which has to match a
                    // variable declared in the header layout.
                    holder.getBinding().setVariable(314, discoverData.hasSocialLinks(DiscoverDetailFragment.this.position));
                    holder.getBinding().setVariable(370, discoverData.hasFacebook(DiscoverDetailFragment.this.position));
                    holder.getBinding().setVariable(39, discoverData.hasTwitter(DiscoverDetailFragment.this.position));
                    holder.getBinding().setVariable(290, discoverData.hasInstagram(DiscoverDetailFragment.this.position));
                }
                else {
                    List<Channel.ChannelItem> items = discoverData.getChannelItems(DiscoverDetailFragment.this.position);
                    // Guards against the item list being null or shorter than this position; in
                    // that case the row is left unbound.
                    if (items != null && items.size() > (position - 1)) {
                        Channel.ChannelItem item = items.get(position - 1);

                        String imageUrl = item.getImageUrl(ImageProvider.ImageSize.IMAGE_SIZE_RECT);
                        holder.getBinding().setVariable(344, imageUrl);
                        holder.getBinding().setVariable(54, item.getAttribute("title"));
                        // The coach attribute is formatted into the coached_by string resource.
                        holder.getBinding().setVariable(165, getString(R.string.coached_by, item.getAttribute("coach")));
                        holder.getBinding().setVariable(331, item.getAttribute("description_short"));
                        holder.getBinding().setVariable(1, item.getAttribute("description_tiny"));
                        // Applies the variables at once instead of on the next frame, so a
                        // recycled row shows this item's values when it is laid out.
                        holder.getBinding().executePendingBindings();
                    }
                }
            }
        }

        /**
         * Assumes the header layout contains an ImageButton with buttonId. Each button forwards
         * its taps to onClickSocialMediaLink, which picks the link by the tapped view's id.
         */
        private void setSocialButtonListener(View view, int buttonId) {
            ImageButton button = (ImageButton) view.findViewById(buttonId);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickSocialMediaLink(v);
                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            // Row 0 is always the header; the type returned here is the viewType that
            // onCreateViewHolder receives.
            if (position == 0)
                return 0;

            return 1;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {

        View view = inflator.inflate(R.layout.discover_detail_list, container, false);

        // Binds the inflated root so image and title can be set now when data is already present,
        // or later from the change listener.
        binding = (DiscoverDetailBindingBase) DataBindingUtil.bind(view);
        if (discoverData != null) {
            binding.setImageUrl(discoverData.getImageTileUrl(position));
            binding.setTitle(discoverData.getTitle(position));
        }


        adapter = new DiscoverDetailAdapter();

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.discover_detail_list_item);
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
    public void setDiscoverDetail(ChannelViewModel discoverData, final int position, DetailItemClickListener listener) {
        this.discoverData = discoverData;
        this.listener = listener;
        this.position = position;

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        // The change listener uses the final position argument captured here and rereads
        // discoverData through the fragment. It then updates the header binding and the list, each
        // only once it has been created.
        discoverData.setListener(new ChannelViewModel.ChannelChangeListener() {
            @Override
            public void onChanged() {
                // call update on binding
                if (binding != null) {
                    binding.setImageUrl(DiscoverDetailFragment.this.discoverData.getImageTileUrl(position));
                    binding.setTitle(DiscoverDetailFragment.this.discoverData.getTitle(position));
                }

                // notify adapter we changed
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Receives the channel index and the index of the tapped item within that channel's items,
     * with the header row excluded.
     */
    public interface DetailItemClickListener {
        void onItemClick(int parentPosition, int position);
    }
}
