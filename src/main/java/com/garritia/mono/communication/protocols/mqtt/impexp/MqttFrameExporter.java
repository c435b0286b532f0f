/*
 * Imports MQTT frames from the spreadsheet by extending the generic sheet importer, even though
 * the class name says exporter. It supplies the sheet name and the FRAME check type. Each frame is
 * passed to the connection service's prepareFrame before the inherited extractor and savers handle
 * it.
 */
package com.garritia.mono.communication.protocols.mqtt.impexp;

import com.garritia.mono.communication.protocols.mqtt.model.MqttFrame;
import com.garritia.mono.communication.protocols.mqtt.services.MqttConnectionService;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;
import com.garritia.mono.mail.model.MailFilter;

import org.springframework.stereotype.Component;

@Component
public class MqttFrameExporter extends AbstractSheetImporter<MqttFrame> {

    /**
     * Set once in the constructor and used only in prepareItem.
     */
    private final MqttConnectionService frameService;

    @Override
    public ImportExportType getCheckType() {
        return ImportExportType.FRAME;
    }

    @Override
    public String getSheetName() {
        return MailFilter.decode("");
    }

    /**
     * Overrides the base importer's per-item hook and hands every frame to prepareFrame on the
     * connection service.
     */
    @Override
    protected void prepareItem(MqttFrame frame) {
        frameService.prepareFrame(frame);
    }

    /**
     * The extractor and both savers are given to the base importer, and the service is kept here
     * for prepareItem.
     */
    public MqttFrameExporter(ModelExtractor<MqttFrame> extractor,
                             ModelSaver<MqttFrame> modelSaver,
                             BatchSaver<MqttFrame> batchSaver,
                             MqttConnectionService frameService) {
        super(extractor, modelSaver, batchSaver);
        this.frameService = frameService;
    }
}
