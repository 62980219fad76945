/*
 * Pairs an activity name with an int event code in two public, mutable fields.
 */
package com.ixronor.bean;

public class MessageBean {

    public String activityName;
    public int event;

    public MessageBean(String activityName, int event) {
        this.activityName = activityName;
        this.event = event;
    }
}
