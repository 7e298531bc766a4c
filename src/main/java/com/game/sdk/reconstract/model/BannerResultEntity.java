/*
 * A server result saying whether a banner exists, with its title, content and jump_url.
 */
package com.game.sdk.reconstract.model;

import com.game.sdk.reconstract.base.BaseResult;

public class BannerResultEntity extends BaseResult {
    public boolean hasBanner;
    public String title;
    public String content;
    public String jump_url;
}
