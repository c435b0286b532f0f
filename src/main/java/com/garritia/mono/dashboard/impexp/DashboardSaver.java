/*
 * Saves one imported dashboard through the service's saveDashboard and passes the dashboard's
 * group id with it. DashboardRowMapper sets the group itself from the group's name.
 */
package com.garritia.mono.dashboard.impexp;

import com.garritia.mono.dashboard.model.Dashboard;
import com.garritia.mono.dashboard.service.DashboardService;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DashboardSaver implements ModelSaver<Dashboard> {

    @Autowired
    DashboardService dashboardService;

    @Override
    public void saveModel(Dashboard obj) {
        dashboardService.saveDashboard(obj.getBoardGroupId(), obj);
    }
}
