/*
 * A RecyclerView adapter that lists search results below a header row, which shows a bio, a banner
 * and, when built from a Profile, social links. An optional progress footer can follow the
 * results. Adapter position 0 is the header, positions 1 to n map to items[position - 1], and
 * position n + 1 is the footer while showFooter is set. getItemViewType, onCreateViewHolder and
 * onBindViewHolder all follow this layout. Result rows report their item to the listener, and
 * header buttons open social links.
 */
package com.torrebex.android.ui.viewmodels.listview;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.torrebex.android.model.ContentItem;
import com.torrebex.android.model.ImageProvider;
import com.torrebex.android.model.Profile;
import com.torrebex.android.samsung.R;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.ResultViewHolder> {
    /**
     * Receives the ContentItem behind a tapped result row.
     */
    public interface ResultClickListener<T extends ContentItem> {
        public void onItemSelected(T item);
    }

    /**
     * Binds the view with DataBindingUtil so onBindViewHolder can set variables by id whatever the
     * row type.
     */
    public class ResultViewHolder extends RecyclerView.ViewHolder {
        private ViewDataBinding binding;
        public ResultViewHolder(View itemView) {
            super(itemView);
            this.binding = DataBindingUtil.bind(itemView);
        }

        public ViewDataBinding getBinding() {
            return binding;
        }
    }

    /**
     * Holds results only. The header and footer are not in this list, which is why positions are
     * offset by one.
     */
    private List<ListItemViewModel> items = new ArrayList<ListItemViewModel>();
    private boolean showFooter;
    private ResultClickListener listener;
    private Profile profile;
    private String bio;
    private String bannerUrl;
    private String twitterHandle;
    private String instagramHandle;
    private String facebookPageId;

    /**
     * Builds a header without a Profile, so the link-visibility variables are never set in
     * onBindViewHolder.
     */
    public SearchResultAdapter(String bio, String urlBanner, ResultClickListener listener) {
        this.listener = listener;
        this.bio = bio;
        this.bannerUrl = urlBanner;
        notifyItemInserted(0);
    }

    /**
     * Copies the header fields out of the profile. When the Facebook page id is empty, the page
     * name is used instead.
     */
    public SearchResultAdapter(Profile profile, ResultClickListener listener) {
        this.listener = listener;
        this.profile = profile;
        this.bannerUrl = profile.getImageUrl(ImageProvider.ImageSize.IMAGE_SIZE_BANNER);
        this.bio = profile.getString("bio");
        this.facebookPageId = profile.getString("facebook_page_id");
        if (this.facebookPageId.length() < 1) {
            this.facebookPageId = profile.getString("facebook_page_name");
        }
        this.twitterHandle = profile.getString("twitter_handle");
        this.instagramHandle = profile.getString("instagram_handle");
        notifyItemInserted(0);
    }

    public void onClickSocialMediaLink(View view) {
        String url = "";
        switch (view.getId()) {
            case R.id.social_btn_fb:
                url = "http://www.facebook.com/" + facebookPageId;
                break;
            case R.id.social_btn_ig:
                url = "https://instagram.com/" + instagramHandle.replace("@", "");
                break;
            case R.id.social_btn_tt:
                url ="https://twitter.com/" + twitterHandle.replace("@", "");
                break;
        }

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            view.getContext().startActivity(intent);
        } catch (Exception e) {
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example with 3 items and the footer shown: position 0 gives 1 (header), positions 1 to 3
        // give 0 (result) and position 4 gives 234 (footer).
        return position == 0 ? 1 : showFooter && position == items.size() + 1 ? 234 : 0;
    }

    @Override
    public ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The progress layout is the default and is replaced only for types 1 and 0, so the footer
        // type keeps it.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_result_progress, parent, false);

        if (viewType == 1) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_result_description, parent, false);

            attachSocialListener(v, R.id.social_btn_fb);
            attachSocialListener(v, R.id.social_btn_tt);
            attachSocialListener(v, R.id.social_btn_ig);
        }

        if (viewType == 0) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_result_cell, parent, false);
            // The position is looked up at click time rather than captured here, so it stays
            // correct after the holder is recycled. NO_POSITION means the view has no current
            // adapter position, and the tap is ignored.
            final RecyclerView recyclerView = (RecyclerView)parent;
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int itemPosition = recyclerView.getChildAdapterPosition(view);
                    if (itemPosition == RecyclerView.NO_POSITION) {
                        return;
                    }

                    if (listener != null) {
                        // Adjust position for the header view
                        listener.onItemSelected(items.get(itemPosition - 1).getItem());
                    }
                }
            });
        }
        return new ResultViewHolder(v);
    }

    /**
     * Expects the view with this id to exist in the header layout and to be an ImageButton.
     */
    private void attachSocialListener(View root, int id) {
        ImageButton ibtn = (ImageButton) root.findViewById(id);
        ibtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickSocialMediaLink(view);
            }
        });
    }

    @Override
    public void onBindViewHolder(ResultViewHolder holder, int i) {
        // Bio and banner are always bound. The link flags are bound only when built from a
        // Profile; the combined length is above zero whenever any one of the three links is
        // non-empty.
        if (i == 0) {
            holder.getBinding().setVariable(95, bio);
            holder.getBinding().setVariable(197, bannerUrl);

            if (profile != null) {
                Boolean gotLinks = ((facebookPageId+instagramHandle+twitterHandle).length() > 0);
                holder.getBinding().setVariable(314, gotLinks);
                holder.getBinding().setVariable(370, facebookPageId.length() > 0);
                holder.getBinding().setVariable(39, twitterHandle.length() > 0);
                holder.getBinding().setVariable(290, instagramHandle.length() > 0);
            }
        } else {
            // The footer binds no data, so it returns before executePendingBindings.
            if (showFooter && i == items.size() + 1)
                return;

            // Result rows read items[i - 1] to skip the header.
            ListItemViewModel item = items.get(i-1);
            if (item != null) {
                holder.getBinding().setVariable(173, item);
            }
        }

        holder.getBinding().executePendingBindings();
    }

    @Override
    public int getItemCount() {
        // Results plus one header plus an optional footer. For example, 3 items with the footer
        // shown gives 5.
        return items.size()+1 + (showFooter ? 1 : 0);
    }

    /**
     * Appending results drops the footer and refreshes everything, so the footer's removal is not
     * notified on its own.
     */
    public void addItems(List<ListItemViewModel> items) {
        this.items.addAll(items);
        showFooter = false;
        notifyDataSetChanged();
    }

    public void setShowFooter(boolean showFooter) {
        // Notifies only when the state actually changes. The flag is updated first so the item
        // count already matches, and the footer's position is items.size() + 1 because the header
        // takes position 0.
        if (showFooter && !this.showFooter) {
            this.showFooter = true;

            // Add one for header
            notifyItemInserted(items.size()+1);
        } else if (!showFooter && this.showFooter) {
            this.showFooter = false;

            // Add one for header
            notifyItemRemoved(items.size()+1);
        }
    }
}
