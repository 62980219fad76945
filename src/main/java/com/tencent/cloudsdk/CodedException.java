/*
 * Checked exception that carries a text message, and an errorCode field that starts at -1.
 */
package com.tencent.cloudsdk;

public class CodedException extends Exception {

    private static final long serialVersionUID = -2623309261327598087L;

    private int errorCode = -1;

    public CodedException(String s) {
        super(s);
    }

}
