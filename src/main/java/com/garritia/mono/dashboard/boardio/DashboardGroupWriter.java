/*
 * Saves imported dashboard groups in chunks. saveAll forwards a whole chunk to
 * DashboardGroupService.saveAll in one call, unlike DashboardGroupProcessor, which saves one group
 * per call.
 */
package com.garritia.mono.dashboard.boardio;

import com.garritia.mono.dashboard.service.DashboardGroupService;
import com.garritia.mono.dashboard.model.DashboardGroup;
import com.garritia.mono.impexp.excel.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Saves dashboard groups in batches
 */
@Component
public class DashboardGroupWriter implements BatchSaver<DashboardGroup> {

    @Autowired
    DashboardGroupService groupService;

    @Override
    public void saveAll(List<DashboardGroup> chunk) {
        groupService.saveAll(chunk);
    }
}
