/*
 * Text form of VariableValue. Each constructor hands the value and date, plus flags, extras and a
 * VariableShortInfo where given, unchanged to the matching superclass constructor. The no-argument
 * constructor is package-private, so only code in this package can call it.
 */
package com.garritia.mono.communication.base.model.values;

import java.util.Date;
import java.util.Map;

public final class StringVariableValue extends VariableValue<String> {
    public StringVariableValue(String value, Date date) {
        super(value, date);
    }

    public StringVariableValue(String value, Date date, Map<String, Boolean> flags) {
        super(value, date, flags);
    }

    public StringVariableValue(String value, Date date, Map<String, Boolean> flags, Map<String, Object> extras) {
        super(value, date, flags, extras);
    }

    public StringVariableValue(String value, Date date, Map<String, Boolean> flags, Map<String, Object> extras, VariableShortInfo variableShortInfo) {
        super(value, date, flags, extras, variableShortInfo);
    }

    StringVariableValue() {
        super();
    }
}
