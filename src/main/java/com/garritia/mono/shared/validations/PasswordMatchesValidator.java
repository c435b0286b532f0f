package com.garritia.mono.shared.validations;

import com.garritia.mono.user.model.ResetPassword;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.util.Objects;

/**
 * Implements password matching verification.
 *
 */
public class PasswordMatchesValidator implements ConstraintValidator<PasswordMatches, Object> {


    @Override
    public void initialize(final PasswordMatches constraintAnnotation) {
    }

    /**
     * Checks whether given password and repeat password fields match.
     *
     * @param obj Object to be validated
     * @param context Context for evaluating the constraint
     * @return Passwords match or not (regardless of validity of password)
     */
    @Override
    public boolean isValid(final Object obj, final ConstraintValidatorContext context) {
        if (!(obj instanceof ResetPassword)) {
            // constraint should be defined only on supported types
            return false;
        }

        ResetPassword resetPassword = (ResetPassword) obj;

        return Objects.equals(resetPassword.getNewPassword(), resetPassword.getNewPasswordAgain());
    }
}
