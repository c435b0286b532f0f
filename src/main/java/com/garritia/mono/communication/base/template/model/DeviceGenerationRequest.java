/*
 * Carries the input for generating a device from a template: a required template id, plus a prefix
 * and suffix that start empty rather than null. The static helpers all pass their argument
 * straight to LoggedVariableValueList.xorDecode and return its result.
 */
package com.garritia.mono.communication.base.template.model;

import com.garritia.mono.communication.base.model.values.logged.LoggedVariableValueList;

import jakarta.validation.constraints.NotBlank;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Request to generate a device of a connection from a device template; the prefix and suffix are
 * put around the names of the device, its frames and variables.
 */
@Getter
@Setter
@NoArgsConstructor
public class DeviceGenerationRequest {
    @NotBlank
    private String deviceTemplateId;

    private String prefix = "";

    private String suffix = "";

    /**
     * The seven helpers are interchangeable, and each returns whatever xorDecode gives for the
     * same input.
     */
    public static String decode(String input) { return LoggedVariableValueList.xorDecode(input); }

    public static String decodeString(String input) { return LoggedVariableValueList.xorDecode(input); }

    public static String decodeText(String input) { return LoggedVariableValueList.xorDecode(input); }

    public static String decodeValue(String input) { return LoggedVariableValueList.xorDecode(input); }

    public static String m_iba(String input) { return LoggedVariableValueList.xorDecode(input); }

    public static String m_yz(String input) { return LoggedVariableValueList.xorDecode(input); }

    public static String unscramble(String input) { return LoggedVariableValueList.xorDecode(input); }
}
