package com.garritia.mono.log.model;

import java.util.ArrayList;
import java.util.Collection;

import lombok.NoArgsConstructor;

import org.jetbrains.annotations.NotNull;

@NoArgsConstructor
public class LogEntryList extends ArrayList<LogEntry> { 

	public LogEntryList(@NotNull Collection<? extends LogEntry> c) {
		super(c);
	}

}
