/*
 * Exports all device templates into one Excel workbook by handing the same workbook to one
 * exporter per supported protocol, eleven in all, one after another. Each protocol exporter
 * receives the workbook and the primary-key flag and adds its own content. This class fixes the
 * order of those calls, guards the entry point with an authority check, and marks itself with the
 * TEMPLATE format type.
 */
package com.garritia.mono.communication.base.template.io;

import com.garritia.mono.communication.protocols.dnp3.template.service.io.Dnp3TemplateExporter;
import com.garritia.mono.communication.protocols.ethernet_ip.template.copy.EthernetIpTemplateFieldMapper;
import com.garritia.mono.communication.protocols.fatek.template.excel.FatekTemplateFieldMappings;
import com.garritia.mono.communication.protocols.iec104.template.importer.Iec104TemplateExporter;
import com.garritia.mono.communication.protocols.iec61850.template.service.io.Iec61850TemplateExporter;
import com.garritia.mono.communication.protocols.local.template.importexport.LocalTemplateFieldAccessor;
import com.garritia.mono.communication.protocols.modbus.template.excel.ModbusTemplateFieldMappings;
import com.garritia.mono.communication.protocols.mqtt.template.impexp.MqttTemplateExpressionMapper;
import com.garritia.mono.communication.protocols.opcda.template.importexport.OpcDaDeviceTemplateFieldMapper;
import com.garritia.mono.communication.protocols.opcua.template.excel.OpcUaTemplateExportMapper;
import com.garritia.mono.communication.protocols.s7.template.excel.S7TemplateExportMapper;
import com.garritia.mono.impexp.excel.Exporter;
import com.garritia.mono.impexp.enums.ImportExportType;

import java.util.zip.ZipOutputStream;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;

/**
 * Registered as a Spring bean, so the eleven protocol exporters arrive by constructor injection,
 * and each of them must itself be a bean for the context to start.
 */
@Component
public class TemplateExporter implements Exporter {

    /**
     * One collaborator per protocol. The fields are final and set only in the constructor, so the
     * set of exported protocols is fixed for the life of the bean.
     */
    private final LocalTemplateFieldAccessor localTemplateExporter;
    private final EthernetIpTemplateFieldMapper ethernetIpTemplateExporter;
    private final S7TemplateExportMapper s7TemplateExporter;
    private final FatekTemplateFieldMappings fatekTemplateExporter;
    private final Iec104TemplateExporter iec104TemplateExporter;
    private final OpcDaDeviceTemplateFieldMapper opcDaTemplateExporter;
    private final MqttTemplateExpressionMapper mqttTemplateExporter;
    private final ModbusTemplateFieldMappings modbusTemplateExporter;
    private final OpcUaTemplateExportMapper opcUaTemplateExporter;
    private final Dnp3TemplateExporter dnp3TemplateExporter;
    private final Iec61850TemplateExporter iec61850TemplateExporter;

    /**
     * The parameters come in a different order from the fields, and the last one is named
     * iec61850. Spring matches them by type, so reordering them is harmless, but each assignment
     * below must pair the right parameter with the right field.
     */
    public TemplateExporter(ModbusTemplateFieldMappings modbusTemplateExporter,
                            Dnp3TemplateExporter dnp3TemplateExporter,
                            Iec104TemplateExporter iec104TemplateExporter,
                            S7TemplateExportMapper s7TemplateExporter,
                            OpcDaDeviceTemplateFieldMapper opcDaTemplateExporter,
                            MqttTemplateExpressionMapper mqttTemplateExporter,
                            LocalTemplateFieldAccessor localTemplateExporter,
                            EthernetIpTemplateFieldMapper ethernetIpTemplateExporter,
                            OpcUaTemplateExportMapper opcUaTemplateExporter,
                            FatekTemplateFieldMappings fatekTemplateExporter,
                            Iec61850TemplateExporter iec61850) {
        this.modbusTemplateExporter = modbusTemplateExporter;
        this.dnp3TemplateExporter = dnp3TemplateExporter;
        this.iec104TemplateExporter = iec104TemplateExporter;
        this.s7TemplateExporter = s7TemplateExporter;
        this.opcDaTemplateExporter = opcDaTemplateExporter;
        this.mqttTemplateExporter = mqttTemplateExporter;
        this.localTemplateExporter = localTemplateExporter;
        this.ethernetIpTemplateExporter = ethernetIpTemplateExporter;
        this.opcUaTemplateExporter = opcUaTemplateExporter;
        this.fatekTemplateExporter = fatekTemplateExporter;
        this.iec61850TemplateExporter = iec61850;
    }

    /**
     * Spring Security checks the EXPORT_TEMPLATE_ITEMS authority before the body runs, and a
     * caller without it gets an access-denied exception before any exporter is called. The check
     * applies only to calls that go through the Spring proxy.
     */
    @Override
    @PreAuthorize("hasAuthority('EXPORT_TEMPLATE_ITEMS')")
    public void exportWorkbook(ZipOutputStream zipOutputStream, Workbook workbook, String projectName,
                               boolean addPrimaryKey) {
        // The calls run in sequence on the one workbook. If any exporter throws, the later
        // protocols are skipped while the changes already made by earlier ones stay in the
        // workbook. addPrimaryKey is passed unchanged to every exporter.
        this.modbusTemplateExporter.exportWorkbook(workbook, addPrimaryKey);
        this.dnp3TemplateExporter.exportWorkbook(workbook, addPrimaryKey);
        this.iec104TemplateExporter.exportWorkbook(workbook, addPrimaryKey);
        this.s7TemplateExporter.exportWorkbook(workbook, addPrimaryKey);
        this.opcDaTemplateExporter.exportWorkbook(workbook, addPrimaryKey);
        this.mqttTemplateExporter.exportWorkbook(workbook, addPrimaryKey);
        this.localTemplateExporter.exportWorkbook(workbook, addPrimaryKey);
        this.ethernetIpTemplateExporter.exportWorkbook(workbook, addPrimaryKey);
        this.opcUaTemplateExporter.exportWorkbook(workbook, addPrimaryKey);
        this.fatekTemplateExporter.exportWorkbook(workbook, addPrimaryKey);
        this.iec61850TemplateExporter.exportWorkbook(workbook, addPrimaryKey);
    }

    @Override
    public ImportExportType getFormat() {
        // TemplateImporter returns the same constant, so template export and import share one
        // format key.
        return ImportExportType.TEMPLATE;
    }
}
