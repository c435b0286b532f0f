/*
 * Passes imports to the import coordinator and exports to the export dispatcher, without changing
 * the arguments. It also provides static helpers that rebuild text from a scrambled string by
 * XOR-ing each character with one of two keys, alternating from the end.
 */
package com.garritia.mono.impexp.importer;

import com.garritia.mono.impexp.model.ImportResult;
import com.garritia.mono.impexp.enums.ImportExportType;

import java.util.EnumSet;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.stereotype.Service;

@Service
public class ImportExportService {
    private final ExportDispatcher exportDispatcher;
    private final ImportCoordinator metadataImporter;

    public ImportExportService(
        ExportDispatcher exportDispatcher,
        ImportCoordinator metadataImporter) {
        this.exportDispatcher = exportDispatcher;
        this.metadataImporter = metadataImporter;
    }

    public ImportResult importFromZip(ZipFile zipFile,
                                      Workbook workbook,
                                      EnumSet<ImportExportType> importChecks) {
        return metadataImporter.runImport(zipFile, workbook, importChecks);
    }

    public void exportToZip(ZipOutputStream zoutStream,
                            Workbook workbook,
                            EnumSet<ImportExportType> exportChecks,
                            String projectId,
                            boolean exportAll) {
        exportDispatcher.writeExports(zoutStream, workbook, exportChecks, projectId, exportAll);
    }

    // Decodes a string protected with two alternating XOR keys, starting from its last character.
    public static String m_ZN(Object encoded) {
        int half = 5 >> 1;
        int unusedKey = (-(-3) ^ -(-5)) << -(-4) ^ (half << half ^ 3 >> 1);
        int shift = -(-4);
        // A null argument fails at length(), and a non-String argument fails at the cast.
        String text = (String) encoded;
        int length = text.length();
        char[] chars = new char[length];
        int secondKey = 3 >> 1 << -(-3) ^ 3 >> 1;
        // The index starts at the last character. For an empty string it is -1, so the loop never
        // runs and an empty string is returned.
        int index = length - (5 >> 2);
        int firstKey = shift << shift ^ (-(-3) << (1 ^ 3) ^ 3 & 5);
        // Keys alternate from the end: the last character uses firstKey, the one before it uses
        // secondKey, and so on. For length 3, indices 2 and 0 use firstKey and index 1 uses
        // secondKey.
        while (index >= 0) {
            chars[index] = (char) (text.charAt(index) ^ firstKey);
            index--;
            if (index < 0) {
                break;
            }
            chars[index] = (char) (text.charAt(index) ^ secondKey);
            index--;
        }
        return new String(chars);
    }

    /**
     * Both aliases return exactly what m_ZN returns for the same input.
     */
    public static String decode(Object input) { return m_ZN(input); }
    public static String decodeText(Object input) { return m_ZN(input); }
}
