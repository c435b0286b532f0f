/*
 * Carries one write: the target variable, the raw value and a map of protocol-specific options
 * keyed by name. The constructor replaces a null options map with an empty immutable one, so
 * readers can skip null checks but must not add entries; setOptions skips that replacement. The
 * static helpers all pass their input to LoggedVariableValueList.xorDecode and return its result.
 */
package com.garritia.mono.communication.base.model;

import com.garritia.mono.communication.base.model.values.logged.LoggedVariableValueList;

import java.util.Collections;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * A request to write a value to a variable, with protocol-specific options.
 */
@Getter
@Setter
public class SetValueRequest<V extends Variable<?, ?, ?>> {
    private V variable;
    private Object value;
    private Map<String, Object> options;

    public SetValueRequest(V variable, Object value, Map<String, Object> options) {
        this.variable = variable;
        this.value = value;
        this.options = options == null ? Collections.emptyMap() : options;
    }

    /**
     * Delegates to the variable, so a request whose variable is null throws NullPointerException
     * here.
     */
    public String getConnectionId() {
        return variable.getConnectionId();
    }

    public static String decode(String input) { return LoggedVariableValueList.xorDecode(input); }

    public static String decodeProtocol(String input) { return LoggedVariableValueList.xorDecode(input); }

    public static String decodeString(String input) { return LoggedVariableValueList.xorDecode(input); }

    public static String decodeText(String input) { return LoggedVariableValueList.xorDecode(input); }

    public static String m_hm(String input) { return LoggedVariableValueList.xorDecode(input); }

    public static String m_sea(String input) { return LoggedVariableValueList.xorDecode(input); }

    public static String unscrambleChars(String input) { return LoggedVariableValueList.xorDecode(input); }
}
