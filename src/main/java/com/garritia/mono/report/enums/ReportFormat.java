/*
 * Maps each output format to the file extension and MIME content type its document is written and
 * served with; both values are fixed at construction and only read through the getters.
 */
package com.garritia.mono.report.enums;

/**
 * Output format of a generated report, with the file extension and content type of its document.
 */
public enum ReportFormat {
    PDF(".pdf", "application/pdf"),
    EXCEL(".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"),
    RTF(".rtf", "application/rtf"),
    DOCX(".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"),
    ODT(".odt", "application/vnd.oasis.opendocument.text"),
    HTML(".html", "text/html"),
    XML(".xml", "application/xml"),
    CSV(".csv", "text/csv"),
    /**
     * CSV_METADATA has the same extension and content type as CSV, so the two cannot be told apart
     * by file name or content type alone.
     */
    CSV_METADATA(".csv", "text/csv"),
    ODS(".ods", "application/vnd.oasis.opendocument.spreadsheet"),
    PPTX(".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"),
    XLS(".xls", "application/vnd.ms-excel"),
    /**
     * Same as XLS in both values, like the CSV pair above.
     */
    XLS_METADATA(".xls", "application/vnd.ms-excel"),
    /**
     * Identical in both values to EXCEL.
     */
    XLSX(".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");

    private final String extension;
    private final String contentType;

    ReportFormat(String extension, String contentType) {
        this.extension = extension;
        this.contentType = contentType;
    }

    public String getExtension() {
        return extension;
    }

    public String getContentType() {
        return contentType;
    }
}
