package com.garritia.mono.shared.converters;

import com.garritia.mono.shared.c.c_l;

import javax.persistence.AttributeConverter;

public abstract class AbstractEnumConverter<T extends Enum<T> & c_l<E>, E> implements AttributeConverter<T, E> {

    private final Class<T> enumType;

    /**
     * @param dbValue value from database
     * @return entity
     */
    @Override
    public T convertToEntityAttribute(E dbValue) {
        return c_l.m_x(dbValue, enumType);
    }

    public AbstractEnumConverter(Class<T> enumType) {
        this.enumType = enumType;
    }

    /**
     * @param entityValue value from entity
     * @return database column value
     */
    @Override
    public E convertToDatabaseColumn(T entityValue) {
        return entityValue != null ? entityValue.m_q() : null;
    }
}
