/*
 * Common base for the four system request types, holding a type string, the requester map and the
 * request time. Jackson records the concrete class name as the type id, so renaming or moving a
 * subclass changes its serialized form. Public subclass constructors go through the null-checked
 * constructor, while the no-argument one leaves every field null.
 */
package com.garritia.mono.system.model;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.garritia.mono.animation.util.AnimationKeys;
import com.garritia.mono.impexp.importer.ImportExportService;

import java.util.Date;
import java.util.Map;
import java.util.Objects;

@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS)
@JsonSubTypes({
		@JsonSubTypes.Type(value = ShutdownRequest.class),
		@JsonSubTypes.Type(value = ColdRestartRequest.class),
		@JsonSubTypes.Type(value = WarmRestartRequest.class),
		@JsonSubTypes.Type(value = SetDateTimeRequest.class)
})
public abstract class SystemRequest {
	protected String type;
	protected Map<String, Object> requester;
	protected Date requestDate;

	protected SystemRequest(String type, Map<String, Object> requester, Date requestDate) {
		Objects.requireNonNull(type, AnimationKeys.decodeText(""));
		Objects.requireNonNull(requester, ImportExportService.decodeText(""));
		Objects.requireNonNull(requestDate, AnimationKeys.decodeText(""));

		this.type = type;
		// The map is kept by reference and getRequester returns that same map, so later changes by
		// the caller show through.
		this.requester = requester;
		this.requestDate = requestDate;
	}

	protected SystemRequest(String type, Map<String, Object> requester) {
		this(type, requester, new Date());
	}

	protected SystemRequest() {
	}

	public String getType() {
		return type;
	}

	public Map<String, Object> getRequester() {
		return requester;
	}

	public Date getRequestDate() {
		return requestDate;
	}

	/**
	 * Undoes the alternating XOR mask of an embedded string, working from its last character.
	 */
	public static String decodeText(Object input) {
		String readable = (String) input;
		char[] chars = new char[readable
				.length()];
		int k = 32;

		// Same alternating scheme as the other helpers, with 54 on the last index and k (32) on
		// the one before.
		for (int c = readable
				.length() - 1; c >= 0; --c) {
			chars[c] = (char) (readable.charAt(c) ^ 54);
			if (--c < 0) {
				break;
			}

			chars[c] = (char) (readable.charAt(c) ^ k);
		}

		return new String(chars);
	}

    public static String decode(Object input) { return decodeText(input); }

    public static String m_hd(Object input) { return decodeText(input); }
}
