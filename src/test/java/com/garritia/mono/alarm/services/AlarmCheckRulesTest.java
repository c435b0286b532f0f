/*
 * Drives the analog and digital checkers against number values held in one shared map. A checker
 * is rebuilt for every check, so each assertion sees only the values set just before it. The last
 * two tests leave the checkers: one feeds a checked high alarm to FiredAlarmService against a
 * mocked firing history, and the other saves a custom alarm through CustomAlarmService with a
 * mocked repository.
 */
package com.garritia.mono.alarm.services;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyList;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.garritia.mono.alarm.enums.AlarmCheckOutcome;
import com.garritia.mono.alarm.model.AlarmGroup;
import com.garritia.mono.alarm.model.AnalogAlarm;
import com.garritia.mono.alarm.model.CheckedAlarm;
import com.garritia.mono.alarm.model.CustomAlarm;
import com.garritia.mono.alarm.model.DigitalAlarm;
import com.garritia.mono.alarm.model.FiredAlarm;
import com.garritia.mono.alarm.repositories.AlarmRepository;
import com.garritia.mono.alarm.repositories.FiredAlarmRepository;
import com.garritia.mono.communication.base.model.values.NumberVariableValue;
import com.garritia.mono.communication.base.model.values.VariableValue;
import com.garritia.mono.communication.base.services.VariableValueService;
import com.garritia.mono.communication.protocols.local.model.LocalVariable;
import com.garritia.mono.log.services.LogConfig;
import com.garritia.mono.project.model.Project;
import com.garritia.mono.shared.model.ModelUpdater;

import java.time.Instant;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.junit.jupiter.api.Test;
import org.springframework.context.ApplicationEventPublisher;

/**
 * The rules the alarm checkers apply: limits with deadband (hysteresis), set point deviation, and the
 * digital OR / AND / inverted / bit combinations.
 */
class AlarmCheckRulesTest {

    private final VariableValueService values = mock(VariableValueService.class);
    /**
     * Values handed to every checker. set() writes here, and the stub in the constructor returns
     * this same map for any ids, so later writes are seen without stubbing again.
     */
    private final Map<String, VariableValue<?>> current = new HashMap<>();

    AlarmCheckRulesTest() {
        when(values.getValuesByIds(any())).thenReturn(current);
    }

    private static LocalVariable variable(String id) {
        LocalVariable variable = new LocalVariable();
        variable.setId(id);
        return variable;
    }

    private void set(String id, Number value) {
        current.put(id, new NumberVariableValue(value, new Date()));
    }

    /**
     * A new checker per call, over a new AlarmGroup and only this alarm. An empty result means the
     * checker reached no on or off decision for the alarm.
     */
    private List<CheckedAlarm> checkAnalog(AnalogAlarm alarm) {
        return new AnalogAlarmChecker(null, values, mock(LogConfig.class), new AlarmGroup(), List.of(alarm)).checkAlarms();
    }

    private List<CheckedAlarm> checkDigital(DigitalAlarm alarm) {
        return new DigitalAlarmChecker(null, values, mock(LogConfig.class), new AlarmGroup(), List.of(alarm)).checkAlarms();
    }

    /**
     * High 80 with deadband 2 puts the on bound at 82 and the off bound at 78. A value of 82
     * itself counts as on, 79 lies between the bounds and gives no result, and 78 switches the
     * alarm off.
     */
    @Test
    void highLimitFiresAboveLimitPlusDeadbandAndClearsBelowLimitMinusDeadband() {
        AnalogAlarm alarm = new AnalogAlarm();
        alarm.setName("temperature");
        alarm.setVariable(variable("v1"));
        alarm.setHighValue(80.0);
        alarm.setDeadband(2.0);

        set("v1", 82.0);
        assertThat(checkAnalog(alarm)).singleElement()
                .satisfies(c -> {
                    assertThat(c.getOutcome()).isEqualTo(AlarmCheckOutcome.HIGH);
                    assertThat(c.isOn()).isTrue();
                    assertThat(c.getValue()).isEqualTo(82.0);
                });

        // inside the deadband: neither on nor off, the last state holds
        set("v1", 79.0);
        assertThat(checkAnalog(alarm)).isEmpty();

        set("v1", 78.0);
        assertThat(checkAnalog(alarm)).singleElement()
                .satisfies(c -> assertThat(c.isOn()).isFalse());
    }

    @Test
    void lowLowAndHighHighAreCheckedSeparately() {
        AnalogAlarm alarm = new AnalogAlarm();
        alarm.setName("level");
        alarm.setVariable(variable("v2"));
        alarm.setLowLowValue(10.0);
        alarm.setHighHighValue(90.0);

        set("v2", 5);
        // With value 5, each configured limit gives its own result. LOW_LOW is on because 5 is
        // below 10, and HIGH_HIGH is reported off because 5 is not above 90.
        List<CheckedAlarm> checked = checkAnalog(alarm);
        assertThat(checked).extracting(CheckedAlarm::getOutcome, CheckedAlarm::isOn)
                .containsExactlyInAnyOrder(
                        org.assertj.core.groups.Tuple.tuple(AlarmCheckOutcome.HIGH_HIGH, false),
                        org.assertj.core.groups.Tuple.tuple(AlarmCheckOutcome.LOW_LOW, true));
    }

    /**
     * The deviation is a fraction of the set point, so 0.1 of 100 allows 90 to 110. A value of 105
     * (5% off) stays off, and 111 (11% off) fires as SET_POINT.
     */
    @Test
    void setPointFiresOutsideTheAllowedDeviation() {
        AnalogAlarm alarm = new AnalogAlarm();
        alarm.setName("pressure");
        alarm.setVariable(variable("v3"));
        alarm.setSetPointValue(100.0);
        alarm.setDeviationPercentage(0.1);

        set("v3", 105.0);
        assertThat(checkAnalog(alarm)).singleElement().satisfies(c -> assertThat(c.isOn()).isFalse());
        set("v3", 111.0);
        assertThat(checkAnalog(alarm)).singleElement().satisfies(c -> {
            assertThat(c.getOutcome()).isEqualTo(AlarmCheckOutcome.SET_POINT);
            assertThat(c.isOn()).isTrue();
        });
    }

    /**
     * A value equal to the negative set point -20 is quiet. A value of -23 is 15% away from -20,
     * beyond the allowed 0.1, and fires.
     */
    @Test
    void negativeSetPointIsQuietInsideTheAllowedDeviation() {
        AnalogAlarm alarm = new AnalogAlarm();
        alarm.setName("freezer");
        alarm.setVariable(variable("v4"));
        alarm.setSetPointValue(-20.0);
        alarm.setDeviationPercentage(0.1);

        set("v4", -20.0);
        assertThat(checkAnalog(alarm)).singleElement().satisfies(c -> assertThat(c.isOn()).isFalse());
        set("v4", -23.0);
        assertThat(checkAnalog(alarm)).singleElement().satisfies(c -> assertThat(c.isOn()).isTrue());
    }

    @Test
    void digitalAlarmOrAndInvertedAndBit() {
        DigitalAlarm alarm = new DigitalAlarm();
        alarm.setName("door");
        alarm.setVariableA(variable("a"));
        alarm.setVariableB(variable("b"));

        // OR: B is looked at when A is off
        set("a", 0);
        set("b", 1);
        assertThat(checkDigital(alarm)).singleElement().satisfies(c -> assertThat(c.isOn()).isTrue());

        // AND: both must be on
        alarm.setAndCalc(true);
        // With the same values under AND, a = 0 makes the result off.
        assertThat(checkDigital(alarm)).singleElement().satisfies(c -> assertThat(c.isOn()).isFalse());
        alarm.setVariableAInverted(true);
        // Inverting A turns its 0 into on, and with b = 1 both inputs are on.
        assertThat(checkDigital(alarm)).singleElement().satisfies(c -> assertThat(c.isOn()).isTrue());

        // a bit of A alone
        alarm.setAndCalc(false);
        alarm.setVariableAInverted(false);
        // b still holds 1 in the shared map, so both B and its id are cleared. With B in place,
        // the OR would be on even when a is 3.
        alarm.setVariableB(null);
        alarm.setVariableBId(null);
        alarm.setVariableABitOffset(2);
        set("a", 4);
        // Bit offset 2 reads bit 2 of A. 4 is binary 100 with bit 2 set, so the alarm is on; 3 is
        // binary 011 with bit 2 clear, so it is off.
        assertThat(checkDigital(alarm)).singleElement().satisfies(c -> {
            assertThat(c.getOutcome()).isEqualTo(AlarmCheckOutcome.DIGITAL);
            assertThat(c.isOn()).isTrue();
        });
        set("a", 3);
        assertThat(checkDigital(alarm)).singleElement().satisfies(c -> assertThat(c.isOn()).isFalse());
    }

    /**
     * The history says the last HIGH firing of alarm a1 already went off. The value 85 is above
     * the high limit 80, so a new firing is expected.
     */
    @Test
    void anAlarmThatWentOffFiresAgainWhenItsConditionHoldsAgain() {
        AnalogAlarm alarm = new AnalogAlarm();
        alarm.setId("a1");
        alarm.setVariable(variable("v1"));
        alarm.setHighValue(80.0);
        FiredAlarm wentOff = new FiredAlarm();
        wentOff.setAlarmId("a1");
        wentOff.setFiredAlarmType(AlarmCheckOutcome.HIGH.getValue());
        wentOff.setOffTime(Instant.now());
        FiredAlarmRepository firedAlarms = mock(FiredAlarmRepository.class);
        when(firedAlarms.findAlarmLastFiredAlarms(anyList())).thenReturn(List.of(wentOff));
        AlarmSender sender = mock(AlarmSender.class);
        AlarmGroup group = new AlarmGroup();
        group.setProject(new Project());

        set("v1", 85.0);
        new FiredAlarmService(firedAlarms, sender, null, mock(AlarmScriptExecutor.class), mock(AlarmPrintManager.class),
                null, null, null).processCheckedAlarms(group, checkAnalog(alarm));

        // Exactly one fired alarm must reach the sender, and it must have no off time.
        verify(sender).sendList(argThat(fired -> fired.size() == 1 && fired.get(0).getOffTime() == null));
    }

    /**
     * Unchecked because the generic AlarmRepository is mocked from its raw class. The model's id
     * a2 is unknown to the repository, but project p1 already has an alarm named pump with id a1,
     * so save and saveAll are both expected to act on that stored alarm.
     */
    @Test
    @SuppressWarnings("unchecked")
    void savingAModelWithAnIdNotStoredUpdatesTheAlarmOfTheSameNameInItsProject() {
        Project project = new Project();
        project.setId("p1");
        AlarmGroup group = new AlarmGroup();
        group.setProject(project);
        CustomAlarm stored = new CustomAlarm();
        stored.setId("a1");
        stored.setName("pump");
        stored.setProject(project);
        stored.setGroup(group);
        CustomAlarm model = new CustomAlarm();
        model.setId("a2");
        model.setName("pump");
        model.setProject(project);
        model.setGroup(group);
        AlarmRepository<CustomAlarm> repository = mock(AlarmRepository.class);
        when(repository.findById("a2")).thenReturn(Optional.empty());
        when(repository.findOneByProjectIdAndName("p1", "pump")).thenReturn(stored);
        // saveAll looks the names up in bulk, so this stub gives it the same stored alarm.
        when(repository.findByProjectIdAndNameIn(any(), any())).thenReturn(List.of(stored));
        CustomAlarmService service = new CustomAlarmService(null, null, repository, null, mock(ModelUpdater.class),
                mock(ApplicationEventPublisher.class));

        // isSameAs requires save to return the stored instance itself.
        assertThat(service.save(model, false)).isSameAs(stored);
        service.saveAll(List.of(model), false);
        verify(repository).bulkSave(List.of(stored));
    }
}
