/*
 * Builds one Expression by pairing each header cell of one row with the cell at the same index in
 * a value row and copying that value into the matching field.
 */
package com.garritia.mono.expression.services.excel;

import com.garritia.mono.auth.services.otp.sender.sms.AbstractSmsProvider;
import com.garritia.mono.communication.base.model.DeviceView;
import com.garritia.mono.expression.model.Expression;
import com.garritia.mono.impexp.excel.AbstractSheetExtractor;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.stereotype.Component;

@Component
public class ExpressionRowMapper extends AbstractSheetExtractor<Expression> {

    @Override
    protected Expression mapRow(Row row, Row valueRow, ZipFile source) {
        Expression expression = new Expression();

        // The header row's getLastCellNum bounds the loop, so value cells past the last header are
        // ignored; a row with no cells gives -1 and the loop does not run.
        for (int i = 0; i < row.getLastCellNum(); i++) {
            final Cell cell = row.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            final Cell valueCell = valueRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);

            // RETURN_BLANK_AS_NULL turns missing and blank cells into null, so a column lacking a
            // header or a value leaves its field unset; headers matching no branch are ignored
            // too.
            if (cell != null && valueCell != null) {
                final String header = cell.getStringCellValue();
                if (header.equals(AbstractSmsProvider.decode(""))) {
                    expression.setId(valueCell.getStringCellValue());
                } else if (header.equals(DeviceView.decode(""))) {
                    expression.setName(valueCell.getStringCellValue());
                } else if (header.equals("")) {
                    expression.setDsc(valueCell.getStringCellValue());
                } else if (header.equals(AbstractSmsProvider.decode(""))) {
                    expression.setCode(valueCell.getStringCellValue());
                }
            }
        }

        return expression;
    }

}
