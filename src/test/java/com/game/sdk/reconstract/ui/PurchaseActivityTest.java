package com.game.sdk.reconstract.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ed.richman.GameActivity;
import com.ed.richman.R;
import com.game.sdk.Platform;
import com.game.sdk.SdkTestBase;
import com.game.sdk.reconstract.listeners.PurchaseCallback;
import com.game.sdk.reconstract.model.Purchase;
import com.ipaynow.plugin.api.IpaynowPlugin;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PurchaseActivityTest extends SdkTestBase {

    private static final String PHONE = "13800138000";
    private final List<String> heard = new ArrayList<>();
    private Activity act;

    /** The game is up and the phone logged in; the game's purchase callback records what it hears. */
    private void login() throws Exception {
        launch(GameActivity.class);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null);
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
        int asked = server.requests("coupon.list").size();
        Platform.getInstance().purchase(purchase(price, "金币礼包"));
        act = followNextActivity();
        waitFor(() -> server.requests("coupon.list").size() > asked);
        idle(Duration.ofMillis(100));
    }

    private void idle(Duration d) throws Exception {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(d.toMillis() / 10);
            shadowOf(Looper.getMainLooper()).idleFor(d.dividedBy(10));
        }
    }

    private String text(int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    private void click(int id) throws Exception {
        act.findViewById(id).performClick();
        idle(Duration.ofMillis(50));
    }

    private Map<String, String> lastOrder() {
        List<Map<String, String>> orders = server.requests("order.create");
        return orders.get(orders.size() - 1);
    }

    private void confirmDialog(String tag, int id) throws Exception {
        ((DialogFragment) act.getFragmentManager().findFragmentByTag(tag)).getDialog().findViewById(id).performClick();
        idle(Duration.ofMillis(50));
    }

    @Test
    public void purchaseShowsPriceAndCoupons() throws Exception {
        login();
        Platform.getInstance().setPurchaseCallback(null);
        Platform.getInstance().purchase(purchase(30, "金币礼包"));
        assertEquals("请先设置PurchaseCallback", ShadowToast.getTextOfLatestToast());
        Platform.getInstance().setPurchaseCallback(new PurchaseCallback() {
            public void onSuccess(String orderId, Purchase p) {
            }

            public void onFail(String msg) {
            }

            public void onCancel(String msg) {
            }
        });
        Platform.getInstance().purchase(purchase(30, ""));
        assertEquals("请调用purchase.setProductName()方法设置商品名称", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        server.giveCoupon(PHONE, "满10减3", 3, 10);
        server.giveCoupon(PHONE, "满20减5", 5, 20);
        server.giveCoupon(PHONE, "满100减30", 30, 100);
        buy(30);
        assertEquals("30.0", server.requests("coupon.list").get(0).get("coins"));
        assertEquals("金币礼包", text(R.id.tv_pay_info_product_name_guaimao));
        assertEquals("25.0", text(R.id.tv_pay_info_product_price_guaimao));
        assertEquals("已优惠5.0元", text(R.id.tv_pay_info_save_cost_guaimao));

        click(R.id.ll_pay_info_save_cost_guaimao);
        ViewGroup rows = act.findViewById(R.id.ll_purchase_coupon_list_guaimao);
        assertEquals(3, rows.getChildCount());
        assertEquals("满20减5  减5.0元  ✔", ((TextView) rows.getChildAt(0)).getText().toString());
        rows.getChildAt(1).performClick();
        idle(Duration.ofMillis(200));
        assertEquals("27.0", text(R.id.tv_pay_info_product_price_guaimao));
        assertEquals("已优惠3.0元", text(R.id.tv_pay_info_save_cost_guaimao));

        click(R.id.ll_pay_info_save_cost_guaimao);
        rows = act.findViewById(R.id.ll_purchase_coupon_list_guaimao);
        assertEquals("不使用优惠券", ((TextView) rows.getChildAt(2)).getText().toString());
        rows.getChildAt(2).performClick();
        idle(Duration.ofMillis(200));
        assertEquals("30.0", text(R.id.tv_pay_info_product_price_guaimao));
        click(R.id.piv_pay_info_channel_item_alipay_guaimao);
        waitFor(() -> server.requests("order.create").size() == 1);
        assertEquals("0", lastOrder().get("pay_coupon_id"));
    }
}
