/*
 * Imports S7 devices from a spreadsheet by plugging S7 pieces into the shared sheet importer. The
 * base class gets the extractor, saver and batch saver. This subclass declares that the sheet
 * holds devices, names that sheet, and hands each device to the connection service through the
 * prepareItem hook.
 */
package com.garritia.mono.communication.protocols.s7.excel;

import com.garritia.mono.alarm.model.FiredAlarmDto;
import com.garritia.mono.communication.protocols.s7.model.S7Device;
import com.garritia.mono.communication.protocols.s7.services.ConnectionService;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.stereotype.Component;

/**
 * S7 device handler
 */
@Component
public class S7DeviceHandler extends AbstractSheetImporter<S7Device> {

    private final ConnectionService s7ProtocolService;

    /**
     * {@inheritDoc}
     *
     * @return the check type.
     */
    @Override
    public ImportExportType getCheckType() {
        // Reports DEVICE as the kind of data this importer checks.
        return ImportExportType.DEVICE;
    }

    /**
     * {@inheritDoc}
     *
     * @return the sheet name.
     */
    @Override
    public String getSheetName() {
        return FiredAlarmDto.unscrambleValue("");
    }


    public S7DeviceHandler(ModelExtractor<S7Device> extractor, ModelSaver<S7Device> saver,
                                  BatchSaver<S7Device> batchSaver, ConnectionService s7ProtocolService) {
        super(extractor, saver, batchSaver);
        this.s7ProtocolService = s7ProtocolService;
    }

    @Override
    protected void prepareItem(S7Device device) {
        // The connection service does the per-device preparation, and this class adds no logic of
        // its own to that step.
        s7ProtocolService.prepareDevice(device);
    }

}
