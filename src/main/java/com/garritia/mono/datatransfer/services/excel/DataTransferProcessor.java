package com.garritia.mono.datatransfer.services.excel;

import com.garritia.mono.datatransfer.model.DataTransfer;
import com.garritia.mono.datatransfer.services.DataTransferService;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DataTransferProcessor implements ItemSaver<DataTransfer> {

    @Autowired
    DataTransferService transferService;

    /**
     * Saves the item and returns the saved instance
     *
     * @param item to save
     * @return saved instance
     */
    @Override
    public DataTransfer save(DataTransfer item) {
        return transferService.createDataTransfer(item,false);
    }
}
