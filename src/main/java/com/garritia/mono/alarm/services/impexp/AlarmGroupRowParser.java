/*
 * Turns one data row of the alarm groups sheet into an AlarmGroup, pairing each cell with the
 * header cell in the same column to decide which property it fills. Plain properties are set
 * during the column scan. The project name and the three script names are only collected there and
 * resolved afterwards through the project and script services, because the scripts are looked up
 * within the project.
 */
package com.garritia.mono.alarm.services.impexp;

import com.garritia.mono.alarm.model.AlarmGroup;
import com.garritia.mono.auth.SecurityContextRunner;
import com.garritia.mono.config.RedisConfig;
import com.garritia.mono.impexp.excel.AbstractSheetExtractor;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.script.services.RepeatableScriptService;
import com.garritia.mono.shared.util.StringHelper;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Row;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Row parser for extracting alarm groups from Excel files
 */
@Component
class AlarmGroupRowParser extends AbstractSheetExtractor<AlarmGroup>
{

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected AlarmGroup mapRow(Row fieldNameRow, Row fieldDataRow, ZipFile zipFile) {
		AlarmGroup alarmGroup = new AlarmGroup();
		String projectName = null;

		String onScriptName = null;
		String offScriptName = null;
		String ackScriptName = null;

		// The header row sets how many columns are read. POI returns -1 for a row with no cells,
		// so an empty header row maps nothing and only the project lookup below is applied.
		for (int i = 0; i < fieldNameRow.getLastCellNum(); i++) {

			// Blank or missing cells come back as null, so a column without a header or without a
			// value is skipped and that property keeps its default.
			var fieldNameCell = fieldNameRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
			var fieldDataCell = fieldDataRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);

			if (fieldNameCell != null && fieldDataCell != null) {
				String fieldName = fieldNameCell.getStringCellValue();
				// Only the first branch whose name matches is applied. Each getter must suit the
				// cell's type, and numeric cells are narrowed by cast, dropping any fraction: a
				// priority of 2.9 becomes 2.
				if (fieldName.equals(SecurityContextRunner.decode(""))) alarmGroup.setId(fieldDataCell.getStringCellValue());
				else if (fieldName.equals(RedisConfig.decode(""))) projectName = fieldDataCell.getStringCellValue();
				else if (fieldName.equals(SecurityContextRunner.decode(""))) alarmGroup.setName(fieldDataCell.getStringCellValue());
				else if (fieldName.equals("")) alarmGroup.setDsc(fieldDataCell.getStringCellValue());
				else if (fieldName.equals(SecurityContextRunner.decode(""))) alarmGroup.setPrinterIp((fieldDataCell.getStringCellValue()));
				else if (fieldName.equals(RedisConfig.decode(""))) alarmGroup.setPrinterPort((int) fieldDataCell.getNumericCellValue());
				else if (fieldName.equals(SecurityContextRunner.decode(""))) alarmGroup.setPrintWhenAck(fieldDataCell.getBooleanCellValue());
				else if (fieldName.equals(RedisConfig.decode(""))) alarmGroup.setPrintWhenOff(fieldDataCell.getBooleanCellValue());
				else if (fieldName.equals(SecurityContextRunner.decode(""))) alarmGroup.setPrintWhenOn(fieldDataCell.getBooleanCellValue());
				else if (fieldName.equals(RedisConfig.decode(""))) alarmGroup.setPriority(
						(short) fieldDataCell.getNumericCellValue());
				else if (fieldName.equals(SecurityContextRunner.decode(""))) alarmGroup.setScanTimeInMillis(
						(int) fieldDataCell.getNumericCellValue());
				else if (fieldName.equals(RedisConfig.decode(""))) alarmGroup.setHiddenOnMonitor(fieldDataCell.getBooleanCellValue());
				else if (fieldName.equals(RedisConfig.decode(""))) onScriptName = fieldDataCell.getStringCellValue();
				else if (fieldName.equals(SecurityContextRunner.decode(""))) offScriptName = fieldDataCell.getStringCellValue();
				else if (fieldName.equals(RedisConfig.decode(""))) ackScriptName = fieldDataCell.getStringCellValue();
				else if (fieldName.equals(SecurityContextRunner.decode(""))) alarmGroup.setOnNoAckColor(fieldDataCell.getStringCellValue());
				else if (fieldName.equals(RedisConfig.decode(""))) alarmGroup.setOnAckColor(fieldDataCell.getStringCellValue());
				else if (fieldName.equals(SecurityContextRunner.decode(""))) alarmGroup.setOffNoAckColor(fieldDataCell.getStringCellValue());
				else if (fieldName.equals(RedisConfig.decode(""))) alarmGroup.setOffAckColor(fieldDataCell.getStringCellValue());
			}
		}

		// This runs even when no project column was found, in which case the lookup receives null.
		var project = projectService.findByName(projectName);
		alarmGroup.setProject(project);

		// Each script is searched by the resolved project's id, so a row that names a script needs
		// a project the lookup actually finds. When the name has no text, the script stays unset.
		if (StringHelper.hasText(onScriptName)) {
			alarmGroup.setOnScript(
					scriptService.findScriptByProjectAndName(project.getId(), onScriptName));
		}

		if (StringHelper.hasText(offScriptName)) {
			alarmGroup.setOffScript(
					scriptService.findScriptByProjectAndName(project.getId(), offScriptName));
		}

		if (StringHelper.hasText(ackScriptName)) {
			alarmGroup.setAckScript(
					scriptService.findScriptByProjectAndName(project.getId(), ackScriptName));
		}

		return alarmGroup;
	}

	/**
	 * Service for getting scripts from repository when mapping rows to alarm groups
	 * */
	@Autowired RepeatableScriptService scriptService;

	/**
	 * Used once per row to turn the project name into the project that scopes the script lookups.
	 */
	@Autowired
	ProjectService projectService;


}
