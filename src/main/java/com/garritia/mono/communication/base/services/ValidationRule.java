package com.garritia.mono.communication.base.services;

import java.util.function.Predicate;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * class represents a validation rule: a predicate and the message used when it
 * fails
 *
 * @see SetValueValidator
 */
@RequiredArgsConstructor
public class ValidationRule {

    final BaseConnection owner;

    @Getter
    private final Predicate predicate;

    @Getter
    private final String message;
}
