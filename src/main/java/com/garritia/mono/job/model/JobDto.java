/*
 * Immutable snapshot of one job's schedule and run statistics for display, built field by field
 * through a nested Builder. Every value is a boxed type, so any field the builder never set stays
 * null instead of defaulting to zero.
 */
package com.garritia.mono.job.model;

public class JobDto {
    private final String name;
    private final String schedule;
    private final String type;
    private final Long requestCount;
    private final Long successCount;
    private final Long failCount;
    private final Double failPercentage;
    /**
     * When filled from Job's getters, the three duration fields are in milliseconds.
     */
    private final Double minDuration;
    private final Double meanDuration;
    private final Double maxDuration;
    /**
     * Stays null unless the builder was given a value, which the scheduler does only for periodic
     * jobs.
     */
    private final Double percentageAboveThreshold;

    /**
     * Package-private, so code outside this package must go through Builder; the fields are copied
     * once, so later builder changes do not reach this object.
     */
    JobDto(Builder builder) {
        name = builder.name;
        schedule = builder.schedule;
        type = builder.type;
        requestCount = builder.requestCount;
        successCount = builder.successCount;
        failCount = builder.failCount;
        failPercentage = builder.failPercentage;
        minDuration = builder.minDuration;
        meanDuration = builder.meanDuration;
        maxDuration = builder.maxDuration;
        percentageAboveThreshold = builder.percentageAboveThreshold;
    }

    public String getName() {
        return name;
    }

    public String getSchedule() {
        return schedule;
    }

    public String getType() {
        return type;
    }

    public Long getRequestCount() {
        return requestCount;
    }

    public Long getSuccessCount() {
        return successCount;
    }

    public Long getFailCount() {
        return failCount;
    }

    public Double getFailPercentage() {
        return failPercentage;
    }

    public Double getMinDuration() {
        return minDuration;
    }

    public Double getMeanDuration() {
        return meanDuration;
    }

    public Double getMaxDuration() {
        return maxDuration;
    }

    public Double getPercentageAboveThreshold() {
        return percentageAboveThreshold;
    }

    /**
     * Mutable builder whose setters each overwrite one field and return the same builder for
     * chaining, so a repeated call keeps only the last value.
     */
    public static final class Builder {
        String name;
        String schedule;
        String type;
        Long requestCount;
        Long successCount;
        Long failCount;
        Double failPercentage;
        Double minDuration;
        Double meanDuration;
        Double maxDuration;
        Double percentageAboveThreshold;

        /**
         * Private so that instances come only from newBuilder.
         */
        private Builder() {
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setSchedule(String schedule) {
            this.schedule = schedule;
            return this;
        }

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        public Builder setRequestCount(Long requestCount) {
            this.requestCount = requestCount;
            return this;
        }

        public Builder setSuccessCount(Long successCount) {
            this.successCount = successCount;
            return this;
        }

        public Builder setFailCount(Long failCount) {
            this.failCount = failCount;
            return this;
        }

        public Builder setFailPercentage(Double failPercentage) {
            this.failPercentage = failPercentage;
            return this;
        }

        public Builder setMinDuration(Double minDuration) {
            this.minDuration = minDuration;
            return this;
        }

        public Builder setMeanDuration(Double meanDuration) {
            this.meanDuration = meanDuration;
            return this;
        }

        public Builder setMaxDuration(Double maxDuration) {
            this.maxDuration = maxDuration;
            return this;
        }

        public Builder setPercentageAboveThreshold(Double percentageAboveThreshold) {
            this.percentageAboveThreshold = percentageAboveThreshold;
            return this;
        }

        /**
         * Can be called more than once; each call makes a separate JobDto from the builder's
         * current values.
         */
        public JobDto build() {
            return new JobDto(this);
        }
    }
}
