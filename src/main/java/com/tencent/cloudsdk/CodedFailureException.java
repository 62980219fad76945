/*
 * Checked exception that carries a text message, and an errorCode field that starts at -1.
 */
package com.tencent.cloudsdk;

public class CodedFailureException extends Exception {

    private static final long serialVersionUID = -8046563972995831074L;

    private int errorCode = -1;

    public CodedFailureException(String s) {
        super(s);
    }

}
