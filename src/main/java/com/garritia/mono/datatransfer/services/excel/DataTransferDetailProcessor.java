package com.garritia.mono.datatransfer.services.excel;

import com.garritia.mono.datatransfer.model.DataTransferDetail;
import com.garritia.mono.datatransfer.services.DataTransferDetailService;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DataTransferDetailProcessor implements ItemSaver<DataTransferDetail> {

    @Autowired
    DataTransferDetailService detailService;

    /**
     * Saves the item and returns the saved instance
     *
     * @param item to save
     * @return saved instance
     */
    @Override
    public DataTransferDetail save(DataTransferDetail item) {
        return detailService.createDataTransferDetail(item,false);
    }
}
