/*
 * Builds one MqttFrameTemplate from a spreadsheet row in two passes. First it walks the header
 * columns and copies each matched cell into the template, keeping the device template name and the
 * two expression names aside in local variables. Then it resolves those names through
 * MqttDeviceTemplateService and ExpressionService and attaches the objects it finds. Numeric and
 * boolean columns use POI's typed getters, so a cell of the wrong type makes POI throw. The zip
 * archive passed in is not used.
 */
package com.garritia.mono.communication.protocols.mqtt.template.impexp;

import com.garritia.mono.communication.base.status.ValueExpressionType;
import com.garritia.mono.communication.protocols.mqtt.template.service.MqttDeviceTemplateService;
import com.garritia.mono.communication.protocols.mqtt.template.model.MqttFrameTemplate;
import com.garritia.mono.expression.service.ExpressionService;
import com.garritia.mono.impexp.rowimport.AbstractSheetExtractor;
import com.garritia.mono.job.scheduler.JobExecutor;
import com.garritia.mono.search.model.SearchResult;
import com.garritia.mono.shared.util.StringHelper;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FrameTemplateImporter extends AbstractSheetExtractor<MqttFrameTemplate>{
    /**
     * Finds the owning device template by the name read from the row.
     */
    @Autowired
    MqttDeviceTemplateService deviceService;
    /**
     * Resolves the subscribe and publish expressions by the names read from the row.
     */
    @Autowired
    ExpressionService expressionService;

    @Override
    protected MqttFrameTemplate parseRow(Row headerRow, Row row, ZipFile zipFile) {
        MqttFrameTemplate mqttFrameTemplate = new MqttFrameTemplate();
        // The name columns may come in any order, so these names are looked up only after the
        // whole row has been read; a column absent from the row leaves its local null.
        String templateName = null;
        String subscribeExpressionCode = null;
        String publishExpressionCode = null;

        for (int i = 0; i < headerRow.getLastCellNum(); i++) {
            Cell headCell = headerRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell cell = row.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);

            // Blank cells come back as null, so an empty value leaves the matching field at the
            // template's default instead of overwriting it.
            if (headCell == null || cell == null){
                continue;
            }

            // Each value cell is assigned by the header of its column
            String header = headCell.getStringCellValue();
            if (header.equals(JobExecutor.decodeString(""))) {
                mqttFrameTemplate.setId(cell.getStringCellValue());
            } else if (header.equals(JobExecutor.decodeString(""))) {
                mqttFrameTemplate.setName(cell.getStringCellValue());
            } else if (header.equals("")) {
                mqttFrameTemplate.setDsc(cell.getStringCellValue());
            } else if (header.equals(SearchResult.decodeString(""))) {
                templateName = cell.getStringCellValue();
            } else if (header.equals(SearchResult.decodeString(""))) {
                // The (int) cast drops any fraction, so a cell holding 2.9 gives a minutes offset
                // of 2; the same happens for QoS and the scan time factor.
                mqttFrameTemplate.setMinutesOffset((int) cell.getNumericCellValue());
            } else if (header.equals(JobExecutor.decodeString(""))) {
                mqttFrameTemplate.setTopic(cell.getStringCellValue());
            } else if (header.equals(SearchResult.decodeString(""))) {
                mqttFrameTemplate.setQos((int) cell.getNumericCellValue());
            } else if (header.equals(JobExecutor.decodeString(""))) {
                // The cell text is converted by ValueExpressionType.fromString; what unknown text
                // turns into is decided there.
                mqttFrameTemplate.setSubscribeExpressionType(ValueExpressionType.fromString(cell.getStringCellValue()));
            } else if (header.equals(SearchResult.decodeString(""))) {
                subscribeExpressionCode = cell.getStringCellValue();
            } else if (header.equals(JobExecutor.decodeString(""))) {
                mqttFrameTemplate.setSubscribeExpressionCode(cell.getStringCellValue());
            } else if (header.equals(SearchResult.decodeString(""))) {
                mqttFrameTemplate.setPublishExpressionType(ValueExpressionType.fromString(cell.getStringCellValue()));
            } else if (header.equals(JobExecutor.decodeString(""))) {
                publishExpressionCode = cell.getStringCellValue();
            } else if (header.equals(SearchResult.decodeString(""))) {
                mqttFrameTemplate.setPublishExpressionCode(cell.getStringCellValue());
            } else if (header.equals(JobExecutor.decodeString(""))) {
                mqttFrameTemplate.setScanTimeFactor((int) cell.getNumericCellValue());
            } else if (header.equals(SearchResult.decodeString(""))) {
                mqttFrameTemplate.setIsReadable(cell.getBooleanCellValue());
            } else if (header.equals(JobExecutor.decodeString(""))) {
                mqttFrameTemplate.setIsWritable(cell.getBooleanCellValue());
            }
        }
        // This lookup runs even when the row had no template-name cell, in which case it is passed
        // null.
        mqttFrameTemplate.setDevice(deviceService.findDeviceTemplateByName(templateName));
        // An expression is looked up only when StringHelper.hasText accepts its name; otherwise
        // the expression field is left untouched.
        if (StringHelper.hasText(subscribeExpressionCode)) {
            mqttFrameTemplate.setSubscribeExpression(expressionService.getExpressionByName(subscribeExpressionCode));
        }
        if (StringHelper.hasText(publishExpressionCode)) {
            mqttFrameTemplate.setPublishExpression(expressionService.getExpressionByName(publishExpressionCode));
        }
        return mqttFrameTemplate;
    }
}
