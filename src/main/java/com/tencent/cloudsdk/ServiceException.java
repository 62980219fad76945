package com.tencent.cloudsdk;

public class ServiceException extends Exception {

    private static final long serialVersionUID = -7913332652679257283L;

    public ServiceException(String s) {
        super(s);
    }
}
