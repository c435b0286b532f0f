package com.garritia.mono.communication.protocols.iec104.impexp;

import com.garritia.mono.communication.base.model.DeviceView;
import com.garritia.mono.communication.base.services.impexp.AbstractConnectionImpExpService;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Connection;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.SheetExtractor;

import org.springframework.stereotype.Component;

/**
 * {@link AbstractConnectionImpExpService} for {@link Iec104Connection}s
 */
@Component
public class Iec104ConnectionCrudService extends AbstractConnectionImpExpService<Iec104Connection> {

    /**
     * The constructor for {@link Iec104ConnectionCrudService}
     *
     * @param sheetExtractor {@link SheetExtractor} object
     * @param itemSaver      {@link ItemSaver} object
     * @param batchSaver     {@link BatchSaver} object
     */
    public Iec104ConnectionCrudService(SheetExtractor<Iec104Connection> sheetExtractor,
                                       ItemSaver<Iec104Connection> itemSaver,
                                       BatchSaver<Iec104Connection> batchSaver) {
        super(sheetExtractor, itemSaver, batchSaver);
    }

    @Override
    public String getTypeName() {
        return DeviceView.decode("");
    }
}
