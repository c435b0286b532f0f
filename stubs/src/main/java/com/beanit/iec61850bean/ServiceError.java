// Stand-in for iec61850bean (com.beanit:iec61850bean, not served by Maven Central): only the members the program calls.
package com.beanit.iec61850bean;

/** Error of an IEC 61850 service. */
public class ServiceError extends Exception {
    public static final int INSTANCE_NOT_AVAILABLE = 2;
    public static final int ACCESS_VIOLATION = 3;

    private final int errorCode;

    public ServiceError(int errorCode, String message) {
        super("Service error " + errorCode + ": " + message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
