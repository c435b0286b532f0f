/*
 * Saves imported dashboards one at a time. process hands each dashboard to DashboardService.save
 * and returns the service's result, and is the per-item counterpart of DashboardWriter's chunked
 * saveAll.
 */
package com.garritia.mono.dashboard.boardio;

import com.garritia.mono.dashboard.service.DashboardService;
import com.garritia.mono.dashboard.model.Dashboard;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Saves directly each dashboard
 */
@Component
public class DashboardProcessor implements ItemSaver<Dashboard> {

    @Autowired
    DashboardService dashboardService;

    @Override
    public Dashboard process(Dashboard dashboard) {
        return dashboardService.save(dashboard);
    }
}
