package com.garritia.mono.alarm.services;

import com.garritia.mono.alarm.model.Alarm;
import com.garritia.mono.alarm.model.AlarmFilter;
import com.garritia.mono.alarm.model.AnalogAlarm;
import com.garritia.mono.alarm.model.DigitalAlarm;
import com.garritia.mono.alarm.repositories.AlarmRepository;
import com.garritia.mono.alarm.event.AlarmCreatedEvent;
import com.garritia.mono.alarm.event.AlarmUpdatedEvent;
import com.garritia.mono.alarm.event.AlarmDeletedEvent;
import com.garritia.mono.animation.evaluate.AnimationEvaluator;
import com.garritia.mono.communication.base.services.VariableService;
import com.garritia.mono.communication.base.services.BaseConnection;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.project.services.ProjectChildService;
import com.garritia.mono.shared.exceptions.MismatchException;
import com.garritia.mono.shared.exceptions.NotFoundException;
import com.garritia.mono.shared.model.BaseModel;
import com.garritia.mono.shared.model.ModelUpdater;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.transaction.annotation.Transactional;

/**
 * Base services for crud operations belonging to {@link T alarmType}s.
 */
@Transactional(readOnly = true)
public abstract class AbstractAlarmService<T extends Alarm> implements ProjectChildService {

    protected final ProjectService projectService;
    protected final AlarmGroupService alarmGroupService;
    protected final AlarmRepository<T> alarmRepository;
    protected final VariableService variableService;
    protected final ModelUpdater modelUpdater;
    protected final ApplicationEventPublisher eventPublisher;

    /**
     *  Properties that are not copied onto an existing alarm when it is updated.
     */
    protected static final String[] ignoredUpdateProperties = {BaseConnection.unscrambleString(""), AnimationEvaluator.unscrambleString("")};

    /**
     * Returns the page of all {@link T alarmType}s found in
     * the repository paged and with sorting according to given pageable.
     *
     * @param pageable to be used for the page.
     * @return the page.
     */
    @PreAuthorize("hasAuthority('VIEW_ALARM')")
    public Page<T> getAlarmPage(Pageable pageable) {
        return this.alarmRepository.findAll(pageable);
    }

    /**
     * Resolves the alarm foreign keys and attaches the resolves references to the alarm
     * @param alarm to which the references to be added to
     */
    protected void resolveReferences(T alarm) {
        //Resolve Project Reference
        if(alarm.getProject() == null) {
            alarm.setProject(projectService.findProjectById(alarm.getProjectId()));
        }

        //Resolve Alarm Group Reference
        if (alarm.getGroup()== null)
            alarm.setGroup(alarmGroupService.findGroupById(alarm.getGroupId()));

        if (alarm.getOnTimeVariable() == null) {
            if (alarm.getOnTimeVariableId() != null && !alarm.getOnTimeVariableId().isBlank()) {
                alarm.setOnTimeVariable(variableService.getVariableById(alarm.getOnTimeVariableId()));
            }
        }
        if (alarm.getOffTimeVariable() == null) {
            if (alarm.getOffTimeVariableId() != null && !alarm.getOffTimeVariableId().isBlank()) {
                alarm.setOffTimeVariable(variableService.getVariableById(alarm.getOffTimeVariableId()));
            }
        }

        if(alarm instanceof DigitalAlarm digitalAlarm){
            //Resolve Variable A Reference
            if(digitalAlarm.getVariableA() == null) {
                digitalAlarm.setVariableA(variableService.getVariableById(digitalAlarm.getVariableAId()));
            }
            //Resolve Variable B Reference
            if(digitalAlarm.getVariableB() == null) {
                if (digitalAlarm.getVariableBId() != null && !digitalAlarm.getVariableBId().isBlank())
                    digitalAlarm.setVariableB(variableService.getVariableById(digitalAlarm.getVariableBId()));
            }

        } else if (alarm instanceof AnalogAlarm analogAlarm) {
            //Resolve Variable Reference
            if(analogAlarm.getVariable() == null)
                analogAlarm.setVariable(variableService.getVariableById(analogAlarm.getVariableId()));
        }

    }

    /**
     * copies properties from source model and assigns to the target model
     * @param source      of copy.
     * @param target      of copy values where source assigned to.
     * @param isSavePhase Specifies whether an event is published for the updated target
     */
    private void copyAndUpdate(T source, T target, boolean isSavePhase) {

        if (!source.getClass().equals(target.getClass())) {
            throw new MismatchException(AnimationEvaluator.unscrambleString(""));
        }

        // Resolve the source references thanks to foreign keys as unhandled properties
        resolveReferences(source);


        // Bulk update the target properties excluding ignored ones
        this.modelUpdater.copyForUpdate(source, target, ignoredUpdateProperties);

        // Make sure that target has same project reference.
        this.validateSameProject(target);

        if (isSavePhase) {
            this.eventPublisher.publishEvent(new AlarmUpdatedEvent(this, target));
        }
    }

    /**
     * Verifies that the group and the referenced variables of the alarm are all of the
     * alarm's project.
     * @param alarm for which the project of the subreferences to be checked
     * @throws MismatchException if any owner project is different than the alarm.
     */
    protected void validateSameProject(T alarm){

        // Groups must be on same project
        if (!alarm.getGroup().getProject().equals(alarm.getProject()))
            throw new MismatchException(BaseConnection.unscrambleString(""));

        if(alarm.getOnTimeVariable() != null) {
            if(!alarm.getOnTimeVariable().getProjectId().equals(alarm.getProject().getId()))
                throw new MismatchException(AnimationEvaluator.unscrambleString(""));
        }

        if(alarm.getOffTimeVariable() != null) {
            if(!alarm.getOffTimeVariable().getProjectId().equals(alarm.getProject().getId()))
                throw new MismatchException(BaseConnection.unscrambleString(""));
        }

        //Both variables must be on the alarm's project.
        if(alarm instanceof DigitalAlarm digitalAlarm){

            if(!digitalAlarm.getVariableA().getProjectId().equals(alarm.getProject().getId()))
                throw new MismatchException(AnimationEvaluator.unscrambleString(""));
            if(digitalAlarm.getVariableB() != null)
                if(!digitalAlarm.getVariableB().getProjectId().equals(alarm.getProject().getId()))
                    throw new MismatchException(BaseConnection.unscrambleString(""));

        } else if (alarm instanceof AnalogAlarm analogAlarm) {

            if(!analogAlarm.getVariable().getProjectId().equals(alarm.getProject().getId()))
                throw new MismatchException(AnimationEvaluator.unscrambleString(""));

        }
    }

    /**
     * Saves the created {@link T alarm} to the database and publishes an event for it.
     *
     * @param alarm to be saved.
     * @return the created {@link T alarm}.
     */
    @Transactional
    @PreAuthorize("hasAuthority('CREATE_ALARM')")
    public T create(T alarm) {
        this.validate(alarm);
        alarm = this.alarmRepository.save(alarm);
        this.eventPublisher.publishEvent(new AlarmCreatedEvent(this, alarm));
        return alarm;
    }

    /**
     * Returns the page of all remaining {@link T alarmType}s found in
     * the repository filtered and paged according to the given pageable and {@link AlarmFilter filter}.
     *
     * @param filter   to be applied to the returning page.
     * @param pageable to be used for the page.
     * @return the page with {@link T }s satisfying the given {@link AlarmFilter filter} and {@link Pageable pageable}
     */
    @PreAuthorize("hasAuthority('VIEW_ALARM')")
    public Page<T> getAlarmsByFilter(AlarmFilter filter, Pageable pageable) {
        return this.alarmRepository.findAlarmsByFilter(filter, pageable);
    }

    /**
     * Returns the alarm with the given id.
     *
     * @param id id
     * @return the found {@link T alarm with its type}
     * @throws NotFoundException when an alarm is not found for the given id.
     */
    @PreAuthorize("hasAuthority('VIEW_ALARM')")
    public T getAlarm(String id) {

        T alarm = this.findById(id);
        if (alarm == null) {
            throw new NotFoundException("" + id);
        }

        return alarm;
    }

    /**
     * Returns  all {@link T alarms} active or not from the repository for a given project id.
     * @param id project id
     * @return the list of {@link T alarms} in the project.
     */
    @PreAuthorize("hasAuthority('VIEW_ALARM')")
    public Collection<T> getByProjectId(String id) {
        return this.alarmRepository.findByProjectId(id);
    }

    /**
     * Returns all active {@link T alarms} from the repository for a given group id.
     * @param id alarm group id
     * @return the list of {@link T alarms} in the group.
     */
    @PreAuthorize("hasAuthority('VIEW_ALARM')")
    public Collection<T> getActiveByGroupId(String id) {
        return this.alarmRepository.findByGroupIdAndIsActiveTrue(id);
    }

    /**
     * Returns an {@link T alarm} of the given name and projectId.
     * @param projectId of the project which the alarm belongs to.
     * @param alarmName of the alarm
     * @return the alarm if any or null.
     */
    @PreAuthorize("hasAuthority('VIEW_ALARM')")
    public T getByProjectIdAndName(String projectId, String alarmName)  {
        return this.alarmRepository.findOneByProjectIdAndName(projectId, alarmName);
    }

    /**
     * Returns an {@link Collection<T> alarms} for the given alarm names and projectId.
     * @param projectId of the project which the alarm belongs to.
     * @param alarmNames of the alarm
     * @return the alarms found.
     */
    @PreAuthorize("hasAuthority('VIEW_ALARM')")
    public Collection<T> getByProjectIdAndNames(String projectId, String[] alarmNames) {
        return this.alarmRepository.findByProjectIdAndNameIn(
                projectId, Arrays.stream(alarmNames).collect(Collectors.toSet()));
    }

    /**
     * Returns all alarms from alarm groups with a given name and an owner project.
     * @param projectId owner project id of the alarm groups.
     * @param groupName name of the alarm groups.
     * @return all collection of alarms of all the alarm groups.
     */
    @PreAuthorize("hasAuthority('VIEW_ALARM')")
    public Collection<T> getByGroupName(String projectId, String groupName) {
        return this.alarmRepository.findByGroupName(projectId, groupName);
    }

    /**
     * Obtains all the models.
     * @return all the models.
     */
    @PreAuthorize("hasAuthority('VIEW_ALARM')")
    public Collection<T> getAll() { return this.alarmRepository.findAll(); }

    /**
     * Resolves the references of an alarm and validates them.
     * @param alarm to be validated
     * @throws MismatchException when that project is not same with the alarm owner project.
     */
    public void validate(T alarm) {
        // Resolve the foreign-keys and refresh the entity
        resolveReferences(alarm);

        // Make sure that the alarm's references are on the same project owner with the alarm.
        validateSameProject(alarm);
    }

    /**
     * Updates an {@link T alarm}.
     */
    @Transactional
    @PreAuthorize("hasAuthority('UPDATE_ALARM')")
    public void update(String updateId, T updateModel) {
        // Copy and update the model out of the DTO.
        this.copyAndUpdate(updateModel, getAlarm(updateId),true);
    }

    /**
     * Custom {@link AbstractAlarmService} with the base services.
     *
     * @param projectService    to be set for modifying alarm entities.
     * @param alarmGroupService to be set for modifying alarm entities.
     * @param alarmRepository   to be set for modifying alarm entities.
     * @param modelUpdater      to bulk update models.
     * @param eventPublisher    to publish events.
     */
    protected AbstractAlarmService(ProjectService projectService, AlarmGroupService alarmGroupService, AlarmRepository<T> alarmRepository, VariableService variableService, ModelUpdater modelUpdater, ApplicationEventPublisher eventPublisher) {

        this.projectService = projectService;
        this.alarmGroupService = alarmGroupService;
        this.alarmRepository = alarmRepository;
        this.variableService = variableService;
        this.modelUpdater = modelUpdater;
        this.eventPublisher = eventPublisher;
    }

    /**
     * Returns all the distinct parts of alarms within all the alarm groups which belong to
     * the given project.
     * @param projectId id of the project which will be used to gather the alarms.
     * @return set of distinct alarm part names.
     */
    @PreAuthorize("hasAuthority('VIEW_ALARM')")
    public Collection<String> getDistinctParts(String projectId) {
       return this.alarmRepository.findDistinctPartsByProjectId(projectId);
    }

    @Override
    public int getOrder() {
        return 100;
    }

    @Override
    @Transactional
    @PreAuthorize("hasAuthority('DELETE_ALARM')")
    public void deleteByProjectId(String projectId) {
        if (projectId != null) {
            Collection<T> byProjectId = alarmRepository.findByProjectId(projectId);

            if(!byProjectId.isEmpty()) {
                alarmRepository.deleteAll(byProjectId);
            }
        }
    }

    @PreAuthorize("hasAuthority('VIEW_ALARM')")
    public T findById(String alarmId) {

        Optional<T> optionalAlarm =  this.alarmRepository.findById(alarmId);
        if (optionalAlarm.isPresent() ){
            return optionalAlarm.get();
        }
        return null;
    }

    /**
     * Provides an {@link T alarm} to be saved or updated.
     *  If an existing alarm is found by id or by name and project id it is updated, otherwise the alarm is saved.
     * @param alarm to be created or updated.
     * @param sendToReceivers whether an event is published for an updated alarm.
     */
    @Transactional
    @PreAuthorize("hasAuthority('UPDATE_ALARM') and hasAuthority('CREATE_ALARM')")
    public T save(T alarm, boolean sendToReceivers) {

        // Resolve the foreign-keys and refresh the entity
        resolveReferences(alarm);

        // Resolve the alarm with its criteria, whether by id or by name&projectid
        T target = Optional.ofNullable(alarm.getId()).map(this::findById)
            .orElseGet(() -> this.getByProjectIdAndName(alarm.getProjectId(), alarm.getName()));

        if(target != null) {
            // Update the alarm if it is resolved thanks to its special crtieria.
            this.copyAndUpdate(alarm, target, sendToReceivers);
            return target;
        }
        else {
            // Then one needs to make sure that alarm and group references are
            // on the same project owner with the created alarm.
            this.validateSameProject(alarm);

            // If everything fine, then save the new alarm.
            return this.alarmRepository.save(alarm);
        }
    }

    /**
     * Bulk save/bulk update alarms.
     * Existing alarms are looked up first by id, then by name and project id.
     * Found alarms are updated from the given models, the others are saved as new ones.
     *
     * @param alarmModels  to be updated/saved.
     * @param sendToClient whether events are published for the updated alarms.
     */
    @Transactional
    @PreAuthorize("hasAuthority('UPDATE_ALARM') and hasAuthority('CREATE_ALARM')")
    public void saveAll(List<T> alarmModels, boolean sendToClient) {

        alarmModels.forEach(this::resolveReferences);

        // Ids of the given models that have one.
        Set<String> ids = alarmModels.stream().map(BaseModel::getId).filter(Objects::nonNull).collect(Collectors.toSet());

        // Alarms already saved with the given ids.
        Set<T> dBAlarms = new HashSet<>(this.alarmRepository.findAllById(ids));

        // Add the alarms already saved with the given names in the given projects.
        alarmModels.stream().collect(Collectors.groupingBy(T::getProjectId, Collectors.mapping(T::getName, Collectors.toSet())))
                .entrySet().stream().flatMap(entry -> this.alarmRepository.findByProjectIdAndNameIn(entry.getKey(), entry.getValue()).stream())
                .forEach(dBAlarms::add);

        // Build the search dictionaries to speed up updates/saves.
        Map<String, T> alarmIdTAlarmMap = dBAlarms.stream().collect(
                Collectors.toMap(T::getId, Function.identity()));
        Map<Pair<String, String>, T> pairStringTMap = dBAlarms.stream().collect(
                Collectors.toMap(a -> Pair.of(a.getProjectId(), a.getName()), Function.identity()));

        // All alarms to save or update.
        List<T> toBeSaved = new ArrayList<>();
        Set<T> toBeUpdated = new HashSet<>();

        // Save each alarm according to its existence(save or update relative to model).
        alarmModels.forEach(alarmModel -> {

            T target =
                    // Existing alarm found by id, or else by name and project id
                    alarmIdTAlarmMap.getOrDefault(alarmModel.getId(), pairStringTMap.get(ImmutablePair.of(alarmModel.getProjectId(), alarmModel.getName())));

            if(target != null) {
                this.copyAndUpdate(alarmModel, target, false);
                toBeUpdated.add(target);
                toBeSaved.add(target);
            }

            // Then one needs to make sure that alarm and group references are
            // on the same project owner with the created alarm.
            else {
                this.validateSameProject(alarmModel);
                toBeSaved.add(alarmModel);
            }
        });

        // Save all new and updated alarms
        this.alarmRepository.bulkSave(toBeSaved);

        // Send the updated alarms to the clients too.
        if(sendToClient)
            toBeUpdated.forEach(alarm -> this.eventPublisher.publishEvent(new AlarmUpdatedEvent(this,alarm)));
    }

    /**
     * Returns all alarms within the given project with sorting and paging.
     * @param projectId id of the owner project.
     * @param pageable to be used for filtering and sorting.
     * @return page of models having pagination properties.
     */
    @PreAuthorize("hasAuthority('VIEW_ALARM')")
    public Page<T> getPageByProjectId(String projectId, Pageable pageable){
        return this.alarmRepository.findByProjectId(projectId, pageable);
    }

    /**
     * Returns all ones that belong to the ids.
     * @param ids to searched.
     * @return all alarms for the given alarm ids.
     */
    @PreAuthorize("hasAuthority('VIEW_ALARM')")
    public Collection<T> getAllByIds(Collection<String> ids) {
        return this.alarmRepository.findAllById(ids);
    }

    /**
     * Removes an alarm of its type and publishes an {@code AlarmDeletedEvent}.
     *
     * @param id of the alarm.
     */
    @Transactional
    @PreAuthorize("hasAuthority('DELETE_ALARM')")
    public void deleteById(String id) {
        var alarm = this.findById(id);
        if (alarm != null) {
            this.alarmRepository.delete(alarm);
            this.eventPublisher.publishEvent(new AlarmDeletedEvent(this, alarm));
        }
    }

    /**
     * Removes all alarms having the given ids.
     *
     * @param ids to query the alarms to be deleted.
     */
    @PreAuthorize("hasAuthority('DELETE_ALARM')")
    @Transactional
    public void deleteByIds(List<String> ids) {

        Collection<T> deletedAlarms = getAllByIds(ids);
        this.alarmRepository.deleteAllInBatch(deletedAlarms);
        deletedAlarms.forEach(a -> this.eventPublisher.publishEvent(new AlarmDeletedEvent(this, a)));
    }

    /**
     * Requires an existing alarm with given name for a given project id
     * @param projectId which the alarm is associated with.
     * @param alarmName of the alarm.
     * @return found alarm with the given criteria.
     * @throws NotFoundException when the alarm is not found with given criteria.
     */
    @PreAuthorize("hasAuthority('VIEW_ALARM')")
    public T requireByProjectIdAndName(String projectId, String alarmName) {
        var AlarmModel = this.getByProjectIdAndName(projectId, alarmName);

        if(AlarmModel !=null){
            return AlarmModel;
        }

        throw new NotFoundException(BaseConnection.unscrambleString("")
                .formatted(projectId, alarmName));
    }
}
