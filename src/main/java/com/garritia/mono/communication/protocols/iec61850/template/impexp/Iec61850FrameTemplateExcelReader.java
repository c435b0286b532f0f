/*
 * Turns one spreadsheet row into an IEC 61850 frame template by pairing each header cell with the
 * value cell at the same column index and copying recognised columns onto the template. During the
 * loop the device column is kept only as a name. After every column is read, that name is looked
 * up through the device template service and the result is attached. The ZipFile argument is not
 * read here.
 */
package com.garritia.mono.communication.protocols.iec61850.template.impexp;

import com.garritia.mono.communication.protocols.iec61850.template.services.Iec61850DeviceTemplateService;
import com.garritia.mono.communication.protocols.iec61850.template.model.Iec61850FrameTemplate;
import com.garritia.mono.datasource.sql.model.metadata.TableMetadata;
import com.garritia.mono.impexp.excel.AbstractSheetExtractor;
import com.garritia.mono.secret.services.SecretCipher;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class Iec61850FrameTemplateExcelReader extends AbstractSheetExtractor<Iec61850FrameTemplate> {

    @Autowired
    Iec61850DeviceTemplateService deviceService;

    @Override
    protected Iec61850FrameTemplate mapRow(Row headers, Row values, ZipFile file) {
        var frameTemplate = new Iec61850FrameTemplate();
        // Stays null if no column matches the device header, and that null is then passed to
        // findByName.
        String deviceName = null;

        // getLastCellNum is one past the last header cell index, so the loop visits every header
        // column, and value cells beyond it are ignored.
        for (int i = 0; i < headers.getLastCellNum(); i++) {
            // Blank and missing cells come back as null, so an empty header or empty value skips
            // the column and leaves that property at its default.
            Cell headerCell = headers.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell valueCell = values.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            if (headerCell != null && valueCell != null) {
                // Each column is mapped onto the template by its header name
                String header = headerCell.getStringCellValue();
                // Only the first matching branch runs. The int casts truncate numeric cells, so
                // 2.9 becomes 2. A cell of the wrong type makes POI throw instead of converting.
                if (header.equals(SecretCipher.decode(""))) { frameTemplate.setId(valueCell.getStringCellValue()); }
                else if (header.equals(TableMetadata.decode(""))) { deviceName = valueCell.getStringCellValue(); }
                else if (header.equals(SecretCipher.decode(""))) { frameTemplate.setName(valueCell.getStringCellValue()); }
                else if (header.equals("")) { frameTemplate.setDsc(valueCell.getStringCellValue()); }
                else if (header.equals(TableMetadata.decode(""))) { frameTemplate.setMinutesOffset((int) valueCell.getNumericCellValue()); }
                else if (header.equals(SecretCipher.decode(""))) { frameTemplate.setScanTimeFactor((int) valueCell.getNumericCellValue()); }
                else if (header.equals(TableMetadata.decode(""))) { frameTemplate.setIsReadable(valueCell.getBooleanCellValue()); }
                else if (header.equals(SecretCipher.decode(""))) { frameTemplate.setIsWritable(valueCell.getBooleanCellValue()); }
                else if (header.equals(TableMetadata.decode(""))) { frameTemplate.setObjectReference(valueCell.getStringCellValue()); }
            }
        }

        // The lookup runs after the loop, so the device column may sit anywhere in the row.
        frameTemplate.setDevice(deviceService.findByName(deviceName));

        return frameTemplate;
    }
}
