package com.garritia.mono.communication.protocols.ethernet_ip.importexport;

import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpDevice;
import com.garritia.mono.datatransfer.model.DataTransferSummary;
import com.garritia.mono.impexp.excel.AbstractImporter;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.SheetExtractor;
import com.garritia.mono.impexp.enums.ImportExportType;

import org.springframework.stereotype.Component;

/**
 * Imports Ethernet/IP devices from their own sheet by wiring the generic AbstractImporter with a
 * device sheet extractor, a per-item saver and a batch saver. Spring chooses each of these from
 * its generic type. EthernetIpDeviceProcessor and EthernetIpDevicePostProcessor implement the two
 * saver types it asks for. The class itself only decides the sheet name and reports the DEVICE
 * format.
 */
@Component
public class EthernetIpDeviceImpExpService extends AbstractImporter<EthernetIpDevice> {


    @Override
    public String getSheetName() {
        return DataTransferSummary.decode("");
    }

    public EthernetIpDeviceImpExpService(
            SheetExtractor<EthernetIpDevice> sheetExtractor,
            ItemSaver<EthernetIpDevice> itemSaver, BatchSaver<EthernetIpDevice> batchSaver) {
        super(sheetExtractor, itemSaver, batchSaver);
    }

    @Override
    public ImportExportType getFormat() {
        return ImportExportType.DEVICE;
    }
}
