/*
 * Exports data transfers and their details into a workbook as two sheets. exportWorkbook loads the
 * transfers, either all of them or those of one project, and flattens each transfer's details into
 * one list. It then hands both lists to ExcelUtils.writeExcelSheet, each with a static column map
 * that pairs a header with a function pulling that cell's value from a transfer or a detail.
 * getFormat ties this exporter to ImportExportType.DATA_TRANSFER.
 */
package com.garritia.mono.datatransfer.services.excel;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.communication.base.services.CommunicationService;
import com.garritia.mono.datatransfer.model.DataTransfer;
import com.garritia.mono.datatransfer.model.DataTransferDetail;
import com.garritia.mono.datatransfer.services.DataTransferService;
import com.garritia.mono.impexp.excel.Exporter;
import com.garritia.mono.impexp.model.ImportResult;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.shared.util.ExcelUtils;
import com.garritia.mono.shared.model.BaseModel;

import java.util.Collection;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.zip.ZipOutputStream;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;

@Component
public class DataTransferExporter implements Exporter {
    private final DataTransferService dataTransferService;

    public DataTransferExporter(DataTransferService dataTransferService){
        this.dataTransferService = dataTransferService;
    }

    /**
     * Spring Security checks the EXPORT_DATA_TRANSFERS authority before the body runs, but only
     * for calls that go through the Spring proxy.
     */
    @Override
    @PreAuthorize("hasAuthority('EXPORT_DATA_TRANSFERS')")
    public void exportWorkbook(ZipOutputStream zos, Workbook workbook,
                               String projectId, boolean includeIds) {
        final Collection<DataTransfer> dataTransfers;

        // A null projectId means no filter, so every transfer is exported; any other value limits
        // the export to that project.
        if (projectId == null) {
            dataTransfers = dataTransferService.findAll();
        } else {
            dataTransfers = dataTransferService.findAllByProjectId(projectId);
        }

        // Details are gathered from the transfers just loaded, so the detail sheet holds the
        // details of exactly the exported transfers; a transfer whose detail collection is null
        // would throw a NullPointerException here.
        final Collection<DataTransferDetail> dataTransferDetails = dataTransfers.stream()
                .flatMap(dataTransfer -> dataTransfer.getDataTransferDetails().stream())
                .collect(Collectors.toList());

        // The transfer sheet is written before the detail sheet, and both receive the same
        // includeIds flag.
        ExcelUtils.writeExcelSheet(workbook, "", dataTransfers, transferColumns, includeIds);
        ExcelUtils.writeExcelSheet(workbook, "", dataTransferDetails, detailColumns, includeIds);
    }

    @Override
    public ImportExportType getFormat() {
        return ImportExportType.DATA_TRANSFER;
    }

    private static final String transferSheetName = "";
    private static final String detailSheetName = "";
    /**
     * ImmutableMap keeps insertion order, so iterating these entries yields the columns in the
     * order they are put below.
     */
    private static final Map<String, Function<DataTransfer, Object>> transferColumns;

    private static final Map<String, Function<DataTransferDetail, Object>> detailColumns;

    static {
        transferColumns = ImmutableMap.<String, Function<DataTransfer, Object>>builder()
                .put(ImportResult.decode(""), BaseModel::getId)
                .put(CommunicationService.decode(""), transfer -> transfer.getProject().getName())
                .put(ImportResult.decode(""), DataTransfer::getName)
                .put("", DataTransfer::getDsc)
                .put(CommunicationService.decode(""), DataTransfer::getPeriod)
                .build();
    }

    static {
        // Project and transfer names are reached through the detail's parent transfer, and
        // variable names through getSourceVariable and getTargetVariable, none with a null check;
        // only calcType and rangeType are guarded, giving a null cell value when they are absent.
        detailColumns = ImmutableMap.<String, Function<DataTransferDetail, Object>>builder()
                .put(ImportResult.decode(""), BaseModel::getId)
                .put(CommunicationService.decode(""), dataTransferDetail ->
                        dataTransferDetail.getDataTransfer().getProject().getName())
                .put(ImportResult.decode(""), dataTransferDetail -> dataTransferDetail.getDataTransfer().getName())
                .put(CommunicationService.decode(""), dataTransferDetail -> dataTransferDetail.getSourceVariable().getName())
                .put(ImportResult.decode(""), dataTransferDetail -> dataTransferDetail.getTargetVariable().getName())
                .put(CommunicationService.decode(""), dataTransferDetail ->
                        dataTransferDetail.getCalcType() == null ? null : dataTransferDetail.getCalcType().getValue())
                .put(ImportResult.decode(""), dataTransferDetail ->
                        dataTransferDetail.getRangeType() == null ? null : dataTransferDetail.getRangeType().getValue())
                .put(CommunicationService.decode(""), DataTransferDetail::getThreshold)
                .build();
    }
}
