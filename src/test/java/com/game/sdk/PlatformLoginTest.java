/*
 * Login-screen tests that find LoginActivity's views by resource name through Config.getIdByName
 * and run against the stub server. The helpers drain the application's started-activity queue to
 * find and build the activity the SDK asked for. They also click views and then idle the main
 * looper so posted work runs, and read rows from the saved-account popup. Each test covers one
 * path: password, SMS code, saved accounts, auto-login and switching, register with reset and
 * protocol, quick login, version and banner screens, and logout. A successful login always ends
 * with LoginActivity finishing and GameActivity being started with a game URL fetched using the
 * new token.
 */
package com.game.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ed.richman.GameActivity;
import com.ed.richman.MainActivity;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.listeners.LogoutCallback;
import com.game.sdk.reconstract.manager.FileUserInfoManager;
import com.game.sdk.reconstract.manager.LoginManager;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.ui.*;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

public class PlatformLoginTest extends SdkTestBase {

    /**
     * These are resource names for views used by more than one test, resolved to ids at each
     * lookup.
     */
    private static final String LOGIN = "tv_login_entrance_login_btn_gm";
    private static final String NAME = "et_login_entrance_user_name_gm";
    private static final String PWD = "et_login_entrance_password_gm";
    private static final String CDB = "cdb_login_by_v_code_send_button";
    private static final String ROW = "tv_login_username_select_item_gm";
    private static final String PULL = "gm_rl_login_entrance_username_pull_info";
    private static final String RCDB = "cdb_register_send_code_gm";

    /**
     * Runs every task on the main looper that is due now, without moving its clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Moves the main looper's clock forward, which runs delayed work such as countdowns and timed
     * fragment changes.
     */
    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Every poll drains the whole started-activity queue and keeps the last intent for class c.
     * Other intents drained along the way are lost, so a test that needs one of them must take it
     * beforehand. The wait fails after 10 s.
     */
    private Intent started(Class<?> c) throws Exception {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent i; (i = next()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(c.getName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * The activity is built with the intent that was found, so its extras reach the activity.
     * Idling afterwards lets fragment commits and other posted work finish.
     */
    private <T extends Activity> T open(Class<T> c) throws Exception {
        T a = Robolectric.buildActivity(c, started(c)).setup().get();
        idle();
        return a;
    }

    /**
     * Launching MainActivity is what leads the SDK to start LoginActivity, which is then built.
     */
    private LoginActivity openLogin() throws Exception {
        launch(MainActivity.class);
        return open(LoginActivity.class);
    }

    /**
     * The cast is unchecked, so a view of the wrong type fails with a ClassCastException in the
     * caller, at the point of assignment.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T v(Activity a, String id) {
        return (T) a.findViewById(Config.getIdByName(id));
    }

    private static String text(Activity a, String id) {
        return ((TextView) v(a, id)).getText().toString();
    }

    private static void type(Activity a, String id, String text) {
        ((TextView) v(a, id)).setText(text);
    }

    private static void click(Activity a, String id) {
        v(a, id).performClick();
        idle();
    }

    private static Fragment shown(LoginActivity a) {
        return a.getSupportFragmentManager().findFragmentById(Config.getIdByName("fl_base_container_gm"));
    }

    /**
     * FIND_VIEWS_WITH_TEXT matches text that contains the label, ignoring case, so the intended
     * button must be the first match.
     */
    private static void press(Activity main, String label) {
        ArrayList<View> found = new ArrayList<>();
        main.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        idle();
    }

    /**
     * The row is a fresh view from the adapter of the latest popup's list, not the view drawn on
     * screen.
     */
    private static TextView row(int i, String id) {
        ListView l = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(Config.getIdByName("fragment_login_username_select_list"));
        return l.getAdapter().getView(i, null, l).findViewById(Config.getIdByName(id));
    }

    /**
     * The account is made through LoginManager.quickRegister directly. The returned User carries
     * the account, password and token that the server issued.
     */
    private User quickAccount() throws Exception {
        User[] u = new User[1];
        LoginManager.quickRegister(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                u[0] = (User) data;
            }
        });
        waitFor(() -> u[0] != null);
        return u[0];
    }

    /**
     * The game URL's sid must belong to the account whose token was sent with the first
     * user.game_url request. That token is returned so callers can match it to the login they
     * made.
     */
    private String gameUrlToken() throws Exception {
        Intent game = started(GameActivity.class);
        String token = server.requests("user.game_url").get(0).get("token");
        assertEquals(server.baseUrl() + "?action=page.game&sid=" + server.findAccount(token).sid, game.getStringExtra("gameurl"));
        return token;
    }

    @Test
    public void passwordLogin() throws Exception {
        LoginActivity a = openLogin();
        User q = quickAccount();
        // This switches the entrance to password mode before the checks.
        click(a, "image_login_by_pwd_or_code_gm");
        click(a, LOGIN);
        assertEquals("请输入账号", toast());
        type(a, NAME, q.account);
        // Five characters fall outside the 6-16 range, so the check stops this locally and no
        // user.login request is sent.
        type(a, PWD, "12345");
        click(a, LOGIN);
        assertEquals("密码长度为6-16位", toast());
        assertEquals(0, server.requests("user.login").size());
        // A wrong password does reach the server, and the toast shows the server's reply.
        type(a, PWD, "wrong-pwd");
        click(a, LOGIN);
        waitFor(() -> "账号或密码错误".equals(toast()));
        type(a, PWD, q.password);
        click(a, LOGIN);
        waitFor(a::isFinishing);
        assertEquals(q.token, gameUrlToken());
        // The saved last user must hold the same token that was used for the game URL.
        assertEquals(q.token, FileUserInfoManager.getInstance().getLastUser().getToken());
    }

    @Test
    public void codeLogin() throws Exception {
        LoginActivity a = openLogin();
        TextView cdb = v(a, CDB);
        // Seven digits are rejected before any send_code request is made.
        type(a, NAME, "1380000");
        click(a, CDB);
        assertEquals("请输入正确的手机号", toast());
        assertEquals(0, server.requests("user.send_code").size());
        type(a, NAME, "13800000002");
        click(a, CDB);
        // After a send, the button shows a countdown starting at 60 and stays disabled.
        waitFor(() -> "重新发送(60)".equals(cdb.getText().toString()));
        assertFalse(cdb.isEnabled());
        assertEquals("login", server.requests("user.send_code").get(0).get("type"));
        type(a, "et_login_by_v_code_code_gm", server.readCode("13800000002"));
        click(a, LOGIN);
        waitFor(a::isFinishing);
        assertEquals("13800000002", server.findAccount(gameUrlToken()).phone);
        // Sixty seconds of main-looper time end the countdown and restore the button's label and
        // enabled state, even though the activity has already finished.
        idleFor(60);
        assertEquals("获取验证码", cdb.getText().toString());
        assertTrue(cdb.isEnabled());
    }

    @Test
    public void savedAccounts() throws Exception {
        launch(MainActivity.class);
        User q = quickAccount();
        // The phone is stored as the text "null", so the saved list shows the nickname for this
        // account. The account signed in afterwards by phone appears in row 0, above it.
        q.setPhone("null");
        FileUserInfoManager.getInstance().saveUser(q);
        User p = signIn("13800000003");
        // Logging out and turning off auto-login leaves the login screen waiting for input instead
        // of logging in by itself.
        UserModel.getInstance().logout();
        SharedPreferencesUtil.saveBoolean("gm_is_need_auto_login", false);
        LoginActivity a = open(LoginActivity.class);
        click(a, PULL);
        assertEquals(p.phone, row(0, ROW).getText().toString());
        assertEquals(q.nickName, row(1, ROW).getText().toString());
        row(1, ROW).performClick();
        // Picking a saved row fills the password field with eight asterisks, not the real
        // password.
        assertEquals("********", text(a, PWD));
        click(a, PULL);
        // Deleting row 1 removes the quick account both from the list and from the saved
        // preference string. The name field keeps the remaining phone, and login then uses the
        // token endpoint with that account's token.
        row(1, "tv_login_username_select_del_gm").performClick();
        assertEquals(1, FileUserInfoManager.getInstance().getUserList().size());
        assertFalse(SharedPreferencesUtil.getString("gm_saved_user_list", "").contains(q.token));
        assertEquals(p.phone, text(a, NAME));
        click(a, LOGIN);
        waitFor(a::isFinishing);
        assertEquals(p.token, server.requests("user.login_token").get(0).get("token"));
    }

    @Test
    public void autoLoginAndSwitch() throws Exception {
        launch(MainActivity.class);
        User u = signIn("13800000004");
        started(GameActivity.class);
        // After exit, a fresh MainActivity opens LoginActivity, and it logs in alone with the
        // saved token.
        Platform.getInstance().exit();
        MainActivity main = launch(MainActivity.class);
        LoginActivity a = open(LoginActivity.class);
        waitFor(a::isFinishing);
        assertEquals(u.token, server.requests("user.login_token").get(0).get("token"));
        assertTrue(Platform.getInstance().isLogin());
        // Switching accounts logs out and opens LoginActivity without another token login. The
        // name field is prefilled with the last phone.
        press(main, "切换账号");
        LoginActivity manual = open(LoginActivity.class);
        assertFalse(Platform.getInstance().isLogin());
        assertEquals(1, server.requests("user.login_token").size());
        assertEquals("13800000004", text(manual, NAME));
    }

    @Test
    public void registerForgotPasswordAndProtocol() throws Exception {
        String ph = "13800000005";
        LoginActivity a = openLogin();
        // The protocol fragment opens from the entrance, and its back button returns to the
        // entrance.
        click(a, "gm_login_normal_goto_protocolfragment");
        assertTrue(shown(a) instanceof ProtocolLoginFragment);
        click(a, "tv_protocol_back_gm");
        assertTrue(shown(a) instanceof LoginEntranceFragment);
        click(a, "ll_login_entrance_register_guaimao");
        assertTrue(shown(a) instanceof RegisterFragment);
        type(a, "et_register_phone_gm", ph);
        // The register fragment sends a code of type register. Submitting the code and password
        // logs the new phone in.
        click(a, RCDB);
        waitFor(() -> "验证码已发送".equals(toast()));
        assertEquals("register", server.requests("user.send_code").get(0).get("type"));
        type(a, "et_register_code_gm", server.readCode(ph));
        type(a, "et_register_password_gm", "abc123");
        click(a, "tv_register_submit_gm");
        waitFor(a::isFinishing);
        assertEquals(ph, server.findAccount(gameUrlToken()).phone);

        Platform.getInstance().logout();
        a = open(LoginActivity.class);
        // The forgot-password link reuses RegisterFragment with the phone prefilled. Its code
        // request is the second send_code, of type reset.
        click(a, "tv_login_entrance_forget_password_gm");
        assertTrue(shown(a) instanceof RegisterFragment);
        assertEquals(ph, text(a, "et_register_phone_gm"));
        click(a, RCDB);
        // An effectively final copy of a, which the lambda needs because a is reassigned above.
        LoginActivity reset = a;
        waitFor(() -> !v(reset, RCDB).isEnabled());
        assertEquals("reset", server.requests("user.send_code").get(1).get("type"));
        type(a, "et_register_code_gm", server.readCode(ph));
        type(a, "et_register_password_gm", "xyz789");
        click(a, "tv_register_submit_gm");
        // After a reset the entrance fragment returns and the server holds the new password.
        waitFor(() -> "密码重置成功".equals(toast()));
        idle();
        assertTrue(shown(a) instanceof LoginEntranceFragment);
        assertEquals("xyz789", server.findAccount(ph).password);
    }

    @Test
    public void quickLogin() throws Exception {
        LoginActivity a = openLogin();
        // The same quick-login flow runs twice. Round 0 ends in the game; round 1 follows a bind
        // setting on the server and must stop at the bind-phone fragment.
        for (int round = 0; round < 2; round++) {
            click(a, "tv_login_entrance_quick_login_btn_gm");
            assertTrue(shown(a) instanceof TestUserInfoTipsFragment);
            click(a, "tv_test_user_info_tips_start_gm");
            // An effectively final copy of a, for the lambdas, refreshed each round because a
            // changes at the end of round 0.
            LoginActivity s = a;
            waitFor(() -> shown(s) instanceof LoginAccountInfoShotFragment);
            User u = UserModel.getInstance().getUser();
            assertEquals("登录账号：" + u.account, text(a, "tv_login_account_info_detail_account_guaimao"));
            assertEquals("登录密码：" + u.password, text(a, "tv_login_account_info_detail_password_guaimao"));
            // One second after the account details appear, an image has been inserted into
            // external media, one insert per round indexed by round, and nothing has been deleted.
            idleFor(1);
            assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    shadowOf(a.getContentResolver()).getInsertStatements().get(round).getUri());
            assertTrue(shadowOf(a.getContentResolver()).getDeletedUris().isEmpty());
            idleFor(2);
            if (round == 0) {
                waitFor(a::isFinishing);
                assertEquals(u.token, gameUrlToken());
                // The server is told to require a bind before loginSwitch reopens the login screen
                // for round 1.
                server.setBindInfo(true, 1);
                Platform.getInstance().loginSwitch();
                a = open(LoginActivity.class);
            } else {
                waitFor(() -> shown(s) instanceof PurchaseBindPhoneFragment);
                // Only the first round's game_url request exists, so round 1 never reached the
                // game.
                assertEquals(1, server.requests("user.game_url").size());
            }
        }
    }

    @Test
    public void versionAndBanner() throws Exception {
        // A newer non-forced version and a banner are both set. The init screen shows the version
        // first, and after it is closed, the banner.
        server.setVersion(2, "http://127.0.0.1/game.apk", false);
        server.setBanner("开服公告", "新区今日开启", "http://127.0.0.1/news");
        launch(MainActivity.class);
        SDKInitActivity s = open(SDKInitActivity.class);
        assertEquals("发现新版本", text(s, "tv_sdk_init_title_gm"));
        click(s, "tv_sdk_init_action_gm");
        // The action button starts an intent whose data is the configured URL.
        assertEquals("http://127.0.0.1/game.apk", next().getDataString());
        click(s, "tv_sdk_init_close_gm");
        s = open(SDKInitActivity.class);
        assertEquals("开服公告", text(s, "tv_sdk_init_title_gm"));
        assertEquals("新区今日开启", text(s, "tv_sdk_init_content_gm"));
        click(s, "tv_sdk_init_action_gm");
        assertEquals("http://127.0.0.1/news", next().getDataString());
        click(s, "tv_sdk_init_close_gm");
        open(LoginActivity.class);
        // A forced version hides the close button on the next init screen.
        server.setVersion(3, "http://127.0.0.1/game.apk", true);
        Platform.getInstance().login();
        s = open(SDKInitActivity.class);
        assertEquals(View.GONE, v(s, "tv_sdk_init_close_gm").getVisibility());
    }

    @Test
    public void logout() throws Exception {
        MainActivity main = launch(MainActivity.class);
        started(LoginActivity.class);
        // Before any login, the logout button only shows a toast.
        press(main, "注销");
        assertEquals("您还没登录账号呢~", toast());
        press(main, "登录");
        started(LoginActivity.class);
        // Each login start sends a check_version request, so the count is two after two starts.
        assertEquals(2, server.requests("system.check_version").size());
        signIn("13800000009");
        press(main, "登录");
        assertEquals("您已经登录过帐号", toast());
        int[] out = new int[1];
        LogoutCallback cb = new LogoutCallback() {
            @Override
            public void onLogoutSuccess() {
                out[0]++;
            }

            @Override
            public void onLogoutFail() {}
        };
        Platform.getInstance().setLogoutCallback(cb);
        // The logout button calls onLogoutSuccess once and leaves Platform logged out.
        press(main, "注销");
        assertEquals(1, out[0]);
        assertFalse(Platform.getInstance().isLogin());
        open(LoginActivity.class);
        signIn("13800000009");
        // After a logout, the login screen does not log in by token by itself.
        assertEquals(0, server.requests("user.login_token").size());
        // Calling logout with an explicit callback also calls onLogoutSuccess, which raises the
        // count to two.
        Platform.getInstance().logout(main, cb);
        assertEquals(2, out[0]);
        assertFalse(Platform.getInstance().isLogin());
    }
}
