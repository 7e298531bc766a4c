/*
 * Builds one tappable row per coupon from the arguments, plus a final row for no coupon, and marks
 * the current choice with a tick. A tap broadcasts the picked coupon (null for none) and then goes
 * back. The pay screen beneath, kept hidden by redirectFragment rather than removed, is shown
 * again.
 */
package com.game.sdk.reconstract.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.sdk.reconstract.model.CouponItemEntity;
import com.game.sdk.reconstract.utils.LocalBroadcasts;

import java.util.List;

/**
 * The coupons usable for this purchase, and "不使用优惠券": a pick goes back to the pay info.
 */
public class PurchaseCouponListFragment extends PurchaseBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("fragment_purchase_coupon_list_guaimao"), null, false);
        LinearLayout list_LL = (LinearLayout) view.findViewById(getIdByName("ll_purchase_coupon_list_guaimao"));
        CouponItemEntity current = (CouponItemEntity) getArguments().getSerializable("data_for_select_coupon_cur_selected_coupon");
        // The id "0" marks "no coupon", so when nothing is selected the last row gets the tick.
        String currentId = current == null ? "0" : current.pay_coupon_id;
        List<CouponItemEntity> coupons = (List<CouponItemEntity>) getArguments().getSerializable("data_for_select_coupon_match_coupons");
        for (CouponItemEntity coupon : coupons) {
            // Each row shows the coupon's name and its deduction; only the row whose id equals
            // currentId is ticked.
            addRow(list_LL, coupon, String.format("%s  减%s元", coupon.name, coupon.deduct_amount), currentId.equals(coupon.pay_coupon_id));
        }
        addRow(list_LL, null, "不使用优惠券", "0".equals(currentId));
        return view;
    }

    private void addRow(LinearLayout list_LL, final CouponItemEntity coupon, String text, boolean selected) {
        TextView row = new TextView(baseActivity);
        row.setPadding(24, 24, 24, 24);
        row.setText(selected ? text + "  ✔" : text);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The coupon goes out under the same key that PurchaseBaseFragment.getCoupon reads
                // from the arguments; a null extra stands for no coupon.
                Intent intent = new Intent("bc_for_purchase_update_coupon");
                intent.putExtra("data_for_purchase_coupon_entity", coupon);
                LocalBroadcasts.sendLocalBroadcast(intent);
                onBackPressed();
            }
        });
        list_LL.addView(row);
    }
}
