/*
 * Builds one connection entity from a spreadsheet row by pairing each value cell with the header
 * cell in the same column. A header is resolved in two steps: a switch on its hash with an
 * equality check yields a column code, and a second switch on that code calls the matching setter.
 * The project name is held aside and looked up through the project service only after the whole
 * row is read, so the project column may sit anywhere in the sheet.
 */
package com.garritia.mono.communication.protocols.fatek.component;

import com.garritia.mono.communication.base.status.ProtocolType;
import com.garritia.mono.communication.protocols.fatek.model.FatekConnection;
import com.garritia.mono.impexp.rowimport.AbstractSheetExtractor;
import com.garritia.mono.mail.model.MailFilter;
import com.garritia.mono.project.services.ProjectService;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.stereotype.Component;

@Component
public class FatekConnectionExcelReader extends AbstractSheetExtractor<FatekConnection> {
  /**
   * Used once per row, after the column loop, to turn the project name cell into a project entity.
   */
  private final ProjectService projectService;

  @Override
  protected FatekConnection parseRow(Row headerRow, Row valueRow, ZipFile zipFile) {
    FatekConnection fatekConnection = new FatekConnection();
    // Stays null when the row has no recognised project cell, and is then passed to findByName as
    // null.
    String projectName = null;

    // getLastCellNum is one past the last header index, so the loop covers every header cell, and
    // value cells to the right of the last header are never read.
    for (int colNum = 0;
        colNum < headerRow.getLastCellNum();
        colNum++) {
      // RETURN_BLANK_AS_NULL treats blank cells like missing ones, so an empty value cell leaves
      // that field at its default instead of setting it.
      Cell headerCell = headerRow.getCell(colNum, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
      Cell valueCell = valueRow.getCell(colNum, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);

      if (headerCell != null && valueCell != null) {
        // Header cells are read as text; POI throws if a header cell is numeric.
        String header = headerCell.getStringCellValue();
        // Header is matched by its hash first, then confirmed by equality
        int column = -1;
        switch (header.hashCode()) {
          // The hash only narrows the candidates; the equals test decides, so a different header
          // with the same hash leaves column at -1.
          case -924519752:
            if (header.equals(MailFilter.decodeString(""))) {
              column = 4;
            }
            break;
          case 2363:
            if (header.equals(MailFilter.decodeString(""))) {
              column = 0;
            }
            break;
          case 2375:
            if (header.equals(MailFilter.decodeString(""))) {
              column = 5;
            }
            break;
          case 69012:
            if (header.equals("")) {
              column = 3;
            }
            break;
          case 2420395:
            if (header.equals(MailFilter.decodeString(""))) {
              column = 2;
            }
            break;
          case 2493601:
            if (header.equals(MailFilter.decodeString(""))) {
              column = 6;
            }
            break;
          case 670005986:
            if (header.equals(MailFilter.decodeString(""))) {
              column = 7;
            }
            break;
          case 1355342585:
            if (header.equals(MailFilter.decodeString(""))) {
              column = 1;
            }
            break;
          default:
            break;
        }

        // Any header not confirmed above keeps column at -1 and falls to default, so unknown
        // columns are skipped without error.
        switch (column) {
          case 0:
            fatekConnection.setId(valueCell.getStringCellValue());
            break;
          case 2:
            fatekConnection.setName(valueCell.getStringCellValue());
            break;
          case 3:
            fatekConnection.setDsc(valueCell.getStringCellValue());
            break;
          case 4:
            // The protocol cell's text is turned into an enum value by ProtocolType.fromName.
            fatekConnection.setProtocol(ProtocolType.fromName(valueCell.getStringCellValue()));
            break;
          case 5:
            fatekConnection.setIp(valueCell.getStringCellValue());
            break;
          case 6:
            // Port and timeout are read as numbers and cast to int, which drops any fraction, e.g.
            // 1500.9 becomes 1500; POI throws if such a cell holds text.
            fatekConnection.setPort((int) valueCell.getNumericCellValue());
            break;
          case 7:
            fatekConnection.setTimeoutInMs((int) valueCell.getNumericCellValue());
            break;
          case 1:
            // Only recorded here; the project is resolved after the loop.
            projectName = valueCell.getStringCellValue();
            break;
          default:
            break;
        }
      }
    }

    // Runs after every column has been seen, so the project is set no matter where its column
    // comes in the row.
    fatekConnection.setProject(projectService.findByName(projectName));

    return fatekConnection;
  }

  public FatekConnectionExcelReader(ProjectService projectService) {
    this.projectService = projectService;
  }
}
