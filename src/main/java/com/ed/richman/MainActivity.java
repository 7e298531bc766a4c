/*
 * A test screen for the platform SDK. onCreate goes full screen, starts the platform in debug
 * mode, registers the login, logout and purchase callbacks, and starts login. On login success the
 * token is exchanged for the game address, and GameActivity is started with that address in the
 * "gameurl" extra. Public methods that take a View serve as layout click handlers for login,
 * logout, account switching, purchase and the logout-button mode toggle. getResources forces
 * default configuration values on every resource lookup.
 */
package com.ed.richman;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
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
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.ULogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
	private static final String TAG = "MainActivityTEST";

	private int count = 0;

	private LoginCallback loginCallback;
	private LogoutCallback logoutCallback;
	private PurchaseCallback purchaseCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, or Android throws.
		MainActivity.this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		MainActivity.this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_sdk_test);
		// userPurchase reads the amount from this field.
		price_ET = (EditText) findViewById(R.id.price_ET);

		Config.setIsDebug(true);
		Platform.getInstance().initPlatform(MainActivity.this, "YOUR_GAME_ID");
		Platform.getInstance().setShouldShowLoginViewAuto(true);
		//初始化回调
		initCallbacks();
		// The callbacks are registered just above, so the login result has a listener.
		Platform.getInstance().login();
	}

	private void initCallbacks(){
		loginCallback = new LoginCallback() {
			@Override
			public void loginSuccess(User gameUser) {
				Log.i(TAG, "登录成功："+gameUser.getSid());
				Log.i(TAG, "登录成功："+gameUser.getUid());
				// Same exchange as in GameActivity. A status of false or a parse error does
				// nothing here, and onFail only calls super, so no message reaches the user.
				UserCenterManager.getGameUrl(gameUser.getToken(), new HttpRequestCallback(){
					@Override
					public void onSuccess(Object data) {
						super.onSuccess(data);
						try {
							JSONObject jsonObject = new JSONObject((String) data);
							if (jsonObject != null){
								boolean status = jsonObject.getBoolean("status");
								if (status){
									String gameurl = jsonObject.getString("down_url");
									// Hands the address to GameActivity as the "gameurl" extra.
									Intent intent =new Intent(MainActivity.this,GameActivity.class);
									intent.putExtra("gameurl",gameurl);
									startActivity(intent);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFail(String msg) {
						super.onFail(msg);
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
				GlobalUtil.shortToast("支付成功");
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

	@Override
	protected void onResume() {
		super.onResume();
		Platform.getInstance().floatResume(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Calls the platform's exit when this screen is destroyed.
		Platform.getInstance().exit();
	}

	/**
	 * Checks isLogin first, so a second tap while logged in shows a toast instead of opening login
	 * again.
	 */
	public void userLogin(View v) {
		if (Platform.getInstance().isLogin()) {
			Toast.makeText(this, "您已经登录过帐号", Toast.LENGTH_SHORT).show();
		} else {
			Platform.getInstance().login();
		}

	}

	/**
	 * Mirrors userLogin: logout is only called while a user is logged in.
	 */
	public void userLogout(View v) {
		if (!Platform.getInstance().isLogin()) {
			Toast.makeText(this, "您还没登录账号呢~", Toast.LENGTH_SHORT).show();
		} else {
			Platform.getInstance().logout();
		}

	}

	public void userLoginSwitch(View v){
		Platform.getInstance().loginSwitch();
	}

	private EditText price_ET;
	/**
	 * First checks login, then that the trimmed amount isn't empty. The untrimmed text is then
	 * parsed, which works because Double.parseDouble ignores surrounding whitespace, so " 6 "
	 * gives 6.0. Text like "abc" passes the empty check and throws NumberFormatException. The time
	 * appended to developerInfo makes each order's info differ.
	 */
	public void userPurchase(View v) {
		if (!Platform.getInstance().isLogin()) {
			GlobalUtil.shortToast("请先登录~");
		} else if (TextUtils.isEmpty(price_ET.getText().toString().trim())) {
			GlobalUtil.shortToast("请在输入框中填入要消费的金额");
		} else {
			Purchase purchase = new Purchase();
			purchase.setCoins(Double.parseDouble(price_ET.getText().toString()));
			purchase.setRoleid("roleid");
			purchase.setServerid("1");
			purchase.setDeveloperInfo("developerinfo" + System.currentTimeMillis());
			purchase.setProductName("西亭脆饼");
			Platform.getInstance().purchase(purchase);
		}


	}
	private EditText roleName_ET;
	private EditText gameId_ET;

	private Button beginner_BTN;
	private Button creatRole_BTN;
	private Button setGameId_BTN;
	private Button updateRole_BTN;
	private Button changeDebug_BTN;
	/**
	 * The toast reads isHideLogout before the flip, so it names the mode being switched to. The
	 * next line then inverts the flag.
	 */
	public void changePattern(View v){
		GlobalUtil.shortToast(Platform.getInstance().isHideLogout()?"切换成正常模式成功":"切换成无注销按钮模式成功");
		Platform.getInstance().hideLogoutButton(!Platform.getInstance().isHideLogout());
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

		}
	}

    /**
     * Runs on every call. It resets the shared Resources configuration to defaults, so a system
     * font scale of 1.3 is replaced by 1.0 before any resource is read.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }
}
