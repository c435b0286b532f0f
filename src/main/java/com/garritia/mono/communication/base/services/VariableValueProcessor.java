/*
 * Defines one step of a connection's read pipeline: process receives the read variables, each
 * paired with its value, as one list and returns nothing, so any change it makes must go into that
 * list.
 */
package com.garritia.mono.communication.base.services;

import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.model.values.VariableValue;

import java.util.List;

import org.apache.commons.lang3.tuple.Pair;

/**
 * A step of a connection's read pipeline; it may replace the values of the pairs.
 */
interface VariableValueProcessor {

    void process(List<Pair<Variable<?, ?, ?>, VariableValue<?>>> values);
}
