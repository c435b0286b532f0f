/*
 * Turns one sheet row into an Expression by reading each header cell and copying the cell beneath
 * it into the field whose label that header matches.
 */
package com.garritia.mono.expression.impexp;

import com.garritia.mono.auth.security.util.HeaderKeys;
import com.garritia.mono.expression.model.Expression;
import com.garritia.mono.impexp.rowimport.AbstractSheetExtractor;
import com.garritia.mono.log.services.LogConfig;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Row.MissingCellPolicy;
import org.springframework.stereotype.Component;

@Component
public class ExpressionRowParser extends AbstractSheetExtractor<Expression> {

    @Override
    protected Expression parseRow(Row headerRow, Row row, ZipFile zf) {
        Expression expression = new Expression();

        // getLastCellNum is one past the last index, or -1 for an empty header row; in that case
        // the loop never runs and a blank Expression is returned.
        for (int i = 0; i < headerRow.getLastCellNum(); i++) {
            Cell headerCell = headerRow.getCell(i, MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell cell = row.getCell(i, MissingCellPolicy.RETURN_BLANK_AS_NULL);

            // Blank or missing cells come back as null, so that field keeps its new-object value.
            // Unknown headers are ignored, and a header equal to several labels sets only the
            // first matching branch's field.
            if (headerCell != null && cell != null) {
                // the header keys are resolved at runtime, so they are matched one by one
                String header = headerCell.getStringCellValue();
                if (header.equals(HeaderKeys.unscramble(""))) {
                    // getStringCellValue throws for numeric or boolean cells, so every value, ids
                    // included, must be stored as text.
                    expression.setId(cell.getStringCellValue());
                } else if (header.equals(LogConfig.unscramble(""))) {
                    expression.setName(cell.getStringCellValue());
                } else if (header.equals("")) {
                    expression.setDsc(cell.getStringCellValue());
                } else if (header.equals(HeaderKeys.unscramble(""))) {
                    expression.setCode(cell.getStringCellValue());
                }
            }
        }
        return expression;
    }
}
