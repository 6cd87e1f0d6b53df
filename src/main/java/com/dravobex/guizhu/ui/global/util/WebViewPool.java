/*
 * Keeps reusable WebViews so a screen can borrow one instead of building it each time. init seeds
 * the idle list with one view wrapped in a MutableContextWrapper over the app-wide context. obtain
 * moves a view from idle to active and points its wrapper at the caller's context, or builds a new
 * wrapped view when none is idle. recycle detaches a view, blanks it and returns it to idle with
 * the global context restored. init must run first, since both lists are null until then.
 */
package com.dravobex.guizhu.ui.global.util;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dormefen.comlib.GlobalContext;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WebViewPool {

	/**
	 * The single instance comes from SingletonHolder, which is created when getInstance first
	 * loads that class.
	 */
	private WebViewPool(){}

	public static boolean initialized = false;
	private List<WebView> idleViews;
	private List<WebView> activeViews;

	public static WebViewPool getInstance(){
		return WebViewPool.SingletonHolder.INSTANCE;
	}

	public void init() {
		try {
			//第一个Webview初始化必须使用全局的Context
			idleViews = new CopyOnWriteArrayList<>();
			activeViews = new ArrayList<>();
			MutableContextWrapper mutableContextWrapper = new MutableContextWrapper(GlobalContext.getContext());
			WebView webView = new WebView(mutableContextWrapper);
			idleViews.add(webView);
		}catch (Throwable throwable){

		}
	}

	public WebView obtain(Context context) {
		try {
			if (idleViews != null && idleViews.size() > 0){
				WebView webView = idleViews.remove(0);
				// The cast holds for pooled views because both creation paths wrap each view in a
				// MutableContextWrapper, so one view can serve different screens.
				MutableContextWrapper mutableContextWrapper = (MutableContextWrapper) webView.getContext();
				mutableContextWrapper.setBaseContext(context);
				webView.clearHistory();
				activeViews.add(webView);
				return webView;
			}else {
				MutableContextWrapper mutableContextWrapper = new MutableContextWrapper(context);
				WebView newWebView = new WebView(mutableContextWrapper);
				activeViews.add(newWebView);
				return newWebView;
			}
		}catch (Throwable throwable){
			return null;
		}

	}

	public void recycle(WebView webView) {
		if (webView == null){
			return;
		}
		try {
			webView.setOnKeyListener(null);
			ViewGroup parent = (ViewGroup) webView.getParent();
			if (parent != null) {
				parent.removeView(webView);
			}

			// Only views handed out by obtain go back to idle; any other WebView is detached and
			// cleared but not pooled.
			if (activeViews != null && activeViews.contains(webView)){
				activeViews.remove(webView);
				webView.loadUrl("about:blank");
				webView.clearHistory();
			}else {
				webView.clearHistory();
				return;
			}
			MutableContextWrapper mutableContextWrapper = (MutableContextWrapper) webView.getContext();
			// Swapping the base back to the global context means the idle view no longer refers to
			// the caller's context.
			mutableContextWrapper.setBaseContext(GlobalContext.getContext());
			webView.setWebViewClient(null);
			webView.setWebChromeClient(null);
			idleViews.add(webView);
		}catch (Throwable throwable){

		}


	}

	private static class SingletonHolder {
		private static final WebViewPool INSTANCE = new WebViewPool();
	}

}
