/*
 * Hosts an H5 game in a full-screen WebView. onCreate sets up the WebView, starts the platform,
 * registers callbacks and starts login. On login success, getGameUrl trades the user token for a
 * JSON reply. Its down_url is kept in mGameUrl and passed to initView on the UI thread. initView
 * shows a CustomProgressDialog, and initWebView starts a timer that moves a fake progress count
 * toward 99 while the page loads. Through the GmGameInfo bridge the page calls GameComplete, which
 * closes the dialog after 4 s, and doH5Pay, which starts a purchase. The timer, the dialog and
 * currentProgress are shared, and only UI-thread code changes the dialog and the count.
 */
package com.ed.richman;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.game.sdk.Platform;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.listeners.LoginCallback;
import com.game.sdk.reconstract.listeners.LogoutCallback;
import com.game.sdk.reconstract.listeners.PurchaseCallback;
import com.game.sdk.reconstract.manager.UserCenterManager;
import com.game.sdk.reconstract.model.Purchase;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.utils.ULogUtil;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class GameActivity extends Activity{

	private static  String TAG = GameActivity.class.toString();

    WebView mWvView;
    /**
     * startTimeTask always replaces this Timer with a new one, because a cancelled Timer can't be
     * scheduled again.
     */
    private Timer timer = new Timer();

    private CustomProgressDialog dialog;

	private  LoginCallback loginCallback;
	private  LogoutCallback logoutCallback;
	private PurchaseCallback purchaseCallback;

	private String mGameUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonUtil.setNoTitleBar(this);
		CommonUtil.setFullScreen(this);
		setContentView(R.layout.activity_main);



		mWvView = (WebView) findViewById(R.id.x5_webview);

		// initWeb uses mWvView, so it must run after the findViewById above.
		initWeb();
		Config.setIsDebug(false);
		Platform.getInstance().initPlatform(GameActivity.this, "YOUR_GAME_ID");
		Platform.getInstance().setShouldShowLoginViewAuto(true);

		Platform.getInstance().shouldHideLogout();

		// The callbacks are registered before login() so that the login result has a listener to
		// reach.
		initCallbacks();

		// onCreate already runs on the UI thread, and there runOnUiThread runs the Runnable at
		// once, so login starts before onCreate returns.
		GameActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Platform.getInstance().login();
			}
		});

	}


	private void initCallbacks(){
		loginCallback = new LoginCallback() {
			@Override
			public void loginSuccess(User gameUser) {
				Log.i(TAG, "登录成功："+gameUser.getSid());
				Log.i(TAG, "登录成功："+gameUser.getUid());
				Log.i(TAG, "登录成功："+gameUser.getToken());

				// The token is exchanged for the game address. Only a JSON reply with status true
				// and a down_url reaches initView.
				UserCenterManager.getGameUrl(gameUser.getToken(), new HttpRequestCallback(){
					@Override
					public void onSuccess(Object data) {
						super.onSuccess(data);
						try {
							// The data is cast to String and parsed. A missing "status" or
							// "down_url" key throws JSONException, which falls through to the
							// onFail call below.
							JSONObject jsonObject =	new JSONObject((String) data);
							if (jsonObject != null){
								boolean status = jsonObject.getBoolean("status");
								if (status){
									String gameurl = jsonObject.getString("down_url");
									mGameUrl = gameurl;
									ULogUtil.e(TAG,"gameurl :" + gameurl);

									// initView creates a dialog and touches views, so it is posted
									// to the UI thread rather than run in this callback.
									GameActivity.this.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											initView(gameurl);
										}
									});
									// Returning here skips the fallback onFail call, which is
									// reached only when parsing fails or status is false.
									return;
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Routes every failure path through the same onFail, which shows the
						// message as a toast.
						onFail("请关闭游戏重新进入");
					}

					@Override
					public void onFail(String msg) {
						super.onFail(msg);
						Toast.makeText(GameActivity.this, msg, Toast.LENGTH_SHORT).show();
					}
				});

			}

			@Override
			public void loginFail(String msg) {
				Log.i(TAG, "登录失败loginFail："+msg);
			}

			@Override
			public void loginCancel(String msg) {
				Log.i(TAG, "登录取消loginCancel："+msg);
			}
		};


		logoutCallback = new LogoutCallback() {
			@Override
			public void onLogoutSuccess() {
				ULogUtil.d(TAG, "[onLogoutSuccess] " + "....注销成功");
			}

			@Override
			public void onLogoutFail() {
			}
		};

		purchaseCallback = new PurchaseCallback() {
			@Override
			public void onSuccess(String ordeId, Purchase purchase) {
				Log.i(TAG, "支付成功");
			}

			@Override
			public void onFail(String msg) {
				Log.i(TAG, "失败支付 : " + msg);
			}


			@Override
			public void onCancel(String msg) {
				Log.i(TAG, "取消支付 : " + msg);
			}
		};

        Platform.getInstance().setCallbacks(loginCallback,logoutCallback,purchaseCallback);

	}


	public class GmGameInfo {

        @JavascriptInterface
        public void GameComplete() {

            // Posting to the main looper keeps the dialog and the timer on the UI thread. The 4000
            // ms delay leaves the dialog up for 4 s after the page reports it has finished.
            Handler h = new Handler(Looper.getMainLooper());//游戏加载完毕后延迟4秒取消等待动画框,进入H5页面
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.e("GameComplete", "GameComplete");
                    // If the dialog was never created, the call does nothing. Otherwise the timer
                    // is stopped first so no later tick updates a cancelled dialog.
                    if (dialog != null) {
                        stopTimeTask();
                        Log.d(TAG, "GameComplete stopTimeTask");
                        dialog.cancel();
                    }
                }
            }, 4000);
        }

		@JavascriptInterface
		public void doH5Pay(String paramJson){
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(paramJson);

				Purchase purchase = new Purchase();
				purchase.setCoins(Double.parseDouble(jsonObject.getString("price")));
				purchase.setProductName(jsonObject.getString("productName"));
				purchase.setDeveloperInfo(jsonObject.getString("extra"));
				purchase.setRoleid("1");
				purchase.setServerid("1");

				// The outcome comes back through the purchaseCallback registered in initCallbacks.
				Platform.getInstance().purchase(purchase);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
    }

	/**
	 * Implemented in initView and called by CustomProgressDialog when its restart label is tapped.
	 */
	public interface doRestart {
		void doRes();
	}

	private void initView(final String gameUrl) {
		// Reloads from the mGameUrl field rather than the gameUrl parameter, and shows a toast
		// when no address has been stored yet.
		final doRestart doRestart = new doRestart() {

			@Override
			public void doRes() {
				if (mGameUrl != null) {
					initWebView(mGameUrl);
				} else {
					Toast.makeText(GameActivity.this, "请关闭游戏重新进入", Toast.LENGTH_SHORT).show();
				}
			}
		};
		ULogUtil.d(TAG,"initView");

		// Closes any earlier dialog, for example after a second login success, so only one dialog
		// is ever shown.
		if (dialog != null) {
			dialog.cancel();
			dialog = null;
		}
		dialog = new CustomProgressDialog(GameActivity.this, doRestart);
		dialog.show();
		mWvView.setVisibility(View.VISIBLE);

		initWebView(gameUrl);
	}

	private int currentProgress = 0;

	/**
	 * Resets the fake progress to 0 and restarts the timer before loading, so a restart counts up
	 * from 0% again. dialog must be non-null here, which holds because only initView and the
	 * restart callback call this.
	 */
	private void initWebView(String gameUrl) {
		stopTimeTask();
		currentProgress = 0;
		dialog.setContent(0);
		startTimeTask();

		// Extra HTTP request headers sent with the page load.
		Map<String, String> map = new HashMap<>();
		map.put("sdkversion", "1.0.0");
		ULogUtil.e(TAG,"gameUrl ...."+gameUrl);
		mWvView.loadUrl(gameUrl, map);//第一参数就是要加载的Url

        ULogUtil.e(GameActivity.class.getSimpleName(),"mWvView.loadUrl");
	}

	/**
	 * Stops any running timer first so two never tick together. Ticks start at once and repeat
	 * every 50 ms, each adding 1, so reaching 99 takes 99 ticks, about 4.95 s. The timer then
	 * stops itself and the bar holds at 99% until GameComplete closes the dialog.
	 */
	private void startTimeTask() {
		stopTimeTask();
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// TimerTask runs on the timer's own thread, so the view update is posted to the UI
				// thread.
				GameActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (currentProgress < 99) {
							currentProgress = currentProgress + 1;
							dialog.setContent(currentProgress);
						}else {
							Log.d(TAG, "99 stopTimeTask");
							stopTimeTask();
						}
					}
				});
			}
		}, 0, 50);
	}

	/**
	 * Sets timer to null after cancelling so repeated calls are harmless. This lets initWebView,
	 * startTimeTask, GameComplete and onDestroy all call it freely.
	 */
	private void stopTimeTask(){
		Log.d(TAG, "stopTimeTask");
		if(timer != null){
			timer.cancel();
			timer = null;
		}
	}


	private void initWeb(){
		ULogUtil.d(TAG,"initWebView");
		 // From API 17 on, media can autoplay without a user gesture.
		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) mWvView.getSettings().setMediaPlaybackRequiresUserGesture(false);

		// Clearing the cache and using LOAD_NO_CACHE below make each load fetch the page fresh.
		mWvView.clearCache(true);//清除缓存
		mWvView.getSettings().setJavaScriptEnabled(true);//设置H5网页支持JS
		mWvView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);//设置允许JS自动打开窗口
		mWvView.getSettings().setUseWideViewPort(true);//设置此属性，可任意比例缩放
		mWvView.getSettings().setDomStorageEnabled(true);//开启DOM存储功能
		mWvView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWvView.getSettings().setLoadWithOverviewMode(false);
		mWvView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//线性推拉排列的一列

		mWvView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//设置缓存模式,关闭浏览器缓存

		// URLs with the two app-scheme prefixes go to an ACTION_VIEW Intent. If startActivity
		// throws, for example when no app handles the scheme, false is returned so the WebView
		// handles the URL itself. http and https links are loaded into the same WebView. Every
		// other URL returns true and is not loaded.
		mWvView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view,final String url){
				//在当前webview中加载作为url加载。返回true意味着主机应用程序需要处理这个url，如果被呼叫者希望加载url。
				boolean result = true;
				try {
					if (url.startsWith("weixin://") //微信
							|| url.startsWith("alipay")){//支付宝
						Intent intent= new Intent(Intent.ACTION_VIEW ,Uri.parse(url));
						startActivity(intent);
						return result;
					}

				}catch (Exception e) {
					return false;
				}

				if(url.startsWith("http") || url.startsWith("https")){

                    mWvView.loadUrl(url);
				}

				return	result;
			}

		});
		// The name given here is the global object the page's JavaScript uses to reach GmGameInfo.
		mWvView.addJavascriptInterface(new GmGameInfo(), "GmGameInfo");
	}
	



	@Override
	protected void onResume() {
		super.onResume();
		Platform.getInstance().floatResume( this);
	}
	
	@Override
	protected void onDestroy() {
		// The timer is stopped before teardown so no tick posts work to a destroyed activity. The
		// dialog is dismissed so its window doesn't outlive the activity.
		stopTimeTask();
		if (dialog != null) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		GameExitDialog exitDialog = new GameExitDialog(GameActivity.this);
		exitDialog.show();
	}

}
