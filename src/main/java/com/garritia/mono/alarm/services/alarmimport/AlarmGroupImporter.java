/*
 * Builds an alarm group from a pair of spreadsheet rows: the key row gives column labels, and the
 * value row gives their values at the same indexes. Each non-blank pair is matched to one of
 * nineteen fields. Plain fields are set on the group at once, while the project name and three
 * script names are kept until the scan ends. The project is then looked up by name and attached,
 * and each script name with text is resolved within that project. There is no hook for unmatched
 * labels, so they are dropped.
 */
package com.garritia.mono.alarm.services.alarmimport;

import com.garritia.mono.alarm.model.AlarmGroup;
import com.garritia.mono.broadcast.model.BroadcastCountResponse;
import com.garritia.mono.impexp.rowimport.AbstractSheetExtractor;
import com.garritia.mono.mail.services.MailService;
import com.garritia.mono.project.model.Project;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.script.services.RepeatableScriptService;
import com.garritia.mono.shared.util.TextUtils;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Spring creates the instance and injects the two services into its fields after construction, so
 * they are still unset inside a constructor.
 */
@Component
class AlarmGroupImporter extends AbstractSheetExtractor<AlarmGroup> {
    @Autowired
    ProjectService projectService;
    @Autowired
    RepeatableScriptService scriptService;

    @Override
    protected AlarmGroup parseRow(Row keyRow, Row valueRow, ZipFile zipFile) {
        AlarmGroup ag = new AlarmGroup();
        // Project and script names are buffered so they can be resolved after every column is
        // read, whatever their column positions.
        String projectName = null, onScriptName = null, offScriptName = null, ackScriptName = null;
        // Looping to getLastCellNum covers every key cell; an empty key row gives -1, and the loop
        // is skipped.
        for (int j = 0; j < keyRow.getLastCellNum(); j++) {
            Cell keyCell = keyRow.getCell(j, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            // Missing and blank cells both come back null, and the column is skipped unless both
            // label and value are present.
            Cell valueCell = valueRow.getCell(j, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            if (keyCell == null || valueCell == null) {
                continue;
            }

            // Map the column key to a field index; unknown keys are ignored
            String key = keyCell.getStringCellValue();
            // A label matching no case keeps -1 and falls to the empty default below; matching
            // needs both the hash and an exact equals, so a difference in case or spacing also
            // drops the column.
            int column = -1;
            switch (key.hashCode()) {
                case -1812877780:
                    if (key.equals(BroadcastCountResponse.unscrambleChars(""))) {
                        column = 6;
                    }
                    break;
                case -1524360490:
                    if (key.equals(MailService.unscrambleChars(""))) {
                        column = 17;
                    }
                    break;
                case -1524346948:
                    if (key.equals(BroadcastCountResponse.unscrambleChars(""))) {
                        column = 16;
                    }
                    break;
                case -1347230917:
                    if (key.equals(BroadcastCountResponse.unscrambleChars(""))) {
                        column = 12;
                    }
                    break;
                case -1100816956:
                    if (key.equals(BroadcastCountResponse.unscrambleChars(""))) {
                        column = 4;
                    }
                    break;
                case -791307138:
                    if (key.equals(MailService.unscrambleChars(""))) {
                        column = 11;
                    }
                    break;
                case -603361806:
                    if (key.equals(MailService.unscrambleChars(""))) {
                        column = 15;
                    }
                    break;
                case -129201022:
                    if (key.equals(BroadcastCountResponse.unscrambleChars(""))) {
                        column = 8;
                    }
                    break;
                case 2363:
                    if (key.equals(MailService.unscrambleChars(""))) {
                        column = 0;
                    }
                    break;
                case 69012:
                    if (key.equals("")) {
                        column = 3;
                    }
                    break;
                case 2420395:
                    if (key.equals(MailService.unscrambleChars(""))) {
                        column = 2;
                    }
                    break;
                case 119576208:
                    if (key.equals(MailService.unscrambleChars(""))) {
                        column = 5;
                    }
                    break;
                case 163064028:
                    if (key.equals(MailService.unscrambleChars(""))) {
                        column = 7;
                    }
                    break;
                case 192125931:
                    if (key.equals(BroadcastCountResponse.unscrambleChars(""))) {
                        column = 10;
                    }
                    break;
                case 822732238:
                    if (key.equals(MailService.unscrambleChars(""))) {
                        column = 9;
                    }
                    break;
                case 1320171567:
                    if (key.equals(BroadcastCountResponse.unscrambleChars(""))) {
                        column = 18;
                    }
                    break;
                case 1355342585:
                    if (key.equals(BroadcastCountResponse.unscrambleChars(""))) {
                        column = 1;
                    }
                    break;
                case 1378978055:
                    if (key.equals(BroadcastCountResponse.unscrambleChars(""))) {
                        column = 14;
                    }
                    break;
                case 2137745197:
                    if (key.equals(MailService.unscrambleChars(""))) {
                        column = 13;
                    }
                    break;
                default:
                    break;
            }

            // Each getter must agree with the cell's POI type (text, numeric or boolean) or POI
            // throws; a repeated label lets the later column win.
            switch (column) {
                case 0:
                    ag.setId(valueCell.getStringCellValue());
                    break;
                case 1:
                    projectName = valueCell.getStringCellValue();
                    break;
                case 2:
                    ag.setName(valueCell.getStringCellValue());
                    break;
                case 3:
                    ag.setDsc(valueCell.getStringCellValue());
                    break;
                case 4:
                    // Narrowing a double to short passes through int, so a priority of 40000 is
                    // stored as -25536 and 3.7 is stored as 3.
                    ag.setPriority((short)valueCell.getNumericCellValue());
                    break;
                case 5:
                    // The scan time truncates toward zero, so 250.9 ms becomes 250.
                    ag.setScanTimeInMillis((int)valueCell.getNumericCellValue());
                    break;
                case 6:
                    onScriptName = valueCell.getStringCellValue();
                    break;
                case 7:
                    offScriptName = valueCell.getStringCellValue();
                    break;
                case 8:
                    ackScriptName = valueCell.getStringCellValue();
                    break;
                case 9:
                    ag.setOnNoAckColor(valueCell.getStringCellValue());
                    break;
                case 10:
                    ag.setOnAckColor(valueCell.getStringCellValue());
                    break;
                case 11:
                    ag.setOffNoAckColor(valueCell.getStringCellValue());
                    break;
                case 12:
                    ag.setOffAckColor(valueCell.getStringCellValue());
                    break;
                case 13:
                    ag.setPrinterIp(valueCell.getStringCellValue());
                    break;
                case 14:
                    // This uses the same short narrowing as priority, so a port above 32767 wraps:
                    // for example, 50000 becomes -15536.
                    ag.setPrinterPort((short)valueCell.getNumericCellValue());
                    break;
                case 15:
                    ag.setPrintWhenOn(valueCell.getBooleanCellValue());
                    break;
                case 16:
                    ag.setPrintWhenOff(valueCell.getBooleanCellValue());
                    break;
                case 17:
                    ag.setPrintWhenAck(valueCell.getBooleanCellValue());
                    break;
                case 18:
                    ag.setHiddenOnMonitor(valueCell.getBooleanCellValue());
                    break;
                default:
                    break;
            }
        }
        // The project is looked up and attached even when no project label was read and
        // projectName is still null; its id is read only inside the script branches below.
        Project project = projectService.findByName(projectName);
        ag.setProject(project);

        // A script is looked up only when its name has text; otherwise the group's script
        // reference is left untouched.
        if (TextUtils.hasText(onScriptName)) {
            ag.setOnScript(scriptService.getScriptByProjectAndNameOrThrow(project.getId(), onScriptName));
        }
        if (TextUtils.hasText(offScriptName)) {
            ag.setOffScript(scriptService.getScriptByProjectAndNameOrThrow(project.getId(), offScriptName));
        }
        if (TextUtils.hasText(ackScriptName)) {
            ag.setAckScript(scriptService.getScriptByProjectAndNameOrThrow(project.getId(), ackScriptName));
        }

        return ag;
    }
}
