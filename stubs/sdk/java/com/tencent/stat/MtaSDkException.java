// Stand-in for Tencent MTA analytics (com.tencent.stat), which no registry serves: thrown when
// the service can't start.
package com.tencent.stat;

public class MtaSDkException extends Exception {

    public MtaSDkException(String message) {
        super(message);
    }
}
