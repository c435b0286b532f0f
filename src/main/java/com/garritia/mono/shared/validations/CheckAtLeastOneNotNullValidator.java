package com.garritia.mono.shared.validations;

import com.garritia.mono.shared.exceptions.ValidationDefinitionException;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.lang.reflect.InvocationTargetException;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * ConstraintValidator implementation for CheckAtLeastOneNotNull constraint
 *
 */
public class CheckAtLeastOneNotNullValidator implements ConstraintValidator<CheckAtLeastOneNotNull, Object> {

    /**
     * Field names to validate
     */
    private String[] fieldNames;

    /**
     * Checks if object instance field values are valid when tested against validation rules
     */
    @Override
    public boolean isValid(Object instance, ConstraintValidatorContext context) {
        // if the instance is null, consider it valid (handle with @NotNull separately)
        if (instance == null)
            return true;

        try {
            // check all fields, return true as soon as one non-null field is found
            for (String fieldName : fieldNames) {
                Object fieldVal = PropertyUtils.getProperty(instance, fieldName);
                if (fieldVal != null)
                    return true;
            }
            // no non-null fields are found
            return false;
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            throw new ValidationDefinitionException("Invalid field specified in @CheckAtLeastOneNotNull annotation: " + e.getMessage(), e);
        }
    }

    /**
     * Initializing validator
     */
    @Override
    public void initialize(CheckAtLeastOneNotNull constraintAnnotation) {
        this.fieldNames = constraintAnnotation.fieldNames();
    }
}
