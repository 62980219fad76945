/*
 * Checked exception for configuration problems, carrying only the message given at construction.
 */
package com.tencent.cloudsdk;

public class ConfigException extends Exception {

    private static final long serialVersionUID = -1991725468814523896L;

    public ConfigException(String s) {
        super(s);
    }

}
