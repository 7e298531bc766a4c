/*
 * Shows one of two start-up notices, picked by the intent extra: type 1 is a new version, and any
 * other type is the banner held by Platform. The action button opens the version's download url or
 * the banner's jump url and leaves the activity open. The close button, hidden when the update is
 * forced, moves on. Closing the version notice asks Platform for the banner info, and closing the
 * banner opens the login activity.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.game.sdk.Platform;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.model.BannerResultEntity;
import com.game.sdk.reconstract.model.VersionCheckResultEntity;
import com.game.sdk.reconstract.presenter.UserPresenter;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.ULogUtil;

/**
 * The start-up notice: "data_for_init_view_type" 1 a new version to download, 2 the banner.
 */
public class SDKInitActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = SDKInitActivity.class.getName();
    private int type;
    private TextView action_TV, close_TV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Config.getLayoutByName("activity_sdk_init_gm"));
        // A missing extra means the version notice.
        type = getIntent().getIntExtra("data_for_init_view_type", 1);
        ULogUtil.d(TAG, "type:" + type);
        TextView title_TV = (TextView) findViewById(Config.getIdByName("tv_sdk_init_title_gm"));
        TextView content_TV = (TextView) findViewById(Config.getIdByName("tv_sdk_init_content_gm"));
        action_TV = (TextView) findViewById(Config.getIdByName("tv_sdk_init_action_gm"));
        close_TV = (TextView) findViewById(Config.getIdByName("tv_sdk_init_close_gm"));
        action_TV.setOnClickListener(this);
        close_TV.setOnClickListener(this);
        if (type == 1) {
            title_TV.setText("发现新版本");
            content_TV.setText("游戏有新版本了，更新后体验更佳。");
            action_TV.setText("立即下载");
            close_TV.setText("以后再说");
            // With a forced update the close button is gone, so the only visible button opens the
            // download and the notice stays.
            close_TV.setVisibility(Platform.getInstance().getVersionEntity().forceUpdate ? View.GONE : View.VISIBLE);
        } else {
            BannerResultEntity banner = Platform.getInstance().getBannerEntity();
            title_TV.setText(banner.title);
            content_TV.setText(banner.content);
            action_TV.setText("查看详情");
            close_TV.setText("关闭");
        }
    }

    @Override
    public void onClick(View v) {
        if (v == action_TV) {
            VersionCheckResultEntity version = Platform.getInstance().getVersionEntity();
            // The activity stays open after the link opens, so the user comes back to the same
            // notice.
            GlobalUtil.openUrl(this, type == 1 ? version.downloadUrl : Platform.getInstance().getBannerEntity().jump_url);
        } else if (type == 1) {
            // Closing the version notice requests the banner info, and this activity finishes.
            Platform.getInstance().requestBannerInfo();
            finish();
        } else {
            // Closing the banner opens the login activity before this one finishes.
            UserPresenter.showLoginActivity(this);
            finish();
        }
    }
}
