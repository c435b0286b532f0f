/*
 * Exports connection data by handing one shared zip stream and workbook to eleven
 * protocol-specific exporters, one after another. As a Spring component and WorkbookExporter, it
 * reports CONNECTION_ITEMS as its export type, and exportWorkbook requires the
 * EXPORT_CONNECTION_ITEMS authority before any delegate runs. Every delegate gets the same four
 * arguments unchanged, so they all write into the same stream and workbook, in the fixed order of
 * the calls. An exception from any delegate stops the method, and the later delegates are not
 * called.
 */
package com.garritia.mono.communication.base.services.imports;

import com.garritia.mono.communication.protocols.dnp3.impexp.Dnp3ConnectionSearchService;
import com.garritia.mono.communication.protocols.ethernet_ip.connection.EthernetIpConnectionProperties;
import com.garritia.mono.communication.protocols.fatek.component.FatekConnectionFieldMap;
import com.garritia.mono.communication.protocols.iec104.services.impexp.Iec104ConnectionExportColumns;
import com.garritia.mono.communication.protocols.iec61850.impexp.Iec61850ConnectionExcelExporter;
import com.garritia.mono.communication.protocols.local.excel.LocalConnectionSearchMapper;
import com.garritia.mono.communication.protocols.modbus.importers.ModbusConnectionExporter;
import com.garritia.mono.communication.protocols.mqtt.impexp.MqttConnectionExporter;
import com.garritia.mono.communication.protocols.opcda.persistence.OpcDaConnectionSearchService;
import com.garritia.mono.communication.protocols.opcua.impexp.ConnectionFieldMapService;
import com.garritia.mono.communication.protocols.s7.excel.S7ConnectionFieldMappings;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.rowimport.WorkbookExporter;

import java.util.zip.ZipOutputStream;

import lombok.RequiredArgsConstructor;
import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;

/**
 * Exports connections and their items
 */
@Component
@RequiredArgsConstructor
public class ConnectionItemsExporter implements WorkbookExporter {

    /**
     * Lombok builds a constructor over these final fields, so Spring injects all eleven delegates
     * and none can be left unset. Only each one's exportConnections method is used here.
     */
    private final ModbusConnectionExporter modbusExporter;
    private final Dnp3ConnectionSearchService dnp3Exporter;
    private final Iec104ConnectionExportColumns iec104Exporter;
    private final S7ConnectionFieldMappings s7Exporter;
    private final OpcDaConnectionSearchService opcDaExporter;
    private final MqttConnectionExporter mqttExporter;
    private final LocalConnectionSearchMapper localExporter;
    private final EthernetIpConnectionProperties ethernetIpExporter;
    private final ConnectionFieldMapService opcUaExporter;
    private final FatekConnectionFieldMap fatekExporter;
    private final Iec61850ConnectionExcelExporter iec61850Exporter;

    /**
     * Returns a constant, so this exporter always reports the same type no matter what state it is
     * in.
     */
    @Override
    public ImportExportType getExportSettings() {
        return ImportExportType.CONNECTION_ITEMS;
    }

    /**
     * Spring Security checks the authority before the body runs, but only when the call goes
     * through the Spring proxy. A direct call on the bare instance skips the check.
     */
    @Override
    @PreAuthorize("hasAuthority('EXPORT_CONNECTION_ITEMS')")
    public void exportWorkbook(ZipOutputStream zipOutputStream, Workbook workbook, String categoryFolderName, boolean hasRecords) {
        // Calls run in the order listed, so anything a delegate puts in the shared stream or
        // workbook comes after what the earlier delegates wrote.
        modbusExporter.exportConnections(zipOutputStream, workbook, categoryFolderName, hasRecords);
        dnp3Exporter.exportConnections(zipOutputStream, workbook, categoryFolderName, hasRecords);
        iec104Exporter.exportConnections(zipOutputStream, workbook, categoryFolderName, hasRecords);
        s7Exporter.exportConnections(zipOutputStream, workbook, categoryFolderName, hasRecords);
        opcDaExporter.exportConnections(zipOutputStream, workbook, categoryFolderName, hasRecords);
        mqttExporter.exportConnections(zipOutputStream, workbook, categoryFolderName, hasRecords);
        localExporter.exportConnections(zipOutputStream, workbook, categoryFolderName, hasRecords);
        ethernetIpExporter.exportConnections(zipOutputStream, workbook, categoryFolderName, hasRecords);
        opcUaExporter.exportConnections(zipOutputStream, workbook, categoryFolderName, hasRecords);
        fatekExporter.exportConnections(zipOutputStream, workbook, categoryFolderName, hasRecords);
        // This is the last delegate. If any earlier call throws, this one does not run.
        iec61850Exporter.exportConnections(zipOutputStream, workbook, categoryFolderName, hasRecords);
    }
}
