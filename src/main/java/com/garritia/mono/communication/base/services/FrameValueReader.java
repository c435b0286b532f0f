/*
 * Turns a list of frames into the values read from them, each paired with the variable it belongs
 * to.
 */
package com.garritia.mono.communication.base.services;

import com.garritia.mono.communication.base.model.Frame;
import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.model.values.VariableValue;

import java.util.List;

import org.apache.commons.lang3.tuple.Pair;

@FunctionalInterface
public interface FrameValueReader<F extends Frame<?, ?>, V extends Variable<?, ?, ?>> {

    List<Pair<V, VariableValue<?>>> read(List<F> frames);

}
