/*
 * Imports one sheet in three stages: the extractor turns its rows into models, prepareItem runs on
 * each, and the rest are saved. With a batchSaver, saving goes in batches sized by the Hibernate
 * JDBC batch-size property, and a batch that throws is retried item by item through itemSaver.
 * Without one, every item goes through itemSaver. Counters start from the extraction result, and
 * each later failure moves one count from success to failure.
 */
package com.garritia.mono.impexp.rowimport;

import com.garritia.mono.ApiController;
import com.garritia.mono.impexp.model.ExtractedItem;
import com.garritia.mono.impexp.model.ImportResult;
import com.garritia.mono.search.services.SearchService;
import com.garritia.mono.shared.util.ListPartitioner;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.zip.ZipFile;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.beans.factory.annotation.Value;

public abstract class AbstractSheetImporter<TModel> implements SheetImporter {

    private final ModelExtractor<TModel> extractor;
    private final ModelSaver<TModel> itemSaver;
    private final BatchSaver<TModel> batchSaver;

    @Value("${spring.jpa.properties.hibernate.jdbc.batch_size}")
    private int batchSize;

    public AbstractSheetImporter(
            ModelExtractor<TModel> extractor,
            ModelSaver<TModel> itemSaver,
            BatchSaver<TModel> batchSaver) {
        // The extractor and item saver are required; batchSaver may be null, which selects
        // one-by-one saving.
        this.extractor = Objects.requireNonNull(extractor, ApiController.decodeString(""));
        this.itemSaver = Objects.requireNonNull(itemSaver, SearchService.decodeString(""));
        this.batchSaver = batchSaver;
    }

    public abstract String getSheetName();

    /**
     * Per-item step run before any saving. By default it only calls persist, and an exception here
     * drops the item with an error.
     */
    protected void prepareItem(TModel tModel) {
        persist(tModel);
    }

    // Other name of the same hook, which some importers override
    protected void persist(TModel tModel) {
    }

    @Override
    public ImportResult importFromWorkbook(Workbook workbook, ZipFile zipFile) {
        var extractResult = extractor.extractModel(workbook, getSheetName(), zipFile);
        AtomicInteger success = new AtomicInteger(extractResult.getSuccessCount());
        AtomicInteger failure = new AtomicInteger(extractResult.getFailCount());
        List<String> errors = new ArrayList<>(extractResult.getErrors());
        // Copied so that failed items can be removed without touching the list held by the extract
        // result.
        List<ExtractedItem<TModel>> successItems = new ArrayList<>(extractResult.getExtractedItems());

        var iterator = successItems.iterator();
        while (iterator.hasNext()) {
            var item = iterator.next();
            try {
                prepareItem(item.getItem());
            } catch (Exception ex) {
                // Each failure moves one count from success to failure, so their sum stays the
                // number of rows extracted or rejected.
                failure.incrementAndGet();
                success.decrementAndGet();
                errors.add(ApiController.decodeString("").formatted(item.getRowNum(),
                        item.getSheetName(),
                        ExceptionUtils.getRootCauseMessage(ex)));
                // Removing through the iterator keeps the loop valid and keeps the item out of the
                // save stage.
                iterator.remove();
            }
        }

        if (batchSaver != null) {
            var batches = ListPartitioner.partition(successItems, batchSize);
            for (List<ExtractedItem<TModel>> batch : batches) {
                if (batch.isEmpty()) continue;
                try {
                    var models = batch.stream()
                            .map(ExtractedItem::getItem)
                            .collect(Collectors.toList());
                    // saveBatch is declared to run in a new transaction rolled back on any
                    // exception, so a failed batch is retried one item at a time below.
                    batchSaver.saveBatch(models);
                } catch (Exception ex) {
                    // A failed batch is retried item by item
                    saveIndividually(batch, success, failure, errors);
                }
            }
        } else {
            saveIndividually(successItems, success, failure, errors);
        }

        return new ImportResult(success.get(), failure.get(), errors);
    }

    /**
     * A failure is counted and reported but does not stop the later items.
     */
    private void saveIndividually(List<ExtractedItem<TModel>> batch,
                                  AtomicInteger success,
                                  AtomicInteger failure,
                                  List<String> errors) {
        for (ExtractedItem<TModel> item : batch) {
            try {
                itemSaver.saveModel(item.getItem());
            } catch (Exception ex) {
                failure.incrementAndGet();
                success.decrementAndGet();
                errors.add(SearchService.decodeString("").formatted(item.getRowNum(), item.getSheetName(),
                        ExceptionUtils.getRootCauseMessage(ex)));
            }
        }
    }

}
