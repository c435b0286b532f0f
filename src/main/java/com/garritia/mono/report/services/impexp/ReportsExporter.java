/*
 * Writes every report of a project, or of all projects, to a workbook as five sheets: reports,
 * groups, subgroups, variables and deviation variables. The data is loaded top-down, each level
 * batched by the ids of the level above. Each sheet is driven by an ordered map from column header
 * to a getter, and ExcelUtils writes one row per entity. Related entities are written by name, not
 * id, so the import parsers can resolve them by path. Deviation rows are built from the variables
 * that reference a deviation report variable.
 */
package com.garritia.mono.report.services.impexp;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.cluster.model.ClusterNodeInfo;
import com.garritia.mono.cluster.restcontrollers.ClusterController;
import com.garritia.mono.communication.base.model.DeviceView;
import com.garritia.mono.communication.base.model.VariableFilter;
import com.garritia.mono.communication.base.restcontrollers.VariableController;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.rowimport.WorkbookExporter;
import com.garritia.mono.report.model.DeviationReportVariable;
import com.garritia.mono.report.model.Report;
import com.garritia.mono.report.model.ReportGroup;
import com.garritia.mono.report.model.ReportSubgroup;
import com.garritia.mono.report.model.ReportVariable;
import com.garritia.mono.report.services.ReportService;
import com.garritia.mono.script.services.GlobalObjectService;
import com.garritia.mono.shared.aspects.SpaceFilterAspect;
import com.garritia.mono.shared.model.BaseModel;
import com.garritia.mono.shared.util.DateNumberConverter;
import com.garritia.mono.shared.util.ExcelUtils;
import com.garritia.mono.space.service.SpaceDeletionService;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.zip.ZipOutputStream;

import lombok.RequiredArgsConstructor;
import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;

/**
 * Exports reports with their groups, subgroups, variables and deviation variables,
 * one sheet each, in the columns their row parsers read back.
 */
@RequiredArgsConstructor
@Component
public class ReportsExporter implements WorkbookExporter {

    /**
     * Final and injected through the Lombok constructor, so the exporter needs no field injection.
     */
    private final ReportService reportService;

    /**
     * An ImmutableMap keeps insertion order, so the columns are written in the order listed. Every
     * report must have a project, since the second getter reads its name without a null check.
     * Period and the three times become null when unset, which leaves the cell empty.
     */
    private static final Map<String, Function<Report, Object>> reportColumns =
            ImmutableMap.<String, Function<Report, Object>>builder()
                    .put(DeviceView.decode(""), BaseModel::getId)
                    .put(GlobalObjectService.decodeString(""), report -> report.getProject().getName())
                    .put(DeviceView.decode(""), Report::getName)
                    .put("", Report::getDsc)
                    .put(GlobalObjectService.decodeString(""), Report::getNo)
                    .put(DeviceView.decode(""), Report::getLang)
                    .put(GlobalObjectService.decodeString(""), Report::getLogoFlag)
                    .put(DeviceView.decode(""), report -> report.getPeriod() == null ? null : report.getPeriod().getValue())
                    .put(GlobalObjectService.decodeString(""), Report::getMinutes)
                    .put(DeviceView.decode(""), report -> time(report.getReportTime()))
                    .put(GlobalObjectService.decodeString(""), Report::getReportDay)
                    .put(DeviceView.decode(""), Report::getPrintFlag)
                    .put(GlobalObjectService.decodeString(""), report -> time(report.getPrintTime()))
                    .put(DeviceView.decode(""), Report::getPrintDay)
                    .put(GlobalObjectService.decodeString(""), Report::getMailFlag)
                    .put(DeviceView.decode(""), report -> time(report.getMailTime()))
                    .put(GlobalObjectService.decodeString(""), Report::getMailDay)
                    .put(DeviceView.decode(""), Report::getMailTo)
                    .build();

    /**
     * The project and report are reached through group.getReport(), so each group must have its
     * report loaded.
     */
    private static final Map<String, Function<ReportGroup, Object>> groupColumns =
            ImmutableMap.<String, Function<ReportGroup, Object>>builder()
                    .put(SpaceDeletionService.decodeString(""), BaseModel::getId)
                    .put(VariableController.decodeString(""), group -> group.getReport().getProject().getName())
                    .put(SpaceDeletionService.decodeString(""), group -> group.getReport().getName())
                    .put(VariableController.decodeString(""), ReportGroup::getName)
                    .put("", ReportGroup::getDsc)
                    .put(SpaceDeletionService.decodeString(""), ReportGroup::getGroupOrder)
                    .build();

    /**
     * Walks subgroup, group, report, project to write the names of every ancestor, matching the
     * path the import side resolves.
     */
    private static final Map<String, Function<ReportSubgroup, Object>> subgroupColumns =
            ImmutableMap.<String, Function<ReportSubgroup, Object>>builder()
                    .put(ClusterController.decodeString(""), BaseModel::getId)
                    .put(ClusterNodeInfo.decodeString(""), subgroup -> subgroup.getReportGroup().getReport().getProject().getName())
                    .put(ClusterController.decodeString(""), subgroup -> subgroup.getReportGroup().getReport().getName())
                    .put(ClusterNodeInfo.decodeString(""), subgroup -> subgroup.getReportGroup().getName())
                    .put(ClusterController.decodeString(""), ReportSubgroup::getName)
                    .put("", ReportSubgroup::getDsc)
                    .put(ClusterNodeInfo.decodeString(""), ReportSubgroup::getSubgroupOrder)
                    .build();

    /**
     * The source, total and deviation variables are written by name through name(), which gives
     * null when unset, so the optional relations give empty cells. The calc types are written
     * through getValue(), or null when unset.
     */
    private static final Map<String, Function<ReportVariable, Object>> variableColumns =
            ImmutableMap.<String, Function<ReportVariable, Object>>builder()
                    .put(VariableFilter.unscramble(""), BaseModel::getId)
                    .put(SpaceFilterAspect.unscramble(""), variable -> report(variable).getProject().getName())
                    .put(VariableFilter.unscramble(""), variable -> report(variable).getName())
                    .put(SpaceFilterAspect.unscramble(""), variable -> variable.getReportSubgroup().getReportGroup().getName())
                    .put(VariableFilter.unscramble(""), variable -> variable.getReportSubgroup().getName())
                    .put(VariableFilter.unscramble(""), variable -> name(variable.getVariable()))
                    .put(SpaceFilterAspect.unscramble(""), ReportVariable::getName)
                    .put("", ReportVariable::getDsc)
                    .put(VariableFilter.unscramble(""), ReportVariable::getVariableOrder)
                    .put(SpaceFilterAspect.unscramble(""), ReportVariable::getPattern)
                    .put(VariableFilter.unscramble(""), variable -> variable.getCalcType() == null ? null : variable.getCalcType().getValue())
                    .put(SpaceFilterAspect.unscramble(""), variable -> variable.getTotalCalcType() == null ? null : variable.getTotalCalcType().getValue())
                    .put(SpaceFilterAspect.unscramble(""), variable -> name(variable.getTotalVariable()))
                    .put(VariableFilter.unscramble(""), variable -> name(variable.getDeviationVariable()))
                    .put(SpaceFilterAspect.unscramble(""), variable -> variable.getDeviationCalcReportVariable() == null
                            ? null : variable.getDeviationCalcReportVariable().getName())
                    .build();

    /**
     * Uses the same two header sources in the same sequence as DeviationReportVariableRowParser,
     * so a written sheet can be read back. The last column is the deviation report variable's
     * name, which the parser resolves in the same subgroup.
     */
    private static final Map<String, Function<DeviationReportVariable, Object>> deviationColumns =
            ImmutableMap.<String, Function<DeviationReportVariable, Object>>builder()
                    .put(SpaceFilterAspect.unscramble(""), deviation -> deviation.getProject().getName())
                    .put(VariableFilter.unscramble(""), deviation -> report(deviation.getReportVariable()).getName())
                    .put(SpaceFilterAspect.unscramble(""), deviation -> deviation.getReportVariable().getReportSubgroup().getReportGroup().getName())
                    .put(VariableFilter.unscramble(""), deviation -> deviation.getReportVariable().getReportSubgroup().getName())
                    .put(SpaceFilterAspect.unscramble(""), deviation -> deviation.getReportVariable().getName())
                    .put(VariableFilter.unscramble(""), deviation -> deviation.getDevReportVariable().getName())
                    .build();

    /**
     * Requires the EXPORT_REPORT_ITEMS authority; Spring Security checks it before the method
     * runs.
     */
    @Override
    @PreAuthorize("hasAuthority('EXPORT_REPORT_ITEMS')")
    public void exportWorkbook(ZipOutputStream output, Workbook workbook, String projectId, boolean writeHeaders) {
        // A null projectId exports the reports of every project; otherwise only that project's
        // reports.
        Collection<Report> reports = projectId == null ? reportService.getAllReports() : reportService.findReportsByProject(projectId);
        // Each level is loaded by the ids of the level above, one query per level. If no reports
        // are found, the id lists are empty and each later step gets an empty list.
        Collection<ReportGroup> groups = reportService.findGroupsByReportIds(ids(reports));
        Collection<ReportSubgroup> subgroups = reportService.findSubgroupsByReportGroupIds(ids(groups));
        Collection<ReportVariable> variables = reportService.findVariablesBySubgroupIds(ids(subgroups));
        // Only variables with a deviation report variable give a row. Example: three variables
        // where one references another give one deviation row, whose project is taken from the
        // report above the variable.
        List<DeviationReportVariable> deviations = variables.stream()
                .filter(variable -> variable.getDeviationCalcReportVariable() != null)
                .map(variable -> new DeviationReportVariable(report(variable).getProject(), variable, variable.getDeviationCalcReportVariable()))
                .collect(Collectors.toList());

        // Sheets are written in parent-to-child order. The header flag is passed through unchanged
        // to every sheet.
        ExcelUtils.writeExcelSheet(workbook, "Reports", reports, reportColumns, writeHeaders);
        ExcelUtils.writeExcelSheet(workbook, "Report Groups", groups, groupColumns, writeHeaders);
        ExcelUtils.writeExcelSheet(workbook, "Report Subgroups", subgroups, subgroupColumns, writeHeaders);
        ExcelUtils.writeExcelSheet(workbook, "Report Variables", variables, variableColumns, writeHeaders);
        ExcelUtils.writeExcelSheet(workbook, "Deviation Report Variables", deviations, deviationColumns, writeHeaders);
    }

    /**
     * Reports itself as the REPORT export type to the workbook export code.
     */
    @Override
    public ImportExportType getExportSettings() {
        return ImportExportType.REPORT;
    }

    /**
     * Drops null ids so that unsaved entities add no null to the IN list of the next query.
     */
    private static List<String> ids(Collection<? extends BaseModel> models) {
        return models.stream().map(BaseModel::getId).filter(Objects::nonNull).collect(Collectors.toList());
    }

    /**
     * Climbs subgroup, group, report; throws NullPointerException if any link is missing.
     */
    private static Report report(ReportVariable variable) {
        return variable.getReportSubgroup().getReportGroup().getReport();
    }

    /**
     * Returns Object to fit the column functions; an unset optional variable becomes an empty
     * cell.
     */
    private static Object name(com.garritia.mono.communication.base.model.Variable<?, ?, ?> variable) {
        return variable == null ? null : variable.getName();
    }

    /**
     * Converts a time-of-day to the number format of DateNumberConverter.formatTime; null stays
     * null.
     */
    private static Object time(Date date) {
        return date == null ? null : DateNumberConverter.formatTime(date);
    }
}
