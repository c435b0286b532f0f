/*
 * JPA converter applied automatically to Protocol attributes, delegating the String mapping to
 * AbstractEnumConverter with Protocol.class.
 */
package com.garritia.mono.communication.base.enums;

import com.garritia.mono.shared.converters.AbstractEnumConverter;

import javax.persistence.Converter;

@Converter(autoApply = true)
public class Protocol$Converter extends AbstractEnumConverter<Protocol, String> {
	public Protocol$Converter() {
		super(Protocol.class);
	}
}
