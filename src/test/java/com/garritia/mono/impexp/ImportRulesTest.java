package com.garritia.mono.impexp;

import static org.assertj.core.api.Assertions.assertThat;

import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.model.ExtractResult;
import com.garritia.mono.impexp.model.ExtractedItem;
import com.garritia.mono.impexp.model.ImportResult;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import java.util.ArrayList;
import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;

/**
 * The rules every row importer rests on: a batch that conflicts is saved again row by row, so only the conflicting
 * row fails.
 */
@SpringBootTest
@AutoConfigureMockMvc
class ImportRulesTest {

    @Autowired
    ApplicationContext context;

    @Test
    void aConflictingRowFailsAloneAndTheOthersAreSaved() throws Exception {
        List<String> saved = new ArrayList<>();
        ModelExtractor<String> extractor = (workbook, sheet, zip) -> new ExtractResult<>(3, 0, List.of(
                new ExtractedItem<>(sheet, 2, "a"), new ExtractedItem<>(sheet, 3, "taken"), new ExtractedItem<>(sheet, 4, "b")),
                new ArrayList<>());
        ModelSaver<String> itemSaver = item -> {
            if (item.equals("taken")) {
                throw new IllegalStateException("duplicate key");
            }
            saved.add(item);
        };
        BatchSaver<String> batchSaver = items -> {
            if (items.contains("taken")) {
                throw new IllegalStateException("duplicate key in batch");
            }
            saved.addAll(items);
        };
        AbstractSheetImporter<String> importer = new AbstractSheetImporter<>(extractor, itemSaver, batchSaver) {
            @Override
            public String getSheetName() {
                return "rows";
            }

            @Override
            public ImportExportType getCheckType() {
                return ImportExportType.FILE_INFO;
            }
        };
        context.getAutowireCapableBeanFactory().autowireBean(importer);

        ImportResult result;
        try (XSSFWorkbook workbook = new XSSFWorkbook()) {
            result = importer.importFromWorkbook(workbook, null);
        }

        assertThat(saved).containsExactly("a", "b");
        assertThat(result.getSuccessCount()).isEqualTo(2);
        assertThat(result.getFailCount()).isEqualTo(1);
        assertThat(result.getErrors()).hasSize(1);
    }
}
