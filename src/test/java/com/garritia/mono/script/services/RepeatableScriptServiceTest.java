/*
 * Checks that RepeatableScriptService.updateScript, changing a stored PERIODIC script to DAILY,
 * clears the period even though the update still carries one. The repository mock returns the
 * stored object and the assertions read that same object, so the service is expected to change it
 * in place.
 */
package com.garritia.mono.script.services;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.script.converters.ScriptType;
import com.garritia.mono.script.model.RepeatableScript;
import com.garritia.mono.script.repositories.RepeatableScriptRepository;
import com.garritia.mono.shared.model.ModelUpdater;

import java.util.Date;
import java.util.Optional;

import org.junit.jupiter.api.Test;
import org.springframework.context.ApplicationEventPublisher;

/**
 * A script updated to another type keeps none of the old type's fields.
 */
class RepeatableScriptServiceTest {

    @Test
    void aPeriodicScriptMadeDailyLosesItsPeriod() {
        RepeatableScriptRepository repository = mock(RepeatableScriptRepository.class);
        RepeatableScript stored = new RepeatableScript();
        stored.setType(ScriptType.PERIODIC);
        stored.setPeriod(1000);
        when(repository.findById("s1")).thenReturn(Optional.of(stored));
        RepeatableScript update = new RepeatableScript();
        update.setType(ScriptType.DAILY);
        // The update still carries period 1000, so the expected null cannot come from the update's
        // own values.
        update.setPeriod(1000);
        // The daily update is given a time, while its period is expected to be dropped.
        update.setTime(new Date(0));

        new RepeatableScriptService(mock(ProjectService.class), repository, new ModelUpdater(),
                mock(ApplicationEventPublisher.class)).updateScript("s1", update);

        assertThat(stored.getType()).isEqualTo(ScriptType.DAILY);
        assertThat(stored.getPeriod()).isNull();
    }
}
