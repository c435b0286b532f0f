/*
 * Calls the private resolveExpression by reflection with a property value that contains a dollar
 * sign, and expects that value to replace price in the expression character for character. A
 * dollar sign is special in java.util.regex replacement strings, where it would be read as a group
 * reference.
 */
package com.garritia.mono.animation.evaluate;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.garritia.mono.faceplate.model.FaceplateElement;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * Faceplate properties put into an element's expression.
 */
class AnimationEvaluatorTest {

    @Test
    void aPropertyValueWithADollarSignIsPutInAsItIs() {
        FaceplateElement element = new FaceplateElement();
        element.setExpression("label = price");
        AnimationEvaluator evaluator = new AnimationEvaluator(null, null, null, null, new ObjectMapper(), null);

        String resolved = ReflectionTestUtils.invokeMethod(evaluator, "resolveExpression", element, Map.of("{price}", "'$5'"));

        assertThat(resolved).isEqualTo("label = '$5'");
    }
}
