/*
 * Resolves a script kind from a name that a script supplies, and accepts either the full constant
 * name or the part after its prefix.
 */
package com.garritia.mono.script.converters;

/** Kind of the script that asks a user to confirm, as scripts name it. */
public enum ScriptType2 {
    TYPE_MC,
    TYPE_DB,
    TYPE_QC,
    TYPE_RC;

    /** The type named {@code name}, with or without its {@code TYPE_} prefix, in any case; null when none. */
    public static ScriptType2 fromName(String name) {
        if (name == null) {
            return null;
        }
        for (ScriptType2 type : values()) {
            // substring(5) drops the five-character TYPE_ prefix, so TYPE_MC matches both
            // "type_mc" and "MC", while an unknown name such as "xx" falls through to null.
            if (type.name().equalsIgnoreCase(name) || type.name().substring(5).equalsIgnoreCase(name)) {
                return type;
            }
        }
        return null;
    }
}
