/*
 * Typed ArrayList of LogEntry objects, plus static helpers that all forward to
 * BaseInfluxRepository.decodeString.
 */
package com.garritia.mono.log.model;

import com.garritia.mono.shared.repositories.BaseInfluxRepository;

import java.util.ArrayList;
import java.util.Collection;

import lombok.NoArgsConstructor;

import org.jetbrains.annotations.NotNull;

@NoArgsConstructor
public class LogEntryList extends ArrayList<LogEntry> { 

	/**
	 * Copies the given collection's elements in its iteration order.
	 */
	public LogEntryList(@NotNull Collection<? extends LogEntry> c) {
		super(c);
	}

    /**
     * decode, decodeString, getString, m_LL and m_sea are identical one-line forwards and return
     * whatever BaseInfluxRepository.decodeString returns for the input.
     */
    public static String decode(Object input) { return BaseInfluxRepository.decodeString(input); }

    public static String decodeString(Object input) { return BaseInfluxRepository.decodeString(input); }

    public static String getString(Object input) { return BaseInfluxRepository.decodeString(input); }

    public static String m_LL(Object input) { return BaseInfluxRepository.decodeString(input); }

    public static String m_sea(Object input) { return BaseInfluxRepository.decodeString(input); }
}
