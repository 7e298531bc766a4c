/*
 * Serializable holder for an order's method, gateway and payment parameters.
 */
package com.game.sdk.reconstract.model;

import java.io.Serializable;

public class OrderInfoEntity implements Serializable {
    public String method;
    public String gateway;
    public OrderParamsEntity params;
}
