/*
 * Builds the connections export by having each of eleven per-protocol exporters write its sheets
 * into one shared workbook. Spring injects each protocol's exporter through the constructor.
 * exportWorkbook calls them one after another with the same workbook, project filter and header
 * flag. getExportSettings marks this exporter as handling the CONNECTIONS kind.
 */
package com.garritia.mono.communication.base.services.imports;

import com.garritia.mono.communication.protocols.dnp3.impexp.Dnp3DeviceFrameSearchService;
import com.garritia.mono.communication.protocols.ethernet_ip.importexport.EthernetIpDeviceFieldMapper;
import com.garritia.mono.communication.protocols.fatek.component.FatekDeviceFieldMap;
import com.garritia.mono.communication.protocols.iec104.services.impexp.Iec104ExportFieldMapper;
import com.garritia.mono.communication.protocols.iec61850.impexp.Iec61850SearchFieldConfig;
import com.garritia.mono.communication.protocols.local.excel.LocalDeviceSearchMapper;
import com.garritia.mono.communication.protocols.modbus.importers.ModbusFrameExporter;
import com.garritia.mono.communication.protocols.mqtt.impexp.MqttFrameFieldMapper;
import com.garritia.mono.communication.protocols.opcda.persistence.OpcDaExportColumnResolver;
import com.garritia.mono.communication.protocols.opcua.impexp.OpcUaFieldMapService;
import com.garritia.mono.communication.protocols.s7.excel.S7DeviceFrameFieldMappings;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.rowimport.WorkbookExporter;

import java.util.zip.ZipOutputStream;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;

/**
 * As a Spring component it is created once by the container, and its constructor arguments are
 * resolved as beans by type.
 */
@Component
public class ConnectionZipExporter implements WorkbookExporter {

    /**
     * Fields are final and set only in the constructor, so every call to exportWorkbook uses the
     * same protocol exporters.
     */
    private final ModbusFrameExporter modbusExporter;
    private final Dnp3DeviceFrameSearchService dnp3Exporter;
    private final Iec104ExportFieldMapper iec104Exporter;
    private final S7DeviceFrameFieldMappings s7Exporter;
    private final OpcDaExportColumnResolver opcDaExporter;
    private final MqttFrameFieldMapper mqttExporter;
    private final LocalDeviceSearchMapper localExporter;
    private final EthernetIpDeviceFieldMapper ethernetIpExporter;
    private final OpcUaFieldMapService opcUaExporter;
    private final FatekDeviceFieldMap fatekExporter;
    private final Iec61850SearchFieldConfig iec61850Exporter;

    /**
     * Every protocol exporter must be available as a bean; if one is missing, Spring cannot create
     * this component.
     */
    public ConnectionZipExporter(ModbusFrameExporter modbusConnectionExporter,
                                 Dnp3DeviceFrameSearchService dnp3ConnectionExporter,
                                 Iec104ExportFieldMapper iec104ConnectionExporter,
                                 S7DeviceFrameFieldMappings s7ConnectionExporter,
                                 OpcDaExportColumnResolver opcDaConnectionExporter,
                                 MqttFrameFieldMapper mqttConnectionExporter,
                                 LocalDeviceSearchMapper localConnectionExporter,
                                 EthernetIpDeviceFieldMapper ethernetIpConnectionExporter,
                                 OpcUaFieldMapService opcUaConnectionExporter,
                                 FatekDeviceFieldMap fatekConnectionExporter,
                                 Iec61850SearchFieldConfig iec61850SearchFieldConfig) {
        this.modbusExporter = modbusConnectionExporter;
        this.dnp3Exporter = dnp3ConnectionExporter;
        this.iec104Exporter = iec104ConnectionExporter;
        this.s7Exporter = s7ConnectionExporter;
        this.opcDaExporter = opcDaConnectionExporter;
        this.mqttExporter = mqttConnectionExporter;
        this.localExporter = localConnectionExporter;
        this.ethernetIpExporter = ethernetIpConnectionExporter;
        this.opcUaExporter = opcUaConnectionExporter;
        this.fatekExporter = fatekConnectionExporter;
        this.iec61850Exporter = iec61850SearchFieldConfig;
    }

    @Override
    @PreAuthorize("hasAuthority('EXPORT_CONNECTION_ITEMS')")
    public void exportWorkbook(ZipOutputStream zipStream, Workbook workbook,
                               String projectId, boolean showColumnHeader) {
        // The calls run in this fixed order on the same thread. If one throws, the later protocols
        // are not exported, and sheets that earlier exporters already added stay in the workbook.
        modbusExporter.exportItems(workbook, projectId, showColumnHeader);
        dnp3Exporter.exportItems(workbook, projectId, showColumnHeader);
        iec104Exporter.exportItems(workbook, projectId, showColumnHeader);
        s7Exporter.exportItems(workbook, projectId, showColumnHeader);
        opcDaExporter.exportItems(workbook, projectId, showColumnHeader);
        mqttExporter.exportItems(workbook, projectId, showColumnHeader);
        localExporter.exportItems(workbook, projectId, showColumnHeader);
        // The Ethernet/IP exporter's method is named exportDevices, not exportItems, but it takes
        // the same three arguments.
        ethernetIpExporter.exportDevices(workbook, projectId, showColumnHeader);
        opcUaExporter.exportItems(workbook, projectId, showColumnHeader);
        fatekExporter.exportItems(workbook, projectId, showColumnHeader);
        iec61850Exporter.exportItems(workbook, projectId, showColumnHeader);
    }

    /**
     * Reports CONNECTIONS as the export kind that this exporter produces.
     */
    @Override
    public ImportExportType getExportSettings() {
        return ImportExportType.CONNECTIONS;
    }
}
