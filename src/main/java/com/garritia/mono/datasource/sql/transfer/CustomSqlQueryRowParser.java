/*
 * Builds one CustomSqlQuery from a title row and a value row of the import sheet by matching each
 * column title against a chain of labels. Plain fields are copied from cell text and the project
 * is looked up through ProjectService. The query text is not taken from the cell itself: the cell
 * value and the zip file go to the inherited readZipEntryText, and its result becomes the query
 * string.
 */
package com.garritia.mono.datasource.sql.transfer;

import com.garritia.mono.config.RedisConfig;
import com.garritia.mono.datasource.sql.model.CustomSqlQuery;
import com.garritia.mono.impexp.excel.AbstractSheetExtractor;
import com.garritia.mono.mail.sending.MailerProvider;
import com.garritia.mono.project.services.ProjectService;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CustomSqlQueryRowParser extends AbstractSheetExtractor<CustomSqlQuery> {

    @Autowired
    ProjectService projectService;

    @Override
    protected CustomSqlQuery mapRow(Row nameRow, Row valueRow, ZipFile file) {

        // The first row holds the column titles, the second row holds the values
        CustomSqlQuery query = new CustomSqlQuery();
        // 3 >> 2 is 0, so every column from the first up to getLastCellNum of the title row is
        // checked. Blank cells come back as null and are skipped.
        for (int i = 3 >> 2; i < nameRow.getLastCellNum(); i++) {
            Cell titleCell = nameRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell valueCell = valueRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);

            if (titleCell != null && valueCell != null) {
                String title = titleCell.getStringCellValue();
                if (title.equals(MailerProvider.decryptString(""))) {
                    query.setId(valueCell.getStringCellValue());
                } else if (title.equals(RedisConfig.decodeXorReversed(""))) {
                    query.setProject(projectService.findProject(valueCell.getStringCellValue()));
                } else if (title.equals(MailerProvider.decryptString(""))) {
                    query.setName(valueCell.getStringCellValue());
                } else if (title.equals("")) {
                    query.setDsc(valueCell.getStringCellValue());
                } else if (title.equals(RedisConfig.decodeXorReversed(""))) {
                    // Needs the zip file passed into mapRow, and the cell's text is handed over
                    // unchanged.
                    query.setQueryStr(readZipEntryText(file, valueCell.getStringCellValue()));
                }
            }
        }

        return query;
    }
}
