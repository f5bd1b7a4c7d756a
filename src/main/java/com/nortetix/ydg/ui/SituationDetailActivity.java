/*
 * Shows the web page passed as "url" in a WebView, with a progress view over it until the first
 * page has loaded. The screen is registered under Tag and closed under it on back.
 */
package com.nortetix.ydg.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nortetix.ydg.R;
import com.nortetix.ydg.corporate.base.BaseActivity;

/**
 * Shows the page at the "url" it is handed; links open in the same view.
 */
public class SituationDetailActivity extends BaseActivity {

	public final static String Tag = "situationdetail";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addActMap(Tag, getContext());
		setContentView(R.layout.stuation_detailactivity);
		final View pb = findViewById(R.id.stuation_layout_pb);
		WebView webView = (WebView) findViewById(R.id.stuation_webview);
		// Setting a WebViewClient makes the WebView load clicked links itself, instead of handing
		// them to a browser.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// The progress view is only hidden, never shown again, so later page loads run
				// without it.
				pb.setVisibility(View.GONE);
			}
		});
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onBackPressed() {
		// Uses the same Tag as addActMap in onCreate.
		closeOneAct(Tag);
		super.onBackPressed();
	}

	@Override
	public BaseActivity getContext() {
		return this;
	}

	@Override
	public void setDialogTitle(AlertDialog dialog, int contentViewId, String title, String objName) {
	}

	@Override
	public void setDialogContent(AlertDialog dialog, int contentViewId, String content, String objName) {
	}

	@Override
	public View.OnClickListener setPositiveClickListener(AlertDialog dialog, int contentViewId, String objName) {
		return null;
	}

	@Override
	public View.OnClickListener setNegativeClickListener(AlertDialog dialog, int contentViewId, String objName) {
		return null;
	}
}
