// Stand-in for the mokka7 S7 client library (org.comtel2000:mokka7), which Maven Central does not serve.
// Plain replacement with only the members the program calls; it talks a simple line protocol of its own
// to the stand-in peer org.comtel2000.mokka7.standin.S7StandInPeer, not the S7 protocol.
package org.comtel2000.mokka7.exception;

public class S7Exception extends Exception {
    public S7Exception(String message) {
        super(message);
    }

    public S7Exception(String message, Throwable cause) {
        super(message, cause);
    }
}
