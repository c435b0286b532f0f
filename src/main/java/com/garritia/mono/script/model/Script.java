/*
 * Immutable description of one script run: its project, name, code, log and compile flags,
 * variable bindings and session id. Instances are made only through ScriptBuilder, either empty
 * via newBuilder() or seeded from a stored RepeatableScript. The class also holds static
 * string-decoding helpers that have no tie to the script fields.
 */
package com.garritia.mono.script.model;

import com.garritia.mono.project.model.Project;
import com.garritia.mono.shared.model.Data;

import java.util.Map;

public class Script {
    private final Project project;
    private final String name;
    private final String code;
    private final Boolean log;
    private final Boolean compile;
    private final Map<String, Object> bindings;
    private final String sessionId;

    /**
     * Package-private, so only ScriptBuilder.build creates instances; the bindings map is held as
     * the same reference the builder had, not a copy.
     */
    Script(ScriptBuilder scriptBuilder) {
        this.project = scriptBuilder.project;
        this.name = scriptBuilder.name;
        this.code = scriptBuilder.code;
        this.log = scriptBuilder.log;
        this.compile = scriptBuilder.compile;
        this.bindings = scriptBuilder.bindings;
        this.sessionId = scriptBuilder.sessionId;
    }

    public static ScriptBuilder newBuilder() {
        return new ScriptBuilder();
    }

    public String getName() {
        return name;
    }

    /**
     * Seeds a builder from a stored script and always turns compilation on; bindings and sessionId
     * stay null until the caller sets them.
     */
    public static ScriptBuilder newBuilder(RepeatableScript repeatableScript) {
        ScriptBuilder scriptBuilder = new ScriptBuilder();
        scriptBuilder.project = repeatableScript.getProject();
        // The name is filled from a pattern returned by Data.decodeString, given the script's name
        // first and its id second.
        scriptBuilder.name = Data.decodeString("").formatted(repeatableScript.getName(), repeatableScript.getId());
        scriptBuilder.code = repeatableScript.getCode();
        scriptBuilder.log = repeatableScript.getLog();
        scriptBuilder.compile = true;

        return scriptBuilder;
    }

    public Boolean getLog() {
        return log;
    }

    public Boolean getCompile() {
        return compile;
    }

    public String getCode() {
        return code;
    }

    // Decodes an XOR-obfuscated string from its last character backwards, alternating two fixed keys
    public static String decodeXorString(Object data) {
        String xorThisStringNoMD5Password = (String) data;
        char[] xorChars = new char[xorThisStringNoMD5Password.length()];
        // Walks from the last index down to 0, XORing characters with 73 and 42 in turn; for a
        // length-3 input, index 2 gets 73, index 1 gets 42 and index 0 gets 73.
        int k, count = xorChars.length - 1;
        while (count >= 0) {
            k = count--;
            xorChars[k] = (char) (xorThisStringNoMD5Password.charAt(k) ^ 73);
            // Stops an odd-length input from reading index -1 in the second half of the loop.
            if (count < 0) break;

            k = count--;
            xorChars[k] = (char) (xorThisStringNoMD5Password.charAt(k) ^ 42);
        }
        return new String(xorChars);
    }


    public String getSessionId() {
        return sessionId;
    }

    public Map<String, Object> getBindings() {
        return bindings;
    }

    public Project getProject() {
        return project;
    }

    /**
     * Both decode and m_GF simply delegate to decodeXorString.
     */
    public static String decode(Object input) { return decodeXorString(input); }

    public static String m_GF(Object input) { return decodeXorString(input); }
}
