/*
 * Passes each batch of variable values to six consumers in a fixed order, and forwards start-up to
 * the same six in the same order. Every consumer gets the same list, so a consumer that replaces
 * values inside the pairs, as the script updater does, changes what each later consumer sees.
 */
package com.garritia.mono.communication.base.services;

import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.model.values.VariableValue;

import java.util.List;

import lombok.RequiredArgsConstructor;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Composite communication service that delegates to multiple sub-services.
 */
@RequiredArgsConstructor
class CompositeCommunicationService implements VariableValueConsumer {
    final BaseConnection<?, ?> handler;

    private final ValueService valueService;
    private final LogService logService;
    private final ScriptVariableUpdater scriptUpdater;
    private final AlarmService alarmService;
    private final VariableInfoEnricher reportService;
    private final VariableLogProcessor cleanupService;

    @Override
    public void consume(List<Pair<Variable<?, ?, ?>, VariableValue<?>>> data) {
        valueService.consume(data);

        // Runs before the script updater, so it sees the values as they arrived, not the script
        // results.
        logService.consume(data);

        // update script variables
        scriptUpdater.consume(data);

        // From here on, consumers see any values that scripts replaced.
        alarmService.consume(data);

        cleanupService.consume(data);

        reportService.consume(data);
    }

    @Override
    public void onStart() {
        // Start-up follows the same order as consume, so each sub-service is started before any
        // later one.
        valueService.onStart();
        logService.onStart();
        scriptUpdater.onStart();
        alarmService.onStart();
        cleanupService.onStart();
        reportService.onStart();
    }
}
