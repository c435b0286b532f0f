/*
 * Saves a list of imported dashboards in one call to the service's saveDashboards, as the batch
 * half of the board import alongside DashboardSaver. Spring injects the service into the field.
 */
package com.garritia.mono.dashboard.impexp;

import com.garritia.mono.dashboard.model.Dashboard;
import com.garritia.mono.dashboard.service.DashboardService;
import com.garritia.mono.impexp.rowimport.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DashboardListSaver implements BatchSaver<Dashboard> {

    @Autowired
    DashboardService dashboardService;

    @Override
    public void saveBatch(List<Dashboard> dashboardList) {
        dashboardService.saveDashboards(dashboardList);
    }
}
