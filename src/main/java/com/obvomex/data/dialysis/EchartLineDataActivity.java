/*
 * Shows a chart page in a WebView, picking its source from the launching intent in priority order:
 * a remote page URL, then an HTML page read from assets, then an asset template filled with JSON
 * fetched from the webAPI extra. onCreate must call applyRefreshListener first, because it sets
 * the WebView, webApi and echartFileName that setClickListeners and requestWebData read. The
 * fetched reply reaches messageHandler as code 2, where the template placeholder is filled and the
 * page is loaded; code 3 shows a toast. onDestroy drops pending messages and destroys the WebView,
 * so a late reply finds it null.
 */
package com.obvomex.data.dialysis;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.manbu.patient.R;
import com.obvomex.frame.Base.SlidingBaseFragmentActivity;
import com.obvomex.frame.http.RequestHelper;
import com.obvomex.util.DialogManager;
import com.obvomex.util.FileUtils;
import com.yuntongxun.ecdemo.common.utils.ToastUtil;

/**
 *
 * 用WebView显示Echart体征图表的界面
 *
 */

public class EchartLineDataActivity extends SlidingBaseFragmentActivity {
	//上下文对象
	private Context activityContext;
	// 图表数据的网络接口
	private String webApi;
	// 缓存路径
	private String cacheDirPath = null;
	// 设置缓存大小
	private long maxAppCacheSize = 8*1024*1024;
	// WebView 变量
	private WebView webView;
	private WebSettings webSettings;
	// web加载进度条
	private ProgressBar webProgressBar;
	// 请求的JSON数据
	private String jsonData = null;
	// 待填充的本地网页数据
	private String htmlContent = null;
	//消息回调Handler对象
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
	    	  // what 2 carries the reply to requestWebData. A null reply or the text "false" means
	    	  // the request failed and is reported as a toast.
	    	  if(msg.what==2){
					if(webView==null){ return; }
					String tempResult = (String)msg.obj;
					if(tempResult==null || tempResult.equals("false")){
						// The failure text goes to DialogManager with code 3, the code this
						// handler shows as a toast.
						DialogManager.sendHandlerMessage(messageHandler,"加载图表数据失败!",3);
						return;
					}

					jsonData =  (String)msg.obj;
					// echartFileName stays null when the page came from a readable local asset. A
					// reply that still arrives for webApi in that case is dropped here.
					if(jsonData==null || echartFileName==null){ return; }

					// The template is re-read from assets on every reply, so each load starts from
					// the unfilled placeholder.
					htmlContent = FileUtils.readAssetAsString(getApplicationContext(),echartFileName);
					if(htmlContent==null){
						DialogManager.sendHandlerMessage(messageHandler,"加载本地网页失败!",3);
						return;
					}
					// replace fills every occurrence of {jsonStringForShow}. The base URL given
					// just below points into the assets folder, so relative paths in the template
					// resolve against it.
					htmlContent =htmlContent.replace("{jsonStringForShow}",escapeForScript(jsonData));

					//注意 baseurl的写法以及加载本地数据的编码格式
					webView.loadDataWithBaseURL("file:///android_asset/"+echartFileName,htmlContent, "text/html", "utf-8", null);
				 }
	    	  	if(msg.what==3){
		    	    //提示类对话框
		    	   String errorMsg = (String)msg.obj;
		    	   ToastUtil.showMessage(errorMsg);
	    	  	}
	          }
	     };
    //是否加载本地页面
     public 	boolean   isLocalPage = false;
     public 	String 	  netUrl = null;
     public 	String 	  localUrl = null;
     public 	Intent   intent = null;
     public 	String    echartFileName = null;

	/**
	 * Rewrites <, >, U+2028 and U+2029 as backslash-u escapes so the JSON can sit inside an inline
	 * script. A literal "</script>" can then no longer end the script block, and the two
	 * separators can no longer end a JavaScript string early in older engines. JSON allows these
	 * characters only inside string literals, and there the escapes decode back to the same
	 * characters.
	 */
	private static String escapeForScript(String json) {
		return json.replace("<", "\\u003c")
				.replace(">", "\\u003e")
				.replace("\u2028", "\\u2028")
				.replace("\u2029", "\\u2029");
	}


	public void applyRefreshListener() {
        //上下文对象
		activityContext = this;
		//获得Intent动作对象
		intent = getIntent();
		//获取动态控件

		webView = (WebView)findViewById(R.id.patient_medicalWebView);
		webProgressBar  = (ProgressBar)findViewById(R.id.webProgressBar);
		//获取标题栏并初始化
		RelativeLayout patient_dialysisActionBar = (RelativeLayout)findViewById(R.id.patient_dialysisActionBar);
		initViews(patient_dialysisActionBar);
		//设置标题栏文字
		setTitleText("体征图表");
		//webview的具体参数设置
		webView = (WebView)findViewById(R.id.patient_medicalWebView);
		// 开启Javascript
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollbarFadingEnabled(false);
		webSettings = webView.getSettings();
		// 不允许本地文件中的脚本访问任意来源
		if(Build.VERSION.SDK_INT >= 16 ){
			// setAllowUniversalAccessFromFileURLs exists only from API level 16, which is why the
			// call is guarded.
			webSettings.setAllowUniversalAccessFromFileURLs(false);
		}
		webSettings.setDomStorageEnabled(true);
		webSettings.setAppCacheMaxSize(4*1024*1024);
		cacheDirPath = getApplicationContext().getDir("webViewCache", Context.MODE_PRIVATE).getPath();
		webSettings.setAppCachePath(cacheDirPath);
		webSettings.setAllowFileAccess(true);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setAppCacheEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		//设置缩放
	 	webSettings.setLoadWithOverviewMode(true);
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(false);


		// Without an intent, none of the source extras can be read, so setup stops once the
		// WebView is configured.
		if(intent==null){
			DialogManager.sendHandlerMessage(messageHandler, "错误的传输参数!", msgToast);
			return;
		}
		netUrl = intent.getStringExtra("netUrlApi");
		localUrl = intent.getStringExtra("localUrlApi");
		//判断是否有网页
		if(netUrl!=null){
			// With a remote URL, webApi stays null, so requestWebData sends nothing.
			webView.loadUrl(netUrl);
		}else{
			//如果需要从网络加载图表
			webApi= intent.getStringExtra("webAPI");
			//判断的加载本地数据
			if(localUrl!=null){
				// If this asset cannot be read, control falls through to the template path, which
				// uses echartFileName.
				String localHtml=FileUtils.readAssetAsString(activityContext,localUrl);
				//本地文件读取成功则直接显示
				if(localHtml!=null){
					webView.loadDataWithBaseURL(null,localHtml, "text/html", "utf-8", null);
					return;
				}
			}
			//从本地加载数据
			echartFileName = intent.getStringExtra("echartFileName");
		}
	}

	@Override
	public void setClickListeners() {
		super.setClickListeners();
		//WebChromeClient主要辅助WebView处理Javascrip的对话框、网站图标、网站title、加载进度等
        webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar becomes GONE. The else branch re-shows it whenever it is not
				// visible, so later loads show progress again.
				if (newProgress == 100) {
					webProgressBar.setVisibility(View.GONE);
				} else {
					if (View.VISIBLE != webProgressBar.getVisibility()) {
						webProgressBar.setVisibility(View.VISIBLE);
					}
					webProgressBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
			
			@Override    
			public void onReachedMaxAppCacheSize(long requiredStorage, long quota,    
					WebStorage.QuotaUpdater quotaUpdater)    
			{    
				// Whenever the limit is reached, grants twice maxAppCacheSize, which is 16 MiB,
				// whatever requiredStorage asks for.
				quotaUpdater.updateQuota(maxAppCacheSize * 2);    
			}    
		});

        //WebViewClient主要帮助WebView处理各种通知、请求事件
		webView.setWebViewClient(new WebViewClient() {  
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Returning false makes this WebView load every navigation itself instead of
					// handing it to another app.
					return false;
				}
				
				@Override  
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					//出错的时候不显示webview
					webView.setVisibility(View.INVISIBLE);
				}  
			});
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
       //点击事件分发处理， 重用主容器的点击函数
		switch (v.getId()) {
		case R.id.manbu_Back:
			   // stopLoading ends any page load still in progress before the activity finishes.
			   webView.stopLoading();
			   finish();
			   break;
		default:
			   break;
		}
	}
     
	/**
	 *重写OnCreate
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.echart_dialysis_layout);
		applyRefreshListener();
		setClickListeners();
		 // 请求Web数据
	    requestWebData();
	}
	/**
	 * 请求Web网页数据
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public void requestWebData(){
		if(webApi==null){return;}
		// Code 2 sends the reply to the handler branch that fills the template.
		RequestHelper.getNormal(webApi, messageHandler, 2);
	}

	/**
	 * 重写onDestory方法
	 */
	@Override
	public void onDestroy(){
		// Clearing all queued messages first keeps a pending reply from reaching the WebView after
		// it is destroyed. Setting webView to null makes any reply that arrives later return at
		// the handler's null check.
		messageHandler.removeCallbacksAndMessages(null);
		if(webView!=null){
			webView.stopLoading();
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}

}
