/*
 * Exports animations, for one project or for all of them, into a workbook plus extra entries in a
 * zip archive. It loads the animations once and derives flat lists of their elements, scripts and
 * join links from them. It writes each animation's placeholder text as a zip entry of its own,
 * then writes four sheets through ExcelUtils. Each sheet is driven by a static map from a column
 * header to a getter. ImmutableMap keeps insertion order, so the order of the put calls is the
 * order in which each map yields its columns.
 */
package com.garritia.mono.animation.excel;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.animation.model.Animation;
import com.garritia.mono.animation.model.AnimationElement;
import com.garritia.mono.animation.model.AnimationJoin;
import com.garritia.mono.animation.model.AnimationScript;
import com.garritia.mono.animation.evaluate.AnimationService;
import com.garritia.mono.datasource.sql.model.metadata.FunctionMetadata;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.excel.Exporter;
import com.garritia.mono.search.restcontrollers.SearchController;
import com.garritia.mono.shared.util.ExcelUtils;
import com.garritia.mono.shared.model.BaseModel;

import java.io.IOException;
import java.util.Collection;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;

@Component

public class AnimationExporter implements Exporter {

    private final AnimationService animationService;

    @Override
    public ImportExportType getFormat() {
        return ImportExportType.ANIMATION;
    }

    /**
     * Spring Security checks the EXPORT_ANIMATIONS authority before the method runs. The check
     * only applies when the call goes through the Spring proxy, not when the method is called from
     * inside this class.
     */
    @PreAuthorize("hasAuthority('EXPORT_ANIMATIONS')")
    @Override
    public void exportWorkbook(ZipOutputStream zipOutputStream, Workbook workbook, String projectId, boolean printHeader){
        // ae is simply another reference to this, used by the lambdas below.
        AnimationExporter ae = this;
        Collection<Animation> animations = null;

        // A null projectId selects every animation; any other value limits the export to that
        // project.
        animations = (projectId==null)?
                ae.animationService.getAllAnimations():
                ae.animationService.getAnimationsByProjectId(projectId);

        // Elements and scripts are gathered from the animations already loaded, not queried
        // separately, so they cover exactly the same set of animations.
        Collection<AnimationElement> elements = animations.stream()
                .flatMap(animation -> animation.getAnimationElements().stream())
                .collect(Collectors.toList());

        Collection<AnimationScript> scripts = animations.stream()
                .flatMap(animation -> animation.getAnimationScripts().stream())
                .collect(Collectors.toList());

        // Only animations that have a join id produce a join. The partner is fetched by id, so
        // there is one lookup per joined animation. The AnimationJoin is built in memory only to
        // feed the join sheet.
        Collection<AnimationJoin> joins = animations.stream()
                .filter(e-> e.getAnimJoinId()!=null)
                .map(anim -> new AnimationJoin(
                        anim.getProject(),
                        anim,
                        ae.animationService.findAnimationById(anim.getAnimJoinId())))
                .collect(Collectors.toList());

        /* Placeholder entry write */

        animations.stream()
                .filter(e-> e.getPlaceholders()!=null)
                .forEach(anim -> {
                    // The entry is named by the getter behind one column of the animation sheet,
                    // found by its header. AnimationRowParser reads placeholders back by passing a
                    // cell's text to readZipEntryText, so the entry name has to match a value the
                    // sheet holds.
                    ZipEntry entry = new ZipEntry(
                            animationColumns.get(SearchController.decodeString(""))
                                    .apply(anim).toString());
                    // After a failure the loop still goes on to the next animation, and the four
                    // sheets are written afterwards all the same.
                    try {
                        zipOutputStream.putNextEntry(entry);
                        zipOutputStream.write(anim.getPlaceholders().getBytes());
                        zipOutputStream.closeEntry();
                    } catch (IOException e) {
                        // placeholders that cannot be written are skipped
                    }
                });

        // The sheets are written after the zip entries, each from its own collection and column
        // map. printHeader is passed through, so the caller decides whether a header row comes
        // first.
        ExcelUtils.writeExcelSheet(workbook, "", animations, animationColumns, printHeader);
        ExcelUtils.writeExcelSheet(workbook, "", elements, elementColumns, printHeader);
        ExcelUtils.writeExcelSheet(workbook, "", scripts, scriptColumns, printHeader);
        ExcelUtils.writeExcelSheet(workbook, "", joins, joinColumns, printHeader);
    }

    /**
     * Each entry pairs a header with the getter for its column. The last column joins the project
     * name and the animation name into one value.
     */
    private static final Map<String, Function<Animation, Object>> animationColumns = ImmutableMap.<String, Function<Animation, Object>>builder()
            .put(FunctionMetadata.decodeString(""), BaseModel::getId)
            .put(SearchController.decodeString(""), anim -> anim.getProject().getName())
            .put(FunctionMetadata.decodeString(""), Animation::getName)
            .put("", Animation::getDsc)
            .put(SearchController.decodeString(""), Animation::getColor)
            .put(FunctionMetadata.decodeString(""), Animation::getDuration)
            .put(SearchController.decodeString(""), Animation::getPlayOrder)
            .put(FunctionMetadata.decodeString(""), Animation::getMainFlag)
            .put(SearchController.decodeString(""), anim -> anim.getSvgFile() == null ? null : anim.getSvgFile().getRelativePath())
            .put(FunctionMetadata.decodeString(""), Animation::getPreAnimCode)
            .put(SearchController.decodeString(""), Animation::getPostAnimCode)
            .put(FunctionMetadata.decodeString(""), Animation::getConfigs)
            .put(SearchController.decodeString(""), Animation::getAlignment)
            .put(FunctionMetadata.decodeString(""), anim -> anim.getProject().getName() + "" + anim.getName() + "")
            .build();

    /**
     * Element rows name their animation and its project by name, not by id.
     * AnimationElementRowParser resolves those names back through the services on import.
     */
    private static final Map<String, Function<AnimationElement, Object>> elementColumns = ImmutableMap.<String, Function<AnimationElement, Object>>builder()
            .put(SearchController.decodeString(""), BaseModel::getId)
            .put(FunctionMetadata.decodeString(""), element -> element.getAnimation().getProject().getName())
            .put(SearchController.decodeString(""), element -> element.getAnimation().getName())
            .put(FunctionMetadata.decodeString(""), AnimationElement::getName)
            .put("", AnimationElement::getDsc)
            .put(SearchController.decodeString(""), element -> element.getType().getValue())
            .put(FunctionMetadata.decodeString(""), element -> element.getExpressionType() == null ? null : element.getExpressionType().getValue())
            .put(SearchController.decodeString(""), AnimationElement::getExpression)
            .put(FunctionMetadata.decodeString(""), AnimationElement::getDomId)
            .put(SearchController.decodeString(""), AnimationElement::getProps)
            .put(FunctionMetadata.decodeString(""), AnimationElement::getStatus)
            .build();

    /**
     * Script rows refer to their animation, its project and the script by name only, with the
     * script's own id in the first column.
     */
    private static final Map<String, Function<AnimationScript, Object>> scriptColumns = ImmutableMap.<String, Function<AnimationScript, Object>>builder()
            .put(SearchController.decodeString(""), BaseModel::getId)
            .put(FunctionMetadata.decodeString(""), anim -> anim.getAnimation().getProject().getName())
            .put(SearchController.decodeString(""), anim -> anim.getAnimation().getName())
            .put(FunctionMetadata.decodeString(""), anim -> anim.getScript().getName())
            .put(SearchController.decodeString(""), AnimationScript::getType)
            .build();

    /**
     * A join row holds just three names: the project, the animation and the joined animation.
     * These match the three values AnimationJoinRowParser reads.
     */
    private static final Map<String, Function<AnimationJoin, Object>> joinColumns = ImmutableMap.<String, Function<AnimationJoin, Object>>builder()
            .put(FunctionMetadata.decodeString(""), join -> join.getProject().getName())
            .put(SearchController.decodeString(""), join -> join.getAnimation().getName())
            .put(FunctionMetadata.decodeString(""), join -> join.getAnimationJoin().getName())
            .build();

    /**
     * Spring uses this single constructor to supply the service when it creates the component.
     */
    public AnimationExporter(AnimationService animationService) {
        this.animationService = animationService;
    }
}
