/*
 * Saves imported dashboard groups one at a time. process passes each group to
 * DashboardGroupService.save and returns what the service returns, so the caller continues with
 * the saved instance.
 */
package com.garritia.mono.dashboard.boardio;

import com.garritia.mono.dashboard.service.DashboardGroupService;
import com.garritia.mono.dashboard.model.DashboardGroup;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Saves directly each dashboard group
 */
@Component
public class DashboardGroupProcessor implements ItemSaver<DashboardGroup> {

	@Autowired
	DashboardGroupService groupService;

	@Override
	public DashboardGroup process(DashboardGroup group) {
		return groupService.save(group);
	}
}
