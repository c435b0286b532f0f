/*
 * Plugs the connection sheet extractor, single-item saver and batch saver into the shared
 * connection import/export base, and supplies the sheet name.
 */
package com.garritia.mono.communication.protocols.iec61850.importer;

import com.garritia.mono.broadcast.services.BroadcastStrings;
import com.garritia.mono.communication.base.services.impexp.AbstractConnectionImpExpService;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Connection;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.SheetExtractor;

import org.springframework.stereotype.Component;

@Component
public class Iec61850ConnectionImpExp extends AbstractConnectionImpExpService<Iec61850Connection> {

    /**
     * Spring fills each parameter with the bean of matching generic type;
     * Iec61850ConnectionImporter and Iec61850ConnectionExporter implement the ItemSaver and
     * BatchSaver types asked for here.
     */
    public Iec61850ConnectionImpExp(SheetExtractor<Iec61850Connection> sheetExtractor,
                                    ItemSaver<Iec61850Connection> itemSaver,
                                    BatchSaver<Iec61850Connection> batchSaver) {
        super(sheetExtractor, itemSaver, batchSaver);
    }

    @Override
    public String getSheetName() {
        return BroadcastStrings.decode("");
    }
}
