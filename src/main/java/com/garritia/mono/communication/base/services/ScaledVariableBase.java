/*
 * Converts numeric values between a variable's raw range and its engineering range, then rounds
 * them to the variable's fractional digit count. scaleValue picks the direction from the inverse
 * flag and delegates the arithmetic to scaleLinear. needsScaling lets callers skip values for
 * which neither step would apply. Subclasses share the CommunicationService given to the
 * constructor.
 */
package com.garritia.mono.communication.base.services;

import com.garritia.mono.communication.base.model.Variable;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Objects;

/**
 * Creates an abstract means for scaling values.
 *
 */

abstract class ScaledVariableBase {

  final CommunicationService context;

  /**
   * Scales only when all four range bounds are set; otherwise the value goes straight to the
   * rounding step. With inverse true the mapping runs from engineering back to raw.
   */
  protected double scaleValue(Variable variable, double value, boolean inverse) {
    if (variable.getRawZeroScale() != null && variable.getRawFullScale() != null
        && variable.getEngZeroScale() != null && variable.getEngFullScale() != null) {
      if (!inverse)
        value = scaleLinear(value, variable.getRawZeroScale(), variable.getRawFullScale(),
            variable.getEngZeroScale(), variable.getEngFullScale());
      else
        value = scaleLinear(value, variable.getEngZeroScale(), variable.getEngFullScale(),
            variable.getRawZeroScale(), variable.getRawFullScale());
    }
    if (variable.getFractionalDigitCount() != null) {
      // Rounds half up through BigDecimal, which starts from the double's shortest decimal text,
      // so with two fractional digits 2.345 becomes 2.35.
      value = BigDecimal.valueOf(value)
          .setScale(variable.getFractionalDigitCount(), RoundingMode.HALF_UP).doubleValue();
    }
    return value;
  }

  /**
   * A zero-width range on either side returns the value unchanged, which also avoids dividing by
   * zero. For 0..10 to 0..100, 5 gives 50. A reversed source 10..0 measures from its high end, so
   * 2 gives (10-2)*100/10 = 80. A reversed target 100..0 subtracts from its top, so 2 from 0..10
   * gives 100-20 = 80.
   */
  protected double scaleLinear(double value, double fromMin, double fromMax, double toMin,
      double toMax) {
    if (fromMin == fromMax || toMin == toMax)
      return value;
    boolean fromInverted = Math.min(fromMin, fromMax) != fromMin;
    double fromLow = Math.min(fromMin, fromMax);
    double fromHigh = Math.max(fromMin, fromMax);
    boolean toInverted = Math.min(toMin, toMax) != toMin;
    double toLow = Math.min(toMin, toMax);
    double toHigh = Math.max(toMin, toMax);
    double result = (value - fromLow) * (toHigh - toLow) / (fromHigh - fromLow);
    if (fromInverted)
      result = (fromHigh - value) * (toHigh - toLow) / (fromHigh - fromLow);
    double scaled = result + toLow;
    if (toInverted)
      scaled = toHigh - result;
    return scaled;
  }

  /**
   * True when rounding applies or a range exists whose sides both have non-zero width; the final
   * expression equals engScaleExists || fractionalDigitCountExists.
   */
  protected boolean needsScaling(Variable variable) {
    boolean engScaleExists = variable.getRawZeroScale() != null && variable.getRawFullScale() != null
        && variable.getEngZeroScale() != null && variable.getEngFullScale() != null
        && !Objects.equals(variable.getRawZeroScale(), variable.getRawFullScale())
        && !Objects.equals(variable.getEngZeroScale(), variable.getEngFullScale());
    boolean fractionalDigitCountExists = variable.getFractionalDigitCount() != null;
    return !(!engScaleExists && !fractionalDigitCountExists);
  }

  ScaledVariableBase(CommunicationService context) {
    this.context = context;
  }
}
