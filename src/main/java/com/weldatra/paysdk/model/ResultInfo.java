/*
 * Holds a payment result: an int status, a message, a pay url and an order id. payUrl can only be
 * set here.
 */
package com.weldatra.paysdk.model;

public class ResultInfo {
    /**
     * Defaults to 0, which getStatus returns as the text "0" until setStatus is called.
     */
    private int status;//结果状态
    private String message;//结果信息
    private String payUrl;//支付链接
    private String orderId;

    public String getOrderId() {
        return orderId;
    }

    /** The status as text ("1" = paid), as the pay screen compares it. */
    public String getStatus() {
        return String.valueOf(status);
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getMessage() {
        return message;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
