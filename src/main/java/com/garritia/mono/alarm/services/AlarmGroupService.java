/*
 * Handles create, read, update and delete of alarm groups under per-method authority checks.
 * Writes run in their own transactions; the class default is read-only. After a save, an
 * AlarmGroupCreatedEvent is published, including on updates, and a removal publishes an
 * AlarmGroupDeletedEvent, so listeners can start, restart or stop the group's checking. Updates
 * copy the incoming group onto the stored one, except for the ignored properties, and always keep
 * the stored project. save is the import path: it matches by id, else by project and name, else
 * creates.
 */
package com.garritia.mono.alarm.services;

import com.garritia.mono.alarm.event.AlarmGroupCreatedEvent;
import com.garritia.mono.alarm.event.AlarmGroupDeletedEvent;
import com.garritia.mono.alarm.model.AlarmGroup;
import com.garritia.mono.alarm.model.AlarmGroupSummary;
import com.garritia.mono.alarm.repositories.AlarmGroupRepository;
import com.garritia.mono.project.services.ProjectChildService;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.shared.exceptions.MismatchException;
import com.garritia.mono.shared.exceptions.NotFoundException;
import com.garritia.mono.shared.model.ModelUpdater;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Crud operations of {@link AlarmGroup}s; a change or removal is published so that a running
 * group checker is restarted or stopped.
 */
@Service
@Transactional(readOnly = true)
public class AlarmGroupService implements ProjectChildService {

    /**
     * Properties that are not copied onto an existing group when it is updated.
     */
    private static final String[] UPDATE_IGNORED_PROPERTIES = {"id", "version", "space", "creationDate", "createdBy",
            "deletedDate", "deletedBy", "lastModifiedDate", "lastModifiedBy", "user", "project", "onScript", "offScript", "ackScript"};

    private final AlarmGroupRepository alarmGroupRepository;
    private final ProjectService projectService;
    private final ModelUpdater modelUpdater;
    private final ApplicationEventPublisher eventPublisher;

    public AlarmGroupService(AlarmGroupRepository alarmGroupRepository, ProjectService projectService,
                             ModelUpdater modelUpdater, ApplicationEventPublisher eventPublisher) {
        this.alarmGroupRepository = alarmGroupRepository;
        this.projectService = projectService;
        this.modelUpdater = modelUpdater;
        this.eventPublisher = eventPublisher;
    }

    @Transactional
    @PreAuthorize("hasAuthority('CREATE_ALARM')")
    public AlarmGroup create(AlarmGroup alarmGroup) {
        // Resolves the project from the incoming projectId, which also sets the read-only project
        // join before saving.
        alarmGroup.setProject(projectService.findProjectById(alarmGroup.getProjectId()));
        AlarmGroup saved = alarmGroupRepository.save(alarmGroup);
        // Published with the saved instance, so listeners see the generated id.
        eventPublisher.publishEvent(new AlarmGroupCreatedEvent(this, saved));
        return saved;
    }

    @PreAuthorize("hasAuthority('VIEW_ALARM')")
    public Collection<AlarmGroup> getAll() {
        return alarmGroupRepository.findAll();
    }

    @PreAuthorize("hasAuthority('VIEW_ALARM')")
    public Collection<AlarmGroup> getByProject(String projectId) {
        return alarmGroupRepository.findByProjectId(projectId);
    }

    @PreAuthorize("hasAuthority('VIEW_ALARM')")
    public AlarmGroup get(String groupId) {
        AlarmGroup group = findById(groupId);
        if (group == null) {
            // A missing group, including a null id, becomes NotFoundException carrying the id
            // text.
            throw new NotFoundException("" + groupId);
        }
        return group;
    }

    @Transactional
    @PreAuthorize("hasAuthority('UPDATE_ALARM')")
    public void update(String groupId, AlarmGroup alarmGroup) {
        AlarmGroup target = get(groupId);
        // A project id that is given and differs from the stored one is rejected; a null project
        // id is accepted and treated as the stored one.
        if (alarmGroup.getProjectId() != null && !alarmGroup.getProjectId().equals(target.getProjectId())) {
            throw new MismatchException("" + groupId);
        }
        // Setting the stored project id before the copy makes the copy write back the same
        // project.
        alarmGroup.setProjectId(target.getProjectId());
        modelUpdater.copyForUpdate(alarmGroup, target, UPDATE_IGNORED_PROPERTIES);
        // Updates publish the created event too, so listeners treat a changed group like a new one
        // and rebuild from its saved state.
        eventPublisher.publishEvent(new AlarmGroupCreatedEvent(this, alarmGroupRepository.save(target)));
    }

    @Transactional
    @PreAuthorize("hasAuthority('DELETE_ALARM')")
    public void delete(String groupId) {
        // get throws for an unknown id before anything is deleted.
        AlarmGroup group = get(groupId);
        alarmGroupRepository.delete(group);
        eventPublisher.publishEvent(new AlarmGroupDeletedEvent(this, group));
    }

    @Transactional
    @PreAuthorize("hasAuthority('DELETE_ALARM')")
    public void deleteByIds(List<String> groupIds) {
        // Ids with no group are skipped by findAllById, so unknown ids are ignored rather than
        // failing, and only found groups get a deleted event.
        List<AlarmGroup> groups = alarmGroupRepository.findAllById(groupIds);
        alarmGroupRepository.deleteAll(groups);
        groups.forEach(group -> eventPublisher.publishEvent(new AlarmGroupDeletedEvent(this, group)));
    }

    public Collection<AlarmGroup> findAll() {
        return alarmGroupRepository.findAll();
    }

    public AlarmGroup findByProjectIdAndName(String projectId, String groupName) {
        return alarmGroupRepository.findOneByProjectIdAndName(projectId, groupName);
    }

    /**
     * Saves an imported group: the group found by id, or else by project and name, is updated from it,
     * otherwise it is created.
     *
     * @param alarmGroup      to be saved
     * @param sendToReceivers whether the change is published for an updated group
     * @return the saved group
     */
    @Transactional
    @PreAuthorize("hasAuthority('UPDATE_ALARM') and hasAuthority('CREATE_ALARM')")
    public AlarmGroup save(AlarmGroup alarmGroup, boolean sendToReceivers) {
        // An incoming id decides the lookup; only when the id is null does the project and name
        // pair find the target.
        AlarmGroup target = alarmGroup.getId() != null ? findById(alarmGroup.getId())
                : findByProjectIdAndName(alarmGroup.getProjectId(), alarmGroup.getName());
        if (target == null) {
            // A new group is saved as given: the project is not resolved and no event is
            // published, even when sendToReceivers is true.
            return alarmGroupRepository.save(alarmGroup);
        }
        alarmGroup.setProjectId(target.getProjectId());
        // Ignored properties such as id, version, audit fields and the script objects keep the
        // stored group's values.
        modelUpdater.copyForUpdate(alarmGroup, target, UPDATE_IGNORED_PROPERTIES);
        target = alarmGroupRepository.save(target);
        if (sendToReceivers) {
            eventPublisher.publishEvent(new AlarmGroupCreatedEvent(this, target));
        }
        return target;
    }

    public AlarmGroup findById(String groupId) {
        // The null guard returns null instead of passing a null id to the repository, where Spring
        // Data rejects it.
        return groupId == null ? null : alarmGroupRepository.findById(groupId).orElse(null);
    }

    public AlarmGroup findGroupById(String groupId) {
        return get(groupId);
    }

    /**
     * @throws NotFoundException when the project has no group of that name
     */
    public AlarmGroup findGroupByName(String projectId, String groupName) {
        AlarmGroup group = alarmGroupRepository.findOneByProjectIdAndName(projectId, groupName);
        if (group == null) {
            // The message is the project id and group name joined with no separator.
            throw new NotFoundException(projectId + "" + groupName);
        }
        return group;
    }

    public AlarmGroupSummary findGroupSummaryByName(String projectId, String groupName) {
        AlarmGroup group = alarmGroupRepository.findOneByProjectIdAndName(projectId, groupName);
        // Returns null instead of throwing when no group matches.
        return group == null ? null : toSummary(group);
    }

    public Collection<AlarmGroup> findGroupsByIds(Collection<String> groupIds) {
        return alarmGroupRepository.findAllById(groupIds);
    }

    public Collection<AlarmGroup> findGroupsByProject(String projectId) {
        return alarmGroupRepository.findByProjectId(projectId);
    }

    public Collection<AlarmGroupSummary> findGroupSummariesByProject(String projectId) {
        return alarmGroupRepository.findByProjectId(projectId).stream().map(this::toSummary).collect(Collectors.toList());
    }

    private AlarmGroupSummary toSummary(AlarmGroup group) {
        return new AlarmGroupSummary(group.getId(), group.getName(), group.getProjectId(), group.getDsc(),
                group.getPriority(), group.getScanTimeInMillis(), group.getCreatedBy(), group.getCreationDate(),
                group.getLastModifiedBy(), group.getLastModifiedDate());
    }

    @Override
    public int getOrder() {
        // Fixed order value reported through ProjectChildService.
        return 110;
    }

    @Override
    @Transactional
    @PreAuthorize("hasAuthority('DELETE_ALARM')")
    public void deleteByProjectId(String projectId) {
        // A null project id does nothing; otherwise every group of the project is deleted without
        // publishing deleted events.
        if (projectId != null) {
            alarmGroupRepository.deleteAll(alarmGroupRepository.findByProjectId(projectId));
        }
    }
}
