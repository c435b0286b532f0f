/*
 * Manages one protocol's frame templates: lookups by id or by device template and name, and single
 * or batch upserts. Each upsert first attaches the template's device template from its device id,
 * then copies incoming data onto any stored match. Batch saving finds matches with one id query
 * plus one name query per device template, then saves everything through one bulkSave. Subclasses
 * supply the frame factory, which device generation also calls.
 */
package com.garritia.mono.communication.base.template.services;

import com.garritia.mono.communication.base.model.Connection;
import com.garritia.mono.communication.base.model.Device;
import com.garritia.mono.communication.base.model.Frame;
import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.template.model.DeviceTemplate;
import com.garritia.mono.communication.base.template.model.FrameTemplate;
import com.garritia.mono.communication.base.template.model.VariableTemplate;
import com.garritia.mono.communication.base.template.repositories.FrameTemplateRepository;
import com.garritia.mono.config.BrokerProperties;
import com.garritia.mono.shared.exceptions.NotFoundException;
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
 * Frame templates of one protocol (the per-entity split of
 * {@link com.garritia.mono.communication.base.template.service.AbstractTemplateService}).
 */
@Transactional(readOnly = true)
public abstract class AbstractFrameTemplateService<TDeviceTemplate extends DeviceTemplate<TFrameTemplate>, TFrameTemplate extends FrameTemplate<TDeviceTemplate, TVariableTemplate>, TVariableTemplate extends VariableTemplate<TFrameTemplate, TDeviceTemplate>, TConnection extends Connection<TDevice>, TDevice extends Device<TConnection, TFrame>, TFrame extends Frame<TDevice, TVariable>, TVariable extends Variable<TFrame, TDevice, TConnection>> {

    /**
     * Field names that copyForUpdate leaves untouched when updating a stored frame template.
     */
    private static final String[] ignoredFields = {BrokerProperties.decodeString("")};

    protected final FrameTemplateRepository<TFrameTemplate> repository;
    protected final ModelUpdater modelUpdater;
    protected final AbstractDeviceTemplateService<TDeviceTemplate, TFrameTemplate, TVariableTemplate, TConnection, TDevice, TFrame, TVariable> deviceTemplateService;
    protected final AbstractVariableTemplateService<TDeviceTemplate, TFrameTemplate, TVariableTemplate, TConnection, TDevice, TFrame, TVariable> variableTemplateService;

    protected AbstractFrameTemplateService(FrameTemplateRepository<TFrameTemplate> repository, ModelUpdater modelUpdater,
            AbstractDeviceTemplateService<TDeviceTemplate, TFrameTemplate, TVariableTemplate, TConnection, TDevice, TFrame, TVariable> deviceTemplateService,
            AbstractVariableTemplateService<TDeviceTemplate, TFrameTemplate, TVariableTemplate, TConnection, TDevice, TFrame, TVariable> variableTemplateService) {
        this.repository = repository;
        this.modelUpdater = modelUpdater;
        this.deviceTemplateService = deviceTemplateService;
        this.variableTemplateService = variableTemplateService;
    }

    /**
     * Returns a fresh protocol-specific frame; generateDevice in the device template service calls
     * it for each frame template.
     */
    protected abstract TFrame createFrame();

    @PreAuthorize("hasAuthority('VIEW_TEMPLATE_ITEM')")
    public TFrameTemplate findById(String frameId) {
        // A null id short-circuits to null instead of reaching Spring Data's findById, which
        // rejects null.
        return frameId == null ? null : repository.findById(frameId).orElse(null);
    }

    @PreAuthorize("hasAuthority('VIEW_TEMPLATE_ITEM')")
    public TFrameTemplate getById(String frameId) {
        // Unknown or null ids raise NotFoundException, and resolve in the variable template
        // service relies on that for frame ids.
        TFrameTemplate frameTemplate = findById(frameId);
        if (frameTemplate == null) {
            throw new NotFoundException("" + frameId);
        }
        return frameTemplate;
    }

    /** The frame template of the device template with the given name. */
    @PreAuthorize("hasAuthority('VIEW_TEMPLATE_ITEM')")
    public TFrameTemplate findFrameTemplate(String deviceId, String frameName) {
        // Null when the device template has no frame by that name.
        return repository.findOneByDeviceIdAndName(deviceId, frameName);
    }

    @PreAuthorize("hasAuthority('VIEW_TEMPLATE_ITEM')")
    public List<TFrameTemplate> findAll() {
        return repository.findAll();
    }

    /** Saves the template, or copies it onto the one with its id (or device and name). */
    @Transactional
    @PreAuthorize("hasAuthority('CREATE_TEMPLATE_ITEM') and hasAuthority('UPDATE_TEMPLATE_ITEM')")
    public TFrameTemplate save(TFrameTemplate frameTemplate) {
        // Runs before the lookup, so a device id with no device template throws NotFoundException
        // before anything is written.
        resolve(frameTemplate);
        // As for devices, the id alone decides when present, otherwise the device id and name
        // decide; a template with no match is saved as given.
        TFrameTemplate existing = frameTemplate.getId() != null
                ? findById(frameTemplate.getId())
                : findFrameTemplate(frameTemplate.getDeviceId(), frameTemplate.getName());

        if (existing != null) {
            modelUpdater.copyForUpdate(frameTemplate, existing, ignoredFields);
            return repository.save(existing);
        }
        return repository.save(frameTemplate);
    }

    @Transactional
    @PreAuthorize("hasAuthority('CREATE_TEMPLATE_ITEM') and hasAuthority('UPDATE_TEMPLATE_ITEM')")
    public void saveAll(Collection<TFrameTemplate> frameTemplates) {
        // Every template is resolved first, so one unknown device id aborts the whole batch before
        // any query or save.
        frameTemplates.forEach(this::resolve);

        Set<String> ids = frameTemplates.stream()
                .map(FrameTemplate::getId)
                .filter(Objects::nonNull)
                .collect(Collectors.toSet());

        Set<TFrameTemplate> existingFrames = new HashSet<>(repository.findAllById(ids));

        // Groups names by device id to run one query per device template. For example, (D1, A),
        // (D1, B) and (D2, A) give two queries: D1 with {A, B} and D2 with {A}. groupingBy throws
        // NullPointerException for a null device id.
        frameTemplates.stream()
                .collect(Collectors.groupingBy(
                        FrameTemplate::getDeviceId,
                        Collectors.mapping(FrameTemplate::getName, Collectors.toSet())
                ))
                .forEach((deviceId, names) -> existingFrames.addAll(repository.findByDeviceIdAndNameIn(deviceId, names)));

        // toMap throws IllegalStateException on duplicate keys, so each found id, and each device
        // and name pair, must occur only once.
        Map<String, TFrameTemplate> existingById = existingFrames.stream()
                .collect(Collectors.toMap(TFrameTemplate::getId, Function.identity()));
        // ImmutablePair compares both parts, so the same name under two device templates gives two
        // different keys.
        Map<Pair<String, String>, TFrameTemplate> existingByDeviceAndName = existingFrames.stream()
                .collect(Collectors.toMap(f -> ImmutablePair.of(f.getDeviceId(), f.getName()), Function.identity()));

        List<TFrameTemplate> toSave = new ArrayList<>();
        for (TFrameTemplate frameTemplate : frameTemplates) {
            TFrameTemplate existing = null;
            // Id wins over name, matching save.
            if (frameTemplate.getId() != null) {
                existing = existingById.get(frameTemplate.getId());
            } else if (TextUtils.hasText(frameTemplate.getName())) {
                existing = existingByDeviceAndName.get(ImmutablePair.of(frameTemplate.getDeviceId(), frameTemplate.getName()));
            }

            if (existing != null) {
                modelUpdater.copyForUpdate(frameTemplate, existing, ignoredFields);
                toSave.add(existing);
            } else {
                toSave.add(frameTemplate);
            }
        }

        // New and updated templates are written in one bulkSave call.
        repository.bulkSave(toSave);
    }

    /**
     * Fills in the device template only when none is set and the device id has text; a null or
     * blank id leaves the device null without error.
     */
    protected void resolve(TFrameTemplate frameTemplate) {
        if (frameTemplate.getDevice() == null &&
                frameTemplate.getDeviceId() != null &&
                !frameTemplate.getDeviceId().isBlank()) {
            frameTemplate.setDevice(deviceTemplateService.getById(frameTemplate.getDeviceId()));
        }
    }
}
