/*
 * Minimal read contract for a variable's id and name; its single static helper returns
 * LoggedVariableValueList.xorDecode of its argument.
 */
package com.garritia.mono.communication.base.model;

import com.garritia.mono.communication.base.model.values.logged.LoggedVariableValueList;

/**
 * Id and name of a variable.
 */
public interface VariableIdentity {
    String getId();

    String getName();

    public static String m_hm(String input) { return LoggedVariableValueList.xorDecode(input); }
}
