/*
 * Wraps one int message, set only in the constructor and read through getMessage.
 */
package com.ixronor.bean;

public class ShangchengMessageBean {

    private int message;

    public ShangchengMessageBean(int message) {
        this.message = message;
    }

    public int getMessage() {
        return message;
    }
}
