/*
 * Turns a key row and a value row of a worksheet into one S7FrameTemplate, where the key row holds
 * property names and the value row holds the values in the same columns. mapRow walks the columns,
 * sets the matching fields on a new template and keeps the device name aside. After the loop it
 * attaches the device template that the device template service finds for that name.
 */
package com.garritia.mono.communication.protocols.s7.template.excel;

import com.garritia.mono.communication.protocols.s7.converters.FrameType;
import com.garritia.mono.communication.protocols.s7.template.model.S7FrameTemplate;
import com.garritia.mono.communication.protocols.s7.template.services.S7DeviceTemplateService;
import com.garritia.mono.config.ServerConnectorConfig;
import com.garritia.mono.impexp.excel.AbstractSheetExtractor;
import com.garritia.mono.script.repositories.GlobalObjectRepository;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Bu sınıf, lokal Excel tabanlı İçe Aktarmalar için S7 Frame şablonlarını alır.
 */
@Component
public class S7FrameTemplateExcelImporter extends AbstractSheetExtractor<S7FrameTemplate> {

    /**
     * Used only at the end of mapRow to resolve the device template by name.
     */
    @Autowired
    private S7DeviceTemplateService deviceService;

    @Override
    protected S7FrameTemplate mapRow(Row keyRow, Row valueRow, ZipFile xlsxFile) {
        S7FrameTemplate frame = new S7FrameTemplate();
        // Stays null if no column matches the device name header, and that null is still passed to
        // the lookup.
        String deviceName = null;

        // Her sütunda anahtar satırı özellik adını, değer satırı da değerini taşır.
        for (int i = 0; i < keyRow.getLastCellNum(); i++) {
            // With RETURN_BLANK_AS_NULL, missing and blank cells come back as null. getLastCellNum
            // is one past the last cell index, and -1 for an empty key row, so then the loop does
            // not run.
            Cell propCell = keyRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell valueCell = valueRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);

            // A skipped column leaves that field at the template's default value.
            if (propCell == null || valueCell == null) {
                continue;
            }

            // A header cell that is not text makes POI throw rather than skip the column.
            String prop = propCell.getStringCellValue();

            // Header names are compared with exact, case-sensitive equals in this order. The first
            // branch that matches takes the value, and headers that match no branch are ignored.
            if (prop.equals(ServerConnectorConfig.decodeXorInverted(""))) {
                frame.setId(valueCell.getStringCellValue());
            } else if (prop.equals(GlobalObjectRepository.decodeString(""))) {
                deviceName = valueCell.getStringCellValue();
            } else if (prop.equals(ServerConnectorConfig.decodeXorInverted(""))) {
                frame.setName(valueCell.getStringCellValue());
            } else if (prop.equals("")) {
                frame.setDsc(valueCell.getStringCellValue());
            } else if (prop.equals(GlobalObjectRepository.decodeString(""))) {
                // Numeric cells are read as double and cast to int, which truncates toward zero,
                // for example 12.9 becomes 12 and -3.7 becomes -3.
                frame.setStartAddress((int) valueCell.getNumericCellValue());
            } else if (prop.equals(ServerConnectorConfig.decodeXorInverted(""))) {
                frame.setQuantity((int) valueCell.getNumericCellValue());
            } else if (prop.equals(GlobalObjectRepository.decodeString(""))) {
                frame.setMinutesOffset((int) valueCell.getNumericCellValue());
            } else if (prop.equals(ServerConnectorConfig.decodeXorInverted(""))) {
                // The cell text is turned into the enum by FrameType.fromValue.
                frame.setType(FrameType.fromValue(valueCell.getStringCellValue()));
            } else if (prop.equals(GlobalObjectRepository.decodeString(""))) {
                frame.setDbNumber((int) valueCell.getNumericCellValue());
            } else if (prop.equals(ServerConnectorConfig.decodeXorInverted(""))) {
                frame.setScanTimeFactor((int) valueCell.getNumericCellValue());
            } else if (prop.equals(GlobalObjectRepository.decodeString(""))) {
                // Needs a boolean cell, because a text cell such as "true" makes POI throw.
                frame.setIsReadable(valueCell.getBooleanCellValue());
            } else if (prop.equals(ServerConnectorConfig.decodeXorInverted(""))) {
                frame.setIsWritable(valueCell.getBooleanCellValue());
            }
        }

        // The lookup runs after the loop, so the device column may stand anywhere in the row.
        frame.setDevice(deviceService.findDeviceTemplate(deviceName));
        return frame;
    }
}
