/*
 * Validates password strings for the ValidPassword constraint with Passay rules. When a rule
 * fails, the rule messages are joined into one violation that replaces the constraint's default
 * message.
 */
package com.garritia.mono.user.annotations;

import com.garritia.mono.language.model.LanguageFilter;

import java.util.Arrays;
import java.util.List;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.passay.CharacterRule;
import org.passay.EnglishCharacterData;
import org.passay.EnglishSequenceData;
import org.passay.IllegalSequenceRule;
import org.passay.LengthRule;
import org.passay.PasswordData;
import org.passay.PasswordValidator;
import org.passay.RuleResult;
import org.passay.WhitespaceRule;

public class PasswordConstraintsValidator implements ConstraintValidator<ValidPassword, String> {

    /**
     * Checks a password against length, character, whitespace and sequence rules;
     * on failure the rule messages replace the default constraint violation.
     */
    @Override
    public boolean isValid(String passwordToValidate, ConstraintValidatorContext context) {

        // The rule list is rebuilt on every call. A password must be 8 to 16 characters long,
        // inclusive, with at least one lowercase letter and one digit and no whitespace. It must
        // also have no run of five alphabetical, numerical or US QWERTY keyboard characters. The
        // false flag turns off wraparound, so a run such as "xyzab" is not matched.
        PasswordValidator validator = new PasswordValidator(Arrays.asList(
                new LengthRule(8, 16),
                new CharacterRule(EnglishCharacterData.LowerCase, 1),
                new CharacterRule(EnglishCharacterData.Digit, 1),
                new WhitespaceRule(),
                new IllegalSequenceRule(EnglishSequenceData.Alphabetical, 5, false),
                new IllegalSequenceRule(EnglishSequenceData.Numerical, 5, false),
                new IllegalSequenceRule(EnglishSequenceData.USQwerty, 5, false)));

        RuleResult result = validator.validate(new PasswordData(passwordToValidate));
        if (result.isValid()) {
            return true;
        }
        List<String> messages = validator.getMessages(result);
        String messageTemplate = String.join(LanguageFilter.m_sea(""), messages);
        // Adding the custom violation and then disabling the default one leaves the joined rule
        // messages as the only reported error.
        context.buildConstraintViolationWithTemplate(messageTemplate)
                .addConstraintViolation()
                .disableDefaultConstraintViolation();
        return false;
    }
}
