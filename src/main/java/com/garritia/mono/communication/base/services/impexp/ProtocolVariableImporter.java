/*
 * Imports variables for all protocols from one workbook. Eleven protocol importers each read the
 * same workbook, and their ImportResults are merged with combine in a fixed order. The zipArchive
 * argument is not forwarded: every importer receives null in its place, so only sheet data reaches
 * them. The IMPORT_VARIABLES authority is required before any importer runs.
 */
package com.garritia.mono.communication.base.services.impexp;

import com.garritia.mono.communication.protocols.dnp3.service2.Dnp3VariableImportService;
import com.garritia.mono.communication.protocols.ethernet_ip.importexport.EthernetIpVariableImpExpService;
import com.garritia.mono.communication.protocols.fatek.impexp.VariableImportHandler;
import com.garritia.mono.communication.protocols.iec104.impexp.Iec104VariableImpExpService;
import com.garritia.mono.communication.protocols.iec61850.importer.Iec61850VariableImpExp;
import com.garritia.mono.communication.protocols.local.impexp.LocalVariableImportService;
import com.garritia.mono.communication.protocols.modbus.impexp.ModbusVariableImpExpConfig;
import com.garritia.mono.communication.protocols.mqtt.impexp.MqttVariableTransferService;
import com.garritia.mono.communication.protocols.opcda.importexport.OpcDaVariableImportExporter;
import com.garritia.mono.communication.protocols.opcua.impexp.OpcUaVariableService;
import com.garritia.mono.communication.protocols.s7.impexp.S7DeviceGenerator;
import com.garritia.mono.impexp.excel.Importer;
import com.garritia.mono.impexp.model.ImportResult;
import com.garritia.mono.impexp.enums.ImportExportType;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;

/**
 * Service class for handling import operations for all protocols' variables.
 */
@Component
public class ProtocolVariableImporter implements Importer {

    /**
     * There is one importer per protocol, each called once per import. The declaration order
     * differs from both the constructor and the import chain.
     */
    private final MqttVariableTransferService mqttService;
    private final Dnp3VariableImportService dnp3Service;
    private final EthernetIpVariableImpExpService ethernetIpService;
    private final OpcUaVariableService opcUaService;
    private final Iec104VariableImpExpService iec104Service;
    private final S7DeviceGenerator s7Service;
    private final OpcDaVariableImportExporter opcDaService;
    private final ModbusVariableImpExpConfig modbusService;
    private final Iec61850VariableImpExp iec61850Service;
    private final VariableImportHandler fatekService;
    private final LocalVariableImportService localService;

    @Override
    public ImportExportType getFormat() {
        // VARIABLES is the same format reported by ProtocolExportService and BaseVariableImporter.
        return ImportExportType.VARIABLES;
    }

    @Override
    @PreAuthorize("hasAuthority('IMPORT_VARIABLES')")
    public ImportResult importWorkbook(Workbook workbook, ZipFile zipArchive) {
        // Each importer gets null for the archive, so it must work from the workbook alone. The
        // order runs from Modbus to IEC 61850, as in ConnectionItemsImporter, because each combine
        // argument is evaluated in turn. If one importer throws, the importers after it do not run
        // and no merged result is returned.
        return modbusService.importWorkbook(workbook, null)
                .combine(dnp3Service.importWorkbook(workbook, null))
                .combine(iec104Service.importWorkbook(workbook, null))
                .combine(s7Service.importWorkbook(workbook, null))
                .combine(opcDaService.importWorkbook(workbook, null))
                .combine(mqttService.importWorkbook(workbook, null))
                .combine(localService.importWorkbook(workbook, null))
                .combine(ethernetIpService.importWorkbook(workbook, null))
                .combine(opcUaService.importWorkbook(workbook, null))
                .combine(fatekService.importWorkbook(workbook, null))
                .combine(iec61850Service.importWorkbook(workbook, null));
    }

    /**
     * Spring supplies each importer by type. Each is stored as given in the field for its
     * protocol, so adding a protocol means a new parameter, field and combine step.
     */
    public ProtocolVariableImporter(ModbusVariableImpExpConfig modbusVariableService,
                                    Dnp3VariableImportService dnp3VariableService,
                                    Iec104VariableImpExpService iec104VariableService,
                                    S7DeviceGenerator s7VariableService,
                                    OpcDaVariableImportExporter opcDaVariableService,
                                    MqttVariableTransferService mqttVariableService,
                                    LocalVariableImportService localVariableService,
                                    EthernetIpVariableImpExpService ethernetIpVariableService,
                                    OpcUaVariableService opcUaVariableService,
                                    VariableImportHandler fatekVariableService,
                                    Iec61850VariableImpExp iec61850VariableService) {
        this.modbusService = modbusVariableService;
        this.dnp3Service = dnp3VariableService;
        this.iec104Service = iec104VariableService;
        this.s7Service = s7VariableService;
        this.opcDaService = opcDaVariableService;
        this.mqttService = mqttVariableService;
        this.localService = localVariableService;
        this.ethernetIpService = ethernetIpVariableService;
        this.opcUaService = opcUaVariableService;
        this.fatekService = fatekVariableService;
        this.iec61850Service = iec61850VariableService;
    }
}
