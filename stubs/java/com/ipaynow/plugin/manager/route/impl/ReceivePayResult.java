package com.ipaynow.plugin.manager.route.impl;

/*
 * STAND-IN for ipaynow's payment result receiver, which is not served by any registry reachable here.
 * Only the members the project calls; it does the local part of the work and talks to no service.
 */
import com.ipaynow.plugin.manager.route.dto.ResponseParams;

public interface ReceivePayResult {
    void onIpaynowTransResult(ResponseParams responseParams);
}
