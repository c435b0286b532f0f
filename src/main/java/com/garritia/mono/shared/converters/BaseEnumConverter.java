package com.garritia.mono.shared.converters;

import com.garritia.mono.shared.enums.ValueEnum;

import jakarta.persistence.AttributeConverter;

/**
 * Base converter class for enum to database value conversion
 *
 * @param <T> Enum class to be converted to database value
 * @param <E> Database column class
 */
public abstract class BaseEnumConverter<T extends Enum<T> & ValueEnum<E>, E> implements AttributeConverter<T, E> {
    /**
     * Enum class generic type
     */
    private final Class<T> enumClass;

    /**
     * @inheritDoc
     */
    @Override
    public T convertToEntityAttribute(E value) {
        return ValueEnum.fromValue(value, enumClass);
    }

    /**
     * @inheritDoc
     */
    @Override
    public E convertToDatabaseColumn(T value) {
        return value != null ? value.getValue() : null;
    }

    /**
     * Default base enum converter constructor
     * @param enumClass Enum class to be converted
     */
    public BaseEnumConverter(Class<T> enumClass) {
        this.enumClass = enumClass;
    }
}
