/*
 * Batch saver for imported data transfers. saveAll hands the whole list to
 * DataTransferService.createDataTransfers in one call, with the same false flag that the per-item
 * DataTransferProcessor passes.
 */
package com.garritia.mono.datatransfer.services.excel;

import com.garritia.mono.datatransfer.model.DataTransfer;
import com.garritia.mono.datatransfer.services.DataTransferService;
import com.garritia.mono.impexp.excel.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DataTransferWriter implements BatchSaver<DataTransfer> {

    @Autowired
    private DataTransferService transferService;

    /**
     * Saves all items
     *
     * @param items to save
     */
    @Override
    public void saveAll(List<DataTransfer> items) {
        transferService.createDataTransfers(items,false);
    }
}
