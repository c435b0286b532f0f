package com.garritia.mono.communication.base.services;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.Mockito.mock;

import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.model.values.NumberVariableValue;
import com.garritia.mono.communication.base.model.values.StringVariableValue;
import com.garritia.mono.communication.base.model.values.VariableValue;
import com.garritia.mono.communication.protocols.local.model.LocalVariable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.tuple.MutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.junit.jupiter.api.Test;

/**
 * Scaling of the values read and of the values written, and equality of number values.
 */
class ValueRulesTest {

    static LocalVariable variable(Double rawZero, Double rawFull, Double engZero, Double engFull, Short digits) {
        LocalVariable variable = new LocalVariable();
        variable.setRawZeroScale(rawZero);
        variable.setRawFullScale(rawFull);
        variable.setEngZeroScale(engZero);
        variable.setEngFullScale(engFull);
        variable.setFractionalDigitCount(digits);
        return variable;
    }

    static Object processed(LocalVariable variable, VariableValue<?> value) {
        List<Pair<Variable<?, ?, ?>, VariableValue<?>>> values = new ArrayList<>();
        values.add(MutablePair.of(variable, value));
        new ScalingValueProcessor(null).process(values);
        return values.get(0).getRight().getValue();
    }

    @Test
    void rawValuesAreScaledToEngineeringValues() {
        LocalVariable variable = variable(0.0, 4000.0, 0.0, 100.0, null);
        assertThat(processed(variable, new NumberVariableValue(1000, new Date()))).isEqualTo(25.0);
    }

    @Test
    void anInvertedEngineeringRangeCountsDown() {
        LocalVariable variable = variable(0.0, 10.0, 100.0, 0.0, null);
        assertThat(processed(variable, new NumberVariableValue(2, new Date()))).isEqualTo(80.0);
    }

    @Test
    void valuesAreRoundedToTheFractionalDigits() {
        LocalVariable variable = variable(null, null, null, null, (short) 2);
        assertThat(processed(variable, new NumberVariableValue(3.14159, new Date()))).isEqualTo(3.14);
    }

    @Test
    void valuesWithoutScalingAndTextsAreLeftAlone() {
        assertThat(processed(variable(null, null, null, null, null), new NumberVariableValue(7, new Date()))).isEqualTo(7);
        assertThat(processed(variable(0.0, 1.0, 0.0, 2.0, null), new StringVariableValue("x", new Date()))).isEqualTo("x");
    }

    @Test
    void aValueThatCantBeScaledIsDroppedAndTheOthersAreScaled() {
        LocalVariable rounded = variable(null, null, null, null, (short) 2);
        LocalVariable scaled = variable(0.0, 4000.0, 0.0, 100.0, null);
        List<Pair<Variable<?, ?, ?>, VariableValue<?>>> values = new ArrayList<>();
        values.add(MutablePair.of(rounded, new NumberVariableValue(Double.NaN, new Date())));
        values.add(MutablePair.of(scaled, new NumberVariableValue(1000, new Date())));
        new ScalingValueProcessor(mock(CommunicationService.class)).process(values);
        assertThat(values).hasSize(1);
        assertThat(values.get(0).getLeft()).isSameAs(scaled);
        assertThat(values.get(0).getRight().getValue()).isEqualTo(25.0);
    }

    @Test
    void numericallyEqualValuesHashAlike() {
        Date date = new Date();
        NumberVariableValue one = new NumberVariableValue(1, date);
        NumberVariableValue oneAndNoFraction = new NumberVariableValue(1.0, date);
        assertThat(one).isEqualTo(oneAndNoFraction);
        assertThat(one.hashCode()).isEqualTo(oneAndNoFraction.hashCode());
    }

    @Test
    void valuesWrittenAreScaledBackToRawValues() {
        LocalVariable variable = variable(0.0, 4000.0, 0.0, 100.0, null);
        var request = new com.garritia.mono.communication.base.model.SetValueRequest<>(variable, 25, null);
        new ScalingSetValueHandler(null).handle(request);
        assertThat(request.getValue()).isEqualTo(1000.0);
    }
}
