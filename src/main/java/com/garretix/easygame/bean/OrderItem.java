package com.garretix.easygame.bean;

/**
 * A row of the order list, made from a wallet TransactionRecord. payType 0 is a coin payment
 * (price in coins), 1 WeChat, 2 Alipay, 3 QQ (price in hundredths); payTime in milliseconds.
 */
public class OrderItem {
    public String iconUrl;
    public String gameName;
    public int duration;
    public long payTime;
    public float price;
    public String payWay;
    public int payType;
    public String orderNo;
    public int status;
    public String extraInfo;
    public long transactionNo;
}
