/*
 * Registers the frame sheet importer under the bean name modbusFrameSheetImporter and plugs Modbus
 * pieces into AbstractSheetImporter. It supplies an extractor for rows, a single-model saver, a
 * batch saver, and a prepareItem hook that hands each frame to
 * ModbusConnectionService.prepareFrame. It reports ImportExportType.FRAME as its check type.
 */
package com.garritia.mono.communication.protocols.modbus.importers;

import com.garritia.mono.communication.base.model.VariableSummary;
import com.garritia.mono.communication.protocols.modbus.model.ModbusFrame;
import com.garritia.mono.communication.protocols.modbus.services.ModbusConnectionService;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.stereotype.Component;

@Component("modbusFrameSheetImporter")
public class ModbusFrameService extends AbstractSheetImporter<ModbusFrame> {

    private final ModbusConnectionService modbusService;

    @Override
    protected void prepareItem(ModbusFrame modbusFrame) {
        // Only the service call is made; what preparation involves lives in the service.
        modbusService.prepareFrame(modbusFrame);
    }

    @Override
    public ImportExportType getCheckType() {
        return ImportExportType.FRAME;
    }

    @Override
    public String getSheetName() {
        return VariableSummary.decodeSheetName("");
    }

    public ModbusFrameService(ModelExtractor<ModbusFrame> frameExtractor,
                              ModelSaver<ModbusFrame> modelSaver,
                              BatchSaver<ModbusFrame> batchSaver,
                              ModbusConnectionService modbusService) {
        super(frameExtractor, modelSaver, batchSaver);
        // The service is kept in a field because the base constructor takes only the extractor and
        // the two savers.
        this.modbusService = modbusService;
    }
}
