// Stand-in for the opendnp3 Java bindings (com.automatak.dnp3), which need a native library Maven Central does not serve; only the members the program calls.
package com.automatak.dnp3.impl;

import com.automatak.dnp3.DNP3Manager;
import com.automatak.dnp3.LogHandler;

public final class DNP3ManagerFactory {

    private DNP3ManagerFactory() {
    }

    public static DNP3Manager createManager(int concurrencyHint, LogHandler handler) {
        // Builds the manager directly and loads no native library, unlike the real factory, which
        // loads it first.
        return new DNP3Manager(concurrencyHint, handler);
    }
}
