/*
 * Shows a help dialog with a close button, an email row, a FAQ row and the app's version string.
 * The email row opens a chooser for an ACTION_SEND intent addressed to a recipient taken from
 * resources. The FAQ row opens a resource URL with ACTION_VIEW. Both start activities from the
 * context given to the constructor.
 */
package com.torrebex.android.ui.widgets.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torrebex.android.samsung.R;
import com.torrebex.android.system.info.VersionInfo;

public class HelpDialog extends Dialog {

    public HelpDialog(Context context) {
        super(context, R.style.PEARTheme);

        // Inflated through DataBindingUtil with no parent, and its root is then set as content, so
        // the findViewById calls below search this view.
        ViewDataBinding dialogLayout = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.dialog_box_help_view, null, false);
        setContentView(dialogLayout.getRoot());
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Close Button
        ((Button) findViewById(R.id.dialog_close_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Email
        ((LinearLayout) findViewById(R.id.email_wrapper)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                // The MIME type narrows the chooser to apps that accept it. EXTRA_EMAIL takes a
                // String array, here holding one address.
                intent.setType("text/html");
                intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { context.getString(R.string.help_email_value) });
                // The subject is a fixed literal rather than a resource.
                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Northwind Help & Support");

                // createChooser makes the system ask which app to use each time instead of going
                // to a default.
                context.startActivity(Intent.createChooser(intent, "Send Email"));
            }
        });

        // FAQ
        ((LinearLayout) findViewById(R.id.faq_wrapper)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL comes from a string resource and is parsed as it stands.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.variant_faq_url))));
            }
        });

        // Versions
        showVersion();
    }

    /**
     * Takes the version text from the VersionInfo singleton for this dialog's context.
     */
    private void showVersion() {
        ((TextView) findViewById(R.id.version_string)).setText(VersionInfo.getInstance(getContext()).getVersionString());
    }
}
