/*
 * Registers the DNP3 connection import/export service as a Spring component. It passes the
 * injected sheet extractor, item saver and batch saver to the shared connection import/export base
 * class and supplies the worksheet name.
 */
package com.garritia.mono.communication.protocols.dnp3.service2;

import com.garritia.mono.alarm.model.AlarmGroupSummary;
import com.garritia.mono.communication.base.services.impexp.AbstractConnectionImpExpService;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Connection;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.SheetExtractor;

import org.springframework.stereotype.Component;

@Component
public class Dnp3ConnectionImpexService extends AbstractConnectionImpExpService<Dnp3Connection> {

    @Override
    public String getSheetName() {
        return AlarmGroupSummary.decode("");
    }

    /**
     * Spring fills each argument from beans typed on Dnp3Connection, and
     * Dnp3ConnectionPreProcessor in this package is one ItemSaver candidate.
     */
    public Dnp3ConnectionImpexService(SheetExtractor<Dnp3Connection> sheetExtractor,
                                      ItemSaver<Dnp3Connection> itemSaver,
                                      BatchSaver<Dnp3Connection> batchSaver) {
        super(sheetExtractor, itemSaver, batchSaver);
    }
}
