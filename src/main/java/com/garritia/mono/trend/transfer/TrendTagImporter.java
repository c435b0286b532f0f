/*
 * Builds TrendTags from the tag sheet and links each to its Trend and Variable. Project, trend and
 * variable names are known only as text. The batch path parses every row first, gathers the names
 * per project, and does one lookup per project for trends and one for variables. It then resolves
 * each row from those maps. The single-row path instead looks up the project, trend and variable
 * for each row.
 */
package com.garritia.mono.trend.transfer;

import com.garritia.mono.auth.security.SecurityTextDecoder;
import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.services.VariableService;
import com.garritia.mono.impexp.excel.AbstractSheetExtractor;
import com.garritia.mono.project.model.Project;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.settings.restcontrollers.MailSettingsController;
import com.garritia.mono.trend.service.TrendService;
import com.garritia.mono.trend.model.Trend;
import com.garritia.mono.trend.model.TrendTag;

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

@Component
public class TrendTagImporter extends AbstractSheetExtractor<TrendTag> {

    private final VariableService variableService;
    private final TrendService trendService;
    private final ProjectService projectService;

    @Override
    protected List<TrendTag> mapRows(Row headerRow, List<Row> dataRows, ZipFile data) {
        Set<String> projectNames = new HashSet<>();
        Map<String, Set<String>> trendNamesByProject = new HashMap<>();
        Map<String, Set<String>> variableNamesByProject = new HashMap<>();
        List<ParsedTagRow> parsedRows = new ArrayList<>(dataRows.size());

        for (Row row : dataRows) {
            ParsedTagRow parsed = parseTagRow(headerRow, row);
            parsedRows.add(parsed);

            // A row without a project name adds no names and later keeps its trend and variable
            // unset, even when those columns are filled.
            if (parsed.projectName != null) {
                projectNames.add(parsed.projectName);
                if (parsed.trendName != null) {
                    trendNamesByProject
                            .computeIfAbsent(parsed.projectName, k -> new HashSet<>())
                            .add(parsed.trendName);
                }
                if (parsed.variableName != null) {
                    variableNamesByProject
                            .computeIfAbsent(parsed.projectName, k -> new HashSet<>())
                            .add(parsed.variableName);
                }
            }
        }

        // Look up projects, trends and variables in bulk, keyed by project name
        Map<String, Project> projectMap = projectService.getProjectsByNames(projectNames);
        // Keys pair the project name with the item name, so the same trend or variable name under
        // two projects maps to two entries.
        Map<Pair<String, String>, Trend> trendMap = new HashMap<>();
        Map<Pair<String, String>, Variable<?, ?, ?>> variableMap = new HashMap<>();

        // Only projects that getProjectsByNames returned are visited. Names under an unknown
        // project are never queried.
        for (Map.Entry<String, Project> entry : projectMap.entrySet()) {
            String projectName = entry.getKey();
            String projectId = entry.getValue().getId();

            Set<String> trendNames = trendNamesByProject.get(projectName);
            // Projects with no referenced trends, or no referenced variables, skip the service
            // call.
            if (trendNames != null && !trendNames.isEmpty()) {
                Map<String, Trend> trends = trendService.getTrendMapByNames(projectId, trendNames);
                trends.forEach((k, v) -> trendMap.put(Pair.of(projectName, k), v));
            }

            Set<String> variableNames = variableNamesByProject.get(projectName);
            if (variableNames != null && !variableNames.isEmpty()) {
                // Collectors.toMap throws IllegalStateException if the returned variables contain
                // the same name twice.
                Map<String, Variable<?, ?, ?>> variables = variableService
                        .getByProjectAndNames(projectId, variableNames.toArray(String[]::new))
                        .stream().collect(Collectors.toMap(Variable::getName, v -> v));
                variables.forEach((k, v) -> variableMap.put(Pair.of(projectName, k), v));
            }
        }

        // Rows come back in sheet order, one tag per data row, including rows whose links stayed
        // unresolved.
        return parsedRows.stream()
                .map(parsed -> resolveTag(parsed, projectMap, trendMap, variableMap))
                .collect(Collectors.toList());
    }

    @Override
    protected TrendTag mapRow(Row headerRow, Row dataRow, ZipFile data) {
        ParsedTagRow parsed = parseTagRow(headerRow, dataRow);
        TrendTag row = parsed.tag;

        if (parsed.projectName != null) {
            Project project = projectService.getProjectByName(parsed.projectName);

            if (parsed.trendName != null) {
                Trend trend = trendService.requireTrendByName(project.getId(), parsed.trendName);
                row.setTrend(trend);
            }

            if (parsed.variableName != null) {
                Variable variable = variableService.getByProjectIdAndName(project.getId(),
                        parsed.variableName);
                row.setVariable(variable);
            }
        }

        return row;
    }

    /**
     * Sets trend and variable from the prefetched maps. If project P exists but trend T was not
     * returned for P, the map gives null and setTrend(null) is called. If P itself was not found,
     * neither setter runs.
     */
    private TrendTag resolveTag(ParsedTagRow parsed,
            Map<String, Project> projectMap,
            Map<Pair<String, String>, Trend> trendMap,
            Map<Pair<String, String>, Variable<?, ?, ?>> variableMap) {
        TrendTag row = parsed.tag;

        if (parsed.projectName != null && projectMap.get(parsed.projectName) != null) {
            if (parsed.trendName != null) {
                Trend trend = trendMap.get(Pair.of(parsed.projectName, parsed.trendName));
                row.setTrend(trend);
            }

            if (parsed.variableName != null) {
                Variable variable = variableMap.get(Pair.of(parsed.projectName, parsed.variableName));
                row.setVariable(variable);
            }
        }

        return row;
    }

    public TrendTagImporter(ProjectService projectService,
            TrendService trendService, VariableService variableService) {
        this.projectService = projectService;
        this.trendService = trendService;
        this.variableService = variableService;
    }

    /**
     * Fills the plain tag fields directly and sets aside the three names that need lookups. A
     * later cell under the same header overwrites an earlier one.
     */
    private ParsedTagRow parseTagRow(Row headerRow, Row dataRow) {
        TrendTag row = new TrendTag();
        String projectName = null;
        String trendName = null;
        String variableName = null;

        for (int columnIndex = 0; columnIndex < headerRow.getLastCellNum(); columnIndex++) {
            Cell headerCell = headerRow.getCell(columnIndex,
                    Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell valueCell = dataRow.getCell(columnIndex,
                    Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);

            if (headerCell != null && valueCell != null) {
                String header = headerCell.getStringCellValue();
                if (header.equals(MailSettingsController.decryptString(""))) {
                    row.setId(valueCell.getStringCellValue());
                } else if (header.equals(SecurityTextDecoder.decode(""))) {
                    projectName = valueCell.getStringCellValue();
                } else if (header.equals(MailSettingsController.decryptString(""))) {
                    trendName = valueCell.getStringCellValue();
                } else if (header.equals(SecurityTextDecoder.decode(""))) {
                    row.setName(valueCell.getStringCellValue());
                } else if (header.equals("")) {
                    row.setDsc(valueCell.getStringCellValue());
                } else if (header.equals(MailSettingsController.decryptString(""))) {
                    variableName = valueCell.getStringCellValue();
                } else if (header.equals(SecurityTextDecoder.decode(""))) {
                    // getBooleanCellValue needs a boolean cell. POI throws on text or numeric
                    // cells here.
                    row.setStatus(valueCell.getBooleanCellValue());
                } else if (header.equals(MailSettingsController.decryptString(""))) {
                    row.setMinScale(valueCell.getNumericCellValue());
                } else if (header.equals(SecurityTextDecoder.decode(""))) {
                    row.setMaxScale(valueCell.getNumericCellValue());
                } else if (header.equals(MailSettingsController.decryptString(""))) {
                    row.setColor(valueCell.getStringCellValue());
                } else if (header.equals(SecurityTextDecoder.decode(""))) {
                    // The thickness is truncated toward zero by the int cast, so 2.7 becomes 2.
                    row.setThickness((int) valueCell.getNumericCellValue());
                }
            }
        }

        return new ParsedTagRow(row, projectName, trendName, variableName);
    }
}
