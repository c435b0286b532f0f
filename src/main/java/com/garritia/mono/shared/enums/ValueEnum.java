package com.garritia.mono.shared.enums;

/**
 * This is a helper interface for enum types which has a value field.
 *
 */
public interface ValueEnum<TValue> {
    /**
     * Gets the enum with given value
     *
     * @param value value of the enum
     * @param clazz class type of the enum
     *
     * @return the enum with given value
     */
    static <TVal, T extends Enum<T> & ValueEnum<TVal>> T fromValue(
            TVal value, Class<T> clazz) {
        for (T t : clazz.getEnumConstants()) {
            if (t.getValue().equals(value)) {
                return t;
            }
        }
        return null;
    }

    /**
     * Gets the value.
     *
     * @return the value
     */
    TValue getValue();
}
