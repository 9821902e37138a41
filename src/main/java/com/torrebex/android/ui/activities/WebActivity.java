/*
 * Loads a URL passed in the extras into a WebView, with an optional title bar. When a link starts
 * with the caller's response scheme, the activity finishes with RESULT_OK and returns that URL;
 * the close button returns RESULT_CANCELED. Back steps through the web history before leaving.
 */
package com.torrebex.android.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.torrebex.android.pear.util.Logger;
import com.torrebex.android.samsung.R;

public class WebActivity extends PearBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLogTag("PartnerActivity");
		Logger.debug(logTag, "onCreate");

		// inflate layout
		setContentView(R.layout.web_view_activity);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

		Bundle bundle = getIntent().getExtras();

		// Without a title extra the whole title wrapper is hidden.
		if (bundle.containsKey("WebActivityTitleKey")) {
			String title = bundle.getString("WebActivityTitleKey");
			((TextView) findViewById(R.id.dialog_title)).setText(title);
		} else {
			((ViewGroup)findViewById(R.id.dialog_title_wrapper)).setVisibility(View.GONE);
		}

		if (bundle.containsKey("WebActivityURLKey")) {
			String url = bundle.getString("WebActivityURLKey");
			final String responseScheme = bundle.getString("WebActivityResponseSchemeKey");

			WebView wv = (WebView) findViewById(R.id.dialog_web_view);
			if (null != wv) {
				WebSettings wset = wv.getSettings();
				wset.setJavaScriptEnabled(true);
				wv.requestFocus(View.FOCUS_DOWN);
				wv.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String urlStr) {
						boolean resolved = false;
						if (urlStr != null) {
							// if the requested url matches the response scheme, finish the
							// activity with a result of OK
							if ((responseScheme != null) && (urlStr.startsWith(responseScheme))) {
								// The launching intent is reused as result data, so the caller
								// gets its own extras back plus the result URL.
								Intent data = getIntent();
								data.putExtra("WebActivityResultURLKey", urlStr);
								setResult(Activity.RESULT_OK, data);
								finish();
								resolved = true;
							}

							if (!resolved) {
								view.loadUrl(urlStr);
							}
						}
						return true;
					}
				});

				wv.setWebChromeClient(new WebChromeClient() {
					@Override
					public Bitmap getDefaultVideoPoster() {
						// A blank 50x50 bitmap is returned as the poster for video elements.
						return Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
					}
				});
				wv.loadUrl(url);
			}
		}
	}

	@Override
	public void onBackPressed() {
		WebView wv = (WebView) findViewById(R.id.dialog_web_view);
		// Back moves through the WebView's history first and leaves the activity only when there
		// is nothing to go back to.
		if (wv.canGoBack()) {
			wv.goBack();
		} else {
			super.onBackPressed();
		}
	}

	public void onClickButtonWebActivityClose(View view) {
		// The launching intent is returned with the cancel result, as on success.
		setResult(Activity.RESULT_CANCELED, getIntent());
		finish();
	}
}
