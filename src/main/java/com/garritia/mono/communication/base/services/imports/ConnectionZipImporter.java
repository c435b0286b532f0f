/*
 * Imports connection items from a workbook and its zip file by passing both to each of eleven
 * per-protocol importers and merging their results. Spring injects the importers through the
 * constructor. importFromWorkbook runs them in a fixed order and folds each ImportResult into the
 * previous one with combine, returning a single result for all protocols. getCheckType reports the
 * CONNECTIONS kind.
 */
package com.garritia.mono.communication.base.services.imports;

import com.garritia.mono.communication.protocols.dnp3.impexp.Dnp3DeviceFrameImpExpService;
import com.garritia.mono.communication.protocols.ethernet_ip.connection.EthernetIpDeviceFrameService;
import com.garritia.mono.communication.protocols.fatek.component.FatekDeviceFrameHandler;
import com.garritia.mono.communication.protocols.iec104.services.impexp.Iec104ConnectionImporter;
import com.garritia.mono.communication.protocols.iec61850.impexp.Iec61850DeviceFrameImpExpService;
import com.garritia.mono.communication.protocols.local.excel.LocalDeviceFrameImporter;
import com.garritia.mono.communication.protocols.modbus.importers.ModbusDeviceFrameService;
import com.garritia.mono.communication.protocols.mqtt.impexp.MqttDeviceFrameTransfer;
import com.garritia.mono.communication.protocols.opcda.persistence.OpcDaDeviceFrameService;
import com.garritia.mono.communication.protocols.opcua.impexp.OpcUaDeviceImportService;
import com.garritia.mono.communication.protocols.s7.excel.S7DeviceFrameHandler;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.model.ImportResult;
import com.garritia.mono.impexp.rowimport.SheetImporter;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;

/**
 * Spring creates one instance of this component and supplies each protocol importer bean by type.
 */
@Component
public class ConnectionZipImporter implements SheetImporter {
    /**
     * The importer fields are final and assigned once in the constructor.
     */
    private final ModbusDeviceFrameService modbusImporter;
    private final Dnp3DeviceFrameImpExpService dnp3Importer;
    private final Iec104ConnectionImporter iec104Importer;
    private final S7DeviceFrameHandler s7Importer;
    private final OpcDaDeviceFrameService opcDaImporter;
    private final MqttDeviceFrameTransfer mqttImporter;
    private final LocalDeviceFrameImporter localImporter;
    private final EthernetIpDeviceFrameService ethernetIpImporter;
    private final OpcUaDeviceImportService opcUaImporter;
    private final FatekDeviceFrameHandler fatekImporter;
    private final Iec61850DeviceFrameImpExpService iec61850Importer;

    /**
     * If any protocol importer bean is missing, this component cannot be created.
     */
    public ConnectionZipImporter(ModbusDeviceFrameService modbusConnectionImporter,
                                 Dnp3DeviceFrameImpExpService dnp3ConnectionImporter,
                                 Iec104ConnectionImporter iec104ConnectionImporter,
                                 S7DeviceFrameHandler s7ConnectionImporter,
                                 OpcDaDeviceFrameService opcDaConnectionImporter,
                                 MqttDeviceFrameTransfer mqttConnectionImporter,
                                 LocalDeviceFrameImporter localConnectionImporter,
                                 EthernetIpDeviceFrameService ethernetIpConnectionImporter,
                                 OpcUaDeviceImportService opcUaConnectionImporter,
                                 FatekDeviceFrameHandler fatekConnectionImporter,
                                 Iec61850DeviceFrameImpExpService iec61850ConnectionImporter) {
        this.modbusImporter = modbusConnectionImporter;
        this.dnp3Importer = dnp3ConnectionImporter;
        this.iec104Importer = iec104ConnectionImporter;
        this.s7Importer = s7ConnectionImporter;
        this.opcDaImporter = opcDaConnectionImporter;
        this.mqttImporter = mqttConnectionImporter;
        this.localImporter = localConnectionImporter;
        this.ethernetIpImporter = ethernetIpConnectionImporter;
        this.opcUaImporter = opcUaConnectionImporter;
        this.fatekImporter = fatekConnectionImporter;
        this.iec61850Importer = iec61850ConnectionImporter;
    }

    /**
     * Reports CONNECTIONS as the kind of import that this importer handles.
     */
    @Override
    public ImportExportType getCheckType() {
        return ImportExportType.CONNECTIONS;
    }

    /**
     * Spring Security requires IMPORT_CONNECTION_ITEMS before the body runs, on calls made through
     * the proxy.
     */
    @Override
    @PreAuthorize("hasAuthority('IMPORT_CONNECTION_ITEMS')")
    public ImportResult importFromWorkbook(Workbook workbook, ZipFile zipFile) {
        // Java evaluates each receiver before the argument passed to combine, so the imports run
        // in the written order, starting with Modbus. Each importer gets the same workbook and zip
        // file. If an importer throws, the chain stops, no combined result is returned, and this
        // method does not undo the earlier imports.
        return modbusImporter.importFromWorkbook(workbook, zipFile)
                .combine(dnp3Importer.importFromWorkbook(workbook, zipFile))
                .combine(iec104Importer.importFromWorkbook(workbook, zipFile))
                .combine(s7Importer.importFromWorkbook(workbook, zipFile))
                .combine(opcDaImporter.importFromWorkbook(workbook, zipFile))
                .combine(mqttImporter.importFromWorkbook(workbook, zipFile))
                .combine(localImporter.importFromWorkbook(workbook, zipFile))
                .combine(ethernetIpImporter.importFromWorkbook(workbook, zipFile))
                .combine(opcUaImporter.importFromWorkbook(workbook, zipFile))
                .combine(fatekImporter.importFromWorkbook(workbook, zipFile))
                .combine(iec61850Importer.importFromWorkbook(workbook, zipFile));
    }
}
