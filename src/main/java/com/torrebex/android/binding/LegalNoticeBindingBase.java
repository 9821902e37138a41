/*
 * Declares the binding type of the legal notice screen: five views passed to the constructor and
 * kept as public final fields, plus a protected fragment field for the subclass to fill. Screens
 * hold this type and call setFragmentModel or setFragment, and both reach the subclass's
 * setFragment.
 */
package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base of the binding of the legal notice screen (settings_legal_notice_fragment): the bound views, and the variables
 * that the generated subclass writes into them.
 */
public abstract class LegalNoticeBindingBase extends ViewDataBinding {

    public final android.widget.ImageButton closeButton;
    public final android.widget.LinearLayout settingsLegalNoticeFragmentCloseButtonContainer;
    public final android.widget.TextView settingsLegalNoticeFragmentLegalTextView;
    public final android.widget.TextView settingsLegalNoticeFragmentTitle;
    public final android.widget.LinearLayout settingsLegalNoticeFragmentTitleContainer;

    /**
     * Holds the screen's fragment for the subclass; nothing in this class reads it or writes it.
     */
    protected com.torrebex.android.ui.fragments.SettingsLegalNoticeFragment fragment;

    protected LegalNoticeBindingBase(Object bindingComponent, View root, int localFieldCount
            , android.widget.ImageButton closeButton
            , android.widget.LinearLayout settingsLegalNoticeFragmentCloseButtonContainer
            , android.widget.TextView settingsLegalNoticeFragmentLegalTextView
            , android.widget.TextView settingsLegalNoticeFragmentTitle
            , android.widget.LinearLayout settingsLegalNoticeFragmentTitleContainer) {
        // Hands the observed-field count to ViewDataBinding before the view fields are set; the
        // fields are final, so they can be set only here.
        super(bindingComponent, root, localFieldCount);
        this.closeButton = closeButton;
        this.settingsLegalNoticeFragmentCloseButtonContainer = settingsLegalNoticeFragmentCloseButtonContainer;
        this.settingsLegalNoticeFragmentLegalTextView = settingsLegalNoticeFragmentLegalTextView;
        this.settingsLegalNoticeFragmentTitle = settingsLegalNoticeFragmentTitle;
        this.settingsLegalNoticeFragmentTitleContainer = settingsLegalNoticeFragmentTitleContainer;
    }

    public abstract void setFragment(com.torrebex.android.ui.fragments.SettingsLegalNoticeFragment value);

    /** The name the screen calls; same as {@link #setFragment}. */
    public void setFragmentModel(com.torrebex.android.ui.fragments.SettingsLegalNoticeFragment value) {
        // Forwards the value unchanged, so a subclass overrides setFragment alone and both names
        // behave the same.
        setFragment(value);
    }
}
