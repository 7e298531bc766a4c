package com.ipaynow.plugin.manager.route.dto;

/*
 * STAND-IN for ipaynow's payment result, which is not served by any registry reachable here.
 * Only the members the project calls; it does the local part of the work and talks to no service.
 */
public class ResponseParams {
    public String respCode;
    public String errorCode;
    public String respMsg;
}
