package com.garritia.mono.tracking.monitor;

import com.garritia.mono.communication.base.restcontrollers.ConnectionManagementController;
import com.garritia.mono.communication.base.services.VariableService;
import com.garritia.mono.datasource.sql.model.metadata.TableMetadata;
import com.garritia.mono.project.services.ProjectChildService;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.shared.exceptions.MismatchException;
import com.garritia.mono.shared.exceptions.NotFoundException;
import com.garritia.mono.shared.model.ModelUpdater;
import com.garritia.mono.tracking.model.MonitorTable;
import com.garritia.mono.tracking.model.MonitorVariable;
import com.garritia.mono.tracking.repositories.MonitorTableRepository;
import com.garritia.mono.tracking.repositories.MonitorVariableRepository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
@RequiredArgsConstructor
public class MonitorService implements ProjectChildService {
	private final ProjectService projectService;
	private final VariableService variableService;

	private static final String[] tableIgnoredFields = { ConnectionManagementController.decode(""),
			TableMetadata.decode("") };
	private static final String[] variableIgnoredFields = { ConnectionManagementController.decode("") };
	private final MonitorTableRepository monitorTableRepository;
	private final MonitorVariableRepository monitorVariableRepository;
	private final ModelUpdater modelUpdater;

	/**
	 * Finds a table by id and returns it
	 *
	 * @param monitorTableId for searching
	 * @return {@link MonitorTable} found by the given id; null if not found
	 */
	@PreAuthorize("hasAuthority('VIEW_VARIABLE_MONITOR')")
	public MonitorTable findTableById(String monitorTableId) {
		return monitorTableRepository.findById(monitorTableId).orElse(null);
	}

	/**
	 * Finds a table by id and returns it. Throws {@link NotFoundException} if not
	 * found
	 *
	 * @param monitorTableId for searching
	 * @return {@link MonitorTable} found by the given id
	 */
	@PreAuthorize("hasAuthority('VIEW_VARIABLE_MONITOR')")
	public MonitorTable getTableById(String monitorTableId) {
		MonitorTable result = findTableById(monitorTableId);
		if (result == null) {
			throw new NotFoundException("" + monitorTableId);
		}
		return result;
	}

	/**
	 * Finds a collection of tables by the given project id.
	 *
	 * @param projectId for searching
	 * @return tables found by the given project id
	 */
	@PreAuthorize("hasAuthority('VIEW_VARIABLE_MONITOR')")
	public Collection<MonitorTable> findTablesByProjectId(String projectId) {
		return monitorTableRepository.findByProjectId(projectId);
	}

	/**
	 * Finds a {@link MonitorTable} by the given project id and table name.
	 *
	 * @param projectId for searching
	 * @param name      for searching
	 * @return {@link MonitorTable} found by the given project id and table name;
	 * null if not found
	 */
	@PreAuthorize("hasAuthority('VIEW_VARIABLE_MONITOR')")
	public MonitorTable findTableByProjectAndName(String projectId, String name) {
		return monitorTableRepository.findByProjectIdAndName(projectId, name).orElse(null);
	}

	/**
	 * Finds a {@link MonitorTable} by the given project id and table name. Throws
	 * {@link NotFoundException} if not found
	 *
	 * @param projectId for searching
	 * @param name      for searching
	 * @return {@link MonitorTable} found by the given project id and table name
	 */
	@PreAuthorize("hasAuthority('VIEW_VARIABLE_MONITOR')")
	public MonitorTable getTableByProjectAndName(String projectId, String name) {
		MonitorTable result = findTableByProjectAndName(projectId, name);
		if (result == null) {
			throw new NotFoundException(ConnectionManagementController.decode("").formatted(projectId, name));
		}
		return result;
	}

	/**
	 * Loads the project of the given table and post-processes it
	 *
	 * @param table to prepare
	 */
	public void prepareTable(MonitorTable table) {
		ensureProject(table);
		postProcessTable(table);
	}

	/**
	 * If the given table is new, saves the given table. Otherwise, updates the
	 * found monitor table
	 *
	 * @param newTable to save or update to an existing table
	 */
	@PreAuthorize("hasAuthority('CREATE_VARIABLE_MONITOR') and hasAuthority('UPDATE_VARIABLE_MONITOR')")
	public void saveTable(MonitorTable newTable) {
		ensureProject(newTable);
		MonitorTable existingTable = null;
		if (newTable.getId() != null) {
			existingTable = findTableById(newTable.getId());
		} else {
			existingTable = findTableByProjectAndName(newTable.getProject().getId(), newTable.getName());
		}
		if (existingTable != null) {
			mergeTable(newTable, existingTable);
		} else {
			insertTable(newTable);
		}
	}

	/**
	 * If the given tables are new, saves the given tables. Otherwise, updates the
	 * found monitor tables
	 *
	 * @param newTables to save or update to an existing table
	 */
	@PreAuthorize("hasAuthority('CREATE_VARIABLE_MONITOR') and hasAuthority('UPDATE_VARIABLE_MONITOR')")
	public void saveTables(List<MonitorTable> newTables) {
		newTables.forEach(this::ensureProject);
		Set<String> newTableIds = newTables.stream().map(MonitorTable::getId).filter(Objects::nonNull)
				.collect(Collectors.toSet());
		Set<MonitorTable> gatheredTables = new HashSet<>(monitorTableRepository.findAllById(newTableIds));
		newTables.stream().collect(Collectors.groupingBy(
				MonitorTable::getProjectId, Collectors.mapping(MonitorTable::getName, Collectors.toSet())))
				.entrySet().stream()
				.flatMap(p -> monitorTableRepository.findByProjectIdAndNameIn(p.getKey(), p.getValue()).stream())
				.forEach(gatheredTables::add);
		Map<String, MonitorTable> idTableMap = gatheredTables.stream()
				.collect(Collectors.toMap(MonitorTable::getId, Function.identity()));
		Map<Pair<String, String>, MonitorTable> projectNameTableMap = gatheredTables.stream()
				.collect(Collectors.toMap(p -> ImmutablePair.of(p.getProjectId(), p.getName()), Function.identity()));

		List<MonitorTable> saveCandidates = new ArrayList<>();
		MonitorTable existingTable = null;
		for (MonitorTable newTable : newTables) {
			if (newTable.getId() != null) {
				existingTable = idTableMap.get(newTable.getId());
			} else {
				existingTable = projectNameTableMap.get(
						Pair.of(newTable.getProjectId(), newTable.getName()));
			}
			if (existingTable != null) {
				mergeTable(newTable, existingTable);
				saveCandidates.add(existingTable);
			} else {
				insertTable(newTable);
				saveCandidates.add(newTable);
			}
		}
		monitorTableRepository.bulkSave(saveCandidates);
	}

	/**
	 * Merges given table into existing table
	 *
	 * @param newTable        table to merge
	 * @param existingTable existing table
	 */
	private void mergeTable(MonitorTable newTable, MonitorTable existingTable) {
		ensureProject(newTable);

		if (!existingTable.getMonitorVariables().isEmpty()) {
			monitorVariableRepository.deleteAll(existingTable.getMonitorVariables());
		}
		existingTable.getMonitorVariables().clear();

		Set<MonitorVariable> newTableVariables = newTable.getMonitorVariables().stream()
				.map(v -> {
					v.setMonitorTable(existingTable);
					return v;
				})
				.collect(Collectors.toSet());

		existingTable.getMonitorVariables().addAll(newTableVariables);

		modelUpdater.copyForUpdate(newTable, existingTable, tableIgnoredFields);

		existingTable.getMonitorVariables().forEach(this::prepareVariable);
		postProcessTable(newTable);
		monitorTableRepository.save(existingTable);

		if (!newTableVariables.isEmpty()) {
			monitorVariableRepository.saveAll(newTableVariables);
		}
	}

	/**
	 * Saves the given table
	 *
	 * @param table to save
	 */
	@PreAuthorize("hasAuthority('CREATE_VARIABLE_MONITOR')")
	public MonitorTable createTable(MonitorTable table) {
		return insertTable(table);
	}

	/**
	 * Inserts the table into the database
	 *
	 * @param table to insert
	 */
	private MonitorTable insertTable(MonitorTable table) {
		ensureProject(table);
		table.getMonitorVariables()
				.forEach(v -> v.setMonitorTable(table));
		table.getMonitorVariables().forEach(this::prepareVariable);
		postProcessTable(table);
		MonitorTable result = monitorTableRepository.save(table);
		if (!result.getMonitorVariables().isEmpty()) {
			monitorVariableRepository.saveAll(result.getMonitorVariables());
		}
		return result;
	}

	/**
	 * Does any other necessary operations to the new table
	 *
	 * @param newTable to process
	 */
	private void postProcessTable(MonitorTable newTable) {
	}

	/**
	 * Deletes a table by id, if it exists
	 *
	 * @param monitorTableId for deleting
	 */
	@PreAuthorize("hasAuthority('DELETE_VARIABLE_MONITOR')")
	public void deleteTable(String monitorTableId) {
		MonitorTable monitorTable = findTableById(monitorTableId);
		if (monitorTable != null) {
			if (monitorTable.getMonitorVariables() != null && !monitorTable.getMonitorVariables().isEmpty()) {
				monitorVariableRepository.deleteAll(monitorTable.getMonitorVariables());
			}
			monitorTableRepository.delete(monitorTable);
		}
	}

	/**
	 * Updates a {@link MonitorTable} with the given table, if it exists
	 *
	 * @param monitorTableId  for searching
	 * @param monitorTableRef table with updated properties
	 */
	@PreAuthorize("hasAuthority('UPDATE_VARIABLE_MONITOR')")
	public void updateTableById(String monitorTableId, MonitorTable monitorTableRef) {
		MonitorTable existingTable = getTableById(monitorTableId);
		mergeTable(monitorTableRef, existingTable);
	}

	/**
	 * If the given variables are new, saves them. Otherwise, updates the found
	 * {@link MonitorVariable}'s
	 *
	 * @param newMonitorVariables to save or update to an existing variable
	 */
	@PreAuthorize("hasAuthority('CREATE_VARIABLE_MONITOR') and hasAuthority('UPDATE_VARIABLE_MONITOR')")
	public void saveVariables(List<MonitorVariable> newMonitorVariables) {
		newMonitorVariables.forEach(this::ensureVariableLoaded);
		Set<String> newMonitorVariableIds = newMonitorVariables.stream().map(MonitorVariable::getId)
				.filter(Objects::nonNull).collect(Collectors.toSet());
		Set<String> newMonitorTableIds = newMonitorVariables.stream()
				.map(MonitorVariable::getMonitorTableId).collect(Collectors.toSet());

		Set<MonitorVariable> gatheredMonitorVariables = new HashSet<>(
				monitorVariableRepository.findAllById(newMonitorVariableIds));
		gatheredMonitorVariables.addAll(monitorVariableRepository.findByMonitorTableIdIn(newMonitorTableIds));

		Map<String, MonitorVariable> idVariableMap = gatheredMonitorVariables.stream()
				.collect(Collectors.toMap(MonitorVariable::getId, Function.identity()));
		Map<Pair<String, String>, MonitorVariable> monitorTableVariableIdMap = gatheredMonitorVariables
				.stream().collect(Collectors.toMap(
						p -> ImmutablePair.of(p.getMonitorTableId(), p.getVariableId()), Function.identity()));

		List<MonitorVariable> saveCandidates = new ArrayList<>();
		MonitorVariable existingVariable = null;
		for (MonitorVariable newmonitorVariable : newMonitorVariables) {
			if (newmonitorVariable.getId() != null) {
				existingVariable = idVariableMap.get(newmonitorVariable.getId());
			} else {
				existingVariable = monitorTableVariableIdMap.get(ImmutablePair.of(
						newmonitorVariable.getMonitorTableId(), newmonitorVariable.getVariableId()));
			}
			if (existingVariable != null) {
				modelUpdater.copyForUpdate(newmonitorVariable, existingVariable, variableIgnoredFields);
				checkVariableProject(existingVariable);
				saveCandidates.add(existingVariable);
			} else {
				checkVariableProject(newmonitorVariable);
				saveCandidates.add(newmonitorVariable);
			}
		}
		monitorVariableRepository.bulkSave(saveCandidates);
	}

	/**
	 * Finds a {@link MonitorVariable} by the given monitor table id and saves the
	 * variable. If the variable is already saved, updates it. Throws
	 * {@link MismatchException} if the variable's project id does not match
	 * with its table's project, throws {@link NotFoundException} if the table id
	 * is not found
	 *
	 * @param monitorVariableRef for search and saving
	 */
	@PreAuthorize("hasAuthority('CREATE_VARIABLE_MONITOR') and hasAuthority('UPDATE_VARIABLE_MONITOR')")
	public void saveVariable(MonitorVariable monitorVariableRef) {
		ensureVariableLoaded(monitorVariableRef);
		MonitorVariable existingVariable = null;
		if (monitorVariableRef.getId() != null) {
			existingVariable = monitorVariableRepository
					.findOneByMonitorTableIdAndId(monitorVariableRef.getMonitorTableId(),
							monitorVariableRef.getId())
					.orElse(null);
		} else {
			existingVariable = monitorVariableRepository
					.findOneByMonitorTableIdAndVariableId(monitorVariableRef.getMonitorTableId(),
							monitorVariableRef.getVariableId())
					.orElse(null);
		}

		if (existingVariable != null) {
			modelUpdater.copyForUpdate(monitorVariableRef, existingVariable, variableIgnoredFields);
			checkVariableProject(existingVariable);
		} else {
			checkVariableProject(monitorVariableRef);
			monitorVariableRepository.save(monitorVariableRef);
		}
	}

	/**
	 * Prepares the given variable
	 *
	 * @param variable variable to prepare
	 */
	public void prepareVariable(MonitorVariable variable) {
		ensureVariableLoaded(variable);
		checkVariableProject(variable);
	}

	/**
	 * Ensures variable and its table is loaded
	 *
	 * @param variable to load
	 */
	private void ensureVariableLoaded(MonitorVariable variable) {
		if (variable.getMonitorTable() == null) {
			variable.setMonitorTable(getTableById(variable.getMonitorTableId()));
		}
		if (variable.getVariable() == null) {
			variable.setVariable(variableService.getVariableById(variable.getVariableId()));
		}
	}

	/**
	 * Loads project of {@link MonitorTable}
	 *
	 * @param table table to load project
	 */
	private void ensureProject(MonitorTable table) {
		if (table.getProject() == null) {
			table.setProject(projectService.getProjectById(table.getProjectId()));
		}
	}

	/**
	 * Checks for project id of the &nbsp;{@link Variable} matched with the
	 * &nbsp;{@link MonitorTable}'s project id
	 *
	 * @param variable to check
	 */
	private void checkVariableProject(MonitorVariable variable) {
		if (!variable.getVariable().getProjectId().equals(variable.getMonitorTable().getProject().getId())) {
			throw new MismatchException(TableMetadata.decode(""));
		}
	}

	/**
	 * Finds all tables
	 *
	 * @return all tables
	 */
	@PreAuthorize("hasAuthority('VIEW_VARIABLE_MONITOR')")
	public Collection<MonitorTable> findAllTables() {
		return monitorTableRepository.findAll();
	}

	@PreAuthorize("hasAuthority('VIEW_VARIABLE_MONITOR')")
	public Collection<MonitorVariable> findVariablesByTableId(String monitorTableId) {
		return monitorVariableRepository.findByMonitorTableId(monitorTableId);
	}

	@Override
	@PreAuthorize("hasAuthority('DELETE_VARIABLE_MONITOR')")
	public void deleteByProjectId(String projectId) {
		if (projectId == null) {
			return;
		}
		Collection<MonitorTable> projectTables = monitorTableRepository.findByProjectId(projectId);
		if (projectTables.isEmpty()) {
			return;
		}

		List<String> tableIds = projectTables.stream().map(MonitorTable::getId).collect(Collectors.toList());
		List<MonitorVariable> variables = monitorVariableRepository.findByMonitorTableIdIn(tableIds);
		if (!variables.isEmpty()) {
			monitorVariableRepository.deleteAll(variables);
		}

		monitorTableRepository.deleteAll(projectTables);
	}

	@Override
	public int getOrder() {
		return 100;
	}
}
