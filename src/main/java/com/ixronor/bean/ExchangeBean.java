package com.ixronor.bean;

/**
 * 兑换结果
 */
public class ExchangeBean {

    private String code;
    private String msg;
}
