/*
 * Writes the variable sheets of all protocols into one workbook. It calls eleven protocol
 * exporters in turn, passing each the same workbook, project id and header flag. Each exporter
 * writes its own sheet, as BaseVariableExporter.exportVariables does through
 * ExcelUtils.writeExcelSheet. The EXPORT_VARIABLES authority guards the whole export, and this
 * class keeps no state besides the exporter references.
 */
package com.garritia.mono.communication.base.services.impexp;

import com.garritia.mono.communication.protocols.dnp3.service2.Dnp3VariableExporter;
import com.garritia.mono.communication.protocols.ethernet_ip.importexport.EthernetIpVariableMapper;
import com.garritia.mono.communication.protocols.fatek.impexp.VariableDataMapping;
import com.garritia.mono.communication.protocols.iec104.impexp.Iec104VariableFieldMapper;
import com.garritia.mono.communication.protocols.iec61850.importer.Iec61850VariableFieldResolver;
import com.garritia.mono.communication.protocols.local.impexp.LocalVariableMapper;
import com.garritia.mono.communication.protocols.modbus.impexp.ModbusVariableSummary;
import com.garritia.mono.communication.protocols.mqtt.impexp.MqttVariableLoggedValueService;
import com.garritia.mono.communication.protocols.opcda.importexport.OpcDaVariableService;
import com.garritia.mono.communication.protocols.opcua.impexp.VariableFieldMapping;
import com.garritia.mono.communication.protocols.s7.impexp.S7VariableFieldMapper;
import com.garritia.mono.impexp.excel.Exporter;
import com.garritia.mono.impexp.enums.ImportExportType;

import java.util.zip.ZipOutputStream;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;

/**
 * Service class for handling variable export operations for all protocols
 */

@Component
public class ProtocolExportService implements Exporter {

    /**
     * There is one exporter per protocol. The fields are declared in a different order from the
     * constructor parameters and from the export calls.
     */
    private final EthernetIpVariableMapper ethernetIpService;
    private final Iec61850VariableFieldResolver iec61850Service;
    private final Iec104VariableFieldMapper iec104Service;
    private final Dnp3VariableExporter dnp3Service;
    private final OpcDaVariableService opcDaService;
    private final ModbusVariableSummary modbusService;
    private final LocalVariableMapper localService;
    private final MqttVariableLoggedValueService mqttService;
    private final VariableFieldMapping opcUaService;
    private final VariableDataMapping fatekService;
    private final S7VariableFieldMapper s7Service;

    @Override
    @PreAuthorize("hasAuthority('EXPORT_VARIABLES')")
    public void exportWorkbook(ZipOutputStream archive, Workbook workbook, String projectId, boolean getHeaders) {
        // Sheets are written in the order of these calls, starting with Modbus and ending with IEC
        // 61850. A null project id is forwarded unchanged, which BaseVariableExporter treats as
        // "export every project". An exception from one exporter skips the exporters after it.
        modbusService.exportVariables(workbook, projectId, getHeaders);
        dnp3Service.exportVariables(workbook, projectId, getHeaders);
        iec104Service.exportVariables(workbook, projectId, getHeaders);
        s7Service.exportVariables(workbook, projectId, getHeaders);
        opcDaService.exportVariables(workbook, projectId, getHeaders);
        mqttService.exportVariables(workbook, projectId, getHeaders);
        localService.exportVariables(workbook, projectId, getHeaders);
        ethernetIpService.exportVariables(workbook, projectId, getHeaders);
        opcUaService.exportVariables(workbook, projectId, getHeaders);
        fatekService.exportVariables(workbook, projectId, getHeaders);
        iec61850Service.exportVariables(workbook, projectId, getHeaders);
    }

    @Override
    public ImportExportType getFormat() {
        // VARIABLES is the value ProtocolVariableImporter also reports, so export and import of
        // variables share one format.
        return ImportExportType.VARIABLES;
    }

    /**
     * Spring injects each exporter by type. Each is assigned to the field for its protocol; the
     * parameter names end in VariableService, but the fields drop that suffix.
     */
    public ProtocolExportService(ModbusVariableSummary modbusVariableService,
                                 Dnp3VariableExporter dnp3VariableService,
                                 Iec104VariableFieldMapper iec104VariableService,
                                 S7VariableFieldMapper s7VariableService,
                                 OpcDaVariableService opcDaVariableService,
                                 MqttVariableLoggedValueService mqttVariableService,
                                 LocalVariableMapper localVariableService,
                                 EthernetIpVariableMapper ethernetIpVariableService,
                                 VariableFieldMapping opcUaVariableService,
                                 VariableDataMapping fatekVariableService,
                                 Iec61850VariableFieldResolver iec61850VariableService) {
        this.modbusService = modbusVariableService;
        this.dnp3Service = dnp3VariableService;
        this.iec104Service = iec104VariableService;
        this.s7Service = s7VariableService;
        this.opcDaService =  opcDaVariableService;
        this.mqttService = mqttVariableService;
        this.localService = localVariableService;
        this.ethernetIpService = ethernetIpVariableService;
        this.opcUaService = opcUaVariableService;
        this.fatekService = fatekVariableService;
        this.iec61850Service = iec61850VariableService;
    }
}
