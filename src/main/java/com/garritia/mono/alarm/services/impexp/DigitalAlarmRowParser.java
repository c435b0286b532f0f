/*
 * Works through the base parser's hooks: newAlarm starts a row, parseCustomCell takes each
 * digital-only cell, and onAlarmParsed finishes the row. Flags and bit offsets go straight onto
 * the alarm. Variable names are only buffered and are looked up at the end by the alarm's project
 * id, so the lookup uses the project id the finished row holds, whatever the column order.
 */
package com.garritia.mono.alarm.services.impexp;

import com.garritia.mono.alarm.model.DigitalAlarm;
import com.garritia.mono.alarm.services.AlarmGroupService;
import com.garritia.mono.auth.security.util.HeaderKeys;
import com.garritia.mono.communication.base.services.VariableService;
import com.garritia.mono.license.restcontrollers.LicenseController;
import com.garritia.mono.project.services.ProjectService;

import org.apache.poi.ss.usermodel.Cell;
import org.springframework.stereotype.Component;

/**
 * Parses a row of the digital alarms sheet into a {@link DigitalAlarm}.
 */
@Component
class DigitalAlarmRowParser extends AbstractAlarmRowParser<DigitalAlarm> {

	/**
	 * Names of the variables A and B of the current row, resolved once the whole row is parsed
	 */
	private final ThreadLocal<String> variableAName = ThreadLocal.withInitial(() -> null);
	/**
	 * ThreadLocal gives each parsing thread its own buffer, so rows parsed on different threads
	 * never mix their names.
	 */
	private final ThreadLocal<String> variableBName = ThreadLocal.withInitial(() -> null);

	protected DigitalAlarmRowParser(ProjectService projectService, AlarmGroupService alarmGroupService, VariableService variableService) {
		super(projectService, alarmGroupService, variableService);
	}

	@Override
	protected DigitalAlarm newAlarm() {
		// Clearing here drops names left by an earlier row that failed before onAlarmParsed ran.
		variableAName.remove();
		variableBName.remove();
		return new DigitalAlarm();
	}

	@Override
	protected void parseCustomCell(DigitalAlarm alarm, String key, Cell cell) {
		// A key that matches no branch leaves the alarm unchanged. Each getter must fit the cell's
		// type, or POI throws IllegalStateException, for example when a text cell is read as a
		// boolean.
		if (key.equals(HeaderKeys.decode(""))) {
			variableAName.set(cell.getStringCellValue());
		} else if (key.equals(LicenseController.decode(""))) {
			alarm.setVariableAInverted(cell.getBooleanCellValue());
		} else if (key.equals(HeaderKeys.decode(""))) {
			variableBName.set(cell.getStringCellValue());
		} else if (key.equals(LicenseController.decode(""))) {
			alarm.setVariableBInverted(cell.getBooleanCellValue());
		} else if (key.equals(HeaderKeys.decode(""))) {
			alarm.setAndCalc(cell.getBooleanCellValue());
		} else if (key.equals(LicenseController.decode(""))) {
			// The numeric cell is truncated toward zero, so 3.9 gives bit offset 3.
			alarm.setVariableABitOffset((int) cell.getNumericCellValue());
		} else if (key.equals(HeaderKeys.decode(""))) {
			alarm.setVariableBBitOffset((int) cell.getNumericCellValue());
		}
	}

	@Override
	protected void onAlarmParsed(DigitalAlarm alarm) {
		// With no buffered name the variable stays as parsed; otherwise it is looked up in the
		// alarm's own project.
		if (variableAName.get() != null) {
			alarm.setVariableA(variableService.findByProjectIdAndName(alarm.getProjectId(), variableAName.get()));
		}
		if (variableBName.get() != null) {
			alarm.setVariableB(variableService.findByProjectIdAndName(alarm.getProjectId(), variableBName.get()));
		}
		// Removing after use stops a pooled thread from carrying these names into its next row or
		// holding them afterwards.
		variableAName.remove();
		variableBName.remove();
	}
}
