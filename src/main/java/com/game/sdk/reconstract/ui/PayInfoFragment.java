/*
 * Shows a purchase's product name and price, loads matching coupons, and lets the user pay by
 * Alipay, WeChat or coins, or open the coupon list. A tap on Alipay or WeChat goes through an
 * ID-card check. That check either starts the payment at once through NewPurchasePresenter or
 * opens BindIdCardActivity, and the activity's close broadcast later replays the payment with the
 * remembered selectType. The coupon choice lives in defaultCoupon and hasSelectCoupon; the load
 * result and an update broadcast write it, and the coin screen, the coupon list and getCouponId
 * read it. Payment outcomes arrive through onPaySuccess and onPayFailed, which log analytics and,
 * on success, show a result dialog.
 */
package com.game.sdk.reconstract.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.listeners.DialogGeneralButtonClickListener;
import com.game.sdk.reconstract.manager.ConfigManager;
import com.game.sdk.reconstract.model.BindPhoneInfoEntity;
import com.game.sdk.reconstract.model.CouponItemEntity;
import com.game.sdk.reconstract.model.GetIdCardInfoEty;
import com.game.sdk.reconstract.model.Purchase;
import com.game.sdk.reconstract.presenter.NewPurchasePresenter;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.JRTTLogUtils;
import com.game.sdk.reconstract.utils.ULogUtil;
import com.game.sdk.reconstract.views.PayChannelItemView;
import com.qq.gdt.action.GDTAction;
import com.reyun.tracking.sdk.Tracking;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PayInfoFragment extends PurchaseBaseFragment implements
        View.OnClickListener,
        DialogGeneralButtonClickListener {

    private static final String TAG = PayInfoFragment.class.getName();

    private TextView productName_TV, price_TV, coupon_TV;
    private RelativeLayout saveCost_LL;
    private PayChannelItemView alipay_PIV, wechat_PIV, coin_PIV;
    private NewPurchasePresenter newPurchasePresenter;
    /**
     * Built in onCreate. On confirm it starts Alipay for type 1 and WeChat for type 2, and does
     * nothing for coins (3) or the unset -1.
     */
    private PurchaseConfirmDialogFragment.PurchaseDialogListener listener;
    /**
     * This field always holds the same ArrayList, which is cleared and refilled rather than
     * replaced, so the Serializable cast in goToCouponSelectFragment holds.
     */
    private List<CouponItemEntity> matchConditionCoupons = new ArrayList<CouponItemEntity>();
    private CouponItemEntity defaultCoupon; // 默认选择的优惠券
    private CouponItemEntity hasSelectCoupon; // 选择返回的优惠券
    /**
     * Stays -1 until goToPay sets 1 (Alipay) or 2 (WeChat), or a coin click sets 3.
     */
    private int cur_pay_type = -1; // 当前支付方式类型
    /**
     * The last payment button pressed (1 Alipay, 2 WeChat, 3 coins). It is replayed through
     * goToPay after the ID-card window closes, where 3 matches no case.
     */
    private int selectType = 1;
    private boolean isShowBehind = true;
    private PurchaseSuccessDialogFragment.PurchaseSuccessDialogListener successDialogListener;
    private int gotopay = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This key matches the bundle PurchaseActivity builds in showPurchaseProcessView; the
        // purchase field comes from the base class.
        purchase = (Purchase) getArguments().getSerializable("data_for_purchase_entity");
        // Created before any view exists, because onViewCreated and the payment paths both use it.
        newPurchasePresenter = new NewPurchasePresenter(this);
        listener = new PurchaseConfirmDialogFragment.PurchaseDialogListener() {
            @Override
            public void onConfirm() {
                switch (cur_pay_type) {
                    case 1:
                        ULogUtil.d(TAG, "onConfirm");
                        newPurchasePresenter.doPayByAlipay();
                        break;
                    case 2:
                        newPurchasePresenter.doPayByWechat();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onCancel() {

            }
        };
        successDialogListener = new PurchaseSuccessDialogFragment.PurchaseSuccessDialogListener() {
            @Override
            public void onSuccessConfirm() {
                // PurchaseActivity fills phoneInfoEntity asynchronously, and it stays null until
                // that request succeeds; in that case the activity simply finishes.
                BindPhoneInfoEntity phoneInfoEntity = ((PurchaseActivity) getActivity()).getPhoneInfoEntity();
                if (phoneInfoEntity != null
                        && phoneInfoEntity.isOpenBind
                        && phoneInfoEntity.bindType == 2) {
                    showBindPhoneFragment();
                } else {
                    finishActivity();
                }
            }
        };
    }

    private void showBindPhoneFragment() {
        PurchaseBindPhoneFragment bindPhoneFragment = PurchaseBindPhoneFragment.getFragmentByName(baseActivity, PurchaseBindPhoneFragment.class);
        redirectFragment(bindPhoneFragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout and view ids are resolved by resource name, not through generated R
        // constants.
        View view = inflater.inflate(getLayoutByName("fragment_pay_info_guaimao"), null, false);
        productName_TV = (TextView) view.findViewById(getIdByName("tv_pay_info_product_name_guaimao"));
        price_TV = (TextView) view.findViewById(getIdByName("tv_pay_info_product_price_guaimao"));
        coupon_TV = (TextView) view.findViewById(getIdByName("tv_pay_info_save_cost_guaimao"));
        saveCost_LL = (RelativeLayout) view.findViewById(getIdByName("ll_pay_info_save_cost_guaimao"));
        alipay_PIV = (PayChannelItemView) view.findViewById(getIdByName("piv_pay_info_channel_item_alipay_guaimao"));
        wechat_PIV = (PayChannelItemView) view.findViewById(getIdByName("piv_pay_info_channel_item_wechat_guaimao"));
        coin_PIV = (PayChannelItemView) view.findViewById(getIdByName("piv_pay_info_channel_item_coin_guaimao"));

        // All four clickable rows share onClick, which tells them apart by view id.
        alipay_PIV.setOnClickListener(this);
        wechat_PIV.setOnClickListener(this);
        coin_PIV.setOnClickListener(this);
        saveCost_LL.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (purchase != null) {
            // A null or empty product name shows as an empty string. The first price shown is the
            // undiscounted coins value, which is replaced once a coupon result with a target
            // arrives.
            productName_TV.setText(TextUtils.isEmpty(purchase.getProductName()) ? "" : purchase.getProductName());
            price_TV.setText(String.valueOf(purchase.getCoins()));
        }
        // Requested only after the views are bound, because onLoadCouponListResult writes to
        // saveCost_LL, coupon_TV and price_TV.
        newPurchasePresenter.doLoadCouponList();
    }

    @Override
    public void onResume() {
        super.onResume();
        GDTAction.logAction("PAGE_VIEW");
    }

    /**
     * A null list keeps the previous coupons. A non-null target becomes both the default and the
     * selected coupon, and the shown price drops by its deduction.
     */
    @Override
    public void onLoadCouponListResult(List<CouponItemEntity> matchCoupons, CouponItemEntity targetEntity) {
        if (matchCoupons != null) {
            matchConditionCoupons.clear();
            matchConditionCoupons.addAll(matchCoupons);
        }
        if (targetEntity != null) {
            defaultCoupon = targetEntity;
            hasSelectCoupon = defaultCoupon;
            // The coupon row's visibility changes only here and in the update broadcast, so if
            // matches arrive without a target the row keeps its layout default.
            saveCost_LL.setVisibility(matchConditionCoupons.size() > 0 ? View.VISIBLE : View.GONE);
            coupon_TV.setText(String.format("已优惠%s元", String.valueOf(defaultCoupon.deduct_amount)));
            // Example: 30 coins with a deduct_amount of 6 shows a price of 24.
            price_TV.setText(String.valueOf(purchase.getCoins() - defaultCoupon.deduct_amount));
        }
    }

    /**
     * Every click first shows the loading indicator. Alipay and WeChat go through the ID-card
     * check. The coin row records type 3 and opens PayByCoinFragment with the coupon picked. The
     * coupon row hides the indicator again before opening the coupon list. The two if-chains are independent, so
     * each click is tested against all four views.
     */
    @Override
    public void onClick(View v) {
        showLoading("支付中~");
        // The Alipay and WeChat paths leave the loading indicator up until goToPay hides it.
        if (v.getId() == alipay_PIV.getId()) {
            ULogUtil.d(TAG, "onClick");
            selectType = 1;
            checkIdCard(1);
        } else if (v.getId() == wechat_PIV.getId()) {
            selectType = 2;
            checkIdCard(2);
        }
        if (v.getId() == coin_PIV.getId()) {
            selectType = 3;
            cur_pay_type = 3;
            dismissLoading();
            PayByCoinFragment coinFragment = getFragmentByName(baseActivity, PayByCoinFragment.class);
            Bundle bundle = new Bundle();
            // This passes defaultCoupon, not hasSelectCoupon. The two point to the same coupon
            // unless an update cleared the choice, in which case the zero-deduction placeholder is
            // passed.
            bundle.putSerializable("data_for_purchase_coupon_entity", defaultCoupon);
            coinFragment.setArguments(bundle);
            redirectFragment(coinFragment);
        } else if (v.getId() == saveCost_LL.getId()) {
            dismissLoading();
            goToCouponSelectFragment();
        }
    }

    private void checkIdCard(int type) {
        // When no ID-card binding is needed, the payment starts at once and the forcedVerified
        // switch is skipped.
        if (!UserModel.getInstance().isNeedBindIdCardInfo()) {
            goToPay(type);
            ULogUtil.d(TAG, "goToPay");
        } else {
            ULogUtil.d(TAG, "ety.getForcedVerified()");
            GetIdCardInfoEty ety = ConfigManager.getInstance().getmGetIdCardInfoEty();
            // 0 pays anyway. 1 calls forcedVerifiedReduce on the shared config entity and then
            // opens the bind screen; 2 and 3 only open it. Values outside 0 to 3 match no case,
            // and nothing follows. The bind paths leave the loading indicator shown.
            switch (ety.getForcedVerified()) {
                case 0:
                    ULogUtil.d(TAG, "000");
                    goToPay(type);
                    break;
                case 1:
                    ULogUtil.d(TAG, "111");
                    ety.forcedVerifiedReduce();
                    goToBindIdCardInfo();
                    break;
                case 2:
                    ULogUtil.d(TAG, "222");
                    goToBindIdCardInfo();
                    break;
                case 3:
                    ULogUtil.d(TAG, "333");
                    goToBindIdCardInfo();
                    break;
            }
        }
    }

    /**
     * This only starts the activity; the payment resumes in onMessageReceive when the bind-close
     * action arrives.
     */
    private void goToBindIdCardInfo() {
        Intent intent = new Intent();
        intent.setClass(baseActivity, BindIdCardActivity.class);
        baseActivity.startActivity(intent);
    }

    private void goToPay(int type) {
        // Hides the loading that onClick showed. This method also runs on the delayed replay after
        // the bind screen closes.
        dismissLoading();
        switch (type) {
            case 1:
                cur_pay_type = 1;
                checkPurchaseParams(); // 支付参数检测
                ULogUtil.d(TAG, ConfigManager.getInstance().getmGetIdCardInfoEty().getForcedVerified() + "");
                // Mode 3 checks the binding again. If an ID card is still needed, no payment
                // starts and the flow stops here with the indicator already hidden.
                if (ConfigManager.getInstance().getmGetIdCardInfoEty().getForcedVerified() == 3) {
                    if (!UserModel.getInstance().isNeedBindIdCardInfo()) {
                        newPurchasePresenter.doPayByAlipay();
                    }
                } else {
                    newPurchasePresenter.doPayByAlipay();
                }
                break;
            case 2:
                cur_pay_type = 2;
                checkPurchaseParams(); // 支付参数检测
                // Same rule as the Alipay branch.
                if (ConfigManager.getInstance().getmGetIdCardInfoEty().getForcedVerified() == 3) {
                    if (!UserModel.getInstance().isNeedBindIdCardInfo()) {
                        newPurchasePresenter.doPayByWechat();
                    }
                } else {
                    newPurchasePresenter.doPayByWechat();
                }
                break;
            default:
                break;
        }
    }

    private double calculatePrice() {
        return purchase.getCoins() - (defaultCoupon == null ? 0 : defaultCoupon.deduct_amount);
    }

    private void goToCouponSelectFragment() {
        PurchaseCouponListFragment couponListFragment = new PurchaseCouponListFragment();
        Bundle bundle = new Bundle();
        // The list screen receives the current default coupon, so it can mark the active choice,
        // and the full match list.
        bundle.putSerializable("data_for_select_coupon_cur_selected_coupon", defaultCoupon);
        bundle.putSerializable("data_for_select_coupon_match_coupons", (Serializable) matchConditionCoupons);
        couponListFragment.setArguments(bundle);
        redirectFragment(couponListFragment);
    }

    @Override
    public Purchase getPurchase() {
        return purchase;
    }

    @Override
    public double getCoins() {
        return purchase.getCoins();
    }

    /**
     * Success type 1 marks an Alipay or WeChat payment and 2 marks everything else, including coin
     * payment and the unset -1.
     */
    private void showSuccessDialog(String balance) {
        PurchaseSuccessDialogFragment successDialogFragment = new PurchaseSuccessDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data_for_purchase_entity", purchase);
        if (cur_pay_type == 1 ||
                cur_pay_type == 2) {
            bundle.putInt("data_for_purchase_success_type", 1);
        } else {
            bundle.putInt("data_for_purchase_success_type", 2);
        }
        bundle.putString("data_for_purchase_success_balance", balance);
        successDialogFragment.setArguments(bundle);
        successDialogFragment.setListener(successDialogListener);
        successDialogFragment.show(baseActivity.getFragmentManager(), "purchaseSuccess");
    }

    @Override
    public void onPaySuccess(String orderId, final String balance) {
        ULogUtil.d(TAG, "[onPaySuccess....]");
        super.onPaySuccess(orderId, balance);
        ULogUtil.d(TAG, "[onPaySuccess]...");
        // The dialog appears 800 ms after the callback. new Handler() binds to the calling
        // thread's Looper, so this must run on a thread that has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showSuccessDialog(balance);
            }
        }, 800);
        // Analytics report the undiscounted purchase.getCoins(), truncated by the int cast.
        JRTTLogUtils.doLogPay(
                purchase.getProductName(),
                1,
                getPayType(),
                true,
                (int) purchase.getCoins()
        );
        // The Reyun payment event takes the purchase's developer info as its first argument, plus
        // the same channel and amount as the log above.
        Tracking.setPayment(
                purchase.getDeveloperInfo(),
                getPayType(),
                "CNY",
                (int) purchase.getCoins()
        );
    }

    /**
     * Maps cur_pay_type to the channel label used in analytics. The unset -1, or any other
     * unmatched value, falls back to "alipay".
     */
    private String getPayType() {
        String payType = "alipay";
        switch (cur_pay_type) {
            case 1:
                payType = "alipay";
                break;
            case 2:
                payType = "wechatpay";
                break;
            case 3:
                payType = "coinpay";
                break;
        }
        return payType;
    }

    @Override
    public void onPayFailed() {
        super.onPayFailed();
        ULogUtil.d(TAG, "[onPayFailed]...");
        // A failure is logged with the same fields as a success, but with false, and no dialog is
        // shown.
        JRTTLogUtils.doLogPay(
                purchase.getProductName(),
                1,
                getPayType(),
                false,
                (int) purchase.getCoins()
        );
    }

    @Override
    public void onPayCancle() {
        super.onPayCancle();
        ULogUtil.d(TAG, "[onPayCancle....]");
    }

    @Override
    public String getCouponId() {
        // "0" stands for no coupon. After a cleared selection the placeholder in defaultCoupon
        // also yields "0", so both cases send the same id.
        return defaultCoupon != null ? defaultCoupon.pay_coupon_id : "0";
    }

    @Override
    public String[] listReceiveActions() {
        // The two actions that onMessageReceive handles.
        return new String[]{
                "bc_for_purchase_update_coupon",
                "bc_for_pay_info_bind_close",
        };
    }

    @Override
    protected void onMessageReceive(String action, Intent intent) {
        super.onMessageReceive(action, intent);
        if ("bc_for_purchase_update_coupon".equals(action)) { // 更新优惠券通知
            // A missing or null coupon extra shows a deduction of 0 and the full undiscounted
            // price.
            hasSelectCoupon = (CouponItemEntity) intent.getSerializableExtra("data_for_purchase_coupon_entity");
            saveCost_LL.setVisibility(matchConditionCoupons.size() > 0 ? View.VISIBLE : View.GONE);
            coupon_TV.setText(String.format("已优惠%s元", String.valueOf(hasSelectCoupon != null ? hasSelectCoupon.deduct_amount : 0)));
            price_TV.setText(String.valueOf(purchase.getCoins() -
                    (hasSelectCoupon == null ? 0 : hasSelectCoupon.deduct_amount)));
            // defaultCoupon is never left null here, so getCouponId and the coin screen see a
            // placeholder with id "0" and a deduction of 0.
            if (hasSelectCoupon == null) {
                defaultCoupon = new CouponItemEntity();
                defaultCoupon.pay_coupon_id = "0";
                defaultCoupon.deduct_amount = 0;
            } else {
                defaultCoupon = hasSelectCoupon;
            }
        } else if ("bc_for_pay_info_bind_close".equals(action)) { // 实名认证窗口关闭
            // Waits 300 ms after the bind window closes, then replays the last button's payment
            // through goToPay; a selectType of 3 does nothing there.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    goToPay(selectType);
                }
            }, 300);
        }
    }

    private void refreshCoinsTips() {
        coin_PIV.setData(calculatePrice());
    }

    private void showNoBalanceDialog() {
        QuickLoginTipsDialogFragment tipsDialogFragment = new QuickLoginTipsDialogFragment();
        // The dialog's buttons call this fragment's onConfirm and onCancel.
        tipsDialogFragment.setListener(this);
        tipsDialogFragment.show(baseActivity.getFragmentManager(), "quick_tips");
    }

    @Override
    public void onConfirm() {
        // Opens the pay-bill URL from Config with the current session id appended.
        GlobalUtil.openUrl(baseActivity,
                Config.getPaybill() + UserModel.getInstance().getSid());
    }

    @Override
    public void onCancel() {
        ULogUtil.d(TAG, "[onCancel] ....");
    }

    @Override
    public void onLoadUserInfoSuccess() {
        super.onLoadUserInfoSuccess();
    }

    private void checkPurchaseParams() {
        // Reports a missing purchase with a short toast.
        if (getPurchase() == null) {
            GlobalUtil.shortToast("支付信息不合法~");
        }
    }

}
