/*
 * Builds one frame template from a spreadsheet row and links it to a device template. Each
 * non-blank value cell is matched to its column by header text. The device column is only
 * remembered during the scan. Once every column is read, that name is looked up through the device
 * template service and the result becomes the frame's device, so the device column may sit in any
 * position.
 */
package com.garritia.mono.communication.protocols.ethernet_ip.template.copy;

import com.garritia.mono.communication.protocols.ethernet_ip.template.services.EthernetIpDeviceTemplateService;
import com.garritia.mono.communication.protocols.ethernet_ip.template.model.EthernetIpFrameTemplate;
import com.garritia.mono.datasource.sql.model.metadata.TableMetadata;
import com.garritia.mono.impexp.excel.AbstractSheetExtractor;
import com.garritia.mono.system.model.Stats;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * parses excel rows into {@link EthernetIpFrameTemplate}
 */
@Component
public class EthernetIpFrameTemplateRowParser
        extends AbstractSheetExtractor<EthernetIpFrameTemplate> {

    /**
     * Field-injected after construction, and needed by mapRow for the device lookup on every row.
     */
    @Autowired
    private EthernetIpDeviceTemplateService deviceTemplateService;

    /**
     * Maps the Row objects to target object type
     *
     * @param headerRow header row
     * @param valueRow   row to map
     * @param file       importing zip file
     * @return the mapped template object
     */
    @Override
    protected EthernetIpFrameTemplate mapRow(Row headerRow, Row valueRow, ZipFile file) {
        EthernetIpFrameTemplate fillModel = new EthernetIpFrameTemplate();
        // Stays null when the row has no matching device column or that cell is blank.
        String deviceName = null;
        // The loop runs to one past the last header cell index; an empty header row gives -1 and
        // no iterations.
        for (int j = 0; j < headerRow.getLastCellNum(); j++) {
            Cell headerCell = headerRow.getCell(j, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell valueCell = valueRow.getCell(j, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            if (headerCell != null && valueCell != null) {
                String cellHeader = headerCell.getStringCellValue();
                if (cellHeader.equals(Stats.decodeText(""))) {
                    fillModel.setId(valueCell.getStringCellValue());
                } else if (cellHeader.equals(TableMetadata.decodeMetadataText(""))) {
                    // Only stored here, because the lookup must wait until the loop has finished,
                    // whatever position this column holds.
                    deviceName = valueCell.getStringCellValue();
                } else if (cellHeader.equals(Stats.decodeText(""))) {
                    fillModel.setName(valueCell.getStringCellValue());
                } else if (cellHeader.equals("")) {
                    fillModel.setDsc(valueCell.getStringCellValue());
                } else if (cellHeader.equals(TableMetadata.decodeMetadataText(""))) {
                    // The numeric cell value is cast to int and truncated toward zero, so 15.7
                    // becomes 15. A text cell makes getNumericCellValue throw.
                    fillModel.setMinutesOffset((int) valueCell.getNumericCellValue());
                } else if (cellHeader.equals(Stats.decodeText(""))) {
                    fillModel.setScanTimeFactor((int) valueCell.getNumericCellValue());
                } else if (cellHeader.equals(TableMetadata.decodeMetadataText(""))) {
                    // getBooleanCellValue needs a real boolean cell; text such as "true" makes it
                    // throw.
                    fillModel.setIsReadable(valueCell.getBooleanCellValue());
                } else if (cellHeader.equals(Stats.decodeText(""))) {
                    fillModel.setIsWritable(valueCell.getBooleanCellValue());
                }
            }
        }
        // Runs once per row even when deviceName is still null, in which case null is passed to
        // the service and whatever comes back is set as the device unchanged.
        fillModel.setDevice(deviceTemplateService.findDeviceTemplate(deviceName));
        return fillModel;
    }

}
