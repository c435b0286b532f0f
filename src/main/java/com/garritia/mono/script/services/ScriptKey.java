/*
 * Immutable pair of a name and a code string, compared by both fields, so it can serve as a key in
 * hash-based maps and sets. The constructor rejects a null name through requireNonNull and passes
 * code through StringHelper.requireNonBlank before storing it as variable.
 */
package com.garritia.mono.script.services;

import com.garritia.mono.alarm.model.FiredAlarmList;
import com.garritia.mono.communication.base.model.VariableSummary;
import com.garritia.mono.shared.util.StringHelper;

import java.util.Objects;

class ScriptKey {
    ScriptKey(String name, String code) {
        this.name = Objects.requireNonNull(name,
                FiredAlarmList.decodeXorString(""));
        this.variable = StringHelper.requireNonBlank(code, VariableSummary.decodeString(""));
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // Comparing getClass() instead of using instanceof means an instance of a subclass is
        // never equal to a plain ScriptKey.
        if (obj == null || getClass() != obj.getClass())
            return false;
        ScriptKey other = (ScriptKey) obj;
        return Objects.equals(this.name, other.name) && Objects.equals(this.variable, other.variable);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, variable);
    }

    private final String name;
    private final String variable;
}
