/*
 * JPA converter applied automatically to every c_bi attribute, built on AbstractEnumConverter with
 * String as the column type.
 */
package com.garritia.mono.faceplate.enums;

import com.garritia.mono.shared.converters.AbstractEnumConverter;

import javax.persistence.Converter;

@Converter(autoApply = true)
public class PlaceholderTypeConverter extends AbstractEnumConverter<c_bi, String> {

    /**
     * Default constructor
     */
    public PlaceholderTypeConverter() {
        super(c_bi.class);
    }
}
