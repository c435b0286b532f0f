package com.garritia.mono.auth.enums;

import com.garritia.mono.shared.converters.AbstractEnumConverter;

import javax.persistence.Converter;

/**
 * Token type converter.
 */
@Converter(autoApply = true)
public class TokenType$Converter extends AbstractEnumConverter<c_oha, String> {

    /**
     * Instantiates a new Token type converter.
     */
    public TokenType$Converter() {
        super(c_oha.class);
    }
}
