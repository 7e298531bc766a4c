/*
 * Version-check response: download URL, whether an update exists or is forced, and the QQ login
 * type.
 */
package com.game.sdk.reconstract.model;

import com.game.sdk.reconstract.base.BaseResult;

public class VersionCheckResultEntity extends BaseResult{
    public String downloadUrl;
    public boolean forceUpdate ;
    public boolean hasNewVersion;
//    qq  登录类型
    public String qq_login_type;
}
