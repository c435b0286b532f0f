/*
 * Exports dashboard groups and their dashboards into an Excel workbook as two sheets, with groups
 * written first. exportWorkbook loads the groups from DashboardService and flattens their boards
 * into one list. It then passes each list, with its static column map, to
 * ExcelUtils.writeExcelSheet. Each map entry pairs a column key with the getter that yields that
 * column's value for one item.
 */
package com.garritia.mono.dashboard.boardio;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.dashboard.model.Dashboard;
import com.garritia.mono.dashboard.model.DashboardGroup;
import com.garritia.mono.dashboard.service.DashboardService;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.excel.Exporter;
import com.garritia.mono.job.scheduler2.AbstractJobRunner;
import com.garritia.mono.search.services.SearchService;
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

@Component
public class DashboardExporter implements Exporter {

    private final static String emptyString = "";
    private final static String blankString = "";

    private final DashboardService dashboardService;

    public DashboardExporter(DashboardService dashboardService) {
        this.dashboardService = dashboardService;
    }

    /**
     * Each key comes from a decode call and is paired with one group getter. ImmutableMap iterates
     * in insertion order, so the entries reach ExcelUtils as id, name, color, rank.
     */
    private static final Map<String, Function<DashboardGroup, Object>> groupColumns = ImmutableMap
            .<String, Function<DashboardGroup, Object>>builder()
            .put(SearchService.decode(""), BaseModel::getId)
            .put(AbstractJobRunner.decode(""), DashboardGroup::getName)
            .put(SearchService.decode(""), DashboardGroup::getColor)
            .put(AbstractJobRunner.decode(""), DashboardGroup::getRank)
            .build();

    /**
     * Uses the same scheme for dashboards. The group column takes the owning group's name, so
     * every exported dashboard needs a non-null getBoardGroup(); otherwise this lambda throws
     * NullPointerException.
     */
    private static final Map<String, Function<Dashboard, Object>> boardColumns = ImmutableMap
            .<String, Function<Dashboard, Object>>builder()
            .put(SearchService.decode(""), BaseModel::getId)
            .put(AbstractJobRunner.decode(""), (brd -> brd.getBoardGroup().getName()))
            .put(SearchService.decode(""), Dashboard::getType)
            .put(AbstractJobRunner.decode(""), Dashboard::getX)
            .put(SearchService.decode(""), Dashboard::getY)
            .put(AbstractJobRunner.decode(""), Dashboard::getWidth)
            .put(SearchService.decode(""), Dashboard::getHeight)
            .put(AbstractJobRunner.decode(""), Dashboard::getConfig)
            .put(SearchService.decode(""), Dashboard::getHeader)
            .build();

    @Override
    @PreAuthorize("hasAuthority('EXPORT_DASHBOARD')")
    public void exportWorkbook(ZipOutputStream zipStream, Workbook workbook, String rootPath, boolean formatEnabled) {
        Collection<DashboardGroup> groups = dashboardService.findAllGroups();
        // Concatenates each group's board collection into one list. A dashboard listed by two
        // groups appears twice, and a group with no boards adds nothing.
        Collection<Dashboard> boards = groups.stream().map(DashboardGroup::getBoards)
                .flatMap(Collection::stream)
                .collect(Collectors.toList());

        // Writes the group sheet first and the board sheet second into the same workbook, passing
        // formatEnabled through unchanged to both calls.
        ExcelUtils.writeExcelSheet(workbook, blankString, groups, groupColumns, formatEnabled);
        ExcelUtils.writeExcelSheet(workbook, blankString, boards, boardColumns, formatEnabled);
    }

    @Override
    public ImportExportType getFormat() {
        return ImportExportType.DASHBOARD;
    }
}
