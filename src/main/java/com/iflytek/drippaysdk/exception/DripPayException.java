/*
 * Checked exception that carries only a detail message string.
 */
package com.iflytek.drippaysdk.exception;

public class DripPayException extends Exception {

    public DripPayException(String detailMessage) {
        super(detailMessage);
    }

}
