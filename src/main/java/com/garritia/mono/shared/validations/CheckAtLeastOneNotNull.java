/*
 * Declares a class-level Bean Validation constraint checked by CheckAtLeastOneNotNullValidator,
 * which reads the fieldNames given on each use.
 */
package com.garritia.mono.shared.validations;

import jakarta.validation.Constraint;
import jakarta.validation.Payload;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Class-level constraint: at least one of the named fields must be non-null.
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Constraint(validatedBy = CheckAtLeastOneNotNullValidator.class)
@Documented
public @interface CheckAtLeastOneNotNull {

    // The default message is a key in braces, which Bean Validation resolves from the message
    // bundle.
    String message() default "{com.garritia.mono.shared.validations.CheckAtLeastOneNotNull.message}";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};

    // Has no default, so every use must list the fields to check.
    String[] fieldNames();

    // Holds several of these constraints on one class, written as an explicit List wrapper around
    // them.
    @Target({ElementType.TYPE})
    @Retention(RetentionPolicy.RUNTIME)
    @Documented
    @interface List {
        CheckAtLeastOneNotNull[] value();
    }
}
