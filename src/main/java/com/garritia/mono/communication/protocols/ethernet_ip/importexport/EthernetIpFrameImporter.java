/*
 * Turns one spreadsheet row into an EthernetIpFrame and attaches it to a device looked up by name.
 * mapRow reads the header and data rows column by column. It puts frame properties straight onto
 * the frame and holds the project, connection and device names in locals. After the loop those
 * names are resolved in a chain: project name to project id, then project id plus connection name
 * to a connection, then connection id plus device name to the device the frame is linked to.
 */
package com.garritia.mono.communication.protocols.ethernet_ip.importexport;

import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpConnection;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpDevice;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpFrame;
import com.garritia.mono.communication.protocols.ethernet_ip.services.EthernetIpConnectionService;
import com.garritia.mono.communication.protocols.ethernet_ip.services.EthernetIpDeviceService;
import com.garritia.mono.impexp.excel.AbstractSheetExtractor;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.search.model.SearchResult;
import com.garritia.mono.shared.aspects.SetSpaceIdAspect;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Row.MissingCellPolicy;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Ethernet/IP frame extractor
 */
@Component
public class EthernetIpFrameImporter extends AbstractSheetExtractor<EthernetIpFrame> {
    /**
     * Package-private fields filled by Spring field injection. The three services are used only
     * for the name lookups after the loop.
     */
    @Autowired
    EthernetIpConnectionService connectionService;
    @Autowired
    EthernetIpDeviceService deviceService;
    @Autowired
    ProjectService projectService;
    
    @Override
    protected EthernetIpFrame mapRow(Row headerRow, Row dataRow, ZipFile importFile) {
        EthernetIpFrame frame = new EthernetIpFrame();
        String connectionName = null;
        String deviceName = null;
        String projectName = null;
        for (int col = 0; col < headerRow.getLastCellNum(); col += 1) {
            // Blank and missing cells both come back as null, so a column with an empty header or
            // an empty value is skipped and the frame keeps that property's default.
            Cell headerCell = headerRow.getCell(col, MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell dataCell = dataRow.getCell(col, MissingCellPolicy.RETURN_BLANK_AS_NULL);

            if (headerCell != null && dataCell != null) {
                String colName = headerCell.getStringCellValue();

                // the header cell names the property that the data cell holds
                if (colName.equals(SearchResult.decode(""))) {
                    frame.setId(dataCell.getStringCellValue());
                } else if (colName.equals(SetSpaceIdAspect.decode(""))) {
                    projectName = dataCell.getStringCellValue();
                } else if (colName.equals(SearchResult.decode(""))) {
                    connectionName = dataCell.getStringCellValue();
                } else if (colName.equals(SetSpaceIdAspect.decode(""))) {
                    deviceName = dataCell.getStringCellValue();
                } else if (colName.equals(SearchResult.decode(""))) {
                    frame.setName(dataCell.getStringCellValue());
                } else if (colName.equals("")) {
                    frame.setDsc(dataCell.getStringCellValue());
                } else if (colName.equals(SetSpaceIdAspect.decode(""))) {
                    // Numeric cells are read as double and cast, which truncates toward zero: 15.7
                    // gives 15 and -0.5 gives 0. A text cell makes POI throw.
                    frame.setMinutesOffset((int) dataCell.getNumericCellValue());
                } else if (colName.equals(SearchResult.decode(""))) {
                    frame.setScanTimeFactor((int) dataCell.getNumericCellValue());
                } else if (colName.equals(SetSpaceIdAspect.decode(""))) {
                    // getBooleanCellValue needs a boolean cell. A text cell holding true or false
                    // makes POI throw rather than parse it.
                    frame.setIsReadable(dataCell.getBooleanCellValue());
                } else if (colName.equals(SearchResult.decode(""))) {
                    frame.setIsWritable(dataCell.getBooleanCellValue());
                }
            }
        }
        // Each lookup feeds the next. A null project or connection therefore throws
        // NullPointerException at the following dereference and the row fails. Without a project
        // column, findByName receives null.
        String projectId = projectService.findByName(projectName).getId();
        EthernetIpConnection connection = connectionService.getByProjectIdAndName(projectId,connectionName);
        EthernetIpDevice device = deviceService.getByConnectionIdAndName(connection.getId(), deviceName);
        frame.setDevice(device);
        return frame;
    }
}
