/*
 * Holds one static helper that returns LoggedVariableValueList.xorDecode of its input. The private
 * constructor prevents instances.
 */
package com.garritia.mono.communication.base.services;

import com.garritia.mono.communication.base.model.values.logged.LoggedVariableValueList;

/**
 * Holder of the hidden strings of the connection services.
 */
final class StringCodec {
    private StringCodec() {
    }

    static String decode(String input) { return LoggedVariableValueList.xorDecode(input); }
}
