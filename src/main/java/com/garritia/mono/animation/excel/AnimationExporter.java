package com.garritia.mono.animation.excel;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.animation.services.AnimationService;
import com.garritia.mono.animation.model.Animation;
import com.garritia.mono.animation.model.AnimationElement;
import com.garritia.mono.animation.model.AnimationJoin;
import com.garritia.mono.animation.model.AnimationScript;
import com.garritia.mono.impexp.excel.Exporter;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.mail.sending.MailerProvider;
import com.garritia.mono.script.model.ScriptDto;
import com.garritia.mono.shared.util.ExcelUtils;
import com.garritia.mono.shared.model.BaseModel;

import java.io.IOException;
import java.util.Collection;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import lombok.AllArgsConstructor;
import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;

@Component
@AllArgsConstructor
public class AnimationExporter implements Exporter {

    private final AnimationService animationService;

    private static final String blankKey = "";
    private static final String blankName = "";
    private static final String blankTitle = "";
    private static final String blankLabel = "";

    @PreAuthorize("hasAuthority('EXPORT_ANIMATIONS')")
    @Override
    public void exportWorkbook(ZipOutputStream zipOutputStream, Workbook workbook, String projectName, boolean keepHeaders) {

        Collection<Animation> animations = (projectName == null) ? animationService.findAll() : animationService.findByProjectName(projectName);
        Collection<AnimationElement> animationElements = animations.stream()
                .flatMap(animation -> animation.getAnimationElements().stream())
                .collect(Collectors.toList());
        Collection<AnimationScript> animationScripts = animations.stream()
                .flatMap(animation -> animation.getAnimationScripts().stream())
                .collect(Collectors.toList());
        Collection<AnimationJoin> animationJoins = animations.stream()
                .filter(animation -> animation.getAnimJoinId() != null)
                .map(animation -> new AnimationJoin(animation.getProject(), animation,
                        animationService.findById(animation.getAnimJoinId())))
                .collect(Collectors.toList());

        animations.stream()
                .filter(animation -> animation.getPlaceholders() != null)
                .forEach(animation -> {
                    ZipEntry zipEntry = new ZipEntry(animationColumns.get(ScriptDto.m_pg("")).apply(animation).toString());
                    try {
                        zipOutputStream.putNextEntry(zipEntry);
                        zipOutputStream.write(animation.getPlaceholders().getBytes());
                        zipOutputStream.closeEntry();
                    } catch (IOException ignored) {
                    }
                });

        ExcelUtils.writeExcelSheet(workbook, blankTitle, animations, animationColumns, keepHeaders);
        ExcelUtils.writeExcelSheet(workbook, blankLabel, animationElements, animationElementColumns, keepHeaders);
        ExcelUtils.writeExcelSheet(workbook, blankName, animationScripts, animationScriptColumns, keepHeaders);
        ExcelUtils.writeExcelSheet(workbook, blankKey, animationJoins, animationJoinColumns, keepHeaders);

    }

    @Override
    public ImportExportType getFormat() {
        return ImportExportType.ANIMATION;
    }

    private static final Map<String, Function<Animation, Object>> animationColumns = ImmutableMap.<String, Function<Animation, Object>>builder()
            .put(MailerProvider.m_wJ(""), BaseModel::getId)
            .put(ScriptDto.m_pg(""), item -> item.getProject().getName())
            .put(MailerProvider.m_wJ(""), Animation::getName)
            .put("", Animation::getDsc)
            .put(ScriptDto.m_pg(""), Animation::getColor)
            .put(MailerProvider.m_wJ(""), Animation::getDuration)
            .put(ScriptDto.m_pg(""),  Animation::getPlayOrder)
            .put(MailerProvider.m_wJ(""), Animation::getMainFlag)
            .put(ScriptDto.m_pg(""), item -> item.getSvgFile().getRelativePath())
            .put(MailerProvider.m_wJ(""), Animation::getPreAnimCode)
            .put(ScriptDto.m_pg(""), Animation::getPostAnimCode)
            .put(MailerProvider.m_wJ(""), Animation::getConfigs)
            .put(ScriptDto.m_pg(""), Animation::getAlignment)
            .put(MailerProvider.m_wJ(""),
                    item -> new StringBuilder()
                            .append(item.getProject().getName())
                            .append("")
                            .append(item.getName())
                            .append("")
                            .toString())
            .build();

    private static final Map<String, Function<AnimationJoin, Object>> animationJoinColumns = ImmutableMap.<String, Function<AnimationJoin, Object>>builder()
            .put(ScriptDto.m_pg(""), item -> item.getProject().getName())
            .put(MailerProvider.m_wJ(""), item -> item.getAnimation().getName())
            .put(ScriptDto.m_pg(""), item -> item.getAnimationJoin().getName())
            .build();

    private static final Map<String, Function<AnimationElement, Object>> animationElementColumns = ImmutableMap.<String, Function<AnimationElement, Object>>builder()
            .put(ScriptDto.m_pg(""), BaseModel::getId)
            .put(MailerProvider.m_wJ(""), item -> item.getAnimation().getProject().getName())
            .put(ScriptDto.m_pg(""), item -> item.getAnimation().getName())
            .put(MailerProvider.m_wJ(""), AnimationElement::getName)
            .put("", AnimationElement::getDsc)
            .put(ScriptDto.m_pg(""), item -> item.getType().getValue())
            .put(MailerProvider.m_wJ(""),  item -> item.getExpressionType().getValue())
            .put(ScriptDto.m_pg(""), AnimationElement::getExpression)
            .put(MailerProvider.m_wJ(""), AnimationElement::getDomId)
            .put(ScriptDto.m_pg(""), AnimationElement::getProps)
            .build();

    private static final Map<String, Function<AnimationScript, Object>> animationScriptColumns = ImmutableMap.<String, Function<AnimationScript, Object>>builder()
            .put(MailerProvider.m_wJ(""), BaseModel::getId)
            .put(ScriptDto.m_pg(""), item -> item.getAnimation().getProject().getName())
            .put(MailerProvider.m_wJ(""), item -> item.getAnimation().getName())
            .put(ScriptDto.m_pg(""), item -> item.getScript().getName())
            .put(MailerProvider.m_wJ(""), AnimationScript::getType)
            .build();

}
