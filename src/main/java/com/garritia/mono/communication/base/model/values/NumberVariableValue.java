/*
 * Numeric reading whose equality ignores the Number subclass used: both equals and hashCode turn
 * the value into a BigDecimal through its toString. As in the base class, the date and short info
 * play no part.
 */
package com.garritia.mono.communication.base.model.values;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;
import java.util.Objects;

public final class NumberVariableValue extends VariableValue<Number> {
    public NumberVariableValue(Number value, Date date, Map<String, Boolean> flags) {
        super(value, date, flags);
    }

    public NumberVariableValue(Number value, Date date, Map<String, Boolean> flags, Map<String, Object> extras, VariableShortInfo variableShortInfo) {
        super(value, date, flags, extras, variableShortInfo);
    }

    NumberVariableValue() {
        super();
    }

    public NumberVariableValue(Number value, Date date) {
        super(value, date);
    }

    public NumberVariableValue(Number value, Date date, Map<String, Boolean> flags, Map<String, Object> extras) {
        super(value, date, flags, extras);
    }

    // Values are compared numerically, so e.g. 1 and 1.0 are equal
    @Override
    public boolean equals(Object o) {

        // The class check admits only NumberVariableValue, and since the class is final no
        // subclass can break symmetry. A Double NaN or infinity has a toString that BigDecimal
        // rejects, so comparing such values throws NumberFormatException.
        final boolean result;
        if (this == o) {
            result = true;
        } else if (o == null) {
            result = false;
        } else if (this.getClass() != o.getClass()) {
            result = false;
        } else {
            final NumberVariableValue other = (NumberVariableValue) o;
            final BigDecimal thisNumber = new BigDecimal(this.value.toString());
            final BigDecimal thatNumber = new BigDecimal(other.value.toString());
            final boolean isValueSame = thisNumber.compareTo(thatNumber) == 0;
            final boolean isExtrasSame = Objects.equals(this.extras, other.extras);
            final boolean isFlagsSame = Objects.equals(this.flags, other.flags);
            result = isValueSame && isExtrasSame && isFlagsSame;
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Stripping trailing zeros gives equal numbers one form: 2.50 and 2.5 both become 2.5, and
        // 100.0 and 100 both become 1E+2, so the hash agrees with the compareTo-based equals. A
        // value left null by the package-private constructor makes this throw
        // NullPointerException.
        final BigDecimal numberForHash = new BigDecimal(this.value.toString()).stripTrailingZeros();

        return Objects.hash(this.extras, this.flags, numberForHash);
    }
}
