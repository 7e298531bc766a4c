/*
 * Opens the Unicorn customer-service screen titled 客服, with pageNow as the consult source, and
 * does nothing when Unicorn reports the service unavailable.
 */
package com.game.sdk.reconstract.utils;

import android.content.Context;

import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;

public class QiYuUtil {


    /**
     *@method 发起咨询
     */
    public static void goToQiYu(Context context, String pageNow){
        // 生成一个咨询来源对象
        ConsultSource source = new ConsultSource(pageNow,pageNow,"");
        String titleStr = "客服"; //咨询详情页的标题栏文字
        if (Unicorn.isServiceAvailable()){
            Unicorn.openServiceActivity(context,titleStr,source);
        }

    }
}
