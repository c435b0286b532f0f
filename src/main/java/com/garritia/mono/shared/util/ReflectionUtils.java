package com.garritia.mono.shared.util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Helper that traverses class hierarchies to gather metadata that is otherwise
 * tedious to reconstruct manually.
 *
 * <p>It walks from the supplied type up to {@link Object}, adds every declared
 * field that satisfies a caller-provided predicate, and returns the aggregated
 * list.</p>
 */
public class ReflectionUtils {
    public static List<Field> collectFields(
            Class<?> clazz,
            Predicate<java.lang.reflect.Field> fieldPredicate) {
        Class<?> current = clazz;
        List<Field> allFields = new ArrayList<>();
        while (current != Object.class) {
            allFields.addAll(Arrays.stream(current.getDeclaredFields())
                    .filter(fieldPredicate)
                    .collect(Collectors.toList()));
            current = current.getSuperclass();
        }

        return allFields;
    }
}
