/*
 * Imports one sheet of a workbook in two stages: the sheet extractor turns rows into items with
 * their row numbers, counts and errors, and then the items are persisted. When a batch saver is
 * present, items are saved in batches sized by the Hibernate JDBC batch size. If a batch fails,
 * each item of that batch is saved separately through the item saver. Without a batch saver, every
 * item goes through the item saver. The extraction counts and messages carry into the final result
 * and are adjusted only by save failures.
 */
package com.garritia.mono.impexp.excel;

import com.garritia.mono.impexp.model.ExtractedItem;
import com.garritia.mono.impexp.model.ImportResult;
import com.garritia.mono.script.services.GlobalObjectService;
import com.garritia.mono.search.restcontrollers.SearchController;
import com.garritia.mono.shared.util.ConfigUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.zip.ZipFile;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.beans.factory.annotation.Value;

/**
 * Abstract base class for Excel importers.
 * Handles common import operations: fallback import and batch saving.
 */
public abstract class AbstractImporter<TModel> implements Importer {

    protected final SheetExtractor<TModel> sheetExtractor;
    protected final ItemSaver<TModel> itemSaver;
    protected final BatchSaver<TModel> batchSaver;

    /**
     * Taken from the property that sets Hibernate's JDBC batch size, so a saveAll batch is as
     * large as the configured JDBC batch.
     */
    @Value("${spring.jpa.properties.hibernate.jdbc.batch_size}")
    protected int batchSize;

    public AbstractImporter(SheetExtractor<TModel> sheetExtractor,
                            ItemSaver<TModel> itemSaver,
                            BatchSaver<TModel> batchSaver) {
        // A null extractor or item saver fails construction with NullPointerException; the batch
        // saver may be null, and null selects the per-item path in importWorkbook.
        this.sheetExtractor = Objects.requireNonNull(sheetExtractor, SearchController.decode(""));
        this.itemSaver = Objects.requireNonNull(itemSaver, GlobalObjectService.decode(""));
        this.batchSaver = batchSaver;
    }

    @Override
    public ImportResult importWorkbook(Workbook workbook, ZipFile zipFile) {
        var extractResult = sheetExtractor.extract(workbook, getSheetName(), zipFile);

        // Extraction already counted every extracted item as a success, so counting starts from
        // its totals; atomic holders let saveIndividually adjust them in place.
        var successCount = new AtomicInteger(extractResult.getSuccessCount());
        var failCount = new AtomicInteger(extractResult.getFailCount());
        // New lists are built so save errors can be appended without touching the extraction
        // result.
        var errorMessages = new ArrayList<>(extractResult.getErrors());

        var extractedItems = new ArrayList<>(extractResult.getExtractedItems());

        // Try batch save first, fallback to individual if batch fails
        if (batchSaver != null) {
            var batches = ConfigUtils.partition(extractedItems, batchSize);

            for (var batch : batches) {
                // Skipping empty batches keeps saveAll from being called with an empty list.
                if (batch.isEmpty()) continue;
                try {
                    List<TModel> items = batch.stream()
                        .map(ExtractedItem::getItem)
                        .collect(Collectors.toList());
                    // A batch that saves without an exception changes no counts, because its items
                    // were already counted as successes during extraction.
                    batchSaver.saveAll(items);
                } catch (Exception e) {
                    // Batch failed - fallback to individual saving for this batch
                    saveIndividually(batch, successCount, failCount, errorMessages);
                }
            }
        } else {
            // No batch saver - use individual saving for all items
            saveIndividually(extractedItems, successCount, failCount, errorMessages);
        }

        return new ImportResult(successCount.get(), failCount.get(), errorMessages);
    }

    private void saveIndividually(List<ExtractedItem<TModel>> batch, AtomicInteger successCount, 
                                  AtomicInteger failCount, List<String> errorMessages) {
        for (var extractedItem : batch) {
            try {
                // The entity returned by save is ignored; only whether the call throws matters.
                itemSaver.save(extractedItem.getItem());
            } catch (Exception e) {
                failCount.incrementAndGet();
                // A save failure moves one item from success to fail. For example, extraction
                // gives 10 successes and 2 failures, and one item then fails to save: the result
                // is 9 successes and 3 failures. The message is formatted with the 1-based row
                // number, the sheet name and the root cause message.
                successCount.decrementAndGet();
                errorMessages.add(
                    SearchController.decode("").formatted(
                        extractedItem.getRowNum(),
                        extractedItem.getSheetName(),
                        ExceptionUtils.getRootCauseMessage(e)
                    )
                );
            }
        }
    }

    /**
     * @return the sheet name to extract data from
     */
    public abstract String getSheetName();
}
