/*
 * Manages reusable device, frame and variable templates and turns a device template into real
 * devices, frames and variables on a connection. The templates form a tree: a device template owns
 * frame templates, and each frame template owns variable templates. Lookups, upserts and deletes
 * follow that tree, resolving parent links from ids before matching and removing children before
 * parents. Updates copy incoming values onto the loaded template through ModelUpdater, with
 * protected pre-process, resolve and post-process hooks around the copy for subclasses. Subclasses
 * supply the concrete runtime types through three factory methods, which generateDevice uses; as a
 * SpaceDeletionHandler, cleanUp deletes every device template along with its frames and variables.
 */
package com.garritia.mono.communication.base.template.service;

import com.garritia.mono.communication.base.model.Connection;
import com.garritia.mono.communication.base.model.Device;
import com.garritia.mono.communication.base.model.Frame;
import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.services.AbstractConnectionService;
import com.garritia.mono.communication.base.services.AbstractVariableService;
import com.garritia.mono.communication.base.template.model.DeviceGenerationRequest;
import com.garritia.mono.communication.base.template.model.DeviceTemplate;
import com.garritia.mono.communication.base.template.model.FrameTemplate;
import com.garritia.mono.communication.base.template.model.VariableTemplate;
import com.garritia.mono.communication.base.template.repositories.DeviceTemplateRepository;
import com.garritia.mono.communication.base.template.repositories.FrameTemplateRepository;
import com.garritia.mono.communication.base.template.repositories.VariableTemplateRepository;
import com.garritia.mono.config.BrokerProperties;
import com.garritia.mono.expression.service.ExpressionService;
import com.garritia.mono.impexp.model.ExtractedItem;
import com.garritia.mono.shared.exceptions.NotFoundException;
import com.garritia.mono.shared.model.ModelUpdater;
import com.garritia.mono.shared.util.TextUtils;
import com.garritia.mono.space.service.SpaceDeletionHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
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

@Transactional(readOnly = true)
public abstract class AbstractTemplateService<TDeviceTemplate extends DeviceTemplate<TFrameTemplate>, TFrameTemplate extends FrameTemplate<TDeviceTemplate, TVariableTemplate>, TVariableTemplate extends VariableTemplate<TFrameTemplate, TDeviceTemplate>, TConnection extends Connection<TDevice>, TDevice extends Device<TConnection, TFrame>, TFrame extends Frame<TDevice, TVariable>, TVariable extends Variable<TFrame, TDevice, TConnection>>
        implements SpaceDeletionHandler {

    /**
     * Three repositories, one per tree level; besides lookups by id and name, the delete methods
     * query frames by device ids and variables by frame ids.
     */
    protected final DeviceTemplateRepository<TDeviceTemplate> deviceTemplateRepository;
    protected final FrameTemplateRepository<TFrameTemplate> frameTemplateRepository;
    protected final VariableTemplateRepository<TVariableTemplate> variableTemplateRepository;
    /**
     * Used only in resolveVariableTemplate, where getExistingExpression turns log and value
     * expression ids into expression objects.
     */
    protected final ExpressionService expressionService;

    /**
     * Every template update and every generated runtime object gets its values through
     * copyForUpdate, from a source object onto a target object.
     */
    protected final ModelUpdater modelUpdater;

    /**
     * communicationService loads the target connection and persists the generated device and
     * frames; variableService saves all generated variables in one bulk call.
     */
    protected final AbstractConnectionService<TConnection, TDevice, TFrame, TVariable> communicationService;
    protected final AbstractVariableService<TConnection, TDevice, TFrame, TVariable> variableService;

    /**
     * Passed as the third argument to copyForUpdate in both device copies, the template update in
     * copyDeviceTemplate and the generation in generateDevice, so the two share one list.
     */
    private static final String[] ignoredDeviceFields = {ExtractedItem.decodeText("")};

    /**
     * Passed in both frame copies in the same way; variable copies pass an empty array instead.
     */
    private static final String[] ignoredFrameFields = {BrokerProperties.decodeString("")};

    public AbstractTemplateService(AbstractConnectionService<TConnection, TDevice, TFrame, TVariable> communicationService,
            AbstractVariableService<TConnection, TDevice, TFrame, TVariable> variableService,
            ExpressionService expressionService, DeviceTemplateRepository<TDeviceTemplate> deviceTemplateRepository,
            FrameTemplateRepository<TFrameTemplate> frameTemplateRepository,
            VariableTemplateRepository<TVariableTemplate> variableTemplateRepository, ModelUpdater modelUpdater) {
        this.communicationService = communicationService;
        this.variableService = variableService;
        this.expressionService = expressionService;
        this.deviceTemplateRepository = deviceTemplateRepository;
        this.frameTemplateRepository = frameTemplateRepository;
        this.variableTemplateRepository = variableTemplateRepository;
        this.modelUpdater = modelUpdater;
    }

    /**
     * Factory hooks: generateDevice calls each one to get a fresh object of the subclass's
     * concrete type before copying template values onto it.
     */
    protected abstract TDevice createDevice();

    protected abstract TFrame createFrame();

    protected abstract TVariable createVariable();

    // Device template methods
    @PreAuthorize("hasAuthority('VIEW_TEMPLATE_ITEM')")
    public TDeviceTemplate findDeviceTemplate(String deviceId) {
        // Returns null when no template has this id; getDeviceTemplate wraps this call and throws
        // NotFoundException instead.
        return deviceTemplateRepository.findById(deviceId).orElse(null);
    }

    @PreAuthorize("hasAuthority('VIEW_TEMPLATE_ITEM')")
    public TDeviceTemplate findDeviceTemplateByName(String name) {
        return deviceTemplateRepository.findOneByName(name).orElse(null);
    }

    @PreAuthorize("hasAuthority('VIEW_TEMPLATE_ITEM')")
    public TDeviceTemplate getDeviceTemplate(String deviceId) {
        TDeviceTemplate deviceTemplate = findDeviceTemplate(deviceId);

        if (deviceTemplate == null) {
            // Throwing here stops callers such as createFrameTemplate, resolveFrameDevice and
            // generateDevice before they attach anything to an unknown device.
            throw new NotFoundException(
                    BrokerProperties.decodeString("")
                            .formatted(deviceId));
        }

        return deviceTemplate;
    }

    @PreAuthorize("hasAuthority('VIEW_TEMPLATE_ITEM')")
    public TDeviceTemplate getDeviceTemplateByName(String name) {
        TDeviceTemplate deviceTemplate = findDeviceTemplateByName(name);

        if (deviceTemplate == null) {
            throw new NotFoundException(
                ExtractedItem.decodeText("")
                    .formatted(name));
        }

        return deviceTemplate;
    }

    @PreAuthorize("hasAuthority('VIEW_TEMPLATE_ITEM')")
    public List<TDeviceTemplate> findAllDeviceTemplates() {
        return deviceTemplateRepository.findAll();
    }

    @Transactional
    @PreAuthorize("hasAuthority('CREATE_TEMPLATE_ITEM') and hasAuthority('UPDATE_TEMPLATE_ITEM')")
    public void upsertDeviceTemplate(TDeviceTemplate deviceTemplate) {
        // The hook runs before the lookup, so any change it makes to the id or name affects which
        // stored template is matched.
        preProcessDeviceTemplate(deviceTemplate);
        // Id takes precedence: when an id is set the name is never consulted, and an id that
        // matches nothing leads to saving the incoming object as a new template.
        TDeviceTemplate existingDeviceTemplate = deviceTemplate.getId() != null
                ? findDeviceTemplate(deviceTemplate.getId())
                : findDeviceTemplateByName(deviceTemplate.getName());

        if (existingDeviceTemplate != null) {
            // copyDeviceTemplate runs the pre-process hook on the source again, so on this path
            // the hook runs twice on the same object.
            copyDeviceTemplate(deviceTemplate, existingDeviceTemplate);
        } else {
            saveDeviceTemplate(deviceTemplate);
        }
    }

    @Transactional
    @PreAuthorize("hasAuthority('CREATE_TEMPLATE_ITEM') and hasAuthority('UPDATE_TEMPLATE_ITEM')")
    public void upsertDeviceTemplates(Collection<TDeviceTemplate> deviceTemplates) {
        // The hooks run on the whole batch first, so the ids and names gathered next come from the
        // processed objects.
        deviceTemplates.forEach(this::preProcessDeviceTemplate);

        Set<String> deviceIds = deviceTemplates.stream()
                .map(DeviceTemplate::getId)
                .filter(Objects::nonNull)
                .collect(Collectors.toSet());
        Set<String> deviceNames = deviceTemplates.stream()
                .map(DeviceTemplate::getName)
                .filter(TextUtils::hasText)
                .collect(Collectors.toSet());

        // One query fetches every candidate matching any given id or any given name; blank names
        // and null ids were filtered out above.
        Set<TDeviceTemplate> existingDevices = new HashSet<>(
            deviceTemplateRepository.findByIdInOrNameIn(deviceIds, deviceNames)
        );
        Map<String, TDeviceTemplate> existingById = existingDevices.stream()
                .collect(Collectors.toMap(TDeviceTemplate::getId, Function.identity()));
        // If two fetched templates share a name, Collectors.toMap throws IllegalStateException and
        // the whole batch fails.
        Map<String, TDeviceTemplate> existingByName = existingDevices.stream()
                .collect(Collectors.toMap(TDeviceTemplate::getName, Function.identity()));


        List<TDeviceTemplate> devicesToSave = new ArrayList<>();

        // Same precedence as the single upsert: id first, name only when the id is null. Example:
        // a batch with names Pump and Valve and no ids, where only Pump is stored, updates the
        // stored Pump, adds Valve as new, and saves both in one bulkSave.
        for (TDeviceTemplate deviceTemplate : deviceTemplates) {
            TDeviceTemplate existing = null;
            if (deviceTemplate.getId() != null) {
                existing = existingById.get(deviceTemplate.getId());
            } else if (TextUtils.hasText(deviceTemplate.getName())) {
                existing = existingByName.get(deviceTemplate.getName());
            }

            if (existing != null) {
                copyDeviceTemplate(deviceTemplate, existing);
                devicesToSave.add(existing);
            } else {
                devicesToSave.add(deviceTemplate);
            }
        }

        deviceTemplateRepository.bulkSave(devicesToSave);
    }

    @Transactional
    @PreAuthorize("hasAuthority('UPDATE_TEMPLATE_ITEM')")
    public void updateDeviceTemplateById(String deviceId, TDeviceTemplate deviceTemplate) {
        // The target is chosen by the path id, not by the id inside the body; an unknown id throws
        // NotFoundException before anything is copied.
        TDeviceTemplate existingDeviceTemplate = getDeviceTemplate(deviceId);
        copyDeviceTemplate(deviceTemplate, existingDeviceTemplate);
    }

    @Transactional
    @PreAuthorize("hasAuthority('CREATE_TEMPLATE_ITEM')")
    public TDeviceTemplate saveDeviceTemplate(TDeviceTemplate deviceTemplate) {
        return deviceTemplateRepository.save(deviceTemplate);
    }

    @Transactional
    @PreAuthorize("hasAuthority('DELETE_TEMPLATE_ITEM')")
    public void deleteDeviceTemplate(String deviceId) {
        deleteDeviceTemplates(Collections.singletonList(deviceId));
    }

    @Transactional
    @PreAuthorize("hasAuthority('DELETE_TEMPLATE_ITEM')")
    public void deleteDeviceTemplates(List<String> deviceIds) {
        // A null or empty list is a no-op; ids that match no template are skipped.
        if (deviceIds == null || deviceIds.isEmpty()) {
            return;
        }

        List<TDeviceTemplate> devices = deviceTemplateRepository.findAllById(deviceIds);

        // When none of the ids exist, frames are not looked up at all.
        if (devices.isEmpty()) {
            return;
        }

        // Frames and their variables are deleted before the devices, so no frame or variable
        // template is left under a removed device.
        List<TFrameTemplate> deviceFrames = frameTemplateRepository.findByDeviceIdIn(deviceIds);

        if (!deviceFrames.isEmpty()) {
            deleteFrameTemplates(
                    deviceFrames.stream().map(TFrameTemplate::getId).collect(Collectors.toList())
            );
        }

        deviceTemplateRepository.deleteAll(devices);
    }

    @Transactional
    @PreAuthorize("hasAuthority('CREATE_TEMPLATE_ITEM')")
    public TFrameTemplate createFrameTemplate(String deviceId, TFrameTemplate frameTemplate) {
        // The device is loaded and attached first, so an unknown device id throws before saving;
        // any device already set on the incoming frame is replaced.
        TDeviceTemplate deviceTemplate = getDeviceTemplate(deviceId);
        frameTemplate.setDevice(deviceTemplate);
        return frameTemplateRepository.save(frameTemplate);
    }

    @PreAuthorize("hasAuthority('VIEW_TEMPLATE_ITEM')")
    public TFrameTemplate findFrameTemplate(String deviceId, String frameId) {
        // Matches only a frame that belongs to the given device; a frame id under another device
        // returns null.
        return frameTemplateRepository.findOneByDeviceIdAndId(deviceId, frameId);
    }

    @PreAuthorize("hasAuthority('VIEW_TEMPLATE_ITEM')")
    public TFrameTemplate findFrameTemplateById(String frameId) {
        return frameTemplateRepository.findById(frameId).orElse(null);
    }

    @PreAuthorize("hasAuthority('VIEW_TEMPLATE_ITEM')")
    public TFrameTemplate findFrameTemplateByName(String deviceId, String frameName) {
        return frameTemplateRepository.findOneByDeviceIdAndName(deviceId, frameName);
    }

    @PreAuthorize("hasAuthority('VIEW_TEMPLATE_ITEM')")
    public TFrameTemplate getFrameTemplate(String deviceId, String frameId) {
        TFrameTemplate frameTemplate = findFrameTemplate(deviceId, frameId);

        if (frameTemplate == null) {
            throw new NotFoundException(
                    BrokerProperties.decodeString("")
                            .formatted(deviceId, frameId));
        }

        return frameTemplate;
    }

    @PreAuthorize("hasAuthority('VIEW_TEMPLATE_ITEM')")
    public TFrameTemplate getFrameTemplateById(String frameId) {
        TFrameTemplate frameTemplate = findFrameTemplateById(frameId);

        if (frameTemplate == null) {
            throw new NotFoundException("" + frameId);
        }

        return frameTemplate;
    }

    @PreAuthorize("hasAuthority('VIEW_TEMPLATE_ITEM')")
    public TFrameTemplate getFrameTemplateByDeviceAndName(String deviceId, String frameName) {
        TFrameTemplate frameTemplate = findFrameTemplateByName(deviceId, frameName);

        if (frameTemplate == null) {
            throw new NotFoundException(
                ExtractedItem.decodeText("")
                    .formatted(deviceId, frameName));
        }

        return frameTemplate;
    }

    @PreAuthorize("hasAuthority('VIEW_TEMPLATE_ITEM')")
    public List<TFrameTemplate> findFrameTemplatesByDevice(String deviceId) {
        return frameTemplateRepository.findByDeviceId(deviceId);
    }

    @PreAuthorize("hasAuthority('VIEW_TEMPLATE_ITEM')")
    public List<TFrameTemplate> findAllFrameTemplates() {
        return frameTemplateRepository.findAll();
    }

    @Transactional
    @PreAuthorize("hasAuthority('CREATE_TEMPLATE_ITEM') and hasAuthority('UPDATE_TEMPLATE_ITEM')")
    public void upsertFrameTemplate(TFrameTemplate frameTemplate) {
        // Resolving the device first makes an unknown device id throw NotFoundException before any
        // lookup.
        resolveFrameDevice(frameTemplate);
        // Unlike the device upsert, an id that matches no stored frame throws NotFoundException
        // from getFrameTemplateById instead of inserting; the name fallback looks only within the
        // frame's device.
        TFrameTemplate existingFrameTemplate = frameTemplate.getId() != null
                ? getFrameTemplateById(frameTemplate.getId())
                : findFrameTemplateByName(frameTemplate.getDeviceId(), frameTemplate.getName());

        if (existingFrameTemplate != null) {
            copyFrameTemplate(frameTemplate, existingFrameTemplate);
        } else {
            // New frames are saved as given; postProcessFrameTemplate runs only on the update path
            // through copyFrameTemplate.
            frameTemplateRepository.save(frameTemplate);
        }
    }

    @Transactional
    @PreAuthorize("hasAuthority('CREATE_TEMPLATE_ITEM') and hasAuthority('UPDATE_TEMPLATE_ITEM')")
    public void upsertFrameTemplates(Collection<TFrameTemplate> frameTemplates) {
        frameTemplates.forEach(this::resolveFrameDevice);

        Set<String> frameIds = frameTemplates.stream()
                .map(FrameTemplate::getId)
                .filter(Objects::nonNull)
                .collect(Collectors.toSet());

        // Existing frames come from two sources merged into one set: a query by the given ids
        // here, and the per-device name queries below.
        Set<TFrameTemplate> existingFrames = new HashSet<>(frameTemplateRepository.findAllById(frameIds));

        // One name query runs per distinct device id, so frames on devices d1, d1 and d2 cost two
        // queries. groupingBy throws NullPointerException on a null device id, so every frame in
        // the batch needs one.
        frameTemplates.stream()
                .collect(Collectors.groupingBy(
                        FrameTemplate::getDeviceId,
                        Collectors.mapping(FrameTemplate::getName, Collectors.toSet())
                ))
                .entrySet()
                .stream()
                .flatMap(entry -> frameTemplateRepository.findByDeviceIdAndNameIn(entry.getKey(), entry.getValue())
                        .stream())
                .forEach(existingFrames::add);

        Map<String, TFrameTemplate> existingFramesById = existingFrames.stream()
                .collect(Collectors.toMap(TFrameTemplate::getId, Function.identity()));

        // Keys pair device id with name, so the same frame name under two devices gives two
        // distinct keys; a repeated pair makes toMap throw IllegalStateException.
        Map<Pair<String, String>, TFrameTemplate> existingFramesByDeviceAndName = existingFrames.stream()
                .collect(Collectors.toMap(
                        frame -> ImmutablePair.of(frame.getDeviceId(), frame.getName()),
                        Function.identity()
                ));

        List<TFrameTemplate> framesToSave = new ArrayList<>();

        // Id first, then device-and-name. Unlike upsertFrameTemplate, an id that matches nothing
        // does not throw here; that frame is saved as new in the bulkSave.
        for (TFrameTemplate frameTemplate : frameTemplates) {
            TFrameTemplate existing = null;

            if (frameTemplate.getId() != null) {
                existing = existingFramesById.get(frameTemplate.getId());
            } else if (TextUtils.hasText(frameTemplate.getName())) {
                existing = existingFramesByDeviceAndName.get(
                        ImmutablePair.of(frameTemplate.getDeviceId(), frameTemplate.getName()));
            }

            if (existing != null) {
                copyFrameTemplate(frameTemplate, existing);
                framesToSave.add(existing);
            } else {
                framesToSave.add(frameTemplate);
            }
        }

        frameTemplateRepository.bulkSave(framesToSave);
    }

    @Transactional
    @PreAuthorize("hasAuthority('UPDATE_TEMPLATE_ITEM')")
    public void updateFrameTemplate(String deviceId, String frameId, TFrameTemplate frameTemplate) {
        // The frame must belong to the given device, or NotFoundException is thrown.
        TFrameTemplate existingFrameTemplate = getFrameTemplate(deviceId, frameId);
        copyFrameTemplate(frameTemplate, existingFrameTemplate);
    }

    @Transactional
    @PreAuthorize("hasAuthority('DELETE_TEMPLATE_ITEM')")
    public void deleteFrameTemplate(String deviceId, String frameId) {
        // A frame id under a different device, or an unknown one, leaves everything untouched and
        // raises no error.
        TFrameTemplate frameTemplate = findFrameTemplate(deviceId, frameId);

        if (frameTemplate != null) {
            deleteFrameTemplates(Collections.singletonList(frameId));
        }
    }

    @Transactional
    @PreAuthorize("hasAuthority('DELETE_TEMPLATE_ITEM')")
    public void deleteFrameTemplates(List<String> frameIds) {
        if (frameIds == null || frameIds.isEmpty()) {
            return;
        }

        List<TFrameTemplate> frames = frameTemplateRepository.findAllById(frameIds);

        if (frames.isEmpty()) {
            return;
        }

        // Variables are looked up by the requested frame ids and removed before their frames.
        List<TVariableTemplate> frameVariables = variableTemplateRepository.findByFrameIdIn(frameIds);

        if (!frameVariables.isEmpty()) {
            variableTemplateRepository.deleteAll(frameVariables);
        }

        frameTemplateRepository.deleteAll(frames);
    }

    @Transactional
    @PreAuthorize("hasAuthority('CREATE_TEMPLATE_ITEM')")
    public TVariableTemplate createVariableTemplate(String deviceId, String frameId, TVariableTemplate variableTemplate) {
        // Checks that the frame belongs to the device; resolveVariableTemplate then finds the
        // frame already set and only resolves the expressions.
        TFrameTemplate frameTemplate = getFrameTemplate(deviceId, frameId);
        variableTemplate.setFrame(frameTemplate);
        resolveVariableTemplate(variableTemplate);
        return variableTemplateRepository.save(variableTemplate);
    }

    @PreAuthorize("hasAuthority('VIEW_TEMPLATE_ITEM')")
    public TVariableTemplate findVariableTemplate(String deviceId, String frameId, String variableId) {
        return variableTemplateRepository.findOneByDeviceIdAndFrameIdAndId(deviceId, frameId, variableId);
    }

    @PreAuthorize("hasAuthority('VIEW_TEMPLATE_ITEM')")
    public TVariableTemplate findVariableTemplateByName(String deviceId, String frameId, String variableName) {
        return variableTemplateRepository.findOneByDeviceIdAndFrameIdAndName(deviceId, frameId, variableName);
    }

    @PreAuthorize("hasAuthority('VIEW_TEMPLATE_ITEM')")
    public TVariableTemplate getVariableTemplate(String deviceId, String frameId, String variableId) {
        TVariableTemplate variableTemplate = findVariableTemplate(deviceId, frameId, variableId);

        if (variableTemplate == null) {
            throw new NotFoundException(
                    BrokerProperties.decodeString("")
                            .formatted(deviceId, frameId, variableId));
        }

        return variableTemplate;
    }

    @PreAuthorize("hasAuthority('VIEW_TEMPLATE_ITEM')")
    public List<TVariableTemplate> findVariableTemplates(String deviceId, String frameId) {
        return variableTemplateRepository.findByDeviceIdAndFrameId(deviceId, frameId);
    }

    @PreAuthorize("hasAuthority('VIEW_TEMPLATE_ITEM')")
    public List<TVariableTemplate> findAllVariableTemplates() {
        return variableTemplateRepository.findAll();
    }

    @Transactional
    @PreAuthorize("hasAuthority('CREATE_TEMPLATE_ITEM') and hasAuthority('UPDATE_TEMPLATE_ITEM')")
    public void upsertVariableTemplate(TVariableTemplate variableTemplate) {
        // Loads the frame by frame id when it is missing, which throws NotFoundException for an
        // unknown id, and fills the expressions from their ids.
        resolveVariableTemplate(variableTemplate);
        // With an id the lookup throws when no variable matches under that device and frame;
        // without one, a null name match falls through to creating a new variable.
        TVariableTemplate existingVariableTemplate = variableTemplate.getId() != null
                ? getVariableTemplate(variableTemplate.getDeviceId(), variableTemplate.getFrameId(), variableTemplate.getId())
                : findVariableTemplateByName(variableTemplate.getDeviceId(), variableTemplate.getFrameId(), variableTemplate.getName());

        if (existingVariableTemplate != null) {
            copyVariableTemplate(variableTemplate, existingVariableTemplate);
        } else {
            // createVariableTemplate fetches the frame again by device id and frame id and
            // replaces the one resolved above, so a frame outside that device throws here.
            createVariableTemplate(variableTemplate.getDeviceId(), variableTemplate.getFrameId(), variableTemplate);
        }
    }

    @Transactional
    @PreAuthorize("hasAuthority('CREATE_TEMPLATE_ITEM') and hasAuthority('UPDATE_TEMPLATE_ITEM')")
    public void upsertVariableTemplates(Collection<TVariableTemplate> variableTemplates) {
        variableTemplates.forEach(this::resolveVariableTemplate);

        Set<String> variableIds = variableTemplates.stream()
                .map(VariableTemplate::getId)
                .filter(Objects::nonNull)
                .collect(Collectors.toSet());

        Set<TVariableTemplate> existingVariables = new HashSet<>(variableTemplateRepository.findAllById(variableIds));

        // One name query runs per distinct frame id; groupingBy throws NullPointerException on a
        // null frame id, so every variable in the batch needs one.
        variableTemplates.stream()
                .collect(Collectors.groupingBy(
                        VariableTemplate::getFrameId,
                        Collectors.mapping(VariableTemplate::getName, Collectors.toSet())
                ))
                .entrySet()
                .stream()
                .flatMap(entry -> variableTemplateRepository.findByFrameIdAndNameIn(entry.getKey(), entry.getValue())
                        .stream())
                .forEach(existingVariables::add);

        Map<String, TVariableTemplate> existingById = existingVariables.stream()
                .collect(Collectors.toMap(TVariableTemplate::getId, Function.identity()));

        // Names are matched per frame; a repeated frame-and-name pair among the fetched variables
        // makes toMap throw IllegalStateException.
        Map<Pair<String, String>, TVariableTemplate> existingByFrameAndName = existingVariables.stream()
                .collect(Collectors.toMap(
                        variable -> ImmutablePair.of(variable.getFrameId(), variable.getName()),
                        Function.identity()
                ));

        List<TVariableTemplate> variablesToSave = new ArrayList<>();

        // Same precedence as for frames: id first, then frame and name; an unmatched id is saved
        // as new rather than rejected.
        for (TVariableTemplate variableTemplate : variableTemplates) {
            TVariableTemplate existing = null;

            if (variableTemplate.getId() != null) {
                existing = existingById.get(variableTemplate.getId());
            } else if (TextUtils.hasText(variableTemplate.getName())) {
                existing = existingByFrameAndName.get(
                        ImmutablePair.of(variableTemplate.getFrameId(), variableTemplate.getName()));
            }

            if (existing != null) {
                copyVariableTemplate(variableTemplate, existing);
                variablesToSave.add(existing);
            } else {
                variablesToSave.add(variableTemplate);
            }
        }

        variableTemplateRepository.bulkSave(variablesToSave);
    }

    @Transactional
    @PreAuthorize("hasAuthority('UPDATE_TEMPLATE_ITEM')")
    public void updateVariableTemplate(String deviceId, String frameId, String variableId, TVariableTemplate variableTemplate) {
        TVariableTemplate existingVariableTemplate = getVariableTemplate(deviceId, frameId, variableId);
        copyVariableTemplate(variableTemplate, existingVariableTemplate);
    }

    @Transactional
    @PreAuthorize("hasAuthority('DELETE_TEMPLATE_ITEM')")
    public void deleteVariableTemplate(String deviceId, String frameId, String variableId) {
        // Nothing happens and no error is raised when the variable is absent under that device and
        // frame.
        TVariableTemplate variableTemplate = findVariableTemplate(deviceId, frameId, variableId);
        if (variableTemplate != null) {
            variableTemplateRepository.delete(variableTemplate);
        }
    }

    /**
     * Resolves the frame and expression links, then runs the post-process hook, without saving
     * anything.
     */
    public void refreshVariableTemplate(TVariableTemplate variableTemplate) {
        resolveVariableTemplate(variableTemplate);
        postProcessVariableTemplate(variableTemplate);
    }

    /**
     * Runs the pre-process hook on the source before copying onto the stored template.
     */
    private void copyDeviceTemplate(TDeviceTemplate source, TDeviceTemplate target) {
        preProcessDeviceTemplate(source);
        modelUpdater.copyForUpdate(source, target, ignoredDeviceFields);
    }

    /**
     * The device link is resolved on the source before copying, and the post-process hook runs on
     * the target, the stored template, not on the incoming one.
     */
    private void copyFrameTemplate(TFrameTemplate source, TFrameTemplate target) {
        resolveFrameDevice(source);
        modelUpdater.copyForUpdate(source, target, ignoredFrameFields);
        postProcessFrameTemplate(target);
    }

    /**
     * Unlike device and frame copies, this passes an empty array as the third argument.
     */
    private void copyVariableTemplate(TVariableTemplate source, TVariableTemplate target) {
        resolveVariableTemplate(source);
        modelUpdater.copyForUpdate(source, target, new String[0]);
        postProcessVariableTemplate(target);
    }

    /**
     * Empty hooks for subclasses to override; processDeviceTemplate runs the pre hook and then the
     * post hook.
     */
    protected void preProcessDeviceTemplate(TDeviceTemplate deviceTemplate) {}
    protected void postProcessDeviceTemplate(TDeviceTemplate deviceTemplate) {}

    public void processDeviceTemplate(TDeviceTemplate deviceTemplate) {
        preProcessDeviceTemplate(deviceTemplate);
        postProcessDeviceTemplate(deviceTemplate);
    }

    protected void resolveFrameDevice(TFrameTemplate frameTemplate) {
        // Looks up the device only when no device object is set and the id is non-blank; an
        // existing device object is kept as is, and a null or blank id leaves the device null.
        if (frameTemplate.getDevice() == null &&
                frameTemplate.getDeviceId() != null &&
                !frameTemplate.getDeviceId().isBlank()) {

            TDeviceTemplate deviceTemplate = getDeviceTemplate(frameTemplate.getDeviceId());
            frameTemplate.setDevice(deviceTemplate);
        }
    }

    protected void resolveVariableTemplate(TVariableTemplate variableTemplate) {
        // The frame is looked up whenever the frame object is null, with no check on the id, and
        // getFrameTemplateById throws NotFoundException when nothing matches.
        if (variableTemplate.getFrame() == null) {
            TFrameTemplate frameTemplate = getFrameTemplateById(variableTemplate.getFrameId());
            variableTemplate.setFrame(frameTemplate);
        }

        // Each expression is fetched only when its object is null and its id is non-blank, so an
        // expression already set is never reloaded.
        if (variableTemplate.getLogExpression() == null &&
                variableTemplate.getLogExpressionId() != null &&
                !variableTemplate.getLogExpressionId().isBlank()) {

            variableTemplate.setLogExpression(expressionService.getExistingExpression(variableTemplate.getLogExpressionId()));
        }

        if (variableTemplate.getValueExpression() == null &&
                variableTemplate.getValueExpressionId() != null &&
                !variableTemplate.getValueExpressionId().isBlank()) {

            variableTemplate.setValueExpression(expressionService.getExistingExpression(variableTemplate.getValueExpressionId()));
        }
    }

    protected void postProcessFrameTemplate(TFrameTemplate frameTemplate) {}

    protected void postProcessVariableTemplate(TVariableTemplate variableTemplate) {}

    /**
     * Same order as the copy path for frames: resolve the device, then run the post-process hook.
     */
    public void processFrameTemplate(TFrameTemplate frameTemplate) {
        resolveFrameDevice(frameTemplate);
        postProcessFrameTemplate(frameTemplate);
    }

    @Override
    public int getOrder() {
        return 400;
    }

    @Override
    @Transactional
    @PreAuthorize("hasAuthority('DELETE_TEMPLATE_ITEM')")
    public void cleanUp() {
        // Deletes through the cascading path, so the frames and variables of these devices go too;
        // with no templates nothing is deleted.
        List<TDeviceTemplate> templateDevices = deviceTemplateRepository.findAll();
        if (!templateDevices.isEmpty()) {
            deleteDeviceTemplates(
                    templateDevices.stream().map(TDeviceTemplate::getId).collect(Collectors.toList())
            );
        }
    }

    @Transactional
    public void generateDevice(String connectionId, DeviceGenerationRequest request) {
        // The connection is loaded before anything is built, and its project is assigned to every
        // generated variable below.
        TConnection connection = communicationService.getConnectionById(connectionId);
        TDeviceTemplate deviceTemplate = getDeviceTemplate(request.getDeviceTemplateId());
        String prefix = request.getPrefix();
        String suffix = request.getSuffix();

        TDevice device = createDevice();
        modelUpdater.copyForUpdate(deviceTemplate, device, ignoredDeviceFields);
        // Prefix and suffix wrap every generated name the same way: prefix A-, template name Pump
        // and suffix -1 give A-Pump-1, and the frames and variables follow the same pattern.
        device.setName(prefix + deviceTemplate.getName() + suffix);

        // The device is persisted before its frames, so each frame can be attached to the saved
        // device and created under its id.
        TDevice savedDevice = communicationService.createDevice(connectionId, device, false);

        List<TVariable> variables = new ArrayList<>();

        // Each frame is persisted on its own inside the loop, so every variable built next can
        // point at a saved frame.
        for (TFrameTemplate frameTemplate : deviceTemplate.getFrames()) {
            TFrame frame = createFrame();
            modelUpdater.copyForUpdate(frameTemplate, frame, ignoredFrameFields);

            frame.setDevice(savedDevice);
            frame.setName(prefix + frameTemplate.getName() + suffix);

            TFrame savedFrame = communicationService.createFrame(connectionId, savedDevice.getId(), frame, false);

            for (TVariableTemplate variableTemplate : frameTemplate.getVariables()) {
                TVariable variable = createVariable();
                // Variables are only collected here; none of them is saved inside the loops.
                modelUpdater.copyForUpdate(variableTemplate, variable, new String[0]);

                variable.setProject(connection.getProject());
                variable.setFrame(savedFrame);
                variable.setName(prefix + variableTemplate.getName() + suffix);
                variables.add(variable);
            }
        }

        // All variables from all frames go out in one bulk call, so a template with two frames of
        // three variables each yields one device, two frames and six variables. The call is
        // skipped when the template has no variables.
        if (!variables.isEmpty()) {
            variableService.bulkSaveVariables(variables, true);
        }
    }
}
