package com.torrebex.android.presentation.viewmodels.cards;

/**
 * How a home card behaves: a plain card, a promotion (its action opens the subscription), or a
 * card whose items are picked through filter tabs.
 */
public enum CardType {
    CARD_TYPE_NONE,
    CARD_TYPE_PROMO,
    CARD_TYPE_FILTERED;

    /**
     * The "type" attribute of a card in homescreen_cards ("promo", "filtered"); anything else is
     * a plain card.
     */
    public static CardType fromName(String name) {
        if ("promo".equalsIgnoreCase(name)) {
            return CARD_TYPE_PROMO;
        } else if ("filtered".equalsIgnoreCase(name)) {
            return CARD_TYPE_FILTERED;
        }
        return CARD_TYPE_NONE;
    }
}
