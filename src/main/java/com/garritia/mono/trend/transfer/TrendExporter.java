/*
 * Writes every trend, or one project's trends, into two workbook sheets: one row per trend and one
 * per trend tag. Each sheet's columns come from a static map of header to value function, which
 * ExcelUtils applies to each item.
 */
package com.garritia.mono.trend.transfer;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.datatransfer.model.DataTransferSummary;
import com.garritia.mono.impexp.excel.Exporter;
import com.garritia.mono.impexp.model.ExtractedItem;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.shared.model.BaseModel;
import com.garritia.mono.shared.util.ExcelUtils;
import com.garritia.mono.trend.service.TrendService;
import com.garritia.mono.trend.model.Trend;
import com.garritia.mono.trend.model.TrendTag;

import java.util.Collection;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.zip.ZipOutputStream;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;

@Component
public class TrendExporter implements Exporter {
    private final TrendService trendService;

    /**
     * Sheet that receives the trend rows.
     */
    private final static String trendSheetName = "";
    /**
     * Guava ImmutableMap keeps insertion order, so the put order here is the column order in the
     * sheet. The project column follows getProject(), so each exported trend needs a project.
     */
    private static final Map<String, Function<Trend, Object>> trendExportColumns = ImmutableMap
            .<String, Function<Trend, Object>>builder() //
            .put(ExtractedItem.decodeString(""), BaseModel::getId) //
            .put(DataTransferSummary.decodeString(""), d -> d.getProject().getName()) //
            .put(ExtractedItem.decodeString(""), Trend::getName) //
            .put("", Trend::getDsc) //
            .put(DataTransferSummary.decodeString(""), Trend::getPeriod) //
            .put(ExtractedItem.decodeString(""), Trend::getConfigs) //
            .put(DataTransferSummary.decodeString(""), Trend::getOrder) //
            .build();

    /**
     * Tag columns reach through the tag's trend, its trend's project and its variable. A tag
     * without a trend or variable cannot be written here.
     */
    private final static Map<String, Function<TrendTag, Object>> trendTagExportColumns = ImmutableMap
            .<String, Function<TrendTag, Object>>builder() //
            .put(ExtractedItem.decodeString(""), BaseModel::getId) //
            .put(DataTransferSummary.decodeString(""),
                    tt -> tt.getTrend().getProject().getName()) //
            .put(ExtractedItem.decodeString(""), tt -> tt.getTrend().getName()) //
            .put(DataTransferSummary.decodeString(""), TrendTag::getName) //
            .put("", TrendTag::getDsc) //
            .put(ExtractedItem.decodeString(""), tt -> tt.getVariable().getName()) //
            .put(DataTransferSummary.decodeString(""), TrendTag::getStatus) //
            .put(ExtractedItem.decodeString(""), TrendTag::getMinScale) //
            .put(DataTransferSummary.decodeString(""), TrendTag::getMaxScale) //
            .put(ExtractedItem.decodeString(""), TrendTag::getColor) //
            .put(DataTransferSummary.decodeString(""), TrendTag::getThickness) //
            .put(ExtractedItem.decodeString(""), TrendTag::getGridThickness) //
            .put(DataTransferSummary.decodeString(""), TrendTag::getHideValueAxe) //
            .put(ExtractedItem.decodeString(""), TrendTag::getOrder) //
            .build();
    private final static String trendTagSheetName = "";

    @Override
    public ImportExportType getFormat() {
        return ImportExportType.TREND;
    }

    @Override
    @PreAuthorize("hasAuthority('EXPORT_TRENDS')")
    public void exportWorkbook(ZipOutputStream zos, Workbook wb, String projectId,
            boolean writeHeader) {
        // A null projectId exports the trends of all projects rather than none.
        Collection<Trend> trends = projectId == null ? trendService.getAllTrends()
                : trendService.getTrendsByProject(projectId);

        // Tags are gathered from the chosen trends. For example, two trends with 3 and 2 tags give
        // a 5-row tag sheet in trend order.
        Collection<TrendTag> trendTags = trends.stream()
                .flatMap(t -> t.getTrendTags().stream()).collect(Collectors.toList());

        // Both sheets share the same writeHeader flag, so the trend and tag sheets either both
        // start with a header row or neither does.
        ExcelUtils.writeExcelSheet(wb, trendSheetName, trends, trendExportColumns, writeHeader);
        ExcelUtils.writeExcelSheet(wb, trendTagSheetName, trendTags, trendTagExportColumns,
                writeHeader);
    }

    public TrendExporter(TrendService trendService) {
        this.trendService = trendService;
    }
}
