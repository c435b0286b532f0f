package com.garritia.mono.dashboard.service;

import com.garritia.mono.dashboard.enums.DashboardType;
import com.garritia.mono.dashboard.model.Dashboard;
import com.garritia.mono.dashboard.model.DashboardGroup;
import com.garritia.mono.dashboard.repositories.DashboardGroupRepository;
import com.garritia.mono.dashboard.repositories.DashboardRepository;
import com.garritia.mono.impexp.model.ExtractResult;
import com.garritia.mono.shared.util.TextUtils;
import com.garritia.mono.shared.exceptions.NotFoundException;
import com.garritia.mono.shared.model.BaseModel;
import com.garritia.mono.shared.model.ModelUpdater;
import com.garritia.mono.space.service.SpaceDeletionHandler;
import com.garritia.mono.tracking.model.MapVariableDto;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.tuple.ImmutableTriple;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Service that handles methods about Dashboards and Dashboard Groups
 */
@Service
@Transactional(readOnly = true)
public class DashboardService implements SpaceDeletionHandler {

    private static final String[] groupCopyExcludes = new String[]{MapVariableDto.decode("")};
    private static final String[] dashboardCopyExcludes = new String[]{ExtractResult.decode("")};
    private final ModelUpdater modelUpdater;
    private final DashboardRepository dashboardRepository;
    private final DashboardGroupRepository dashboardGroupRepository;

    /**
     * Instantiates a new Dashboard service.
     *
     * @param dashboardGroupRepository
     *         the DashboardGroup repository
     * @param dashboardRepository
     *         the Dashboard repository
     * @param modelUpdater
     *         the model updater
     */
    public DashboardService(DashboardGroupRepository dashboardGroupRepository,
                            DashboardRepository dashboardRepository,
                            ModelUpdater modelUpdater) {
        this.dashboardGroupRepository = dashboardGroupRepository;
        this.dashboardRepository = dashboardRepository;
        this.modelUpdater = modelUpdater;
    }

    /**
     * Gets the group with the given id or null if not found.
     *
     * @param groupId
     *         the group id
     * @return the group
     */
    @PreAuthorize("hasAuthority('VIEW_DASHBOARD')")
    public DashboardGroup findGroupById(String groupId) {
        return dashboardGroupRepository.findById(groupId)
                .orElse(null);
    }

    /**
     * Gets the group with the given id or else throws not found exception.
     *
     * @param groupId
     *         the group id
     * @return the group
     */
    @PreAuthorize("hasAuthority('VIEW_DASHBOARD')")
    public DashboardGroup getGroupById(String groupId) {
        return Optional.ofNullable(findGroupById(groupId)).orElseThrow(
                () -> new NotFoundException(
                        "Dashboard Group not found with id of " + groupId));
    }

    /**
     * Gets the group with the given name or null if not found.
     *
     * @param name
     *         the name of the group
     * @return the group
     */
    @PreAuthorize("hasAuthority('VIEW_DASHBOARD')")
    public DashboardGroup findGroupByName(String name) {
        return dashboardGroupRepository.findOneByName(name).orElse(null);
    }

    /**
     * Gets the group with the given name or else throws not found exception.
     *
     * @param name
     *         the name of the group
     * @return the group
     */
    @PreAuthorize("hasAuthority('VIEW_DASHBOARD')")
    public DashboardGroup getGroupByName(String name) {
        return Optional.ofNullable(findGroupByName(name)).orElseThrow(
                () -> new NotFoundException(
                        ExtractResult.decode("").formatted(name)));
    }

    /**
     * Finds all groups
     *
     * @return the collection
     */
    @PreAuthorize("hasAuthority('VIEW_DASHBOARD')")
    public Collection<DashboardGroup> findAllGroups() {
        return dashboardGroupRepository.findAll();
    }

    /**
     * Saves dashboard group according to id or name. If such a
     * group exists, copies the properties of
     * the group to the existing group. Else, saves this as a new group.
     *
     * @param dashboardGroup
     *         the group to save
     */
    @Transactional
    @PreAuthorize("hasAuthority('CREATE_DASHBOARD') and hasAuthority('UPDATE_DASHBOARD')")
    public void saveGroup(DashboardGroup dashboardGroup) {
        checkGroup(dashboardGroup);

        DashboardGroup existingGroup =
                dashboardGroup.getId() != null ? findGroupById(dashboardGroup.getId()) : findGroupByName(dashboardGroup.getName());
        if (existingGroup != null) {
            copyGroup(dashboardGroup, existingGroup);
        } else {
            insertGroup(dashboardGroup);
        }
    }

    /**
     * Creates a new group.
     *
     * @param dashboardGroup
     *         the group to create
     * @return the created group
     */
    @Transactional
    @PreAuthorize("hasAuthority('CREATE_DASHBOARD')")
    public DashboardGroup createGroup(DashboardGroup dashboardGroup) {
        return insertGroup(dashboardGroup);
    }

    /**
     * Updates the group.
     *
     * @param groupId
     *         the group id
     * @param dashboardGroup
     *         the group to update
     */
    @Transactional
    @PreAuthorize("hasAuthority('UPDATE_DASHBOARD')")
    public void updateGroup(String groupId, DashboardGroup dashboardGroup) {
        copyGroup(dashboardGroup, getGroupById(groupId));
    }

    /**
     * Deletes the group or in other words deletes
     * with the given group id if it exists.
     *
     * @param groupId
     *         the group id
     */
    @Transactional
    @PreAuthorize("hasAuthority('DELETE_DASHBOARD')")
    public void deleteGroup(String groupId) {
        DashboardGroup group = findGroupById(groupId);
        if (group != null) {
            Collection<Dashboard> dashboards = getDashboardsByGroupId(groupId);
            if (!dashboards.isEmpty()) {
                dashboardRepository.deleteAll(dashboards);
            }
            dashboardGroupRepository.delete(group);
        }
    }

    /**
     * Gets the dashboard with the given id or
     * else throws not found exception.
     *
     * @param dashboardId
     *         the dashboard id
     * @return the dashboard
     */
    @PreAuthorize("hasAuthority('VIEW_DASHBOARD')")
    public Dashboard getDashboardById(String dashboardId) {
        return Optional.ofNullable(findDashboardById(dashboardId)).orElseThrow(() -> new NotFoundException(
                "Dashboard not found with id of " + dashboardId));
    }

    /**
     * Gets the dashboard with the given dashboard id
     * related to the group with the given group id.
     *
     * @param groupId
     *         the group id of dashboard
     * @param dashboardId
     *         the dashboard id
     * @return the dashboard
     */
    @PreAuthorize("hasAuthority('VIEW_DASHBOARD')")
    public Dashboard findDashboardInGroup(String groupId, String dashboardId) {
        return dashboardRepository.findByBoardGroupIdAndId(groupId, dashboardId)
                .orElse(null);
    }

    /**
     * Gets the dashboard with the given id.
     *
     * @param dashboardId
     *         the dashboard id
     * @return the dashboard
     */
    @PreAuthorize("hasAuthority('VIEW_DASHBOARD')")
    public Dashboard findDashboardById(String dashboardId) {
        return dashboardRepository.findById(dashboardId).orElse(null);
    }

    /**
     * Gets the dashboards with the given group id.
     *
     * @param groupId
     *         the group id
     * @return the dashboards by group id
     */
    @PreAuthorize("hasAuthority('VIEW_DASHBOARD')")
    public Collection<Dashboard> getDashboardsByGroupId(String groupId) {
        return dashboardRepository.findByBoardGroupId(groupId);
    }

    /**
     * Saves dashboard to the given group according to id or type and config.
     * If a dashboard exists, copies the properties of
     * the dashboard to the existing dashboard. Else, saves this as a new dashboard.
     *
     * @param groupId
     *         the group id of dashboard
     * @param dashboard
     *         the dashboard to save
     */
    @Transactional
    @PreAuthorize("hasAuthority('CREATE_DASHBOARD') and hasAuthority('UPDATE_DASHBOARD')")
    public void saveDashboard(String groupId,
                              Dashboard dashboard) {
        resolveBoardGroup(dashboard);

        Dashboard existingDashboard = dashboard.getId() != null ?
                findDashboardById(dashboard.getId()) :
                dashboardRepository.findByBoardGroupIdAndTypeAndConfig(dashboard.getBoardGroupId(),
                        dashboard.getType(),
                        dashboard.getConfig()).orElse(null);
        if (existingDashboard != null) {
            copyDashboard(dashboard,
                    existingDashboard);
        } else {
            insertDashboard(groupId,
                    dashboard);
        }
    }

    /**
     * Creates a new dashboard.
     *
     * @param groupId
     *         the group id of dashboard
     * @param dashboard
     *         the dashboard to save
     * @return the created dashboard
     */
    @Transactional
    @PreAuthorize("hasAuthority('CREATE_DASHBOARD')")
    public Dashboard createDashboard(String groupId,
                                     Dashboard dashboard) {
        return insertDashboard(groupId,
                dashboard);
    }

    /**
     * Updates the dashboard.
     *
     * @param groupId
     *         the group id
     * @param dashboardId
     *         the dashboard id
     * @param dashboard
     *         the dashboard to update
     */
    @Transactional
    @PreAuthorize("hasAuthority('UPDATE_DASHBOARD')")
    public void updateDashboardInGroup(String groupId,
                                       String dashboardId,
                                       Dashboard dashboard) {
        copyDashboard(dashboard,
                findDashboardInGroup(groupId,
                        dashboardId));
    }

    /**
     * Deletes the dashboard or in other words deletes
     * with the given dashboard id if it exists.
     *
     * @param groupId
     *         the group id of dashboard
     * @param dashboardId
     *         the dashboard id
     */
    @Transactional
    @PreAuthorize("hasAuthority('DELETE_DASHBOARD')")
    public void deleteDashboard(String groupId,
                                String dashboardId) {
        Dashboard dashboard = findDashboardInGroup(groupId,
                dashboardId);
        if (dashboard != null) {
            dashboardRepository.delete(dashboard);
        }
    }

    /**
     * Saves dashboards according to given id or type&config.
     * If a dashboard with same properties exists, copies the new properties of
     * the dashboard to the existing dashboard. Else, saves this as a new dashboard.
     *
     * @param dashboardList
     *         the dashboard list to save
     */
    @Transactional
    @PreAuthorize("hasAuthority('CREATE_DASHBOARD') and hasAuthority('UPDATE_DASHBOARD')")
    public void saveDashboards(List<Dashboard> dashboardList) {

        dashboardList.forEach(this::resolveBoardGroup);

        Set<String> ids = dashboardList.stream()
                .map(Dashboard::getId)
                .filter(Objects::nonNull)
                .collect(Collectors.toSet());
        Set<String> dashboardGroupIds = dashboardList.stream()
                .map(Dashboard::getBoardGroupId)
                .collect(Collectors.toSet());

        Set<Dashboard> existingDashboards = new HashSet<>(dashboardRepository.findAllById(ids));
        existingDashboards.addAll(dashboardRepository.findByBoardGroupIdIn(dashboardGroupIds));

        Map<String, Dashboard> dashboardById = existingDashboards.stream()
                .collect(Collectors.toMap(BaseModel::getId,
                        dashboard -> dashboard));
        Map<ImmutableTriple<String, DashboardType, String>, Dashboard> dashboardByGroupIdAndTypeAndConfig =
                existingDashboards.stream()
                        .collect(Collectors.toMap(dashboard -> ImmutableTriple.of(dashboard.getBoardGroupId(), dashboard.getType(),
                                        dashboard.getConfig()),
                                dashboard -> dashboard));

        List<Dashboard> toBeSaved = new ArrayList<>();
        for (Dashboard dashboard : dashboardList) {
            Dashboard existingDashboard = dashboard.getId() != null ?
                    dashboardById.get(dashboard.getId()) :
                    dashboardByGroupIdAndTypeAndConfig.get(ImmutableTriple.of(dashboard.getBoardGroupId(), dashboard.getType(),
                            dashboard.getConfig()));
            if (existingDashboard != null) {
                copyDashboard(dashboard, existingDashboard);
                toBeSaved.add(existingDashboard);
            } else {
                verifyDashboard(dashboard);
                toBeSaved.add(dashboard);
            }
        }
        dashboardRepository.bulkSave(toBeSaved);
    }

    /**
     * Saves groups according to id or name. If such a
     * group exists, copies the properties of
     * this group to the existing group. Else, saves this as a new group.
     *
     * @param groupList
     *         the group list to save
     */
    @Transactional
    @PreAuthorize("hasAuthority('CREATE_DASHBOARD') and hasAuthority('UPDATE_DASHBOARD')")
    public void saveGroups(List<DashboardGroup> groupList) {
        groupList.forEach(this::checkGroup);

        Set<String> ids = groupList.stream().map(BaseModel::getId).filter(Objects::nonNull)
                .collect(Collectors.toSet());
        Set<String> names = groupList.stream().map(DashboardGroup::getName).filter(TextUtils::hasText)
                .collect(Collectors.toSet());

        List<DashboardGroup> existingGroups = dashboardGroupRepository.findByIdInOrNameIn(ids, names);
        Map<String, DashboardGroup> groupsById = existingGroups.stream()
                .collect(Collectors.toMap(BaseModel::getId, g -> g));
        Map<String, DashboardGroup> groupsByName =
                existingGroups.stream().collect(Collectors.toMap(DashboardGroup::getName, g -> g));

        List<DashboardGroup> toBeSaved = new ArrayList<>();
        for (DashboardGroup dashboardGroup : groupList) {
            DashboardGroup existingGroup = dashboardGroup.getId() != null ?
                    groupsById.get(dashboardGroup.getId()) :
                    TextUtils.hasText(dashboardGroup.getName()) ? groupsByName.get(dashboardGroup.getName()) : null;
            if (existingGroup != null) {
                copyGroup(dashboardGroup, existingGroup);
                toBeSaved.add(existingGroup);
            } else {
                toBeSaved.add(dashboardGroup);
            }
        }

        dashboardGroupRepository.bulkSave(toBeSaved);
    }

    /**
     * Deletes all dashboards and groups.
     */
    @Override
    @Transactional
    @PreAuthorize("hasAuthority('DELETE_DASHBOARD')")
    public void cleanUp() {
        dashboardRepository.deleteAll();
        dashboardGroupRepository.deleteAll();
    }

    /**
     * Insert group into repository and saves its dashboards as well.
     *
     * @param dashboardGroup
     *         has boards list that will be saved in repository
     * @return the dashboard group
     */
    private DashboardGroup insertGroup(DashboardGroup dashboardGroup) {

        prepareGroup(dashboardGroup);

        DashboardGroup savedGroup = dashboardGroupRepository.save(dashboardGroup);

        if (dashboardGroup.getBoards() != null && !dashboardGroup.getBoards().isEmpty()) {
            for (Dashboard dashboard : dashboardGroup.getBoards()) {
                prepareDashboard(dashboard);
            }
            dashboardRepository.saveAll(dashboardGroup.getBoards());
        }
        return savedGroup;
    }

    /**
     * Copy group properties to another group and saves its dashboards as well.
     * also deletes the existing boards and replaces them with copyGroup's boards.
     *
     * @param copyGroup
     *         the group to copy
     * @param targetGroup
     *         the group to be filled
     */
    private void copyGroup(DashboardGroup copyGroup, DashboardGroup targetGroup) {

        prepareGroup(copyGroup);

        modelUpdater.copyForUpdate(copyGroup, targetGroup, groupCopyExcludes);

        //delete existing boards and add new boards
        if (!targetGroup.getBoards().isEmpty()) {
            dashboardRepository.deleteAll(targetGroup.getBoards());
        }
        targetGroup.getBoards().clear();
        targetGroup.getBoards().addAll(copyGroup.getBoards());

        if (!targetGroup.getBoards().isEmpty()) {

            for (Dashboard dashboard : targetGroup.getBoards()) {
                prepareDashboard(dashboard);
            }
            dashboardRepository.saveAll(targetGroup.getBoards());
        }
    }

    /**
     * Verifies group properties.
     *
     * @param dashboardGroup
     *         the group to verify.
     */
    private void verifyGroup(DashboardGroup dashboardGroup) {
    }

    /**
     * Checks the given group before saving.
     *
     * @param dashboardGroup
     *         the group to check
     */
    public void prepareGroup(DashboardGroup dashboardGroup) {
        checkGroup(dashboardGroup);
        verifyGroup(dashboardGroup);
    }

    /**
     * Checks the given group before saving.
     *
     * @param dashboardGroup
     *         the group to check
     */
    private void checkGroup(DashboardGroup dashboardGroup) {

    }

    /**
     * Insert dashboard in a dashboard group.
     *
     * @param groupId
     *         the group id of dashboard
     * @param dashboard
     *         the dashboard to save
     */
    private Dashboard insertDashboard(String groupId,
                                      Dashboard dashboard) {

        dashboard.setBoardGroup(getGroupById(groupId));
        verifyDashboard(dashboard);

        return dashboardRepository.save(dashboard);
    }

    /**
     * Copy properties of a dashboard to another dashboard.
     *
     * @param copyDashboard
     *         dashboard to update from
     * @param targetDashboard
     *         dashboard to be updated
     */
    private void copyDashboard(Dashboard copyDashboard,
                               Dashboard targetDashboard) {
        resolveBoardGroup(copyDashboard);
        modelUpdater.copyForUpdate(copyDashboard,
                targetDashboard, dashboardCopyExcludes);

        verifyDashboard(copyDashboard);
    }

    /**
     * Checks the given dashboard before saving.
     *
     * @param dashboard
     *         the dashboard to check
     */
    public void prepareDashboard(Dashboard dashboard) {
        resolveBoardGroup(dashboard);
        verifyDashboard(dashboard);
    }

    /**
     * Verifies dashboard properties.
     *
     * @param dashboard
     *         the dashboard to verify.
     */
    private void verifyDashboard(Dashboard dashboard) {
    }

    /**
     * Finds dashboard group of a dashboard if dashboard group is null.
     *
     * @param dashboard
     *         the dashboard to resolve
     */
    private void resolveBoardGroup(Dashboard dashboard) {
        if (dashboard.getBoardGroup() == null) {
            dashboard.setBoardGroup(getGroupById(dashboard.getBoardGroupId()));
        }
    }

    /**
     * Returns the order value of this handler.
     *
     * @return the order value
     */
    @Override
    public int getOrder() {
        return 700;
    }
}
