/*
 * Sits in front of the connection's value consumer: each variable/value pair gets its value
 * rebuilt with a short description of the variable (project, connection, device, frame, name,
 * description, code), and the list is then passed to parent.valueConsumer.
 */
package com.garritia.mono.communication.base.services;

import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.model.values.BoolVariableValue;
import com.garritia.mono.communication.base.model.values.NumberVariableValue;
import com.garritia.mono.communication.base.model.values.StringVariableValue;
import com.garritia.mono.communication.base.model.values.VariableValue;

import java.util.List;
import java.util.stream.Collectors;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

import org.apache.commons.lang3.tuple.Pair;

/**
 * is {@link VariableValueConsumer} delegator, which adds the short info of each
 * value's {@link Variable} before handing the values to the connection's value
 * consumer
 */
@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
class VariableInfoEnricher implements VariableValueConsumer {

    final BaseConnection parent;

    @Override
    public void consume(List values) {
        List<Pair<Variable, VariableValue<?>>> enriched = (List<Pair<Variable, VariableValue<?>>>) values
                .stream()
                .map(value -> {
                    // Each element must be a Pair, and it is changed in place through setValue, so
                    // it must be mutable: an ImmutablePair throws UnsupportedOperationException.
                    var valuePair = (Pair<Variable, VariableValue<?>>) value;
                    var variable = valuePair.getLeft();

                    // The project, connection, device and frame must all be set on the variable,
                    // since a null one throws NullPointerException here.
                    var shortInfo = new VariableValue.VariableShortInfo(
                            variable.getProject().getName(),
                            variable.getConnection().getName(),
                            variable.getDevice().getName(),
                            variable.getFrame().getName(),
                            variable.getName(),
                            variable.getDsc(),
                            variable.getCode()
                    );

                    var v2 = valuePair.getValue();

                    // Only these three value types are rebuilt; any other value subtype stays in
                    // the pair without short info.
                    if (v2 instanceof NumberVariableValue) {
                        var vv = (NumberVariableValue) valuePair.getValue();
                        // Value, date, flags and extras are copied unchanged; only the short info
                        // is added.
                        vv = new NumberVariableValue(
                                vv.getValue(),
                                vv.getDate(),
                                vv.getFlags(),
                                vv.getExtras(),
                                shortInfo
                        );
                        valuePair.setValue(vv);
                    } else if (v2 instanceof BoolVariableValue) {
                        var vv = (BoolVariableValue) valuePair.getValue();
                        vv = new BoolVariableValue(
                                vv.getValue(),
                                vv.getDate(),
                                vv.getFlags(),
                                vv.getExtras(),
                                shortInfo
                        );
                        valuePair.setValue(vv);
                    } else if (v2 instanceof StringVariableValue) {
                        var vv = (StringVariableValue) valuePair.getValue();
                        vv = new StringVariableValue(
                                vv.getValue(),
                                vv.getDate(),
                                vv.getFlags(),
                                vv.getExtras(),
                                shortInfo
                        );
                        valuePair.setValue(vv);
                    }

                    // The same pair object is returned, now holding the rebuilt value, so the
                    // caller's list sees the change too.
                    return value;
                }).collect(Collectors.toList());
        // parent.valueConsumer must be set before consume runs, or this call throws
        // NullPointerException.
        parent.valueConsumer.consume(enriched);
    }
}
