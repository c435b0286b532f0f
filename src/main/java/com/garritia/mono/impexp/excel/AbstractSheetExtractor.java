/*
 * Turns the data rows of a named sheet into model items, each tagged with its sheet name and
 * 1-based row number, and collects success and failure counts and error messages. The first row is
 * the header, and it is passed to every mapping call so subclasses can locate columns. Rows are
 * mapped batch by batch through mapRows. When a batch throws, its rows are mapped one at a time so
 * that a bad row costs only itself. Helpers read zip entries as text or bytes for rows that refer
 * to files in the accompanying archive.
 */
package com.garritia.mono.impexp.excel;

import com.garritia.mono.communication.base.services.CommunicationService;
import com.garritia.mono.impexp.exceptions.ImportExportException;
import com.garritia.mono.impexp.model.ExtractResult;
import com.garritia.mono.impexp.model.ExtractedItem;
import com.garritia.mono.license.model.LicenseActivationRequest;
import com.garritia.mono.shared.util.ConfigUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.beans.factory.annotation.Value;

/**
 * Abstract base class for sheet extractors.
 * Provides common functionality for processing sheet rows and extracting data.
 */
public abstract class AbstractSheetExtractor<TModel> implements SheetExtractor<TModel> {

    /**
     * Batches use the same JDBC batch size property that the importer uses to size its save
     * batches.
     */
    @Value("${spring.jpa.properties.hibernate.jdbc.batch_size}")
    private int batchSize;

    @Override
    public ExtractResult<TModel> extract(Workbook workbook, String sheetName, ZipFile zipFile) {
        var successCount = new AtomicInteger(0);
        var failCount = new AtomicInteger(0);
        var errorMessages = new ArrayList<String>();
        var extractedItems = new ArrayList<ExtractedItem<TModel>>();

        Sheet sheet = workbook.getSheet(sheetName);
        // A missing sheet is not an exception: the result has zero counts, no items and one error
        // message formatted with the sheet name.
        if (sheet == null) {
            errorMessages.add(CommunicationService.decode("").formatted(sheetName));
            return new ExtractResult<>(successCount.get(), failCount.get(), extractedItems, errorMessages);
        }

        var rowIterator = sheet.iterator();
        // A sheet with no rows at all, not even a header, returns the same empty result with its
        // own message.
        if (!rowIterator.hasNext()) {
            errorMessages.add(LicenseActivationRequest.decode("").formatted(sheetName));
            return new ExtractResult<>(successCount.get(), failCount.get(), extractedItems, errorMessages);
        }

        Row headerRow = rowIterator.next();

        // Collect all data rows after the header row
        var dataRows = new ArrayList<Row>();
        // The remaining rows are buffered into a list so they can be split into batches.
        while (rowIterator.hasNext()) {
            dataRows.add(rowIterator.next());
        }
        var rowBatches = ConfigUtils.partition(dataRows, batchSize);

        for (var rowBatch : rowBatches) {
            if (rowBatch.isEmpty()) continue;
            try {
                // Try batch extraction first
                List<TModel> items = mapRows(headerRow, rowBatch, zipFile);
                // Items are paired with rows by position, so mapRows must return exactly one item
                // per row in row order. Adding 1 turns POI's 0-based row index into the row number
                // shown in Excel, so index 4 is reported as row 5.
                for (int i = 0; i < items.size(); i++) {
                    extractedItems.add(new ExtractedItem<>(sheetName, rowBatch.get(i).getRowNum() + 1, items.get(i)));
                }
                successCount.addAndGet(items.size());
            } catch (Exception e) {
                // Batch failed - fallback to row-by-row extraction
                for (var row : rowBatch) {
                    // Each row of the failed batch is mapped again on its own, so rows that would
                    // have mapped fine are still extracted and counted.
                    extractRowSafely(headerRow, row, zipFile, extractedItems, successCount, failCount, errorMessages);
                }
            }
        }

        return new ExtractResult<>(successCount.get(), failCount.get(), extractedItems, errorMessages);
    }

    private void extractRowSafely(Row headerRow, Row row, ZipFile zipFile,
                                  List<ExtractedItem<TModel>> extractedItems,
                                  AtomicInteger successCount, AtomicInteger failCount,
                                  List<String> errorMessages) {
        try {
            TModel item = mapRow(headerRow, row, zipFile);
            // The sheet name comes from the row itself, which matches the requested sheet for
            // every row read here.
            extractedItems.add(new ExtractedItem<>(row.getSheet().getSheetName(), row.getRowNum() + 1, item));
            successCount.incrementAndGet();
        } catch (Exception e) {
            // The failure is counted and reported with the 1-based row number, sheet name and root
            // cause message instead of being propagated, so one bad row does not stop the sheet.
            failCount.incrementAndGet();
            errorMessages.add(
                CommunicationService.decode("")
                    .formatted(row.getRowNum() + 1, row.getSheet().getSheetName(), ExceptionUtils.getRootCauseMessage(e))
            );
        }
    }

    /**
     * Maps a single Excel row to a model object.
     *
     * @param headerRow the header row for column mapping
     * @param dataRow the data row to extract
     * @param zipFile the zip file for reading file references
     * @return the extracted model object
     */
    protected abstract TModel mapRow(Row headerRow, Row dataRow, ZipFile zipFile);

    /**
     * The default maps each row with mapRow, so the first exception fails the whole batch and
     * triggers the row-by-row retry. Subclasses may override it to map a batch at once, as long as
     * they keep one item per row in order.
     */
    protected List<TModel> mapRows(Row headerRow, List<Row> rows, ZipFile zipFile) {
        return rows.stream()
            .map(row -> mapRow(headerRow, row, zipFile))
            .collect(Collectors.toList());
    }

    // Returns null when the entry does not exist
    protected String readZipEntryText(ZipFile zipFile, String entryName) {
        // A missing entry gives null rather than an exception, so callers must null-check. Read
        // errors are wrapped in ImportExportException carrying the entry name.
        ZipEntry entry = zipFile.getEntry(entryName);
        if (entry == null) return null;
        try (InputStream is = zipFile.getInputStream(entry)) {
            return readStreamAsString(is);
        } catch (IOException e) {
            throw new ImportExportException("Failed to read content from zip entry: " + entryName, e);
        }
    }

    // Returns null when the entry does not exist
    protected byte[] readZipEntryBytes(ZipFile zipFile, String entryName) {
        // Same contract as readZipEntryText, but it returns the raw bytes, for binary content.
        ZipEntry entry = zipFile.getEntry(entryName);
        if (entry == null) return null;
        try (InputStream is = zipFile.getInputStream(entry)) {
            return readStreamAsBytes(is);
        } catch (IOException e) {
            throw new ImportExportException("Failed to read content from zip entry: " + entryName, e);
        }
    }

    private String readStreamAsString(InputStream is) throws IOException {
        var byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int bytesRead;
        // Copies in 1024-byte chunks until read returns -1 at end of stream.
        while ((bytesRead = is.read(buffer)) != -1) {
            byteArrayOutputStream.write(buffer, 0, bytesRead);
        }
        // toString() decodes the bytes with the platform default charset.
        return byteArrayOutputStream.toString();
    }

    private byte[] readStreamAsBytes(InputStream is) throws IOException {
        var byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = is.read(buffer)) != -1) {
            byteArrayOutputStream.write(buffer, 0, bytesRead);
        }
        // Returns an array holding exactly the bytes read; an empty entry gives a zero-length
        // array.
        return byteArrayOutputStream.toByteArray();
    }
}
