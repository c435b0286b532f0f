/*
 * Builds the variables export by having each of eleven per-protocol variable exporters write into
 * one shared workbook. The constructor receives each exporter from Spring. exportWorkbook calls
 * each exporter's exportVariables in a fixed order with the same workbook, project filter and
 * header flag. getExportSettings labels this exporter as handling the VARIABLES kind.
 */
package com.garritia.mono.communication.base.services.imports;

import com.garritia.mono.communication.protocols.dnp3.service2.Dnp3VariableExporter;
import com.garritia.mono.communication.protocols.ethernet_ip.importexport.EthernetIpVariableMapper;
import com.garritia.mono.communication.protocols.fatek.component.FatekVariableFieldMap;
import com.garritia.mono.communication.protocols.iec104.services.impexp.Iec104VariableExportColumns;
import com.garritia.mono.communication.protocols.iec61850.impexp.Iec61850VariableExcelExporter;
import com.garritia.mono.communication.protocols.local.excel.LocalVariableSearchMapper;
import com.garritia.mono.communication.protocols.modbus.importers.ModbusVariableExporter;
import com.garritia.mono.communication.protocols.mqtt.impexp.MqttVariableExporter;
import com.garritia.mono.communication.protocols.opcda.persistence.OpcDaVariableSearchService;
import com.garritia.mono.communication.protocols.opcua.impexp.OpcUaVariableExportService;
import com.garritia.mono.communication.protocols.s7.excel.S7VariableFieldMapper;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.rowimport.WorkbookExporter;

import java.util.zip.ZipOutputStream;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;

/**
 * A Spring-managed singleton whose constructor parameters are filled with protocol beans by type.
 */
@Component
public class VariableZipExporter implements WorkbookExporter {
    /**
     * Final fields assigned once in the constructor and shared by every call to exportWorkbook.
     */
    private final ModbusVariableExporter modbusExporter;
    private final Dnp3VariableExporter dnp3Exporter;
    private final Iec104VariableExportColumns iec104Exporter;
    private final S7VariableFieldMapper s7Exporter;
    private final OpcDaVariableSearchService opcDaExporter;
    private final MqttVariableExporter mqttExporter;
    private final LocalVariableSearchMapper localExporter;
    private final EthernetIpVariableMapper ethernetIpExporter;
    private final OpcUaVariableExportService opcUaExporter;
    private final FatekVariableFieldMap fatekExporter;
    private final Iec61850VariableExcelExporter iec61850Exporter;

    /**
     * Each parameter is stored in the field of the same protocol. A missing bean stops this
     * component from being created.
     */
    public VariableZipExporter(ModbusVariableExporter modbusVariableImporter,
                               Dnp3VariableExporter dnp3VariableImporter,
                               Iec104VariableExportColumns iec104VariableImporter,
                               S7VariableFieldMapper s7VariableImporter,
                               OpcDaVariableSearchService opcDaVariableImporter,
                               MqttVariableExporter mqttVariableImporter,
                               LocalVariableSearchMapper localTagImporter,
                               EthernetIpVariableMapper ethernetIpVariableImporter,
                               OpcUaVariableExportService opcUaVariableImporter,
                               FatekVariableFieldMap fatekVariableImporter,
                               Iec61850VariableExcelExporter iec61850VariableImporter) {
        this.modbusExporter = modbusVariableImporter;
        this.dnp3Exporter = dnp3VariableImporter;
        this.iec104Exporter = iec104VariableImporter;
        this.s7Exporter = s7VariableImporter;
        this.opcDaExporter = opcDaVariableImporter;
        this.mqttExporter = mqttVariableImporter;
        this.localExporter = localTagImporter;
        this.ethernetIpExporter = ethernetIpVariableImporter;
        this.opcUaExporter = opcUaVariableImporter;
        this.fatekExporter = fatekVariableImporter;
        this.iec61850Exporter = iec61850VariableImporter;
    }

    /**
     * The authority is checked when the call comes through the Spring proxy. Each protocol's
     * exportVariables, where it extends AbstractVariableExporter, checks EXPORT_VARIABLES again.
     */
    @Override
    @PreAuthorize("hasAuthority('EXPORT_VARIABLES')")
    public void exportWorkbook(ZipOutputStream zipStream, Workbook workbook,
                               String projectId, boolean showColumnHeader) {
        // Protocols are exported one at a time in this order. An exception from one skips every
        // protocol after it, while sheets already written stay in the workbook.
        modbusExporter.exportVariables(workbook, projectId, showColumnHeader);
        dnp3Exporter.exportVariables(workbook, projectId, showColumnHeader);
        iec104Exporter.exportVariables(workbook, projectId, showColumnHeader);
        s7Exporter.exportVariables(workbook, projectId, showColumnHeader);
        opcDaExporter.exportVariables(workbook, projectId, showColumnHeader);
        mqttExporter.exportVariables(workbook, projectId, showColumnHeader);
        localExporter.exportVariables(workbook, projectId, showColumnHeader);
        ethernetIpExporter.exportVariables(workbook, projectId, showColumnHeader);
        opcUaExporter.exportVariables(workbook, projectId, showColumnHeader);
        fatekExporter.exportVariables(workbook, projectId, showColumnHeader);
        iec61850Exporter.exportVariables(workbook, projectId, showColumnHeader);
    }

    /**
     * Reports VARIABLES as the export kind of this exporter.
     */
    @Override
    public ImportExportType getExportSettings() {
        return ImportExportType.VARIABLES;
    }
}
