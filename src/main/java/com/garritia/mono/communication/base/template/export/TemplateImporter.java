/*
 * Reads the template items of eleven protocols back from a workbook and its zip archive, and
 * merges the per-protocol outcomes into one ImportResult. Each protocol service gets the whole
 * workbook and archive, in a fixed order, and its result is folded into the running result with
 * combine. The importer is registered under TEMPLATE_ITEMS, the type its exporter counterpart also
 * reports, and when method security is active it runs only for callers holding
 * IMPORT_TEMPLATE_ITEMS.
 */
package com.garritia.mono.communication.base.template.export;

import com.garritia.mono.communication.protocols.dnp3.template.excel.Dnp3TemplateTransferService;
import com.garritia.mono.communication.protocols.ethernet_ip.template.copy.EthernetIpTemplateImpExpService;
import com.garritia.mono.communication.protocols.fatek.template.io.FatekTemplateImporter;
import com.garritia.mono.communication.protocols.iec104.template.impexp.Iec104TemplateImportExportService;
import com.garritia.mono.communication.protocols.iec61850.template.service.Iec61850TemplateService;
import com.garritia.mono.communication.protocols.local.template.importer.LocalTemplateImporter;
import com.garritia.mono.communication.protocols.modbus.template.excel.ModbusTemplateImpExpService;
import com.garritia.mono.communication.protocols.mqtt.template.importer.MqttDeviceTemplateManager;
import com.garritia.mono.communication.protocols.opcda.template.impexp.OpcDaTemplateWorkbookProcessor;
import com.garritia.mono.communication.protocols.opcua.template.impexp.OpcUaTemplateImportHandler;
import com.garritia.mono.communication.protocols.s7.template.excel.S7TemplateImpExpService;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.model.ImportResult;
import com.garritia.mono.impexp.rowimport.SheetImporter;

import java.util.zip.ZipFile;

import lombok.RequiredArgsConstructor;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;

/**
 * Lombok builds a constructor from the final fields, so Spring injects the eleven protocol
 * services when it creates this bean.
 */
@RequiredArgsConstructor
@Component

public class TemplateImporter implements SheetImporter {

    /**
     * One service per protocol, each set once at construction; a new protocol needs a field here
     * and a combine step in importFromWorkbook.
     */
    private final ModbusTemplateImpExpService modbusTemplateImporter;
    private final Dnp3TemplateTransferService dnp3TemplateImporter;
    private final Iec104TemplateImportExportService iec104TemplateImporter;
    private final S7TemplateImpExpService s7TemplateImporter;
    private final OpcDaTemplateWorkbookProcessor opcDaTemplateImporter;
    private final MqttDeviceTemplateManager mqttTemplateImporter;
    private final LocalTemplateImporter localTemplateImporter;
    private final EthernetIpTemplateImpExpService ethernetIpTemplateImporter;
    private final OpcUaTemplateImportHandler opcUaTemplateImporter;
    private final FatekTemplateImporter fatekTemplateImporter;
    private final Iec61850TemplateService iec61850TemplateImporter;

    /**
     * {@inheritDoc}
     **/
    @Override
    public ImportExportType getCheckType() {
        // The framework matches this type to decide which importer handles template items.
        return ImportExportType.TEMPLATE_ITEMS;
    }

    /**
     * {@inheritDoc}
     **/
    @Override
    @PreAuthorize("hasAuthority('IMPORT_TEMPLATE_ITEMS')")
    public ImportResult importFromWorkbook(Workbook workbook, ZipFile zipfile) {
        // The Modbus result is the receiver and each later result is combined into it in the
        // listed order; each service is called right before its combine, so an exception from one
        // stops the chain and no merged result is returned for the services that already ran.
        return modbusTemplateImporter.importFromWorkbook(workbook, zipfile)
            .combine(dnp3TemplateImporter.importFromWorkbook(workbook, zipfile))
            .combine(iec104TemplateImporter.importFromWorkbook(workbook, zipfile))
            .combine(s7TemplateImporter.importFromWorkbook(workbook, zipfile))
            .combine(opcDaTemplateImporter.importFromWorkbook(workbook, zipfile))
            .combine(mqttTemplateImporter.importFromWorkbook(workbook, zipfile))
            .combine(localTemplateImporter.importFromWorkbook(workbook, zipfile))
            .combine(ethernetIpTemplateImporter.importFromWorkbook(workbook, zipfile))
            .combine(opcUaTemplateImporter.importFromWorkbook(workbook, zipfile))
            .combine(fatekTemplateImporter.importFromWorkbook(workbook, zipfile))
            .combine(iec61850TemplateImporter.importFromWorkbook(workbook, zipfile));
    }

}
