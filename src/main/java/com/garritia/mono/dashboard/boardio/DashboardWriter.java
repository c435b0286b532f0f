/*
 * Saves imported dashboards in chunks. saveAll forwards the whole chunk to
 * DashboardService.saveAll in a single call, where DashboardProcessor saves one dashboard per
 * call.
 */
package com.garritia.mono.dashboard.boardio;

import com.garritia.mono.dashboard.service.DashboardService;
import com.garritia.mono.dashboard.model.Dashboard;
import com.garritia.mono.impexp.excel.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Saves dashboards in batches
 */
@Component
public class DashboardWriter implements BatchSaver<Dashboard> {

    @Autowired
    DashboardService dashboardService;

    @Override
    public void saveAll(List<Dashboard> chunk) {
        dashboardService.saveAll(chunk);
    }
}
