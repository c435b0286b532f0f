/*
 * Base JPA converter between an enum implementing ValueEnum and its stored value; subclasses pass
 * the enum class needed for the reverse lookup.
 */
package com.garritia.mono.shared.converters;

import com.garritia.mono.shared.enums.ValueEnum;

import jakarta.persistence.AttributeConverter;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public abstract class EnumAttributeConverter<T extends Enum<T> & ValueEnum<E>, E>
        implements AttributeConverter<T, E> {
    private final Class<T> enumType;

    @Override
    public E convertToDatabaseColumn(T t) {
        // A null attribute is stored as null.
        return t != null ? t.getValue() : null;
    }

    @Override
    public T convertToEntityAttribute(E dbValue) {
        return ValueEnum.fromValue(dbValue, enumType);
    }
}
