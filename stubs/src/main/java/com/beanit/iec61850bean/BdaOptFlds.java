// Stand-in for iec61850bean (com.beanit:iec61850bean, not served by Maven Central): only the members the program calls.
package com.beanit.iec61850bean;

public class BdaOptFlds extends BdaBitString {
    public BdaOptFlds(ObjectReference objectReference, Fc fc) {
        super(objectReference, fc, 10);
    }

    public boolean isSequenceNumber() {
        return bit(1);
    }

    public void setSequenceNumber(boolean sequenceNumber) {
        bit(1, sequenceNumber);
    }

    public boolean isReportTimestamp() {
        return bit(2);
    }

    public void setReportTimestamp(boolean reportTimestamp) {
        bit(2, reportTimestamp);
    }

    public boolean isReasonForInclusion() {
        return bit(3);
    }

    public void setReasonForInclusion(boolean reasonForInclusion) {
        bit(3, reasonForInclusion);
    }

    public boolean isDataSetName() {
        return bit(4);
    }

    public void setDataSetName(boolean dataSetName) {
        bit(4, dataSetName);
    }

    public boolean isDataReference() {
        return bit(5);
    }

    public void setDataReference(boolean dataReference) {
        bit(5, dataReference);
    }

    public boolean isBufferOverflow() {
        return bit(6);
    }

    public void setBufferOverflow(boolean bufferOverflow) {
        bit(6, bufferOverflow);
    }

    public boolean isEntryId() {
        return bit(7);
    }

    public void setEntryId(boolean entryId) {
        bit(7, entryId);
    }

    public boolean isConfigRevision() {
        return bit(8);
    }

    public void setConfigRevision(boolean configRevision) {
        bit(8, configRevision);
    }

    public boolean isSegmentation() {
        return bit(9);
    }

    public void setSegmentation(boolean segmentation) {
        bit(9, segmentation);
    }
}
