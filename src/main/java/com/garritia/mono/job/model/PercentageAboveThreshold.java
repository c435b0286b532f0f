/*
 * Commons Math statistic that returns the percentage of values strictly greater than a fixed
 * threshold, so it can be applied to a DescriptiveStatistics window.
 */
package com.garritia.mono.job.model;

import java.util.Arrays;

import org.apache.commons.math3.exception.MathIllegalArgumentException;
import org.apache.commons.math3.stat.descriptive.AbstractUnivariateStatistic;
import org.apache.commons.math3.stat.descriptive.UnivariateStatistic;

class PercentageAboveThreshold extends AbstractUnivariateStatistic {
    private final double threshold;

    public PercentageAboveThreshold(double threshold) {
        super();
        this.threshold = threshold;
    }

    @Override
    public UnivariateStatistic copy() {
        // The threshold is the only state, so a copy needs nothing else.
        return new PercentageAboveThreshold(threshold);
    }

    @Override
    public double evaluate(double[] values, int begin, int length) throws MathIllegalArgumentException {
        // test checks that the array is not null and that the range lies inside it, and throws
        // otherwise.
        test(values, begin, length);
        // Example: values 1, 5 and 9 with threshold 4 and length 3 give 100 * 2 / 3, about 66.7; a
        // value equal to the threshold is not counted.
        return 100d * Arrays.stream(values, begin, begin + length).filter(i -> i > this.threshold).count() / length;
    }

    @Override
    public double evaluate(double[] values) throws MathIllegalArgumentException {
        test(values, 0, values.length);
        return 100d * Arrays.stream(values).filter(i -> i > this.threshold).count() / values.length;
    }
}
