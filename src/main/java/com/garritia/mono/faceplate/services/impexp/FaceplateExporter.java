/*
 * Exports faceplates, with their elements and placeholders, into three sheets of a spreadsheet
 * workbook. exportWorkbook loads the faceplates for one project or for all of them, flattens the
 * child elements and placeholders out of the loaded faceplates, and passes each collection with
 * its column map to ExcelUtils.writeExcelSheet. Each column map pairs a header with a function
 * that pulls one cell value from a row object. The maps are static and shared by every call.
 * getFormat reports the FACEPLATE type this exporter handles.
 */
package com.garritia.mono.faceplate.services.impexp;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.config.BrokerProperties;
import com.garritia.mono.faceplate.model.Faceplate;
import com.garritia.mono.faceplate.model.FaceplateElement;
import com.garritia.mono.faceplate.model.FaceplatePlaceholder;
import com.garritia.mono.faceplate.service.FaceplateService;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.excel.Exporter;
import com.garritia.mono.shared.model.BaseModel;
import com.garritia.mono.shared.util.ExcelUtils;
import com.garritia.mono.sms.model.dataport.StringValueHolder;

import java.util.Collection;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.zip.ZipOutputStream;

import lombok.RequiredArgsConstructor;
import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class FaceplateExporter implements Exporter {

    private final FaceplateService faceplateService;

    /**
     * Column map for the faceplate sheet. ImmutableMap keeps insertion order, so the put order
     * here is the column order in the map. The svg column yields null instead of a path when a
     * faceplate has no svg file, while the project column expects every faceplate to have a
     * project.
     */
    private static final Map<String, Function<Faceplate, Object>> faceplateColumns = ImmutableMap
            .<String, Function<Faceplate, Object>>builder()
            .put(BrokerProperties.decode(""), BaseModel::getId)
            .put(StringValueHolder.decode(""),
                    faceplate -> faceplate.getProject().getName())
            .put(BrokerProperties.decode(""), Faceplate::getName)
            .put("", Faceplate::getDsc)
            .put(StringValueHolder.decode(""), Faceplate::getColor)
            .put(BrokerProperties.decode(""),
                    faceplate -> faceplate.getSvgFile() == null ? null
                            : faceplate.getSvgFile().getRelativePath())
            .build();

    /**
     * Column map for the element sheet. Each row repeats the owning faceplate's project and name,
     * so an element can be tied back to its faceplate. Only the expression type is null-guarded;
     * the type column calls getValue directly.
     */
    private static final Map<String, Function<FaceplateElement, Object>> elementColumns = ImmutableMap
            .<String, Function<FaceplateElement, Object>>builder()
            .put(StringValueHolder.decode(""), BaseModel::getId)
            .put(BrokerProperties.decode(""),
                    faceplateElement -> faceplateElement.getFaceplate()
                            .getProject().getName())
            .put(StringValueHolder.decode(""),
                    faceplateElement -> faceplateElement.getFaceplate()
                            .getName())
            .put(BrokerProperties.decode(""), FaceplateElement::getName)
            .put(StringValueHolder.decode(""),
                    faceplateElement -> faceplateElement.getType().getValue())
            .put(BrokerProperties.decode(""),
                    faceplateElement -> faceplateElement.getExpressionType() == null ? null
                            : faceplateElement.getExpressionType().getValue())
            .put(StringValueHolder.decode(""),
                    FaceplateElement::getExpression)
            .put(BrokerProperties.decode(""), FaceplateElement::getDomId)
            .put(StringValueHolder.decode(""), FaceplateElement::getProps)
            .build();

    /**
     * Column map for the placeholder sheet, laid out like the element map: id, owning project and
     * faceplate name, then the placeholder's own fields.
     */
    private static final Map<String, Function<FaceplatePlaceholder, Object>> placeholderColumns = ImmutableMap
            .<String, Function<FaceplatePlaceholder, Object>>builder()
            .put(BrokerProperties.decode(""), BaseModel::getId)
            .put(StringValueHolder.decode(""), faceplatePlaceholder -> faceplatePlaceholder.getFaceplate().getProject().getName())
            .put(BrokerProperties.decode(""), faceplatePlaceholder -> faceplatePlaceholder.getFaceplate().getName())
            .put(StringValueHolder.decode(""), FaceplatePlaceholder::getName)
            .put(BrokerProperties.decode(""), faceplatePlaceholder -> faceplatePlaceholder.getType().getValue())
            .put(StringValueHolder.decode(""), FaceplatePlaceholder::getProps)
            .build();

    /**
     * When the method is called through the Spring proxy, Spring Security checks the
     * EXPORT_FACEPLATE authority before the body runs, so a caller without it writes no sheets.
     */
    @Override
    @PreAuthorize("hasAuthority('EXPORT_FACEPLATE')")
    public void exportWorkbook(ZipOutputStream zipOutputStream, Workbook workbook,
            String projectId, boolean exportDeviceValues) {

        Collection<Faceplate> faceplates;
        // A null projectId exports every faceplate, and any other value limits the export to that
        // project.
        if (null == projectId) {
            faceplates = faceplateService.getFaceplates();
        } else {
            faceplates = faceplateService.getFaceplatesByProjectId(projectId);
        }

        // Elements and placeholders come from the faceplates already loaded rather than from a
        // separate query, so they follow the same project filter. For example, two faceplates with
        // three and two elements give five element rows.
        Collection<FaceplateElement> faceplateElements = faceplates.stream()
                .flatMap(faceplate -> faceplate.getFaceplateElements().stream())
                .collect(Collectors.toList());

        Collection<FaceplatePlaceholder> faceplatePlaceholders = faceplates
                .stream().flatMap(
                        faceplate -> faceplate.getFaceplatePlaceholders().stream())
                .collect(Collectors.toList());

        // The three sheets are written in order: faceplates, then elements, then placeholders, and
        // exportDeviceValues is passed through unchanged to each.
        ExcelUtils.writeExcelSheet(workbook, "",
                faceplates, faceplateColumns, exportDeviceValues);

        ExcelUtils.writeExcelSheet(workbook, "",
                faceplateElements, elementColumns, exportDeviceValues);

        ExcelUtils.writeExcelSheet(workbook, "",
                faceplatePlaceholders, placeholderColumns, exportDeviceValues);
    }

    @Override
    public ImportExportType getFormat() {
        // FACEPLATE is the type value that identifies this exporter.
        return ImportExportType.FACEPLATE;
    }
}
