/*
 * Manages one protocol's device templates: lookups by id and name, single and batch upserts that
 * copy incoming data onto a matching stored template, and generation of a device with its frames
 * and variables from a template. Reads run in the class-wide read-only transaction, while writes
 * open their own. The service holds the connection-side services that persist generated entities.
 * It also holds the frame and variable template services, whose factory methods create the
 * protocol's frame and variable objects during generation, and subclasses supply the device
 * factory.
 */
package com.garritia.mono.communication.base.template.services;

import com.garritia.mono.communication.base.model.Connection;
import com.garritia.mono.communication.base.model.Device;
import com.garritia.mono.communication.base.model.Frame;
import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.services.AbstractConnectionService;
import com.garritia.mono.communication.base.services.AbstractDeviceService;
import com.garritia.mono.communication.base.services.AbstractFrameService;
import com.garritia.mono.communication.base.services.AbstractVariableService;
import com.garritia.mono.communication.base.template.model.DeviceGenerationRequest;
import com.garritia.mono.communication.base.template.model.DeviceTemplate;
import com.garritia.mono.communication.base.template.model.FrameTemplate;
import com.garritia.mono.communication.base.template.model.VariableTemplate;
import com.garritia.mono.communication.base.template.repositories.DeviceTemplateRepository;
import com.garritia.mono.config.BrokerProperties;
import com.garritia.mono.impexp.model.ExtractedItem;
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

import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.transaction.annotation.Transactional;

/**
 * Device templates of one protocol and the devices made from them (the per-entity split of
 * {@link com.garritia.mono.communication.base.template.service.AbstractTemplateService}).
 */
@Transactional(readOnly = true)
public abstract class AbstractDeviceTemplateService<TDeviceTemplate extends DeviceTemplate<TFrameTemplate>, TFrameTemplate extends FrameTemplate<TDeviceTemplate, TVariableTemplate>, TVariableTemplate extends VariableTemplate<TFrameTemplate, TDeviceTemplate>, TConnection extends Connection<TDevice>, TDevice extends Device<TConnection, TFrame>, TFrame extends Frame<TDevice, TVariable>, TVariable extends Variable<TFrame, TDevice, TConnection>> {

    /**
     * Field names that copyForUpdate skips when copying a device template onto a stored template
     * or onto a new device.
     */
    private static final String[] ignoredDeviceFields = {ExtractedItem.decodeText("")};

    /**
     * Field names skipped when a frame template is copied onto a new frame during generation.
     */
    private static final String[] ignoredFrameFields = {BrokerProperties.decodeString("")};

    protected final DeviceTemplateRepository<TDeviceTemplate> repository;
    protected final ModelUpdater modelUpdater;
    protected final AbstractConnectionService<TConnection, TDevice, TFrame, TVariable> connectionService;
    protected final AbstractDeviceService<TConnection, TDevice, TFrame, TVariable> deviceService;
    protected final AbstractFrameService<TConnection, TDevice, TFrame, TVariable> frameService;
    protected final AbstractVariableService<TConnection, TDevice, TFrame, TVariable> variableService;
    protected final AbstractFrameTemplateService<TDeviceTemplate, TFrameTemplate, TVariableTemplate, TConnection, TDevice, TFrame, TVariable> frameTemplateService;
    protected final AbstractVariableTemplateService<TDeviceTemplate, TFrameTemplate, TVariableTemplate, TConnection, TDevice, TFrame, TVariable> variableTemplateService;

    protected AbstractDeviceTemplateService(DeviceTemplateRepository<TDeviceTemplate> repository, ModelUpdater modelUpdater,
            AbstractConnectionService<TConnection, TDevice, TFrame, TVariable> connectionService,
            AbstractDeviceService<TConnection, TDevice, TFrame, TVariable> deviceService,
            AbstractFrameService<TConnection, TDevice, TFrame, TVariable> frameService,
            AbstractVariableService<TConnection, TDevice, TFrame, TVariable> variableService,
            AbstractFrameTemplateService<TDeviceTemplate, TFrameTemplate, TVariableTemplate, TConnection, TDevice, TFrame, TVariable> frameTemplateService,
            AbstractVariableTemplateService<TDeviceTemplate, TFrameTemplate, TVariableTemplate, TConnection, TDevice, TFrame, TVariable> variableTemplateService) {
        this.repository = repository;
        this.modelUpdater = modelUpdater;
        this.connectionService = connectionService;
        this.deviceService = deviceService;
        this.frameService = frameService;
        this.variableService = variableService;
        this.frameTemplateService = frameTemplateService;
        this.variableTemplateService = variableTemplateService;
    }

    /**
     * Returns a fresh protocol-specific device, which generateDevice fills from the template
     * before saving it.
     */
    protected abstract TDevice createDevice();

    @PreAuthorize("hasAuthority('VIEW_TEMPLATE_ITEM')")
    public TDeviceTemplate findById(String deviceId) {
        // A null id returns null without querying, since Spring Data's findById rejects a null id
        // with IllegalArgumentException.
        return deviceId == null ? null : repository.findById(deviceId).orElse(null);
    }

    @PreAuthorize("hasAuthority('VIEW_TEMPLATE_ITEM')")
    public TDeviceTemplate getById(String deviceId) {
        // Same lookup, but an unknown or null id ends in NotFoundException instead of null.
        TDeviceTemplate deviceTemplate = findById(deviceId);
        if (deviceTemplate == null) {
            throw new NotFoundException(BrokerProperties.decodeString("").formatted(deviceId));
        }
        return deviceTemplate;
    }

    /** The device template with the given name. */
    @PreAuthorize("hasAuthority('VIEW_TEMPLATE_ITEM')")
    public TDeviceTemplate findDeviceTemplate(String name) {
        // Null when no template has the name; more than one match makes the single-result query
        // throw.
        return repository.findOneByName(name).orElse(null);
    }

    @PreAuthorize("hasAuthority('VIEW_TEMPLATE_ITEM')")
    public List<TDeviceTemplate> findAll() {
        return repository.findAll();
    }

    /** Saves the template, or copies it onto the one with its id (or name). */
    @Transactional
    @PreAuthorize("hasAuthority('CREATE_TEMPLATE_ITEM') and hasAuthority('UPDATE_TEMPLATE_ITEM')")
    public TDeviceTemplate save(TDeviceTemplate deviceTemplate) {
        // When the id is present it alone decides the match, and the name is used only when the id
        // is null. An id with no stored template therefore falls through to saving the incoming
        // object.
        TDeviceTemplate existing = deviceTemplate.getId() != null
                ? findById(deviceTemplate.getId())
                : findDeviceTemplate(deviceTemplate.getName());

        if (existing != null) {
            // Copies onto the managed template so that its identity stays. For example, an
            // incoming template without an id named Pump, matching stored id D7, updates D7, and
            // the incoming object itself is never persisted.
            modelUpdater.copyForUpdate(deviceTemplate, existing, ignoredDeviceFields);
            return repository.save(existing);
        }
        return repository.save(deviceTemplate);
    }

    @Transactional
    @PreAuthorize("hasAuthority('CREATE_TEMPLATE_ITEM') and hasAuthority('UPDATE_TEMPLATE_ITEM')")
    public void saveAll(Collection<TDeviceTemplate> deviceTemplates) {
        // Both key sets feed one OR query; names without text are dropped, so blank names match
        // nothing.
        Set<String> ids = deviceTemplates.stream()
                .map(DeviceTemplate::getId)
                .filter(Objects::nonNull)
                .collect(Collectors.toSet());
        Set<String> names = deviceTemplates.stream()
                .map(DeviceTemplate::getName)
                .filter(TextUtils::hasText)
                .collect(Collectors.toSet());

        // The set holds each stored template once, even if it matched by both id and name.
        Set<TDeviceTemplate> existingDevices = new HashSet<>(repository.findByIdInOrNameIn(ids, names));
        Map<String, TDeviceTemplate> existingById = existingDevices.stream()
                .collect(Collectors.toMap(TDeviceTemplate::getId, Function.identity()));
        // Collectors.toMap throws IllegalStateException if two found templates share a name, so
        // names are expected to be unique among them.
        Map<String, TDeviceTemplate> existingByName = existingDevices.stream()
                .collect(Collectors.toMap(TDeviceTemplate::getName, Function.identity()));

        List<TDeviceTemplate> toSave = new ArrayList<>();
        for (TDeviceTemplate deviceTemplate : deviceTemplates) {
            TDeviceTemplate existing = null;
            // Same precedence as save: id first, then name only when the id is null. A template
            // with no match is saved as given.
            if (deviceTemplate.getId() != null) {
                existing = existingById.get(deviceTemplate.getId());
            } else if (TextUtils.hasText(deviceTemplate.getName())) {
                existing = existingByName.get(deviceTemplate.getName());
            }

            if (existing != null) {
                modelUpdater.copyForUpdate(deviceTemplate, existing, ignoredDeviceFields);
                toSave.add(existing);
            } else {
                toSave.add(deviceTemplate);
            }
        }

        // All new and updated templates go to one bulkSave call.
        repository.bulkSave(toSave);
    }

    /** Creates a device with its frames and variables in the connection from a device template. */
    @Transactional
    public void generateDevice(String connectionId, DeviceGenerationRequest request) {
        // The connection is fetched for its project, which each generated variable takes.
        TConnection connection = connectionService.getConnectionById(connectionId);
        // Resolving the template first means an unknown template id fails with NotFoundException
        // before any device is created.
        TDeviceTemplate deviceTemplate = getById(request.getDeviceTemplateId());
        String prefix = request.getPrefix();
        String suffix = request.getSuffix();

        TDevice device = createDevice();
        modelUpdater.copyForUpdate(deviceTemplate, device, ignoredDeviceFields);
        // Set after the copy so the copied name cannot survive. With prefix A-, name Pump and
        // suffix -1 the device is named A-Pump-1, and a null prefix or suffix is concatenated as
        // the text null.
        device.setName(prefix + deviceTemplate.getName() + suffix);
        // Frames are attached to the saved device, not the local one, so they reference its
        // persisted id.
        TDevice savedDevice = connectionService.createDevice(connectionId, device, false);

        List<TVariable> variables = new ArrayList<>();
        for (TFrameTemplate frameTemplate : deviceTemplate.getFrames()) {
            TFrame frame = frameTemplateService.createFrame();
            modelUpdater.copyForUpdate(frameTemplate, frame, ignoredFrameFields);
            // Device and name are set after the copy so the template's values cannot override
            // them; frame names follow the same prefix and suffix rule.
            frame.setDevice(savedDevice);
            frame.setName(prefix + frameTemplate.getName() + suffix);
            TFrame savedFrame = connectionService.createFrame(connectionId, savedDevice.getId(), frame, false);

            // Variables from every frame collect into one list rather than being saved frame by
            // frame.
            for (TVariableTemplate variableTemplate : frameTemplate.getVariables()) {
                TVariable variable = variableTemplateService.createVariable();
                // An empty ignore list copies every field the variable shares with its template.
                modelUpdater.copyForUpdate(variableTemplate, variable, new String[0]);
                variable.setProject(connection.getProject());
                variable.setFrame(savedFrame);
                variable.setName(prefix + variableTemplate.getName() + suffix);
                variables.add(variable);
            }
        }

        // A template without variables skips the bulk call; the device and its frames are already
        // saved by then.
        if (!variables.isEmpty()) {
            variableService.bulkSaveVariables(variables, true);
        }
    }
}
