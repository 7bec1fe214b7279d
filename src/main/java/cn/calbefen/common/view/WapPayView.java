/*
 * Each getView call builds a new full-size WebView with JavaScript enabled and a plain
 * WebViewClient, then starts loading the stored URL.
 */
package cn.calbefen.common.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.calbefen.common.model.PayChannelType;

/**
 * The web page of a gateway payment, shown in a WebView.
 */
public class WapPayView {
	private Context ctx;
	private String url;

	public WapPayView(Context ctx, String url, PayChannelType payChannel) {
		this.ctx = ctx;
		this.url = url;
	}

	public View getView() {
		WebView webView = new WebView(ctx);
		webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		webView.getSettings().setJavaScriptEnabled(true);
		// A WebViewClient keeps link clicks and redirects inside this WebView instead of handing
		// them to an external browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
		return webView;
	}
}
