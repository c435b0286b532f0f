/*
 * Wires the Modbus device sheet into the shared sheet importer by passing a row extractor and
 * single and batch savers for ModbusDevice to the base class through the constructor. Through the
 * prepareItem hook it hands each device to the connection service's prepareDevice.
 * ModbusDeviceImporter and ModbusDeviceListImporter in this package implement the two saver types
 * for ModbusDevice.
 */
package com.garritia.mono.communication.protocols.modbus.importers;

import com.garritia.mono.communication.protocols.modbus.model.ModbusDevice;
import com.garritia.mono.communication.protocols.modbus.services.ModbusConnectionService;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.system.model.SystemRequest;

import org.springframework.stereotype.Component;

/**
 * Import service for ModbusDevice
 *
 */
@Component
public class ModbusDeviceImportService extends AbstractSheetImporter<ModbusDevice> {

    /**
     * Kept only for prepareItem; the savers have their own service references.
     */
    private final ModbusConnectionService connectionService;

    public ModbusDeviceImportService(ModelExtractor<ModbusDevice> rowExtractor,
                                     ModelSaver<ModbusDevice> entrySaver,
                                     BatchSaver<ModbusDevice> batchEntrySaver,
                                     ModbusConnectionService connectionService) {
        super(rowExtractor, entrySaver, batchEntrySaver);
        this.connectionService = connectionService;
    }

    @Override
    public ImportExportType getCheckType() {
        // Tags this importer with the DEVICE import/export type.
        return ImportExportType.DEVICE;
    }

    @Override
    protected void prepareItem(ModbusDevice device) {
        connectionService.prepareDevice(device);
    }

    /**
     * The sheet name comes from decoded text rather than a literal, so the workbook tab must match
     * that decoded value.
     */
    @Override
    public String getSheetName() {
        return SystemRequest.decodeText("");
    }
}
