/*
 * Writes the template items of eleven protocols into one Apache POI workbook, as the exporter the
 * import/export framework registers under TEMPLATE_ITEMS. A single call hands the same workbook
 * and the same subitem flag to each protocol mapper in turn, so every protocol adds its content to
 * the shared workbook object. When Spring method security is active, callers need the
 * EXPORT_TEMPLATE_ITEMS authority before any mapper runs.
 */
package com.garritia.mono.communication.base.template.export;

import com.garritia.mono.communication.protocols.dnp3.template.excel.Dnp3TemplateExporter;
import com.garritia.mono.communication.protocols.ethernet_ip.template.copy.EthernetIpTemplateFieldMapper;
import com.garritia.mono.communication.protocols.fatek.template.io.FatekTemplateFieldMapper;
import com.garritia.mono.communication.protocols.iec104.template.impexp.Iec104TemplateColumnMapper;
import com.garritia.mono.communication.protocols.iec61850.template.service.Iec61850TemplateExporter;
import com.garritia.mono.communication.protocols.local.template.importer.LocalTemplateFieldMapper;
import com.garritia.mono.communication.protocols.modbus.template.excel.ModbusTemplateFieldMappings;
import com.garritia.mono.communication.protocols.mqtt.template.importer.MqttTemplateColumnMapper;
import com.garritia.mono.communication.protocols.opcda.template.impexp.OpcDaTemplateExporter;
import com.garritia.mono.communication.protocols.opcua.template.impexp.OpcUaTemplateFieldMappings;
import com.garritia.mono.communication.protocols.s7.template.excel.S7TemplateExportMapper;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.rowimport.WorkbookExporter;

import java.util.zip.ZipOutputStream;

import lombok.RequiredArgsConstructor;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;

/**
 * Spring bean whose constructor is generated by Lombok from the final fields, so the container
 * injects all eleven mappers at creation.
 */
@RequiredArgsConstructor
@Component
public class TemplateExporter implements WorkbookExporter {

    /**
     * Each field holds one protocol's mapper; all are final and set once through the constructor,
     * and adding a protocol means a new field here plus a call in exportWorkbook.
     */
    private final ModbusTemplateFieldMappings modbusTemplateExporter;
    private final Dnp3TemplateExporter dnp3TemplateExporter;
    private final Iec104TemplateColumnMapper iec104TemplateExporter;
    private final S7TemplateExportMapper s7TemplateExporter;
    private final OpcDaTemplateExporter opcDaTemplateExporter;
    private final MqttTemplateColumnMapper mqttTemplateExporter;
    private final LocalTemplateFieldMapper localTemplateExporter;
    private final EthernetIpTemplateFieldMapper ethernetIpTemplateExporter;
    private final OpcUaTemplateFieldMappings opcUaTemplateExporter;
    private final FatekTemplateFieldMapper fatekTemplateExporter;
    private final Iec61850TemplateExporter iec61850TemplateExporter;

    /**
     * {@inheritDoc}
     **/
    @Override
    public ImportExportType getExportSettings() {
        // This key is how the framework picks this exporter; the importer in the same package
        // answers the same type, so exported template items can be read back by it.
        return ImportExportType.TEMPLATE_ITEMS;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @PreAuthorize("hasAuthority('EXPORT_TEMPLATE_ITEMS')")
    public void exportWorkbook(ZipOutputStream zipout, Workbook wb, String projPrefix, boolean exportSubitems) {
        // Every mapper writes into the same workbook in this fixed order; if one throws, the ones
        // after it never run and the exception reaches the caller with the workbook only partly
        // filled.
        modbusTemplateExporter.exportToWorkbook(wb, exportSubitems);
        dnp3TemplateExporter.exportToWorkbook(wb, exportSubitems);
        iec104TemplateExporter.exportToWorkbook(wb, exportSubitems);
        s7TemplateExporter.exportToWorkbook(wb, exportSubitems);
        opcDaTemplateExporter.exportToWorkbook(wb, exportSubitems);
        mqttTemplateExporter.exportToWorkbook(wb, exportSubitems);
        localTemplateExporter.exportToWorkbook(wb, exportSubitems);
        ethernetIpTemplateExporter.exportToWorkbook(wb, exportSubitems);
        opcUaTemplateExporter.exportToWorkbook(wb, exportSubitems);
        fatekTemplateExporter.exportToWorkbook(wb, exportSubitems);
        iec61850TemplateExporter.exportToWorkbook(wb, exportSubitems);
    }
}
