/*
 * Walks the value pairs once. Each number value whose variable needs scaling is replaced by a
 * scaled copy that keeps date, flags and extras. Other values pass through unchanged.
 */
package com.garritia.mono.communication.base.services;

import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.model.values.NumberVariableValue;
import com.garritia.mono.communication.base.model.values.VariableValue;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Scales the raw numbers read to engineering values and rounds them to the variable's digits.
 */
class ScalingValueProcessor extends ScaledVariableBase implements VariableValueProcessor {

    ScalingValueProcessor(CommunicationService context) {
        super(context);
    }

    @Override
    public void process(List<Pair<Variable<?, ?, ?>, VariableValue<?>>> values) {
        for (Iterator<Pair<Variable<?, ?, ?>, VariableValue<?>>> iterator = values.iterator(); iterator.hasNext(); ) {
            Pair<Variable<?, ?, ?>, VariableValue<?>> pair = iterator.next();
            // Both conditions must hold. The pattern binds value only when the right side is a
            // NumberVariableValue.
            if (pair.getRight() instanceof NumberVariableValue value && needsScaling(pair.getLeft())) {
                try {
                    double scaled = scaleValue(pair.getLeft(), value.getValue().doubleValue(), false);
                    // The pair is changed in place. This works because CommunicationService hands
                    // in MutablePair copies.
                    pair.setValue(new NumberVariableValue(scaled, value.getDate(), value.getFlags(), value.getExtras()));
                } catch (RuntimeException e) {
                    // a value that can't be scaled is neither stored nor logged; the others go on
                    context.logError("Value of variable " + pair.getLeft().getName() + " could not be scaled", e);
                    // Removing through the iterator lets the loop drop the entry without a
                    // ConcurrentModificationException.
                    iterator.remove();
                }
            }
        }
    }
}
