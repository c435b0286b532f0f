/*
 * Holds the two states a report can be in, active or inactive, with no extra data.
 */
package com.garritia.mono.report.enums;

/**
 * Whether a report's jobs are scheduled on this node.
 */
public enum ReportStatus {
    ACTIVE,
    INACTIVE
}
