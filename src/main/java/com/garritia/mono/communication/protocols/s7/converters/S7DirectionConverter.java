/*
 * Maps FrameArea enum attributes, not a type named for direction, to String columns, applied
 * automatically by JPA to every FrameArea attribute.
 */
package com.garritia.mono.communication.protocols.s7.converters;

import com.garritia.mono.shared.converters.BaseEnumConverter;

import jakarta.persistence.Converter;

/**
 * Bu sınıf, {@link FrameArea} enum çeviricisidir.
 */
@Converter(autoApply = true)
public class S7DirectionConverter extends BaseEnumConverter<FrameArea, String> {

    /**
     * Gives the shared base converter the FrameArea class token it converts for.
     */
    public S7DirectionConverter() {
        super(FrameArea.class);
    }
}
