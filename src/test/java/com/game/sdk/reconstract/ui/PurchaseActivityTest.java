/*
 * Exercises the purchase flow: login starts the game, signs the phone in and installs a callback
 * that appends each outcome to heard. buy then calls Platform.purchase, follows into the payment
 * activity and waits until that activity has asked the server for a fresh coupon list. Every idle
 * settles background work before and after advancing the main looper, so network replies and UI
 * tasks interleave in a set order. The tests check coupon choice and shown prices, the fields sent
 * to order.create and order.pay, the real-name verification gate on paying, coin payment with a
 * top-up for the shortfall, and back navigation.
 */
package com.game.sdk.reconstract.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ed.richman.GameActivity;
import com.ed.richman.R;
import com.game.sdk.Platform;
import com.game.sdk.SdkTestBase;
import com.game.sdk.reconstract.listeners.CallbackManager;
import com.game.sdk.reconstract.listeners.PurchaseCallback;
import com.game.sdk.reconstract.model.Purchase;
import com.ipaynow.plugin.api.IpaynowPlugin;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PurchaseActivityTest extends SdkTestBase {

    private static final String PHONE = "13800138000";
    /**
     * Outcomes in arrival order: "success <orderId> <coins>", "fail" or "cancel <msg>"; tests
     * match these exact strings.
     */
    private final List<String> heard = new ArrayList<>();
    /**
     * The current payment activity; each buy replaces it.
     */
    private Activity act;

    /** The game is up and the phone logged in; the game's purchase callback records what it hears. */
    private void login() throws Exception {
        launch(GameActivity.class);
        // getNextStartedActivity removes the start from the queue rather than peeking at it, so it
        // does not stay queued ahead of later starts.
        waitFor(() -> shadowOf(getApplication()).getNextStartedActivity() != null);
        signIn(PHONE);
        Platform.getInstance().setPurchaseCallback(new PurchaseCallback() {
            public void onSuccess(String orderId, Purchase p) {
                heard.add("success " + orderId + " " + p.getCoins());
            }

            public void onFail(String msg) {
                heard.add("fail");
            }

            public void onCancel(String msg) {
                heard.add("cancel " + msg);
            }
        });
    }

    /**
     * The price is set as coins, and the success callback reports that same undiscounted value,
     * e.g. "30.0" even after a 5 coupon.
     */
    private Purchase purchase(double price, String name) {
        Purchase p = new Purchase();
        p.setCoins(price);
        p.setProductName(name);
        p.setRoleid("1");
        p.setServerid("1");
        p.setDeveloperInfo("dev");
        return p;
    }

    private void buy(double price) throws Exception {
        // Counting the coupon.list requests beforehand makes the wait succeed only on a new
        // request, even on a second buy in the same test.
        int asked = server.requests("coupon.list").size();
        Platform.getInstance().purchase(purchase(price, "金币礼包"));
        act = followNextActivity();
        waitFor(() -> server.requests("coupon.list").size() > asked);
        idle(100);
    }

    private void idle(int ms) throws Exception {
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        settle();
    }

    private String text(int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    private void click(int id) throws Exception {
        act.findViewById(id).performClick();
        idle(50);
    }

    /**
     * Parameters of the most recent order.create request; throws if none has been made.
     */
    private Map<String, String> lastOrder() {
        List<Map<String, String>> orders = server.requests("order.create");
        return orders.get(orders.size() - 1);
    }

    /**
     * Polls up to 20 × 100 ms for the tagged dialog fragment; if it never appears, getDialog is
     * called on null and throws.
     */
    private Dialog dialog(String tag) throws Exception {
        for (int step = 0; step < 20 && act.getFragmentManager().findFragmentByTag(tag) == null; step++) {
            idle(100);
        }
        return ((DialogFragment) act.getFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private void confirmDialog(String tag, int id) throws Exception {
        dialog(tag).findViewById(id).performClick();
        idle(50);
    }

    @Test
    public void purchaseShowsPriceAndCoupons() throws Exception {
        login();
        PurchaseCallback game = CallbackManager.getPurchaseCallback();
        // A null callback and then an empty product name must each be refused with a toast, and no
        // activity may start.
        Platform.getInstance().setPurchaseCallback(null);
        Platform.getInstance().purchase(purchase(30, "金币礼包"));
        assertEquals("请先设置PurchaseCallback", ShadowToast.getTextOfLatestToast());
        Platform.getInstance().setPurchaseCallback(game);
        Platform.getInstance().purchase(purchase(30, ""));
        assertEquals("请调用purchase.setProductName()方法设置商品名称", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(getApplication()).peekNextStartedActivity());

        // At price 30 the thresholds 10 and 20 are met but 100 is not; the larger saving is
        // picked, so 30 − 5 shows as 25.0.
        server.giveCoupon(PHONE, "满10减3", 3, 10);
        server.giveCoupon(PHONE, "满20减5", 5, 20);
        server.giveCoupon(PHONE, "满100减30", 30, 100);
        buy(30);
        assertEquals("金币礼包", text(R.id.tv_pay_info_product_name_guaimao));
        assertEquals("25.0", text(R.id.tv_pay_info_product_price_guaimao));
        assertEquals("已优惠5.0元", text(R.id.tv_pay_info_save_cost_guaimao));

        click(R.id.ll_pay_info_save_cost_guaimao);
        ViewGroup rows = act.findViewById(R.id.ll_purchase_coupon_list_guaimao);
        // Three rows: the two usable coupons plus the no-coupon row at index 2, so the coupon with
        // the 100 threshold is not listed.
        assertEquals(3, rows.getChildCount());
        assertEquals("满20减5  减5.0元  ✔", ((TextView) rows.getChildAt(0)).getText().toString());
        // Row 1 is the other usable coupon; 30 − 3 gives 27.0.
        rows.getChildAt(1).performClick();
        idle(200);
        assertEquals("27.0", text(R.id.tv_pay_info_product_price_guaimao));

        click(R.id.ll_pay_info_save_cost_guaimao);
        rows = act.findViewById(R.id.ll_purchase_coupon_list_guaimao);
        assertEquals("不使用优惠券", ((TextView) rows.getChildAt(2)).getText().toString());
        rows.getChildAt(2).performClick();
        idle(200);
        assertEquals("30.0", text(R.id.tv_pay_info_product_price_guaimao));
        click(R.id.piv_pay_info_channel_item_alipay_guaimao);
        waitFor(() -> server.requests("order.create").size() == 1);
        // With no coupon chosen the order sends pay_coupon_id "0".
        assertEquals("0", lastOrder().get("pay_coupon_id"));
    }

    @Test
    public void alipayAndWechatGoThroughIpaynow() throws Exception {
        login();
        // With this bind info, confirming success leads to the bind-phone screen; after
        // setBindInfo(false, 0) it finishes the activity instead.
        server.setBindInfo(true, 2);
        server.giveCoupon(PHONE, "满20减5", 5, 20);
        buy(30);
        click(R.id.piv_pay_info_channel_item_alipay_guaimao);
        waitFor(() -> heard.contains("fail"));
        assertEquals("12", lastOrder().get("payChannelType"));
        assertEquals("1", lastOrder().get("pay_coupon_id"));
        // The plugin amount is in hundredths: 30 − 5 = 25.0 becomes 2500. With no result set
        // beforehand, the plugin leads to "fail" and the failure toast.
        assertTrue(IpaynowPlugin.getInstance().getLastRequest().contains("mhtOrderAmt=2500"));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

        // Result "00" makes the next payment succeed; alipay orders carry payChannelType "12",
        // wechat "13", and this second order is GM100002.
        IpaynowPlugin.getInstance().setNextResult("00");
        click(R.id.piv_pay_info_channel_item_wechat_guaimao);
        waitFor(() -> heard.contains("success GM100002 30.0"));
        assertEquals("13", lastOrder().get("payChannelType"));
        idle(900);
        confirmDialog("purchaseSuccess", R.id.tv_purchase_success_dialog_confirm);
        assertNotNull(act.findViewById(R.id.cdb_purchase_bind_phone_send_code_guaimao));

        server.setBindInfo(false, 0);
        buy(30);
        IpaynowPlugin.getInstance().setNextResult("00");
        click(R.id.piv_pay_info_channel_item_alipay_guaimao);
        idle(900);
        confirmDialog("purchaseSuccess", R.id.tv_purchase_success_dialog_confirm);
        assertTrue(act.isFinishing());
    }

    private void pays(int orders) throws Exception {
        waitFor(() -> server.requests("order.create").size() == orders);
        settle();
    }

    @Test
    public void realNameRuleOfTheLogin() throws Exception {
        login();
        buy(30);
        // Counts the order.create requests expected so far; each ++ is followed by a wait for that
        // exact count.
        int[] orders = {0};
        // Level 0 pays straight away. Levels 1–3 open BindIdCardActivity first: at levels 1 and 2
        // backing out still creates the order, and at level 1 a second click pays with no prompt.
        // At level 3 backing out creates nothing, and only submitting an ID lets the order
        // through.
        for (int level = 0; level <= 3; level++) {
            server.setForcedVerified(level);
            // Signing in again makes the new forced level part of the login the payment screen
            // checks.
            signIn(PHONE);
            click(R.id.piv_pay_info_channel_item_alipay_guaimao);
            if (level == 0) {
                pays(++orders[0]);
                continue;
            }
            Activity bind = followNextActivity();
            assertTrue(bind instanceof BindIdCardActivity);
            bind.onBackPressed();
            idle(400);
            if (level == 3) {
                assertEquals(orders[0], server.requests("order.create").size());
                click(R.id.piv_pay_info_channel_item_alipay_guaimao);
                bind = followNextActivity();
                ((EditText) bind.findViewById(R.id.et_bind_id_card_name_guaimao)).setText("张三");
                ((EditText) bind.findViewById(R.id.et_bind_id_card_number_guaimao)).setText("11010519491231002X");
                bind.findViewById(R.id.tv_bind_id_card_submit_guaimao).performClick();
                waitFor(bind::isFinishing);
                idle(400);
                assertEquals("11010519491231002X", server.findAccount(PHONE).idNumber);
            }
            pays(++orders[0]);
            if (level == 1) {
                click(R.id.piv_pay_info_channel_item_alipay_guaimao);
                assertNull(shadowOf(getApplication()).peekNextStartedActivity());
                pays(++orders[0]);
            }
        }
    }

    @Test
    public void coinPay() throws Exception {
        login();
        server.giveCoins(PHONE, 50);
        server.giveCoupon(PHONE, "满10减3", 3, 10);
        buy(30);
        click(R.id.piv_pay_info_channel_item_coin_guaimao);
        // Balance 50 and coupon 3 on price 30 give a cost of 27.0, which the balance covers, so
        // the button offers a direct confirm.
        waitFor(() -> "50".equals(text(R.id.tv_pay_coin_my_coin_balance)));
        assertEquals("27.0", text(R.id.tv_pay_coin_game_cost));
        assertEquals("确认支付", text(R.id.tv_pay_coin_confirm));
        click(R.id.tv_pay_coin_confirm);
        TextView asked = dialog("purchase_confirm").findViewById(R.id.tv_purchase_confirm_dialog_price_tips);
        assertEquals("您想以27.0元的价格购买", asked.getText().toString());
        confirmDialog("purchase_confirm", R.id.tv_purchase_confirm_dialog_confirm);
        waitFor(() -> heard.contains("success GM100001 30.0"));
        assertEquals("1", server.requests("order.pay").get(0).get("pay_coupon_id"));
        // 50 − 27 leaves 23 coins; the order used coupon id "1", and the callback still reports
        // the original 30.0.
        assertEquals(23, server.findAccount(PHONE).coins);
        idle(900);
        TextView tips = dialog("purchaseSuccess").findViewById(R.id.tv_purchase_success_dialog_tips);
        assertEquals("支付成功，您已购买金币礼包\n余额：23", tips.getText().toString());
        assertTrue(act.findViewById(R.id.piv_pay_info_channel_item_coin_guaimao).isShown());
        confirmDialog("purchaseSuccess", R.id.tv_purchase_success_dialog_confirm);
        assertTrue(act.isFinishing());
        // Exactly one outcome, so the coin purchase produced no extra callback.
        assertEquals(1, heard.size());

        server.giveCoupon(PHONE, "满50减10", 10, 50);
        buy(100);
        click(R.id.piv_pay_info_channel_item_coin_guaimao);
        // Price 100 less the coupon of 10 is 90, and 90 − 23 balance leaves 67 to pay.
        waitFor(() -> "还需支付67元".equals(text(R.id.tv_pay_coin_confirm)));
        click(R.id.tv_pay_coin_confirm);
        ViewGroup wechat = act.findViewById(R.id.piv_coin_pay_left_wechat_guaimao);
        waitFor(() -> ((TextView) wechat.getChildAt(0)).getText().toString().equals("67.0元"));
        click(R.id.piv_coin_pay_left_wechat_guaimao);
        waitFor(() -> heard.contains("fail"));
        // The top-up order carries only the shortfall 67.0, with no coupon id and the wechat
        // channel "13".
        assertEquals("67.0", lastOrder().get("coins"));
        assertEquals("0", lastOrder().get("pay_coupon_id"));
        assertEquals("13", lastOrder().get("payChannelType"));
    }

    @Test
    public void backPopsThenCancels() throws Exception {
        login();
        buy(30);
        click(R.id.piv_pay_info_channel_item_coin_guaimao);
        // The first back only pops the coin page to the channel list and reports nothing.
        act.onBackPressed();
        idle(50);
        assertTrue(act.findViewById(R.id.piv_pay_info_channel_item_coin_guaimao).isShown());
        assertTrue(heard.isEmpty());
        // The second back reports the cancel message and finishes the activity.
        act.onBackPressed();
        assertEquals("[cancel 支付已取消]", heard.toString());
        assertTrue(act.isFinishing());
    }
}
