/*
 * Registers the ScriptType enum with JPA as an auto-applied converter, so every ScriptType
 * attribute is stored as a String column.
 */
package com.garritia.mono.script.converters;

import com.garritia.mono.shared.converters.BaseEnumConverter;

import jakarta.persistence.Converter;

@Converter(autoApply = true)
public class ScriptTypeConverter extends BaseEnumConverter<ScriptType, String> {
    public ScriptTypeConverter() {
        super(ScriptType.class);
    }
}
