/*
 * A server result with the isOpenBind flag and an int bindType.
 */
package com.game.sdk.reconstract.model;

import com.game.sdk.reconstract.base.BaseResult;

public class BindPhoneInfoEntity extends BaseResult {
    public boolean isOpenBind;
    public int bindType;
}
