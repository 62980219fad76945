/*
 * Checked exception that carries a text message, and an errorCode field that starts at -1.
 */
package com.tencent.cloudsdk;

public class CodedErrorException extends Exception {


    private static final long serialVersionUID = -2704993218632870370L;

    private int errorCode = -1;

    public CodedErrorException(String s) {
        super(s);
    }

}
