/*
 * Languages a keyword can belong to. Each has a lower-case string value that Jackson writes and
 * reads through @JsonValue and @JsonCreator. The nested converter stores the same value in the
 * database.
 */
package com.garritia.mono.keywords.enums;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import com.garritia.mono.shared.converters.BaseEnumConverter;
import com.garritia.mono.shared.enums.ValueEnum;

/** Language a keyword belongs to. */
public enum KeywordType implements ValueEnum<String> {
    JAVASCRIPT("javascript"),
    SQL("sql"),
    INFLUXQL("influxql");

    private final String value;

    KeywordType(String value) {
        this.value = value;
    }

    @JsonValue
    @Override
    public String getValue() {
        return value;
    }

    @JsonCreator
    public static KeywordType fromValue(String value) {
        // Lookup is delegated to ValueEnum.fromValue. fromString below treats a null result as no
        // match.
        return ValueEnum.fromValue(value, KeywordType.class);
    }

    /**
     * Unlike fromValue, an unknown value is rejected with IllegalArgumentException instead of
     * returning null, so callers never receive null here.
     */
    public static KeywordType fromString(String value) {
        KeywordType type = fromValue(value);
        if (type == null) {
            throw new IllegalArgumentException("Unknown keyword type: " + value);
        }
        return type;
    }

    /**
     * autoApply makes JPA use this converter for every KeywordType attribute, so the column holds
     * the value string rather than the ordinal or the constant name.
     */
    @jakarta.persistence.Converter(autoApply = true)
    public static class Converter extends BaseEnumConverter<KeywordType, String> {
        public Converter() {
            super(KeywordType.class);
        }
    }
}
