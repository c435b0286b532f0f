/*
 * Base holder for one timestamped variable reading of type T, with boolean flags, free-form extras
 * and a short descriptive record of the variable. Every public constructor funnels into the
 * five-argument one. That constructor rejects a null value or date and substitutes immutable empty
 * maps and a blank VariableShortInfo for missing parts. Only the package-private no-argument
 * constructor and setters can leave those fields null. Equality and hashing use the value, flags
 * and extras, and leave the date and short info out. The static helpers at the end transform
 * strings by XOR and do not touch the reading.
 */
package com.garritia.mono.communication.base.model.values;

import com.garritia.mono.communication.base.model.values.logged.LoggedVariableValueList;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.garritia.mono.auth.services.otp.sender.sms.AbstractSmsProvider;
import com.garritia.mono.report.model.ReportDataItem;

import java.io.Serializable;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.Objects;

/**
 * Jackson writes the concrete class name as the type id and reads it back to pick the subclass;
 * the three listed subtypes are the concrete readings it knows.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS)
@JsonSubTypes({
		@JsonSubTypes.Type(BoolVariableValue.class),
		@JsonSubTypes.Type(NumberVariableValue.class),
		@JsonSubTypes.Type(StringVariableValue.class)
})
public abstract class VariableValue<T> implements Serializable {

    T value;
    Date date;
    Map<String, Object> extras;
    VariableShortInfo variableShortInfo;
    Map<String, Boolean> flags;

    public VariableValue(T value, Date date) {
        this(value, date, null);
    }

    public VariableValue(T value, Date date, Map<String, Boolean> flags) {
        this(value, date, flags, null);
    }

    // Returns milliseconds since the epoch from the stored Date. It throws NullPointerException
    // only on an instance whose date was never set through a constructor or setDate.
    public Long getDateInMs() {
        return date.getTime();
    }

    public VariableValue(T value, Date date, Map<String, Boolean> flags, Map<String, Object> extras, VariableShortInfo variableShortInfo) {

        this.value = Objects.requireNonNull(value, ReportDataItem.decodeString(""));
        this.date = Objects.requireNonNull(date, AbstractSmsProvider.decodeString(""));
        // Collections.emptyMap is immutable, so if a caller passed null here, a later put into
        // getFlags() or getExtras() throws UnsupportedOperationException. Maps that were passed in
        // are kept by reference.
        this.flags = flags == null ? Collections.emptyMap() : flags;
        this.extras = extras == null ? Collections.emptyMap() : extras;

        // fall back to an empty info when none is given
        this.variableShortInfo = variableShortInfo == null ? new VariableShortInfo() : variableShortInfo;
    }
    public VariableValue(T value, Date date, Map<String, Boolean> flags, Map<String, Object> extras) {
        this(value, date, flags, extras, null);
    }
    // Readings compare only within the exact same class, so a BoolVariableValue never equals a
    // StringVariableValue. Two readings with the same value, flags and extras are equal even when
    // taken at different dates.
    @Override
    public boolean equals(Object o) {
        final boolean result;
        if (this == o) {
            result = true;
        } else if (o == null) {
            result = false;
        } else if (this.getClass() != o.getClass()){
            result = false;
        } else {
            final VariableValue<?> that = (VariableValue<?>) o;
            final boolean isExtrasSame = Objects.equals(this.extras, that.extras);
            final boolean isFlagsSame = Objects.equals(this.flags, that.flags);
            final boolean isValueSame = Objects.equals(this.value, that.value);
            result = isExtrasSame && isFlagsSame && isValueSame;
        }
        return result;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.extras, this.flags, this.value);
    }

    public VariableShortInfo getVariableShortInfo() {
        return this.variableShortInfo;
    }

    VariableValue() {

    }
    public Map<String, Object> getExtras() {
        return this.extras;
    }
    public Map<String, Boolean> getFlags() {
        return this.flags;
    }
    void setDate(Date date) {
        this.date = Objects.requireNonNull(date, AbstractSmsProvider.decodeString(""));
    }
    // Unlike the constructor, these package-private setters store null as given, so flags or
    // extras can end up null after setFlags(null) or setExtras(null).
    void setFlags(Map<String, Boolean> flags) {
        this.flags = flags;
    }
    void setValue(T value) {
        this.value = Objects.requireNonNull(value, ReportDataItem.decodeString(""));
    }
    public Date getDate() {
        return this.date;
    }
    void setVariableShortInfo(VariableShortInfo variableShortInfo) {
        this.variableShortInfo = variableShortInfo;
    }
    // XORs the characters from the last one backwards, alternating between two keys
    public static String decodeXorString(Object input) {

        // Keys alternate from the end. For a four-character input, indexes 3 and 1 use firstKey
        // and indexes 2 and 0 use secondKey; with three characters, indexes 2 and 0 use firstKey.
        // A non-String input throws ClassCastException, and null throws NullPointerException.
        final int firstKey = 111;
        final int secondKey = 36;
        final String prevString = (String) input;
        final int strLen = prevString.length();
        final char[] charData = new char[strLen];

        int counter = strLen - 1;

        while (counter >= 0) {
            charData[counter] = (char) (prevString.charAt(counter) ^ firstKey);
            --counter;
            if (counter < 0) {
                break;
            }

            charData[counter] = (char) (prevString.charAt(counter) ^ secondKey);
            --counter;
        }

        return new String(charData);
    }
    void setExtras(Map<String, Object> extras) {
        this.extras = extras;
    }
    public T getValue() {
        return this.value;
    }

    // Descriptive labels for the variable behind a reading. The public constructor requires
    // project, connection, device, frame and name to be non-null but lets the description and code
    // be null. The package-private constructor and setters leave every field open to null.
    public static class VariableShortInfo {

        String dsc;
        String device;
        String connection;
        String frame;
        String name;
        String code;
        String project;

        VariableShortInfo() {
        }

        public VariableShortInfo(String project, String connection, String device, String frame, String name, String description, String code) {
            this.project = Objects.requireNonNull(project);
            this.connection = Objects.requireNonNull(connection);
            this.device = Objects.requireNonNull(device);
            this.frame = Objects.requireNonNull(frame);
            this.name = Objects.requireNonNull(name);
            this.dsc = description;
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public String getProject() {
            return project;
        }

        void setConnection(String connection) {
            this.connection = connection;
        }

        void setFrame(String frame) {
            this.frame = frame;
        }

        public String getFrame() {
            return frame;
        }

        void setName(String name) {
            this.name = name;
        }

        public String getDevice() {
            return device;
        }

        public String getCode() {
            return code;
        }

        void setProject(String project) {
            this.project = project;
        }

        public String getConnection() {
            return connection;
        }

        void setCode(String code) {
            this.code = code;
        }

        void setDevice(String device) {
            this.device = device;
        }

        public String getDsc() {
            return dsc;
        }
        void setDsc(String dsc) {
            this.dsc = dsc;
        }
    }

    // All three helpers delegate unchanged to LoggedVariableValueList.xorDecode, so they return
    // the same result for the same input.
    public static String decode(String input) { return LoggedVariableValueList.xorDecode(input); }

    public static String m_iAa(String input) { return LoggedVariableValueList.xorDecode(input); }

    public static String m_sea(String input) { return LoggedVariableValueList.xorDecode(input); }
}
