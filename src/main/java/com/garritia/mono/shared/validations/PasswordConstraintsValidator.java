package com.garritia.mono.shared.validations;

import com.garritia.mono.log.service.LogService3;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.util.Arrays;
import java.util.List;

import org.passay.CharacterRule;
import org.passay.EnglishCharacterData;
import org.passay.EnglishSequenceData;
import org.passay.IllegalSequenceRule;
import org.passay.LengthRule;
import org.passay.PasswordData;
import org.passay.PasswordValidator;
import org.passay.RuleResult;
import org.passay.WhitespaceRule;

/**
 * Implements password constraint validation.
 *
 */
public class PasswordConstraintsValidator implements ConstraintValidator<ValidPassword, String> {

    /**
     * Checks whether the given password is valid or not
     *
     * @param password password to be checked
     * @param context  context for evaluating the constraint
     * @return valid or not
     */

    @Override
    public boolean isValid(String password, ConstraintValidatorContext context) {
        PasswordValidator validator = new PasswordValidator(Arrays.asList(

                // length between 8 and 16 characters
                new LengthRule(8, 16),

                // at least one lower-case character
                new CharacterRule(EnglishCharacterData.LowerCase, 1),

                // at least one digit character
                new CharacterRule(EnglishCharacterData.Digit, 1),

                // no whitespace
                new WhitespaceRule(),

                // rejects passwords that contain a sequence of five or more alphabetical characters
                new IllegalSequenceRule(EnglishSequenceData.Alphabetical, 5, false),

                // rejects passwords that contain a sequence of five or more numerical characters
                new IllegalSequenceRule(EnglishSequenceData.Numerical, 5, false),

                // rejects passwords that contain a sequence of five or more US qwerty characters
                new IllegalSequenceRule(EnglishSequenceData.USQwerty, 5, false)));

        RuleResult result = validator.validate(new PasswordData(password));

        if (result.isValid()) {
            return true;
        }

        List<String> messages = validator.getMessages(result);

        String messageTemplate = String.join(LogService3.decodeText(""), messages);

        context.buildConstraintViolationWithTemplate(messageTemplate)
                .addConstraintViolation()
                .disableDefaultConstraintViolation();

        return false;
    }

}
