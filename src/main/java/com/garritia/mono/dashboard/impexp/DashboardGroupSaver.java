/*
 * Saves one imported dashboard group through the service's saveGroup. It is the single-object
 * counterpart of DashboardGroupListSaver and gets the service by field injection.
 */
package com.garritia.mono.dashboard.impexp;

import com.garritia.mono.dashboard.model.DashboardGroup;
import com.garritia.mono.dashboard.service.DashboardService;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DashboardGroupSaver implements ModelSaver<DashboardGroup> {

    @Autowired
    DashboardService dashboardService;

    @Override
    public void saveModel(DashboardGroup obj) {
        dashboardService.saveGroup(obj);
    }
}
