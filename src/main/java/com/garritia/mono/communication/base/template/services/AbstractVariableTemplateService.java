/*
 * Manages one protocol's variable templates through single and batch upserts. Each upsert first
 * resolves the template's frame and expressions from their ids, then copies incoming data onto a
 * stored template matched by id or by frame and name. Batch saving uses one id query and one name
 * query per frame before a single bulkSave. Subclasses supply the variable factory that device
 * generation uses.
 */
package com.garritia.mono.communication.base.template.services;

import com.garritia.mono.communication.base.model.Connection;
import com.garritia.mono.communication.base.model.Device;
import com.garritia.mono.communication.base.model.Frame;
import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.template.model.DeviceTemplate;
import com.garritia.mono.communication.base.template.model.FrameTemplate;
import com.garritia.mono.communication.base.template.model.VariableTemplate;
import com.garritia.mono.communication.base.template.repositories.VariableTemplateRepository;
import com.garritia.mono.expression.service.ExpressionService;
import com.garritia.mono.shared.model.ModelUpdater;
import com.garritia.mono.shared.util.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.transaction.annotation.Transactional;

/**
 * Variable templates of one protocol (the per-entity split of
 * {@link com.garritia.mono.communication.base.template.service.AbstractTemplateService}).
 */
@Transactional(readOnly = true)
public abstract class AbstractVariableTemplateService<TDeviceTemplate extends DeviceTemplate<TFrameTemplate>, TFrameTemplate extends FrameTemplate<TDeviceTemplate, TVariableTemplate>, TVariableTemplate extends VariableTemplate<TFrameTemplate, TDeviceTemplate>, TConnection extends Connection<TDevice>, TDevice extends Device<TConnection, TFrame>, TFrame extends Frame<TDevice, TVariable>, TVariable extends Variable<TFrame, TDevice, TConnection>> {

    protected final VariableTemplateRepository<TVariableTemplate> repository;
    protected final ModelUpdater modelUpdater;
    protected final AbstractFrameTemplateService<TDeviceTemplate, TFrameTemplate, TVariableTemplate, TConnection, TDevice, TFrame, TVariable> frameTemplateService;
    /**
     * Loads log and value expressions by id during resolve.
     */
    protected final ExpressionService expressionService;

    protected AbstractVariableTemplateService(VariableTemplateRepository<TVariableTemplate> repository, ModelUpdater modelUpdater,
            AbstractFrameTemplateService<TDeviceTemplate, TFrameTemplate, TVariableTemplate, TConnection, TDevice, TFrame, TVariable> frameTemplateService,
            ExpressionService expressionService) {
        this.repository = repository;
        this.modelUpdater = modelUpdater;
        this.frameTemplateService = frameTemplateService;
        this.expressionService = expressionService;
    }

    /**
     * Returns a fresh protocol-specific variable; generateDevice in the device template service
     * fills one from each variable template.
     */
    protected abstract TVariable createVariable();

    @PreAuthorize("hasAuthority('VIEW_TEMPLATE_ITEM')")
    public List<TVariableTemplate> findAll() {
        return repository.findAll();
    }

    /** Saves the template, or copies it onto the one with its id (or frame and name). */
    @Transactional
    @PreAuthorize("hasAuthority('CREATE_TEMPLATE_ITEM') and hasAuthority('UPDATE_TEMPLATE_ITEM')")
    public TVariableTemplate save(TVariableTemplate variableTemplate) {
        // Resolving first sets the frame, which getDeviceId reads through for the lookup below.
        resolve(variableTemplate);
        // Without an id, the JPQL lookup needs the device id from the frame. With no frame the
        // device id is null, an equality test against null matches no row, and so the template is
        // saved as new.
        TVariableTemplate existing = variableTemplate.getId() != null
                ? repository.findById(variableTemplate.getId()).orElse(null)
                : repository.findOneByDeviceIdAndFrameIdAndName(variableTemplate.getDeviceId(), variableTemplate.getFrameId(), variableTemplate.getName());

        if (existing != null) {
            // Nothing is ignored: every field of the incoming template is copied onto the stored
            // one.
            modelUpdater.copyForUpdate(variableTemplate, existing, new String[0]);
            return repository.save(existing);
        }
        return repository.save(variableTemplate);
    }

    @Transactional
    @PreAuthorize("hasAuthority('CREATE_TEMPLATE_ITEM') and hasAuthority('UPDATE_TEMPLATE_ITEM')")
    public void saveAll(Collection<TVariableTemplate> variableTemplates) {
        // Resolution runs for all templates before any query, so a missing frame aborts the batch
        // early.
        variableTemplates.forEach(this::resolve);

        Set<String> ids = variableTemplates.stream()
                .map(VariableTemplate::getId)
                .filter(Objects::nonNull)
                .collect(Collectors.toSet());

        Set<TVariableTemplate> existingVariables = new HashSet<>(repository.findAllById(ids));

        // Runs one query per frame id with that frame's names. A null frame id makes groupingBy
        // throw NullPointerException, and a template with no id and a blank name is still grouped
        // but never matched by name.
        variableTemplates.stream()
                .collect(Collectors.groupingBy(
                        VariableTemplate::getFrameId,
                        Collectors.mapping(VariableTemplate::getName, Collectors.toSet())
                ))
                .forEach((frameId, names) -> existingVariables.addAll(repository.findByFrameIdAndNameIn(frameId, names)));

        // Duplicate ids, or duplicate frame and name pairs, among the found templates make toMap
        // throw IllegalStateException.
        Map<String, TVariableTemplate> existingById = existingVariables.stream()
                .collect(Collectors.toMap(TVariableTemplate::getId, Function.identity()));
        Map<Pair<String, String>, TVariableTemplate> existingByFrameAndName = existingVariables.stream()
                .collect(Collectors.toMap(v -> ImmutablePair.of(v.getFrameId(), v.getName()), Function.identity()));

        List<TVariableTemplate> toSave = new ArrayList<>();
        for (TVariableTemplate variableTemplate : variableTemplates) {
            TVariableTemplate existing = null;
            // Id first, then frame and name, as in save.
            if (variableTemplate.getId() != null) {
                existing = existingById.get(variableTemplate.getId());
            } else if (TextUtils.hasText(variableTemplate.getName())) {
                existing = existingByFrameAndName.get(ImmutablePair.of(variableTemplate.getFrameId(), variableTemplate.getName()));
            }

            if (existing != null) {
                modelUpdater.copyForUpdate(variableTemplate, existing, new String[0]);
                toSave.add(existing);
            } else {
                toSave.add(variableTemplate);
            }
        }

        // One bulkSave call writes all new and updated templates.
        repository.bulkSave(toSave);
    }

    protected void resolve(TVariableTemplate variableTemplate) {
        // Only a null frame id is skipped here; a blank one still goes to getById, which throws
        // NotFoundException when no frame template has that id.
        if (variableTemplate.getFrame() == null && variableTemplate.getFrameId() != null) {
            variableTemplate.setFrame(frameTemplateService.getById(variableTemplate.getFrameId()));
        }

        // Unlike the frame id, an expression id must have text here; the setter then refreshes the
        // id mirror from the loaded entity.
        if (variableTemplate.getLogExpression() == null &&
                variableTemplate.getLogExpressionId() != null &&
                !variableTemplate.getLogExpressionId().isBlank()) {
            variableTemplate.setLogExpression(expressionService.getExistingExpression(variableTemplate.getLogExpressionId()));
        }

        // The value expression is resolved the same way; an expression that is already set is
        // kept, and its id mirror is left as it is.
        if (variableTemplate.getValueExpression() == null &&
                variableTemplate.getValueExpressionId() != null &&
                !variableTemplate.getValueExpressionId().isBlank()) {
            variableTemplate.setValueExpression(expressionService.getExistingExpression(variableTemplate.getValueExpressionId()));
        }
    }
}
