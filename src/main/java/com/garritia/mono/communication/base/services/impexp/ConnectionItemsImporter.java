/*
 * Imports connection items for every protocol from one workbook. It runs eleven protocol-specific
 * importers in a fixed order and merges their ImportResults into one. Each injected service
 * receives the same workbook and zip archive. The class holds only these references and no import
 * state, so the parsing and saving live in the protocol services. The IMPORT_CONNECTION_ITEMS
 * authority guards the whole chain.
 */
package com.garritia.mono.communication.base.services.impexp;

import com.garritia.mono.communication.protocols.dnp3.service2.Dnp3DeviceFrameService;
import com.garritia.mono.communication.protocols.ethernet_ip.importexport.EthernetIpDeviceFrameService;
import com.garritia.mono.communication.protocols.fatek.impexp.FatekDeviceImportService;
import com.garritia.mono.communication.protocols.iec104.impexp.Iec104DeviceFrameService;
import com.garritia.mono.communication.protocols.iec61850.services.impexp.Iec61850DeviceFrameImporter;
import com.garritia.mono.communication.protocols.local.impexp.LocalDeviceFrameImportExport;
import com.garritia.mono.communication.protocols.modbus.impexp.ModbusDeviceFrameHandler;
import com.garritia.mono.communication.protocols.mqtt.impexp.MqttDeviceImpExpService;
import com.garritia.mono.communication.protocols.opcda.importexport.OpcDaDeviceFrameImporter;
import com.garritia.mono.communication.protocols.opcua.impexp.OpcUaDeviceFrameService;
import com.garritia.mono.communication.protocols.s7.impexp.S7DeviceFrameService;
import com.garritia.mono.impexp.excel.Importer;
import com.garritia.mono.impexp.model.ImportResult;
import com.garritia.mono.impexp.enums.ImportExportType;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;

/**
 * Service class for handling import operations for connection components for all protocols.
 */
@Component
public class ConnectionItemsImporter implements Importer {

    /**
     * There is one service per protocol, each called once per import. The constructor takes them
     * in a different order from these declarations, so match each assignment by the field it sets.
     */
    private final S7DeviceFrameService s7Service;
    private final Dnp3DeviceFrameService dnp3Service;
    private final OpcDaDeviceFrameImporter opcDaService;
    private final ModbusDeviceFrameHandler modbusService;
    private final Iec104DeviceFrameService iec104Service;
    private final Iec61850DeviceFrameImporter iec61850Service;
    private final FatekDeviceImportService fatekService;
    private final LocalDeviceFrameImportExport localService;
    private final OpcUaDeviceFrameService opcUaService;
    private final EthernetIpDeviceFrameService ethernetIpService;
    private final MqttDeviceImpExpService mqttService;

    @Override
    public ImportExportType getFormat() {
        // CONNECTION_ITEMS is the same format reported by BaseDeviceFrameImporter.
        return ImportExportType.CONNECTION_ITEMS;
    }

    @Override
    @PreAuthorize("hasAuthority('IMPORT_CONNECTION_ITEMS')")
    public ImportResult importWorkbook(Workbook workbook, ZipFile zipArchive) {
        // The imports run in the order of this chain, starting with Modbus and ending with IEC
        // 61850, because each argument is evaluated before the next combine. The zip archive is
        // forwarded as received, unlike in ProtocolVariableImporter, which passes null. An
        // exception in any service stops the services after it, and no combined result is
        // returned. Adding a protocol needs a field, a constructor parameter and a combine step
        // here.
        return modbusService.importWorkbook(workbook, zipArchive)
                .combine(dnp3Service.importWorkbook(workbook, zipArchive))
                .combine(iec104Service.importWorkbook(workbook, zipArchive))
                .combine(s7Service.importWorkbook(workbook, zipArchive))
                .combine(opcDaService.importWorkbook(workbook, zipArchive))
                .combine(mqttService.importWorkbook(workbook, zipArchive))
                .combine(localService.importWorkbook(workbook, zipArchive))
                .combine(ethernetIpService.importWorkbook(workbook, zipArchive))
                .combine(opcUaService.importWorkbook(workbook, zipArchive))
                .combine(fatekService.importWorkbook(workbook, zipArchive))
                .combine(iec61850Service.importWorkbook(workbook, zipArchive));
    }

    /**
     * Spring fills each parameter by its type. Each parameter is stored as given in the field for
     * its protocol, even though the parameter names differ from the field names.
     */
    public ConnectionItemsImporter(ModbusDeviceFrameHandler modbusDeviceFrameService,
                                   Dnp3DeviceFrameService dnp3DeviceService,
                                   Iec104DeviceFrameService iec104DeviceFrameService,
                                   S7DeviceFrameService s7DeviceService,
                                   OpcDaDeviceFrameImporter opcDaDeviceService,
                                   MqttDeviceImpExpService mqttDeviceService,
                                   LocalDeviceFrameImportExport localDeviceService,
                                   EthernetIpDeviceFrameService ethernetIpDeviceService,
                                   OpcUaDeviceFrameService opcUaDeviceService,
                                   FatekDeviceImportService fatekDeviceService,
                                   Iec61850DeviceFrameImporter iec61850DeviceService) {
        this.modbusService = modbusDeviceFrameService;
        this.dnp3Service = dnp3DeviceService;
        this.iec104Service = iec104DeviceFrameService;
        this.s7Service = s7DeviceService;
        this.opcDaService = opcDaDeviceService;
        this.mqttService =  mqttDeviceService;
        this.localService = localDeviceService;
        this.ethernetIpService = ethernetIpDeviceService;
        this.opcUaService = opcUaDeviceService;
        this.fatekService = fatekDeviceService;
        this.iec61850Service = iec61850DeviceService;
    }
}
