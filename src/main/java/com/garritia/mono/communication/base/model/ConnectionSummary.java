/*
 * Plain carrier of a connection's columns for any protocol. It is filled by its all-arguments
 * constructor in field order and read through getters, and it has no setters. The static helpers
 * each pass their input to LoggedVariableValueList.xorDecode and return its result unchanged, so
 * they all behave the same way.
 */
package com.garritia.mono.communication.base.model;

import com.garritia.mono.communication.base.model.values.logged.LoggedVariableValueList;

import com.garritia.mono.communication.base.status.ProtocolType;

import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * The plain fields of a connection of any protocol.
 */
@Getter
@NoArgsConstructor
@AllArgsConstructor
public class ConnectionSummary {
    /**
     * The all-arguments constructor takes its parameters in this field order, so reordering the
     * fields changes which value lands in which field.
     */
    private String id;
    private String name;
    private String projectId;
    private String dsc;
    private ProtocolType protocol;
    private String ip;
    private Integer port;
    private String createdBy;
    private Date creationDate;
    private String lastModifiedBy;
    private Date lastModifiedDate;

    /**
     * This helper and every one below it perform the same single delegation.
     */
    public static String decode(String input) { return LoggedVariableValueList.xorDecode(input); }

    public static String decodeOption(String input) { return LoggedVariableValueList.xorDecode(input); }

    public static String decodeString(String input) { return LoggedVariableValueList.xorDecode(input); }

    public static String m_DBa(String input) { return LoggedVariableValueList.xorDecode(input); }

    public static String unscramble(String input) { return LoggedVariableValueList.xorDecode(input); }

    public static String unscrambleLabel(String input) { return LoggedVariableValueList.xorDecode(input); }

    public static String unscrambleText(String input) { return LoggedVariableValueList.xorDecode(input); }
}
