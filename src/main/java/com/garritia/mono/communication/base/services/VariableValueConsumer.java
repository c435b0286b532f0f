package com.garritia.mono.communication.base.services;

import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.model.values.VariableValue;

import java.util.List;

import org.apache.commons.lang3.tuple.Pair;

/**
 * defines something that can consume a list of {@link VariableValue}s
 */
public interface VariableValueConsumer<V extends Variable<?, ?, ?>> extends EventHook {
	
	/**
	 * @param values pairs of variables and their {@link VariableValue}s
	 */
	public void consume(List<Pair<V, VariableValue<?>>> values);
}
