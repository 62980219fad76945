/*
 * Holds one tag and text pair, which LogDispatcher places in a Message's obj for its Handler.
 */
package com.tencent.cloudsdk;

public class LogMessage {

    public String tag;


    public String message;
}
