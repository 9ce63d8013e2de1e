// Stand-in for the AMap search SDK (com.amap.api.services), which is not served here:
// the checked exception its search calls declare.
package com.amap.api.services.core;

public class AMapException extends Exception {

    private static final long serialVersionUID = 1L;

    public AMapException(String message, Throwable cause) {
        super(message, cause);
    }
}
