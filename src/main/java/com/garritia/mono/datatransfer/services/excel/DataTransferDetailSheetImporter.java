/*
 * Turns rows of the details sheet into DataTransferDetail objects and resolves their project,
 * transfer and variable references from key strings. Both mapping paths first call readDetailRow,
 * which fills the plain fields of a new detail and sets the foreign keys aside in a
 * ParsedDetailRow. mapRows then gathers the distinct keys of all rows, fetches the projects once,
 * and fetches transfers and variables once per project found, before resolveDetail wires them in.
 * mapRow resolves a single row with one service call per key. Transfers and variables are only
 * searched for inside the row's own project.
 */
package com.garritia.mono.datatransfer.services.excel;

import com.garritia.mono.communication.base.status.CalcType;
import com.garritia.mono.communication.base.status.RangeType;
import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.services.VariableService;
import com.garritia.mono.datasource.sql.model.metadata.FunctionMetadata;
import com.garritia.mono.datatransfer.model.DataTransfer;
import com.garritia.mono.datatransfer.model.DataTransferDetail;
import com.garritia.mono.datatransfer.services.DataTransferService;
import com.garritia.mono.impexp.excel.AbstractSheetExtractor;
import com.garritia.mono.impexp.util.TextDecoder;
import com.garritia.mono.project.model.Project;
import com.garritia.mono.project.services.ProjectService;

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
public class DataTransferDetailSheetImporter extends AbstractSheetExtractor<DataTransferDetail> {

    /**
     * The three services are used only to look up existing objects; nothing is saved in this
     * class.
     */
    private final DataTransferService transferService;

    private final ProjectService projectService;

    private final VariableService variableService;

    public DataTransferDetailSheetImporter(ProjectService projectService,
                                           DataTransferService transferService,
                                           VariableService variableService) {
        this.projectService = projectService;
        this.transferService = transferService;
        this.variableService = variableService;
    }

    /**
     * Batch path, where the number of lookups grows with distinct projects rather than with rows.
     * Example: three rows in project P1 naming variables v1, v2 and v1 give variableKeys {P1: {v1,
     * v2}} and a single variable query for P1.
     */
    @Override
    protected List<DataTransferDetail> mapRows(Row sheetHeader, List<Row> contents, ZipFile zipFile) {
        // Collect foreign key references
        Set<String> projectKeys = new HashSet<>(); // To eliminate duplicates
        // Keys are grouped by project key because transfers and variables are queried per project
        // id further down.
        Map<String, Set<String>> transferKeys = new HashMap<>(); // Grouped by project
        Map<String, Set<String>> variableKeys = new HashMap<>();

        // Read all details and collect foreign keys
        List<ParsedDetailRow> parsedDetails = new ArrayList<>(contents.size());
        // parsedDetails keeps sheet order, so the returned list has exactly one detail per input
        // row, in the same order.
        for(Row row : contents) {
            ParsedDetailRow parsed = readDetailRow(sheetHeader, row);
            parsedDetails.add(parsed);

            // Project key may be null, null projects are irrelevant
            if(parsed.projectKey != null) {
                projectKeys.add(parsed.projectKey);

                // Collect other foreign keys only if project key is given
                // They are irrelevant if the project does not exist
                if(parsed.transferKey != null)
                    transferKeys.computeIfAbsent(parsed.projectKey , k -> new HashSet<>()).add(parsed.transferKey);

                // Source and target keys go into one shared set, so a variable used as both is
                // fetched only once.
                if(parsed.sourceVariableKey != null)
                    variableKeys.computeIfAbsent(parsed.projectKey, k -> new HashSet<>()).add(parsed.sourceVariableKey);
                if(parsed.targetVariableKey != null)
                    variableKeys.computeIfAbsent(parsed.projectKey, k -> new HashSet<>()).add(parsed.targetVariableKey);
            }
        }

        // Look up the referenced objects
        Map<String, Project> referencedProjects = projectService.getProjectsByKeys(projectKeys);

        // Keyed by (project key, object key) so that equal keys in different projects do not
        // overwrite each other.
        Map<Pair<String, String>, DataTransfer> referencedTransfers = new HashMap<>();
        Map<Pair<String, String>, Variable<?, ?, ?>> referencedVariables = new HashMap<>();

        // Only projects the service actually returned are iterated; keys under a missing project
        // are never queried, and resolveDetail leaves those rows' references unset.
        for(Map.Entry<String, Project> projectEntry : referencedProjects.entrySet()) {
            String projectKey = projectEntry.getKey();
            String projectId = projectEntry.getValue().getId();

            Set<String> transferKeySet = transferKeys.get(projectKey);
            // Skipping empty sets avoids a query for projects whose rows name no transfer.
            if(transferKeySet != null && !transferKeySet.isEmpty()) {
                Map<String, DataTransfer> transfers =
                        transferService.getDataTransfersByKeys(projectId, transferKeySet);

                transfers.forEach((key, transfer) -> referencedTransfers.put(Pair.of(projectKey, key), transfer));
            }

            Set<String> variableKeySet = variableKeys.get(projectKey);
            if(variableKeySet != null && !variableKeySet.isEmpty()) {
                // Collectors.toMap has no merge function here, so it throws IllegalStateException
                // if two returned variables share a name. Requested names that the service does
                // not return get no entry, and resolveDetail then sets null for them.
                Map<String, Variable<?, ?, ?>> variables =
                        variableService.getByProjectAndNames(projectId, variableKeySet.toArray(String[]::new))
                                .stream().collect(Collectors.toMap(Variable::getName, v -> v));

                variables.forEach((key, variable) -> referencedVariables.put(Pair.of(projectKey, key), variable));
            }
        }

        // finally resolve all references
        return parsedDetails.stream().map(given -> resolveDetail(given,
                        referencedProjects, referencedTransfers, referencedVariables))
                .collect(Collectors.toList());
    }

    /**
     * Single-row path: one project lookup plus one lookup per non-null reference key, with no
     * batching.
     */
    @Override
    protected DataTransferDetail mapRow(Row sheetHeader, Row contentRow, ZipFile zipFile) {
        ParsedDetailRow parsed = readDetailRow(sheetHeader, contentRow);

        if(parsed.projectKey != null) {
            Project project = projectService.getProjectByKey(parsed.projectKey);

            if(parsed.transferKey != null) {
                DataTransfer transfer = transferService.getDataTransferByKey(project.getId(), parsed.transferKey);
                parsed.detail.setDataTransfer(transfer);
            }

            if(parsed.sourceVariableKey != null) {
                Variable<?, ?, ?> variable = variableService.getByProjectAndName(project.getId(), parsed.sourceVariableKey);
                parsed.detail.setSourceVariable(variable);
            }
            if(parsed.targetVariableKey != null) {
                Variable<?, ?, ?> variable = variableService.getByProjectAndName(project.getId(), parsed.targetVariableKey);
                parsed.detail.setTargetVariable(variable);
            }

        }

        return parsed.detail;
    }

    // Reads basic properties and collects foreign keys
    private ParsedDetailRow readDetailRow(Row header, Row row) {
        // Read basic properties and collect foreign keys
        DataTransferDetail detail = new DataTransferDetail();
        // Each reference key stays null unless its column is present and the cell is not blank.
        String sourceVariableKey = null;
        String targetVariableKey = null;
        String projectKey = null;
        String transferKey = null;

        // getLastCellNum is one past the last header cell index, or -1 for an empty header row, in
        // which case nothing is read. Value cells to the right of the last header column are
        // ignored.
        for(int col = 0; col < header.getLastCellNum(); col++) {
            // RETURN_BLANK_AS_NULL turns both missing and blank cells into null, so a column is
            // read only when both the header cell and the value cell have content.
            Cell keyCell = header.getCell(col, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell valueCell = row.getCell(col, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);

            if(keyCell != null && valueCell != null) {
                // The header cell must hold text, because getStringCellValue throws on a numeric
                // cell.
                String keyString = keyCell.getStringCellValue();
                // Header texts are matched by hash code first, then by their full text
                switch(keyString.hashCode()) {
                    // A header whose hash matches but whose text differs falls through to break
                    // and is ignored, the same as a header with no case at all.
                    case 2363:
                        if(keyString.equals(TextDecoder.decode("")))
                            detail.setId(valueCell.getStringCellValue());
                        break;
                    case 1355342585:
                        if(keyString.equals(FunctionMetadata.decode("")))
                            projectKey = valueCell.getStringCellValue();
                        break;
                    case -115490870:
                        if(keyString.equals(TextDecoder.decode("")))
                            transferKey = valueCell.getStringCellValue();
                        break;
                    case -1282016663:
                        if(keyString.equals(FunctionMetadata.decode("")))
                            sourceVariableKey = valueCell.getStringCellValue();
                        break;
                    case 222049715:
                        if(keyString.equals(TextDecoder.decode("")))
                            targetVariableKey = valueCell.getStringCellValue();
                        break;
                    case 641123877:
                        if(keyString.equals(FunctionMetadata.decode("")))
                            detail.setCalcType(CalcType.fromString(valueCell.getStringCellValue()));
                        break;
                    case 119264381:
                        if(keyString.equals(TextDecoder.decode("")))
                            detail.setRangeType(RangeType.fromString(valueCell.getStringCellValue()));
                        break;
                    // Unlike the other cases, which read text, this column is read as a number,
                    // and a text cell here makes getNumericCellValue throw.
                    case 458490955:
                        if(keyString.equals(FunctionMetadata.decode("")))
                            detail.setThreshold(valueCell.getNumericCellValue());
                        break;
                    default:
                        break;
                }
            }
        }

        // At this point the detail carries only plain fields; its references are set later by
        // resolveDetail or mapRow.
        return new ParsedDetailRow(detail, projectKey, transferKey, sourceVariableKey, targetVariableKey);
    }

    // Resolves the detail's references using the collected foreign keys
    private DataTransferDetail resolveDetail(ParsedDetailRow parsedRow,
            Map<String, Project> referencedProjects,
            Map<Pair<String, String>, DataTransfer> referencedTransfers,
            Map<Pair<String, String>, Variable<?, ?, ?>> referencedVariables)
            {
        DataTransferDetail detail = parsedRow.detail;

        // A project key whose project was not found leaves every reference unset, even when
        // transfer or variable keys are given.
        if(parsedRow.projectKey != null && referencedProjects.get(parsedRow.projectKey) != null) {

            if(parsedRow.transferKey != null) {
                // Example: projectKey P1 and transferKey T1 look up Pair(P1, T1). If that transfer
                // was not returned, get yields null and the detail's transfer is set to null.
                detail.setDataTransfer(referencedTransfers.get(Pair.of(parsedRow.projectKey, parsedRow.transferKey)));
            }
            if(parsedRow.sourceVariableKey != null)
                detail.setSourceVariable(referencedVariables.get(Pair.of(parsedRow.projectKey, parsedRow.sourceVariableKey)));
            if(parsedRow.targetVariableKey != null)
                detail.setTargetVariable(referencedVariables.get(Pair.of(parsedRow.projectKey, parsedRow.targetVariableKey)));
        }

        return detail;
    }
}
