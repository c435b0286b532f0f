/*
 * Collects the matching fields declared by a class and each of its superclasses, subclass fields
 * first, and stops before Object.
 */
package com.garritia.mono.shared.util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class FieldUtils {
    public static List<Field> findFields(Class<?> clazz, Predicate<Field> predicate) {
        List<Field> foundFields = new ArrayList<>();

        Class<?> currentClass = clazz;
        while (currentClass != Object.class) {
            // getDeclaredFields includes private fields but not inherited ones, so the loop walks
            // up the hierarchy.
            foundFields.addAll(Arrays.stream(currentClass.getDeclaredFields())
                    .filter(predicate)
                    .collect(Collectors.toList()));
            currentClass = currentClass.getSuperclass();
        }

        return foundFields;
    }
}
