// Stand-in for iec61850bean (com.beanit:iec61850bean, not served by Maven Central): only the members the program calls.
package com.beanit.iec61850bean;

public class SclParseException extends Exception {
    public SclParseException(String message) {
        super(message);
    }

    public SclParseException(Exception cause) {
        super(cause);
    }
}
