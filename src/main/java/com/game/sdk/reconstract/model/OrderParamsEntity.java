/*
 * Plain public fields in a Serializable holder: mhtOrderAmt is the only number, a long, and every
 * other field, signature and sign type included, is a string.
 */
package com.game.sdk.reconstract.model;

import java.io.Serializable;

/**
 * The payment channel's order parameters, handed to ipaynow as they come from the server.
 */
public class OrderParamsEntity implements Serializable {
    public String appId;
    public String mhtOrderNo;
    public String mhtOrderName;
    public String mhtOrderType;
    public String mhtCurrencyType;
    public long mhtOrderAmt;
    public String mhtOrderDetail;
    public String funcode;
    public String mhtOrderStartTime;
    public String notifyUrl;
    public String mhtCharset;
    public String payChannelType;
    public String mhtSignature;
    public String mhtSignType;
}
