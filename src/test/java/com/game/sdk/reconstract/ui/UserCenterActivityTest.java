/*
 * Tests the user center. floatResume on a host activity adds a floating icon, found by its content
 * description, only while a user is logged in, and open clicks it and follows into
 * UserCenterActivity. The tests check tab selection and the new-tips dots, the message list and
 * its detail page, and where each function-grid entry leads. An entry may open a fragment, an
 * activity, or a URL built from the server base URL and the session sid. They also check masked ID
 * info, logout and account switching, and the account list.
 */
package com.game.sdk.reconstract.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ed.richman.GameActivity;
import com.ed.richman.MainActivity;
import com.ed.richman.R;
import com.game.sdk.Platform;
import com.game.sdk.SdkTestBase;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.LoginManager;
import com.game.sdk.reconstract.manager.LoginPresenter;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.views.UserCenterAccountListView;
import com.game.stubserver.SdkStubServer;
import com.qiyukf.unicorn.api.Unicorn;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

public class UserCenterActivityTest extends SdkTestBase {

    private static final String PHONE = "13800138000";

    /**
     * Matches views by content description; an empty list means no floating icon is shown.
     */
    private ArrayList<View> icons(Activity a) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, "用户中心", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found;
    }

    /**
     * Assumes the icon exists; get(0) throws when nobody is logged in.
     */
    private UserCenterActivity open(Activity host) throws Exception {
        Platform.getInstance().floatResume(host);
        icons(host).get(0).performClick();
        return (UserCenterActivity) followNextActivity();
    }

    /**
     * Registers a new account and saves it as the login on success, then waits until UserModel
     * reports a login.
     */
    private void quickSignIn() throws Exception {
        LoginManager.quickRegister(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                LoginPresenter.loginSuccessAndSave((User) data);
            }
        });
        waitFor(() -> UserModel.getInstance().isLogin());
        settle();
    }

    /**
     * Idling after the click runs whatever the click posted, such as fragment commits.
     */
    private void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The most recent start, as a class name or the url it views. */
    private String started() {
        // Consumes the next queued start and throws NullPointerException if nothing was started.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return i.getData() != null ? i.getDataString() : i.getComponent().getClassName();
    }

    private String page(String action) {
        // Embeds the current sid, so it must be built after the sign-in whose session the page
        // should carry.
        return server.baseUrl() + "?action=" + action + "&sid=" + UserModel.getInstance().getSid();
    }

    private int dot(Activity a, int tab) {
        return a.findViewById(tab).findViewById(R.id.dv_user_center_tab_new_tips).getVisibility();
    }

    @Test
    public void floatIconAfterLoginOpensUserCenterAndLogoutHidesIt() throws Exception {
        GameActivity game = launch(GameActivity.class);
        // Before login floatResume adds no icon; after login two calls still give one icon, so a
        // repeated resume does not duplicate it.
        Platform.getInstance().floatResume(game);
        assertTrue(icons(game).isEmpty());
        signIn(PHONE);
        Platform.getInstance().floatResume(game);
        Platform.getInstance().floatResume(game);
        assertEquals(1, icons(game).size());
        UserCenterActivity uc = open(game);
        assertTrue(uc.findViewById(R.id.uctv_user_center_mine).isSelected());
        assertEquals(View.INVISIBLE, uc.findViewById(R.id.tv_user_center_main_function_bind).getVisibility());
        assertEquals(View.INVISIBLE, dot(uc, R.id.uctv_user_center_message));
        assertEquals(View.INVISIBLE, dot(uc, R.id.uctv_user_center_mine));
        Platform.getInstance().logout();
        assertTrue(icons(game).isEmpty());
    }

    @Test
    public void tabsListMessagesAndOpenOne() throws Exception {
        GameActivity game = launch(GameActivity.class);
        signIn(PHONE);
        server.sendMessage(PHONE, "维护通知", "今晚维护");
        server.giveCoupon(PHONE, "满10减2", 2, 10);
        // Signing in again after the server gains a message and a coupon lets the new login turn
        // both tab dots visible.
        signIn(PHONE);
        UserCenterActivity uc = open(game);
        assertEquals(View.VISIBLE, dot(uc, R.id.uctv_user_center_message));
        assertEquals(View.VISIBLE, dot(uc, R.id.uctv_user_center_mine));
        View mine = uc.findViewById(R.id.uctv_user_center_mine);
        View message = uc.findViewById(R.id.uctv_user_center_message);
        message.performClick();
        ViewGroup list = uc.findViewById(R.id.ll_user_center_message_list);
        // Child 1 holds the message, and its first text line is the title.
        waitFor(() -> list.getChildCount() == 2);
        assertTrue(message.isSelected());
        assertEquals("维护通知", ((TextView) list.getChildAt(1)).getText().toString().split("\n")[0]);
        list.getChildAt(1).performClick();
        assertEquals("今晚维护", ((TextView) uc.findViewById(R.id.tv_user_center_message_detail_content)).getText().toString());
        // The open detail leaves the message tab activated but neither tab selected; choosing mine
        // removes the detail view.
        assertTrue(message.isActivated());
        assertFalse(message.isSelected() || mine.isSelected());
        mine.performClick();
        assertTrue(mine.isSelected());
        assertNull(uc.findViewById(R.id.tv_user_center_message_detail_content));
        assertNotNull(uc.findViewById(R.id.tv_user_center_main_function_logout));
    }

    @Test
    public void functionGridGoesWhereItSays() throws Exception {
        MainActivity main = launch(MainActivity.class);
        quickSignIn();
        ArrayList<View> toggle = new ArrayList<>();
        main.getWindow().getDecorView().findViewsWithText(toggle, "切换注销按钮模式", View.FIND_VIEWS_WITH_TEXT);
        // The toggle hides the logout entry; clicking it again later restores the logout path used
        // at the end of the test.
        toggle.get(0).performClick();
        UserCenterActivity uc = open(main);
        assertEquals(View.GONE, uc.findViewById(R.id.tv_user_center_main_function_logout).getVisibility());
        // The bind-phone fragment covers the tabs, and back pops it so the tabs show again.
        click(uc, R.id.tv_user_center_main_function_bind);
        assertNotNull(uc.getSupportFragmentManager().findFragmentByTag(PurchaseBindPhoneFragment.class.getName()));
        assertFalse(uc.findViewById(R.id.uctv_user_center_mine).isShown());
        uc.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(uc.findViewById(R.id.uctv_user_center_mine).isShown());
        click(uc, R.id.tv_user_center_main_function_bind_id);
        assertEquals(BindIdCardActivity.class.getName(), started());
        click(uc, R.id.ll_user_center_main_function_customer_service);
        assertEquals("用户中心", Unicorn.getLastSource().sourceTitle);
        click(uc, R.id.ll_user_center_main_function_gift);
        assertEquals(page("page.gift"), started());
        click(uc, R.id.ll_user_center_main_function_activity);
        assertEquals(page("page.activity"), started());
        click(uc, R.id.rl_user_center_main_function_vip);
        assertEquals(page("page.vip"), started());
        click(uc, R.id.iv_user_center_main_function_download_app_guaimao);
        // The download page URL carries no sid.
        assertEquals(server.baseUrl() + "?action=page.download", started());
        click(uc, R.id.ll_user_center_main_function_message);
        assertTrue(uc.findViewById(R.id.uctv_user_center_message).isSelected());
        click(uc, R.id.uctv_user_center_mine);
        // Switching account logs out, finishes the user center and removes the floating icon.
        click(uc, R.id.tv_user_center_main_function_change);
        assertFalse(UserModel.getInstance().isLogin());
        assertTrue(uc.isFinishing());
        assertTrue(icons(main).isEmpty());

        toggle.get(0).performClick();
        signIn(PHONE);
        SdkStubServer.Account account = server.findAccount(PHONE);
        // Setting ID fields on the server account and signing in again lets the ID page load them.
        account.idName = "张三";
        account.idNumber = "11010519491231002X";
        signIn(PHONE);
        uc = open(main);
        click(uc, R.id.tv_user_center_main_function_bind_id);
        TextView number = uc.findViewById(R.id.tv_user_center_id_info_number);
        waitFor(() -> number.getText().length() > 0);
        // The masked number keeps its first three and last four characters, and the name keeps
        // only its first character.
        assertEquals("身份证号：110***********002X", number.getText().toString());
        assertEquals("姓名：张*", ((TextView) uc.findViewById(R.id.tv_user_center_id_info_name)).getText().toString());
        click(uc, R.id.uctv_user_center_mine);
        click(uc, R.id.tv_user_center_main_function_logout);
        assertFalse(UserModel.getInstance().isLogin());
        assertTrue(uc.isFinishing());
    }

    @Test
    public void accountListOpensCouponsAndBindPhone() throws Exception {
        GameActivity game = launch(GameActivity.class);
        quickSignIn();
        UserCenterActivity uc = open(game);
        // The account list is the first child of the content container, in the order coupons, bind
        // phone, VIP gift.
        click(uc, R.id.ll_user_center_main_function_account);
        ViewGroup items = (ViewGroup) ((ViewGroup) uc.findViewById(R.id.fl_user_center_main_content_container)).getChildAt(0);
        assertTrue(items instanceof UserCenterAccountListView);
        String[] names = {"优惠券", "绑定手机", "VIP礼包"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) items.getChildAt(i).findViewById(R.id.tv_user_center_account_item_name_guaimao)).getText().toString());
        }
        // A quick-registered account has no phone, so the bind row reads as unbound.
        assertEquals("未绑定", ((TextView) items.getChildAt(1).findViewById(R.id.tv_user_center_account_item_num_guaimao)).getText().toString());
        items.getChildAt(0).findViewById(R.id.rl_user_center_account_coin_guaimao).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page("page.coupon"), started());
        // The bind row opens the bind-phone fragment in place rather than starting a URL.
        items.getChildAt(1).findViewById(R.id.rl_user_center_account_coin_guaimao).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(uc.getSupportFragmentManager().findFragmentByTag(PurchaseBindPhoneFragment.class.getName()));
    }
}
