// Stand-in for the mokka7 S7 client library (org.comtel2000:mokka7), which Maven Central does not serve.
// Plain replacement with only the members the program calls; it talks a simple line protocol of its own
// to the stand-in peer org.comtel2000.mokka7.standin.S7StandInPeer, not the S7 protocol.
package org.comtel2000.mokka7.util;

public final class ReturnCode {
    private ReturnCode() {
    }

    public static String getErrorText(int code) {
        return code == 0 ? "OK" : "S7 error " + code;
    }
}
