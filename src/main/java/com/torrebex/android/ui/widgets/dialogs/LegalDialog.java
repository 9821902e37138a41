package com.torrebex.android.ui.widgets.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torrebex.android.samsung.R;

/**
 * Full-screen reader of one legal document (terms of use or privacy policy), drawn with the legal
 * notice layout. With a close button (from the settings list) the button closes it; back always
 * does.
 */
public class LegalDialog extends Dialog {

    public enum LegalDocument {
        TOU(R.string.settings_terms_of_use_title, R.string.legal_terms_of_use_text),
        PRIVACY(R.string.settings_privacy_title, R.string.legal_privacy_text);

        final int titleRes;
        final int textRes;

        LegalDocument(int titleRes, int textRes) {
            this.titleRes = titleRes;
            this.textRes = textRes;
        }
    }

    public LegalDialog(Context context, LegalDocument document) {
        this(context, document, false);
    }

    public LegalDialog(Context context, LegalDocument document, boolean showClose) {
        super(context, R.style.PEARTheme);
        setContentView(R.layout.settings_legal_notice_fragment);
        setCancelable(true);

        ((TextView) findViewById(R.id.settings_legal_notice_fragment_title)).setText(document.titleRes);
        ((TextView) findViewById(R.id.settings_legal_notice_fragment_legal_text_view)).setText(document.textRes);

        View close = findViewById(R.id.settings_legal_notice_fragment_close_button_container);
        if (close != null) {
            close.setVisibility(showClose ? View.VISIBLE : View.GONE);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }
}
