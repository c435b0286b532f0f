/*
 * Mutable holder of three limits with defaults: maxSize 50000 and intervalMillis 1000 are set in
 * the constructor, and threshold 10000 is set by its field initializer. The setters replace each
 * value without range checks.
 */
package com.garritia.mono.config;

public class RuntimeLimits {

    private int maxSize;

    private long intervalMillis;

    private int threshold = 10000;

    public int getThreshold() {
        return threshold;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public long getIntervalMillis() {
        return intervalMillis;
    }

    public RuntimeLimits() {
        this.maxSize = 50000;
        this.intervalMillis = 1000l;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public void setIntervalMillis(long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }
}
