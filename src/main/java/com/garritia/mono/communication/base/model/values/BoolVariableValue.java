/*
 * Boolean form of VariableValue. Each constructor passes the value and date, plus flags, extras
 * and a VariableShortInfo where given, straight to the matching superclass constructor. The
 * no-argument constructor is package-private, so only this package can reach it.
 */
package com.garritia.mono.communication.base.model.values;

import java.util.Date;
import java.util.Map;

public final class BoolVariableValue extends VariableValue<Boolean> {
    public BoolVariableValue(Boolean value, Date date) {
        super(value, date);
    }

    public BoolVariableValue(Boolean value, Date date, Map<String, Boolean> flags) {
        super(value, date, flags);
    }

    public BoolVariableValue(Boolean value, Date date, Map<String, Boolean> flags, Map<String, Object> extras) {
        super(value, date, flags, extras);
    }

    public BoolVariableValue(Boolean value, Date date, Map<String, Boolean> flags, Map<String, Object> extras, VariableShortInfo variableShortInfo) {
        super(value, date, flags, extras, variableShortInfo);
    }

    BoolVariableValue() {
        super();
    }
}
