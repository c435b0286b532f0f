/*
 * Holds one parsed sheet row: the detail with its plain fields filled in, plus the raw keys of its
 * references, any of which may be null.
 */
package com.garritia.mono.datatransfer.services.excel;

import com.garritia.mono.datatransfer.model.DataTransferDetail;

class ParsedDetailRow {

        final DataTransferDetail detail;

        final String sourceVariableKey;
        final String targetVariableKey;

        final String projectKey;
        final String transferKey;

    /**
     * Parameter order is project, transfer, source, target, which differs from the order of the
     * fields.
     */
    ParsedDetailRow(DataTransferDetail detail, String projectKey, String transferKey, String sourceVariableKey, String targetVariableKey) {
        this.detail = detail;
        this.projectKey = projectKey;
        this.transferKey = transferKey;
        this.sourceVariableKey = sourceVariableKey;
        this.targetVariableKey = targetVariableKey;
    }
}
