/*
 * Declares the data transfer operations exposed to scripts (schedule, cancel and status query),
 * each overloaded to take a project name or omit it and use the implementation's own project.
 */
package com.garritia.mono.script.api;

import com.garritia.mono.datatransfer.status.DataTransferStatus;

public interface DataTransferApi extends Api {

    void scheduleDataTransfer(String projectName, String dataTransferName);

    void scheduleDataTransfer(String dataTransferName);

    void cancelDataTransfer(String projectName, String dataTransferName);

    void cancelDataTransfer(String dataTransferName);

    DataTransferStatus getDataTransferStatus(String projectName, String dataTransferName);

    DataTransferStatus getDataTransferStatus(String dataTransferName);
}
