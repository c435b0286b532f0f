package com.garritia.mono.communication.base.services;

import com.garritia.mono.communication.base.model.SetValueRequest;
import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.services.imports.AbstractConnectionExporter;
import com.garritia.mono.shared.exceptions.GarritiaException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import org.apache.commons.lang3.Validate;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * purpose of the class is providing extensible checks for
 * {@link SetValueRequest}s.
 * <p>
 * several default rules are added automatically, further rules can be given
 * to the constructor or added later.
 */
public class SetValueValidator {
    final BaseConnection parent;

    private final List<ValidationRule> rules;

    public SetValueValidator(BaseConnection connection, List<ValidationRule> rules) {
        this.parent = connection;

        this.rules = new CopyOnWriteArrayList<>();

        // temel guvenlik sorgulari
        var r2 = new ValidationRule(
                connection,
                (Predicate<SetValueRequest>) o -> o.getVariable() != null,
                AbstractConnectionExporter.decode("")
        );
        this.rules.add(r2);

        var r3 = new ValidationRule(
                connection,
                (Predicate<SetValueRequest>) o -> o.getValue() != null,
                GarritiaException.decode("")
        );
        this.rules.add(r3);

        // sadece yazilabilir degiskenler yazilabilir
        r3 = new ValidationRule(
                connection,
                (Predicate<SetValueRequest>) t -> t.getVariable().getIsWritable(),
                AbstractConnectionExporter.decode("")
        );
        this.rules.add(r3);

        // frame yazilabilir de olmali
        r3 = new ValidationRule(
                connection,
                (Predicate<SetValueRequest>) t -> t.getVariable().getFrame().getIsWritable(),
                GarritiaException.decode("")
        );
        this.rules.add(r3);

        // degisken aktif olmali
        r3 = new ValidationRule(
                connection,
                (Predicate<SetValueRequest>) t -> t.getVariable().getIsActive(),
                AbstractConnectionExporter.decode("")
        );
        this.rules.add(r3);

        // sayi tiplerinde minmax degerleri kontrolu
        r3 = new ValidationRule(
                connection,
                (Predicate<SetValueRequest>) t -> {
                    var variable = t.getVariable();
                    var value = t.getValue();
                    if (variable.getSetMinValue() == null && variable.getSetMaxValue() == null) {
                        return true;
                    }

                    if (NumberUtils.isParsable(value.toString())) {
                        var val = Double.parseDouble(value.toString());
                        var min = variable.getSetMinValue() == null ? -Double.MAX_VALUE : variable.getSetMinValue().doubleValue();
                        var max = variable.getSetMaxValue() == null ? Double.MAX_VALUE : variable.getSetMaxValue().doubleValue();

                        return val >= min && val <= max;

                    }

                    return true;
                },
                GarritiaException.decode("")
        );

        this.rules.add(r3);

        // baglantiya ozgu validasyonlari ekle
        this.rules.addAll(rules);
    }

    /**
     * adds a further validation rule
     *
     * @param rule is new validation rule to be added
     */
    public void addRule(ValidationRule rule) {
        this.rules.add(rule);
    }

    /**
     * checks {@code req} against each rule; if any rule returns false the
     * check fails with that rule's message
     *
     * @param req is {@link SetValueRequest} with the {@link Variable} and value to set
     */
    public void validate(SetValueRequest req) {
        this.rules.forEach(r -> Validate.validState(r.getPredicate().test(req), r.getMessage()));
    }

    public SetValueValidator(BaseConnection connection) {
        this(connection, new ArrayList<>());
    }
}
