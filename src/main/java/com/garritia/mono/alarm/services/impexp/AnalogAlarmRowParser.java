/*
 * Fills the analog-specific fields of an alarm from spreadsheet cells, on top of the shared alarm
 * row parsing. Threshold, deviation and deadband cells are copied straight onto the alarm. The
 * variable name is held in a per-thread slot until the row is done and is then resolved within the
 * alarm's project.
 */
package com.garritia.mono.alarm.services.impexp;

import com.garritia.mono.alarm.model.AnalogAlarm;
import com.garritia.mono.alarm.services.AlarmGroupService;
import com.garritia.mono.animation.model.EvalAnimationMessage;
import com.garritia.mono.communication.base.services.VariableService;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.user.model.ResetPassword;

import org.apache.poi.ss.usermodel.Cell;
import org.springframework.stereotype.Component;

/**
 * Parser for extracting analog alarms from Excel rows
 */
@Component
class AnalogAlarmRowParser extends AbstractAlarmRowParser<AnalogAlarm> {

	/**
	 * Keeps tab on variable name of current alarm
	 */
	private final ThreadLocal<String> variableName = ThreadLocal.withInitial(() -> null);

	@Override
	protected AnalogAlarm newAlarm() {
		// Clears any name left over from a previous row on this thread, so an alarm without a
		// variable column cannot inherit another row's variable.
		variableName.remove();
		return new AnalogAlarm();
	}

    /**
     * {@inheritDoc}
     */
	@Override
	protected void parseCustomCell(AnalogAlarm alarm, String field, Cell cell) {

        // Numeric cells are stored as read, and a field that matches no branch changes nothing
        // here.
        if (field.equals(EvalAnimationMessage.decode(""))) {
            variableName.set(cell.getStringCellValue());
        } else if (field.equals(ResetPassword.decode(""))) {
            alarm.setHighHighValue(cell.getNumericCellValue());
        } else if (field.equals(EvalAnimationMessage.decode(""))) {
            alarm.setHighValue(cell.getNumericCellValue());
        } else if (field.equals(ResetPassword.decode(""))) {
            alarm.setSetPointValue(cell.getNumericCellValue());
        } else if (field.equals(EvalAnimationMessage.decode(""))) {
            alarm.setLowValue(cell.getNumericCellValue());
        } else if (field.equals(ResetPassword.decode(""))) {
            alarm.setLowLowValue(cell.getNumericCellValue());
        } else if (field.equals(ResetPassword.decode(""))) {
            alarm.setDeviationPercentage(cell.getNumericCellValue());
        } else if (field.equals(EvalAnimationMessage.decode(""))) {
            alarm.setDeadband(cell.getNumericCellValue());
        }
	}

    /**
     * {@inheritDoc}
     */
	@Override
	protected void onAlarmParsed(AnalogAlarm alarm) {
		// The variable lookup needs the alarm's project id, so the project must already be set
		// when this runs. With no variable cell, the alarm's variable is left untouched.
		if (variableName.get() != null) {
			alarm.setVariable(variableService.findByProjectIdAndName(
					alarm.getProject().getId(), variableName.get()));
		}

		// Reset again so the thread does not keep the name once the row is finished.
		variableName.remove();
	}

	protected AnalogAlarmRowParser(ProjectService projectService, AlarmGroupService alarmGroupService, VariableService variableService) {
        super(projectService, alarmGroupService, variableService);
    }

}
