/*
 * Turns the rows of one named workbook sheet into models, treating the first row as the header and
 * handing it with each data row to the subclass's parseRow. Data rows are parsed in batches sized
 * by the Hibernate JDBC batch-size property. A batch that throws is parsed again row by row, so a
 * bad row costs only itself. Counts and error messages go into an ExtractResult, and helpers read
 * zip entries for subclasses.
 */
package com.garritia.mono.impexp.rowimport;

import com.garritia.mono.impexp.exceptions.ImportExportException;
import com.garritia.mono.impexp.model.ExtractResult;
import com.garritia.mono.impexp.model.ExtractedItem;
import com.garritia.mono.shared.util.ListPartitioner;
import com.garritia.mono.user.restcontrollers.PermissionController;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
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

public abstract class AbstractSheetExtractor<TModel> implements ModelExtractor<TModel> {

    /**
     * Injected when the class is a Spring bean, and used only as the size of the row batches.
     */
    @Value("${spring.jpa.properties.hibernate.jdbc.batch_size}")
    private int batchSize;

    @Override
    public ExtractResult<TModel> extractModel(Workbook workbook, String sheetName, ZipFile zipFile) {
        AtomicInteger success = new AtomicInteger(0);
        AtomicInteger failure = new AtomicInteger(0);

        List<ExtractedItem<TModel>> successItems = new ArrayList<>();
        List<String> errors = new ArrayList<>();

        Sheet sheet = workbook.getSheet(sheetName);
        // A missing sheet is not thrown. One error is recorded and an empty result with zero
        // counts is returned.
        if (sheet == null) {
            errors.add(ExtractResult.decodeString("").formatted(sheetName));
            return new ExtractResult<>(success.get(), failure.get(), successItems, errors);
        }

        Iterator<Row> rowIterator = sheet.iterator();
        // A sheet with no rows at all, not even a header, likewise gives one error and zero
        // counts.
        if (!rowIterator.hasNext()) {
            errors.add(PermissionController.decodeString("").formatted(sheetName));
            return new ExtractResult<>(success.get(), failure.get(), successItems, errors);
        }

        // The first row the iterator yields is the header whatever its row number, and every later
        // row is treated as data.
        Row headerRow = rowIterator.next();
        List<Row> dataRows = new ArrayList<>();
        while (rowIterator.hasNext()) {
            dataRows.add(rowIterator.next());
        }

        List<List<Row>> batches = ListPartitioner.partition(dataRows, batchSize);
        for (List<Row> batch : batches) {
            // Skipping empty batches means mapRowsToModels is never called with an empty list.
            if (batch.isEmpty()) continue;
            try {
                // Overrides of mapRowsToModels must return one model per row in row order, because
                // model i is paired with batch row i.
                List<TModel> models = mapRowsToModels(headerRow, batch, zipFile);
                for (int i = 0; i < models.size(); i++) {
                    // POI row numbers are zero-based, so +1 gives the number a user sees; the
                    // first data row under a header at index 0 is reported as row 2.
                    successItems.add(new ExtractedItem<>(sheetName, batch.get(i).getRowNum() + 1, models.get(i)));
                }
                success.addAndGet(models.size());
            } catch (Exception ex) {
                // A failed batch is parsed again row by row
                for (Row row : batch) {
                    extractRowOrRecordError(headerRow, row, zipFile, successItems, success, failure, errors);
                }
            }
        }

        return new ExtractResult<>(success.get(), failure.get(), successItems, errors);
    }

    /**
     * Parses one row alone. Success adds it with its 1-based row number; any exception counts a
     * failure and adds an error with the row number, sheet name and root-cause message.
     */
    private void extractRowOrRecordError(Row headerRow,
                                         Row row,
                                         ZipFile zipFile,
                                         List<ExtractedItem<TModel>> successItems,
                                         AtomicInteger success,
                                         AtomicInteger failure,
                                         List<String> errors) {
        try {
            var tModel = parseRow(headerRow, row, zipFile);
            successItems.add(new ExtractedItem<>(
                    row.getSheet().getSheetName(),
                    row.getRowNum() + 1,
                    tModel));
            success.incrementAndGet();
        } catch (Exception ex) {
            failure.incrementAndGet();
            errors.add(ExtractResult.decodeString("").formatted(
                    row.getRowNum() + 1,
                    row.getSheet().getSheetName(),
                    ExceptionUtils.getRootCauseMessage(ex)
            ));
        }
    }

    /**
     * Subclass hook that builds one model from a data row, given the header row and the zip file.
     * Throwing marks the row as failed.
     */
    protected abstract TModel parseRow(Row headerRow, Row row, ZipFile zipFile);

    /**
     * Returns null when the archive has no entry of that name. Read errors are rethrown as
     * ImportExportException carrying the entry name.
     */
    protected String readEntryText(ZipFile zipFile, String entryName) {
        ZipEntry entry = zipFile.getEntry(entryName);
        if (entry == null) return null;
        try (InputStream is = zipFile.getInputStream(entry)) {
            return readStreamText(is);
        } catch (IOException e) {
            throw new ImportExportException("Failed to read content from zip entry: " + entryName, e);
        }
    }

    protected byte[] readEntryBytes(ZipFile zipFile, String entryName) {
        ZipEntry entry = zipFile.getEntry(entryName);
        if (entry == null) return null;
        try (InputStream is = zipFile.getInputStream(entry)) {
            return readStreamBytes(is);
        } catch (IOException e) {
            throw new ImportExportException("Failed to read content from zip entry: " + entryName, e);
        }
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1. ByteArrayOutputStream.toString
     * decodes with the platform default charset.
     */
    private String readStreamText(InputStream inputStream) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] data = new byte[1024];
        int nRead;
        while ((nRead = inputStream.read(data)) != -1) {
            buffer.write(data, 0, nRead);
        }
        return buffer.toString();
    }

    private byte[] readStreamBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] data = new byte[1024];
        int nRead;
        while ((nRead = inputStream.read(data)) != -1) {
            buffer.write(data, 0, nRead);
        }
        return buffer.toByteArray();
    }

    /**
     * The default mapping parses rows in order with parseRow. If any row throws, the whole batch
     * fails and extractModel falls back to row-by-row parsing.
     */
    protected List<TModel> mapRowsToModels(Row headerRow, List<Row> batch, ZipFile zipFile) {
        return batch.stream()
                .map(row -> parseRow(headerRow, row, zipFile))
                .collect(Collectors.toList());
    }
}
