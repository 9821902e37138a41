/*
 * Binds the HomeViewModel's cards to a RecyclerView, choosing one of six layouts from each card's
 * style. It fills whichever title, subtitle, action, filter and item views that layout contains.
 * Each position maps to a HomeCard through the model, and every bind rebuilds the holder's dynamic
 * views because holders are recycled between cards. Taps on the action, a filter tab or an item
 * tile are forwarded to the model, and a filter tap also rebinds the card so its tabs redraw.
 */
package com.torrebex.android.presentation.viewmodels.cards;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.torrebex.android.pear.util.Logger;
import com.torrebex.android.presentation.viewmodels.home.HomeCard;
import com.torrebex.android.samsung.R;
import com.torrebex.android.viewmodels.HomeViewModel;

import java.util.List;

/**
 * Shows the visible cards of a HomeViewModel, each in the layout of its style, with its filter
 * tabs, action button and item tiles (home_card_workout). Taps go back to the view model.
 */
public class HomeCardAdapter extends RecyclerView.Adapter<HomeCardAdapter.CardHolder> {

    // the card styles, in view type order
    private static final String[] STYLES = {"carousel", "banner", "hero_banner", "icon", "large", "rewards"};
    /**
     * This array is indexed in step with STYLES: a view type is an index into both arrays, so a
     * new style needs its layout at the same position.
     */
    private static final int[] LAYOUTS = {R.layout.home_card_carousel, R.layout.home_card_banner,
            R.layout.home_card_hero_banner, R.layout.home_card_icon, R.layout.home_card_large,
            R.layout.home_card_rewards};

    private final String tag;
    private final HomeViewModel model;

    /**
     * Any of these views may be null, since not every card layout holds every id; the bind code
     * checks each one before use.
     */
    static class CardHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView subtitle;
        final TextView action;
        final ViewGroup filters;
        final ViewGroup items;

        CardHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.home_card_title);
            subtitle = (TextView) view.findViewById(R.id.home_card_subtitle);
            action = (TextView) view.findViewById(R.id.home_card_action);
            filters = (ViewGroup) view.findViewById(R.id.home_card_filters);
            items = (ViewGroup) view.findViewById(R.id.home_card_items);
        }
    }

    public HomeCardAdapter(String tag, HomeViewModel model) {
        this.tag = tag;
        this.model = model;
    }

    @Override
    public int getItemCount() {
        return model.getCardCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Matching ignores case. For example, style "Banner" gives view type 1 and the
        // home_card_banner layout. A missing card, or an unknown or null style, falls back to 0,
        // the carousel.
        HomeCard card = model.getCard(position);
        if (card != null) {
            for (int i = 0; i < STYLES.length; i++) {
                if (STYLES[i].equalsIgnoreCase(card.getStyle())) {
                    return i;
                }
            }
        }
        return 0;
    }

    @Override
    public CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LAYOUTS[viewType], parent, false);
        return new CardHolder(view);
    }

    @Override
    public void onBindViewHolder(final CardHolder holder, int position) {
        final HomeCard card = model.getCard(position);
        // The count and the card lookup both come from the model, so a gap here is only logged,
        // and the holder keeps what it showed before.
        if (card == null) {
            Logger.warn(tag, "No card at " + position);
            return;
        }

        setText(holder.title, card.getTitle());
        // Reward points, when set, take the subtitle's place.
        if (card.getRewardPoints() != null) {
            setText(holder.subtitle, String.valueOf(card.getRewardPoints()));
        } else {
            setText(holder.subtitle, card.getSubtitle());
        }

        if (holder.action != null) {
            setText(holder.action, card.getActionText());
            holder.action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it stays correct after items move.
                    model.onCardActionClicked(holder.getAdapterPosition());
                }
            });
        }

        if (holder.filters != null) {
            // The tabs are cleared first because a recycled holder still holds the tabs of the
            // card it showed before.
            holder.filters.removeAllViews();
            List<HomeCard.CardItem> filters = card.getFilters();
            if (filters != null) {
                LayoutInflater inflater = LayoutInflater.from(holder.filters.getContext());
                for (int i = 0; i < filters.size(); i++) {
                    TextView tab = (TextView) inflater.inflate(R.layout.home_card_filter, holder.filters, false);
                    tab.setText(filters.get(i).getTitle());
                    // Only the tab at card.selectedFilter is drawn selected.
                    tab.setSelected(i == card.selectedFilter);
                    final int filterIndex = i;
                    tab.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The card's own index, not the adapter position, identifies it to the
                            // model; the rebind then redraws the tabs from card.selectedFilter.
                            model.onCardFilterSelected(card.index, filterIndex);
                            notifyItemChanged(holder.getAdapterPosition());
                        }
                    });
                    holder.filters.addView(tab);
                }
            }
            // The row is hidden when the card has no filters, including when the list is empty.
            holder.filters.setVisibility(filters != null && !filters.isEmpty() ? View.VISIBLE : View.GONE);
        }

        if (holder.items != null) {
            holder.items.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(holder.items.getContext());
            // getItems never returns null, because it falls back to the card's fixed items.
            List<HomeCard.AssessmentItem> items = card.getItems();
            for (int i = 0; i < items.size(); i++) {
                ViewDataBinding binding = DataBindingUtil.inflate(inflater, R.layout.home_card_workout, holder.items, false);
                // 309: the item variable of home_card_workout
                binding.setVariable(309, items.get(i));
                binding.executePendingBindings();
                final int itemIndex = i;
                binding.getRoot().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tap reports the card index and the tile's index within the items
                        // list as it was when bound.
                        model.onCardItemClicked(card.index, itemIndex);
                    }
                });
                holder.items.addView(binding.getRoot());
            }
        }
    }

    private static void setText(TextView view, String text) {
        if (view != null) {
            view.setText(text);
            // Null or empty text hides the view, so the layout closes the gap.
            view.setVisibility(text != null && !text.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
