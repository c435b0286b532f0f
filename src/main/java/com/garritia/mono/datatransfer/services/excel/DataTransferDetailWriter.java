/*
 * Batch saver for imported details. saveAll passes the whole list to
 * DataTransferDetailService.createDataTransferDetails in one call, with the same false flag that
 * DataTransferDetailProcessor uses.
 */
package com.garritia.mono.datatransfer.services.excel;

import com.garritia.mono.datatransfer.model.DataTransferDetail;
import com.garritia.mono.datatransfer.services.DataTransferDetailService;
import com.garritia.mono.impexp.excel.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DataTransferDetailWriter implements BatchSaver<DataTransferDetail> {

    @Autowired
    private DataTransferDetailService detailService;

    /**
     * Saves all items
     *
     * @param items to save
     */
    @Override
    public void saveAll(List<DataTransferDetail> items) {
        // The list is handed over as given, in one call, even when it is empty.
        detailService.createDataTransferDetails(items,false);
    }
}
