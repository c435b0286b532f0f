package com.garritia.mono.dashboard.boardio;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.dashboard.service.DashboardGroupService;
import com.garritia.mono.dashboard.model.Dashboard;
import com.garritia.mono.dashboard.model.DashboardGroup;
import com.garritia.mono.impexp.excel.Exporter;
import com.garritia.mono.impexp.type.ImportExportType;
import com.garritia.mono.log.service.LogService3;
import com.garritia.mono.shared.exceptions.model.ExceptionDetails;
import com.garritia.mono.shared.model.BaseModel;
import com.garritia.mono.shared.util.ExcelUtils;

import java.util.Collection;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.zip.ZipOutputStream;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;

/**
 * Exports dashboard groups into one sheet and their dashboards into another
 */
@Component
public class DashboardExporter implements Exporter {
    private final DashboardGroupService groupService;
    private static final String groupsSheetName = "";
    private static final String boardsSheetName = "";

    /**
     * Writes all dashboard groups and the dashboards in them to the workbook
     */
	@Override
	@PreAuthorize("hasAuthority('EXPORT_DASHBOARD')")
	public void exportWorkbook(ZipOutputStream zipOut, Workbook workbook, String projectName, boolean isNew) {
		var groupList = groupService.findAll();
		var dashboardList = groupList.stream().map(DashboardGroup::getBoards).flatMap(Collection::stream).collect(Collectors.toList());
		ExcelUtils.writeExcelSheet(workbook, groupsSheetName, groupList, groupColumns, isNew);
		ExcelUtils.writeExcelSheet(workbook, boardsSheetName, dashboardList, dashboardColumns, isNew);
	}

	@Override
	public ImportExportType getFormat() {
		return ImportExportType.DASHBOARD;
	}

	public DashboardExporter(DashboardGroupService groupService) {
		this.groupService = groupService;
	}

    private static final Map<String, Function<DashboardGroup, Object>> groupColumns =
            ImmutableMap.<String, Function<DashboardGroup, Object>>builder()
                    .put(ExceptionDetails.decodeString(""), BaseModel::getId)
                    .put(LogService3.decodeString(""), DashboardGroup::getName)
                    .put(ExceptionDetails.decodeString(""), DashboardGroup::getColor)
                    .put(LogService3.decodeString(""), DashboardGroup::getRank)
                    .build();

    private static final Map<String, Function<Dashboard, Object>> dashboardColumns = ImmutableMap.<String, Function<Dashboard, Object>>builder()
            .put(ExceptionDetails.decodeString(""), BaseModel::getId)
            .put(LogService3.decodeString(""), (dashboard) -> dashboard.getBoardGroup().getName())
            .put(ExceptionDetails.decodeString(""), Dashboard::getType)
            .put(LogService3.decodeString(""), Dashboard::getX)
            .put(ExceptionDetails.decodeString(""), Dashboard::getY)
            .put(LogService3.decodeString(""), Dashboard::getWidth)
            .put(ExceptionDetails.decodeString(""), Dashboard::getHeight)
            .put(LogService3.decodeString(""), Dashboard::getConfig)
            .put(ExceptionDetails.decodeString(""), Dashboard::getHeader)
            .build();
}
