/*
 * Imports a data transfer workbook by running the transfer sheet import and then the details sheet
 * import on the same workbook and zip file. Their two results are merged into one ImportResult.
 */
package com.garritia.mono.datatransfer.services.excel;

import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.excel.Importer;
import com.garritia.mono.impexp.model.ImportResult;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;

@Component
public class DataTransferImporter implements Importer {

    private final DataTransferDetailImpexService detailImpexService;

    private final DataTransferImpexService transferImpexService;

    @Override
    public ImportExportType getFormat() {
        return ImportExportType.DATA_TRANSFER;
    }

    /**
     * Spring Security checks the IMPORT_DATA_TRANSFERS authority before the body runs, so a caller
     * without it gets neither sheet imported.
     */
    @Override
    @PreAuthorize("hasAuthority('IMPORT_DATA_TRANSFERS')")
    public ImportResult importWorkbook(Workbook workbook,
            ZipFile zipFile) {

        // Java evaluates the receiver call before its argument, so transfers reach their savers
        // before the details import looks transfers up by key.
        return transferImpexService.importWorkbook(workbook, zipFile)
                .combine(detailImpexService.importWorkbook(workbook, zipFile));
    }

    public DataTransferImporter(DataTransferImpexService transferImpexService,
            DataTransferDetailImpexService detailImpexService) {
        this.transferImpexService = transferImpexService;
        this.detailImpexService = detailImpexService;
    }
}
