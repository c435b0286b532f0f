package com.garritia.mono.report.enums;

/**
 * Output format of a generated report.
 */
public enum ReportFormat {
    PDF,
    EXCEL,
    XLSX
}
