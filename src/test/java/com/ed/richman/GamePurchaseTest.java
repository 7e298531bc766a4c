/*
 * Purchase-flow tests. In the first test, the doH5Pay JavaScript method turns its JSON argument
 * into a Purchase and starts PurchaseActivity. WebViewActivity.startH5 then opens the
 * order.confirm page, with the purchase encoded in the query string. The GMPayResult bridge
 * reports to the PurchaseCallback only while the pay URL is the page last started. The second test
 * checks that MainActivity's pay button requires a login and an amount before it starts
 * PurchaseActivity.
 */
package com.ed.richman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.game.sdk.Platform;
import com.game.sdk.SdkTestBase;
import com.game.sdk.reconstract.listeners.PurchaseCallback;
import com.game.sdk.reconstract.model.Purchase;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.ui.PurchaseActivity;
import com.game.sdk.reconstract.ui.WebViewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class GamePurchaseTest extends SdkTestBase {

    /**
     * This shadow holds the application's started-activity queue, which the tests drain and
     * inspect.
     */
    private ShadowApplication app() {
        return shadowOf(getApplication());
    }

    @Test
    public void h5PayOpensThePurchaseAndTheOrderPageReportsToTheGame() throws Exception {
        GameActivity game = launch(GameActivity.class);
        // Whatever the launch started first is drained here, so the next intent taken is the one
        // doH5Pay starts.
        waitFor(() -> app().getNextStartedActivity() != null);
        User user = signIn("13800138001");
        // The price "6" becomes coins 6.0. The extra keeps its space, ampersand and equals sign,
        // which tests the URL encoding below.
        game.new GmGameInfo().doH5Pay("{\"price\":\"6\",\"productName\":\"钻石\",\"extra\":\"dev 7&vip=1\"}");
        Intent intent = app().getNextStartedActivity();
        assertEquals(PurchaseActivity.class.getName(), intent.getComponent().getClassName());
        Purchase purchase = (Purchase) intent.getSerializableExtra("purchase");
        assertEquals(6.0, purchase.getCoins(), 0);
        assertEquals("钻石", purchase.getProductName());

        // Callback calls are recorded in order, so the final string shows both which calls arrived
        // and in what sequence.
        List<String> heard = new ArrayList<>();
        Platform.getInstance().setPurchaseCallback(new PurchaseCallback() {
            public void onSuccess(String orderId, Purchase p) {
                heard.add("success " + p.getProductName());
            }

            public void onFail(String msg) {
                heard.add("fail " + msg);
            }

            public void onCancel(String msg) {
                heard.add("cancel " + msg);
            }
        });
        WebViewActivity.startH5(game, purchase);
        Activity page = followNextActivity();
        // The page's WebView is looked up as the first child of the content frame.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        String url = shadowOf(web).getLastLoadedUrl();
        // Worked example: the extra "dev 7&vip=1" becomes dev%207%26vip%3D1 and the product name
        // becomes UTF-8 percent escapes. Each therefore stays a single query value, and the server
        // decodes the extra back to the original text.
        assertTrue(url, url.startsWith(server.baseUrl() + "?coins=6.0&sid=" + user.getSid() + "&roleid=1&developerinfo=dev%207%26vip%3D1&item_name=%E9%92%BB%E7%9F%B3&action=order.confirm"));
        // The page is fetched from the stub server directly. Reading the whole stream with the \A
        // delimiter is also what records the order.confirm request checked next.
        String html = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
        assertEquals("dev 7&vip=1", server.requests("order.confirm").get(0).get("developerinfo"));
        assertEquals(WebSettings.LOAD_NO_CACHE, web.getSettings().getCacheMode());
        assertTrue(html, html.contains(server.findAccount("13800138001").nickName + " 购买 钻石，金额：6.0元")
                && html.contains("GMPayResult.paySucc()"));
        WebViewActivity.GMPayResult bridge = (WebViewActivity.GMPayResult) shadowOf(web).getJavascriptInterface("GMPayResult");
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, "https://www.example.com/", null); // another site: its calls are not the pay page's
        bridge.paySucc();
        // While a foreign page is the last one started, paySucc reaches no callback.
        assertEquals("[]", heard.toString());
        // Once the pay URL is started again, all three results reach the callback in order and the
        // page finishes.
        client.onPageStarted(web, url, null);
        bridge.paySucc();
        bridge.payFailed();
        bridge.payCancel();
        assertEquals("[success 钻石, fail 支付失败, cancel 支付取消]", heard.toString());
        assertTrue(page.isFinishing());

        // A second pay page left with back reports a cancel, which becomes the fourth entry, and
        // finishes without any bridge call.
        WebViewActivity.startH5(game, purchase);
        Activity unpaid = followNextActivity();
        unpaid.onBackPressed();
        assertEquals("cancel 支付取消", heard.get(3));
        assertTrue(unpaid.isFinishing());
    }

    @Test
    public void mainActivityPurchaseButton() throws Exception {
        MainActivity main = launch(MainActivity.class);
        // The activity the launch started is drained first, so later checks see only what the pay
        // button starts.
        waitFor(() -> app().getNextStartedActivity() != null);
        EditText price = main.findViewById(R.id.price_ET);
        // The pay button is found as the sibling directly after the price field, not by id.
        ViewGroup buttons = (ViewGroup) price.getParent();
        View pay = buttons.getChildAt(buttons.indexOfChild(price) + 1);
        pay.performClick();
        assertEquals("请先登录~", ShadowToast.getTextOfLatestToast());

        signIn("13800138002");
        // Signing in starts another activity. It is drained here, so the peek below can only see
        // an intent started by the pay button.
        waitFor(() -> app().getNextStartedActivity() != null);
        pay.performClick();
        assertEquals("请在输入框中填入要消费的金额", ShadowToast.getTextOfLatestToast());
        assertNull(app().peekNextStartedActivity());

        // Worked example: the text "12" becomes a purchase of 12.0 coins with a fixed product
        // name.
        price.setText("12");
        pay.performClick();
        Intent intent = app().getNextStartedActivity();
        assertEquals(PurchaseActivity.class.getName(), intent.getComponent().getClassName());
        Purchase purchase = (Purchase) intent.getSerializableExtra("purchase");
        assertEquals(12.0, purchase.getCoins(), 0);
        assertEquals("西亭脆饼", purchase.getProductName());
    }
}
