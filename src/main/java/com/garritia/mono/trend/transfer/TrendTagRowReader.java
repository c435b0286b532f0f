/*
 * Turns rows of a trend tag sheet into TrendTag objects and links each tag to the project, trend
 * and variable that its row names. parseTagCells reads the cells into a TagRow and keeps the three
 * references as text. parseRow resolves one row with a service call per reference. mapRowsToModels
 * parses every row first, then loads projects, trends and variables in grouped lookups, and links
 * each tag through resolveReferences. A tag without a project value gets no trend or variable.
 */
package com.garritia.mono.trend.transfer;

import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.services.VariableService;
import com.garritia.mono.config.ServerConnectorConfig;
import com.garritia.mono.impexp.rowimport.AbstractSheetExtractor;
import com.garritia.mono.job.scheduler2.AbstractJobRunner;
import com.garritia.mono.project.model.Project;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.trend.model.Trend;
import com.garritia.mono.trend.model.TrendTag;
import com.garritia.mono.trend.service.TrendService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.zip.ZipFile;

import org.apache.commons.lang3.tuple.Pair;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.stereotype.Component;

/**
 * The {@code TrendTagRowReader} class
 * implements to extract trend tag objects from the given excel file.
 * The header row decides which field each value cell is written to.
 */
@Component
public class TrendTagRowReader extends AbstractSheetExtractor<TrendTag> {
    private final ProjectService projectService;
    private final TrendService trendService;
    private final VariableService variableService;

    public TrendTagRowReader(ProjectService projectService, TrendService trendService, VariableService variableService) {
        this.projectService = projectService;
        this.trendService = trendService;
        this.variableService = variableService;
    }

    /**
     * Reads one row without lookups: plain tag fields are set on a new TrendTag, while the project
     * value and the trend and variable names are kept as text in the returned TagRow. Blank cells
     * and unmatched headers are skipped, so an absent reference stays null.
     */
    private TagRow parseTagCells(Row headerRow, Row valueRow) {
        final TrendTag tag = new TrendTag();
        String projectId = null;
        String trendName = null;
        String variableName = null;
        for (int i = 0; i < headerRow.getLastCellNum(); i++) {
            final Cell headerCell = headerRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            final Cell valueCell = valueRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            if (headerCell != null && valueCell != null) {
                final String header = headerCell.getStringCellValue();
                // headers are matched by hash code first, then by value
                switch (header.hashCode()) {
                    case 2363:
                        if (header.equals(AbstractJobRunner.m_vL(""))) {
                            tag.setId(valueCell.getStringCellValue());
                        }
                        break;
                    case 1355342585:
                        if (header.equals(ServerConnectorConfig.m_Dp(""))) {
                            projectId = valueCell.getStringCellValue();
                        }
                        break;
                    case -1847381138:
                        if (header.equals(AbstractJobRunner.m_vL(""))) {
                            trendName = valueCell.getStringCellValue();
                        }
                        break;
                    case 2420395:
                        if (header.equals(ServerConnectorConfig.m_Dp(""))) {
                            tag.setName(valueCell.getStringCellValue());
                        }
                        break;
                    case 69012:
                        if (header.equals("")) {
                            tag.setDsc(valueCell.getStringCellValue());
                        }
                        break;
                    case 2077125039:
                        if (header.equals(AbstractJobRunner.m_vL(""))) {
                            variableName = valueCell.getStringCellValue();
                        }
                        break;
                    case -1808614382:
                        if (header.equals(ServerConnectorConfig.m_Dp(""))) {
                            // The status cell must be a boolean cell; POI throws
                            // IllegalStateException from getBooleanCellValue for other cell types,
                            // such as text.
                            tag.setStatus(valueCell.getBooleanCellValue());
                        }
                        break;
                    case 708406716:
                        if (header.equals(AbstractJobRunner.m_vL(""))) {
                            tag.setMinScale(valueCell.getNumericCellValue());
                        }
                        break;
                    case -64071858:
                        if (header.equals(ServerConnectorConfig.m_Dp(""))) {
                            tag.setMaxScale(valueCell.getNumericCellValue());
                        }
                        break;
                    case 65290051:
                        if (header.equals(AbstractJobRunner.m_vL(""))) {
                            tag.setColor(valueCell.getStringCellValue());
                        }
                        break;
                    case 996415316:
                        if (header.equals(ServerConnectorConfig.m_Dp(""))) {
                            tag.setThickness((int) valueCell.getNumericCellValue());
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        // Argument order matches the constructor (tag, projectId, trendId, variableId), so the
        // trendId and variableId fields receive the trend and variable names.
        return new TagRow(tag, projectId, trendName, variableName);
    }

    /**
     * Per-row resolution: the project is fetched by the sheet value, and the loaded project's own
     * getId() is then used to look up the trend and variable by name; each is looked up only if
     * the row names it.
     */
    @Override
    protected TrendTag parseRow(Row headerRow, Row valueRow, ZipFile zipFile) {
        TagRow tagRow = parseTagCells(headerRow, valueRow);
        if (tagRow.projectId != null) {
            Project project = projectService.requireProject(tagRow.projectId);
            if (tagRow.trendId != null) {
                Trend trend = trendService.requireTrendByName(project.getId(), tagRow.trendId);
                tagRow.tag.setTrend(trend);
            }
            if (tagRow.variableId != null) {
                Variable variable = variableService.getByProjectAndName(project.getId(), tagRow.variableId);
                tagRow.tag.setVariable(variable);
            }
        }
        return tagRow.tag;
    }

    /**
     * Batch counterpart of parseRow: it parses all rows and groups the trend and variable names
     * under the sheet project value. It then makes one getProjectMap call, plus one trend query
     * and one variable query per found project, and links the tags, one per row in input order.
     */
    @Override
    protected List<TrendTag> mapRowsToModels(Row headerRow, List<Row> rows, ZipFile zipFile) {
        Set<String> projectIds = new HashSet<>();
        Map<String, Set<String>> trendNamesByProject = new HashMap<>();
        Map<String, Set<String>> variableNamesByProject = new HashMap<>();
        List<TagRow> tagRows = new ArrayList<>(rows.size());
        for (Row row : rows) {
            TagRow tagRow = parseTagCells(headerRow, row);
            tagRows.add(tagRow);
            if (tagRow.projectId != null) {
                projectIds.add(tagRow.projectId);
                if (tagRow.trendId != null) {
                    // computeIfAbsent creates a project's name set on first use, and sets drop
                    // repeats, so ten rows naming project P and trend T give trendNamesByProject
                    // {P=[T]}.
                    trendNamesByProject.computeIfAbsent(tagRow.projectId, k -> new HashSet<>()).add(tagRow.trendId);
                }
                if (tagRow.variableId != null) {
                    variableNamesByProject.computeIfAbsent(tagRow.projectId, k -> new HashSet<>()).add(tagRow.variableId);
                }
            }
        }
        // Keys of projectMap are matched against the raw project values from the rows, here and in
        // resolveReferences; a value with no entry gets no trend or variable lookup.
        Map<String, Project> projectMap = projectService.getProjectMap(projectIds);
        // Both maps are keyed by the pair (sheet project value, name), so equal trend or variable
        // names in different projects stay apart.
        Map<Pair<String, String>, Trend> trendMap = new HashMap<>();
        Map<Pair<String, String>, Variable<?, ?, ?>> variableMap = new HashMap<>();
        for (Map.Entry<String, Project> entry : projectMap.entrySet()) {
            String projectName = entry.getKey();
            String projectId = entry.getValue().getId();
            Set<String> trendNames = trendNamesByProject.get(projectName);
            if (trendNames != null && !trendNames.isEmpty()) {
                // Queries use the loaded project's getId() while keys keep the sheet value,
                // matching the pairs resolveReferences builds; names the service does not return
                // get no entry.
                Map<String, Trend> trends = trendService.getTrendMapByNames(projectId, trendNames);
                trends.forEach((name, trend) -> trendMap.put(Pair.of(projectName, name), trend));
            }

            Set<String> variableNames = variableNamesByProject.get(projectName);
            if (variableNames != null && !variableNames.isEmpty()) {
                // Collectors.toMap throws IllegalStateException if two returned variables share a
                // name, and that exception leaves mapRowsToModels.
                Map<String, Variable<?, ?, ?>> variables = variableService.getByProjectAndNames(projectId, variableNames.toArray(String[]::new))
                        .stream().collect(Collectors.toMap(Variable::getName, v -> v));
                variables.forEach((name, variable) -> variableMap.put(Pair.of(projectName, name), variable));
            }
        }
        return tagRows.stream()
                .map(tagRow -> resolveReferences(tagRow, projectMap, trendMap, variableMap))
                .collect(Collectors.toList());
    }

    /**
     * Links one parsed tag to the preloaded trend and variable, with no service calls.
     */
    private TrendTag resolveReferences(TagRow tagRow, Map<String, Project> projectMap,
                                       Map<Pair<String, String>, Trend> trendMap,
                                       Map<Pair<String, String>, Variable<?, ?, ?>> variableMap) {
        final TrendTag tag = tagRow.tag;
        String projectId = tagRow.projectId;
        String trendId = tagRow.trendId;
        String variableId = tagRow.variableId;
        // Tags whose project value is absent or was not found by getProjectMap are returned with
        // no trend or variable set.
        if (projectId == null || projectMap.get(projectId) == null) {
            return tag;
        }
        if (trendId != null) {
            // A named trend missing from trendMap makes get return null, so project P with trend T
            // and no loaded match calls setTrend(null); the variable step below behaves the same.
            tag.setTrend(trendMap.get(Pair.of(projectId, trendId)));
        }
        if (variableId != null) {
            tag.setVariable(variableMap.get(Pair.of(projectId, variableId)));
        }
        return tag;
    }
}
