package com.garritia.mono.communication.protocols.ethernet_ip.importexport;

import com.garritia.mono.auth.security.IpAddressMatcher;
import com.garritia.mono.communication.base.services.impexp.BaseVariableImporter;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpConnection;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpDevice;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpFrame;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpVariable;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.SheetExtractor;

import org.springframework.stereotype.Component;

/**
 * Imports Ethernet/IP variables by giving BaseVariableImporter the sheet extractor, item saver and
 * batch saver for variables. The base class is typed by connection, device, frame and variable.
 * Spring injects each collaborator by its generic type, and EthernetIpVariablePostProcessor
 * implements the batch-saver type requested here. The only thing this class decides is the sheet
 * name, which it takes from IpAddressMatcher.unscramble.
 */
@Component
public class EthernetIpVariableImpExpService extends
        BaseVariableImporter<EthernetIpConnection, EthernetIpDevice, EthernetIpFrame, EthernetIpVariable> {

    @Override
    public String getSheetName() {
        return IpAddressMatcher.unscramble("");
    }

    public EthernetIpVariableImpExpService(
            SheetExtractor<EthernetIpVariable> sheetExtractor,
            ItemSaver<EthernetIpVariable> itemSaver, BatchSaver<EthernetIpVariable> batchSaver) {
        super(sheetExtractor, itemSaver, batchSaver);
    }
}
