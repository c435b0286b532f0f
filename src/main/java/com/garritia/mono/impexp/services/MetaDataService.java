/*
 * Passes export calls to MetaDataExporter and import calls to MetaDataImporter unchanged. Because
 * both are reached through their injected beans, their authority checks apply when method security
 * is active. It also holds a static helper that transforms a string by XOR with two fixed keys.
 */
package com.garritia.mono.impexp.services;

import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.model.ImportResult;

import java.util.EnumSet;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.stereotype.Service;

@Service
public class MetaDataService {

    private final MetaDataExporter metaDataExporter;
    private final MetaDataImporter metaDataImporter;


    public void exportToZip(ZipOutputStream metaDataZipFile,
                                      Workbook metaDataWorkbook,
                                      EnumSet<ImportExportType> selectedSheets,
                                      String projectName,
                                      boolean ignoreErrors){
         metaDataExporter.exportMetaData(metaDataZipFile, metaDataWorkbook, selectedSheets, projectName, ignoreErrors);
    }

    public ImportResult importFromZip(ZipFile metaDataZipFile,
                                              Workbook metaDataWorkbook,
                                              EnumSet<ImportExportType> selectedSheets){
      return metaDataImporter.importMetaData(metaDataZipFile, metaDataWorkbook, selectedSheets);
    }

    // Decodes a string by XOR-ing its characters from the end with two alternating keys
    public static String decodeString(Object encoded) {
        byte shift = 3;
        // Throws ClassCastException for input that is not a String, and NullPointerException for
        // null.
        String text = (String)encoded;
        int j;
        char[] chars = (j =  text.length()) <= 0 ? new char[0] : new char[j];
        // Because << binds tighter than ^, key is (3 << 3) ^ 2 = 26.
        int key = shift << shift ^ (1 ^ 3);
        int i = j;
        // The negations cancel, + binds tighter than <<, and << binds tighter than ^, so nextKey
        // is (4 << 3) ^ 4 = 36.
        int nextKey = -(-(shift+1)) << shift ^ shift + 1;

        // Works back from the end, so the last character always uses key. For length 3, indexes 2
        // and 0 use key and index 1 uses nextKey.
        while (--i >= 0) {
            chars[i] =
                    (char)(text.charAt(i)^key);
            // For odd lengths this stops before charAt(-1).
            if (--i < 0)
                break;
            chars[i] =
                    (char)(text.charAt(i)^nextKey);
        }
        return new String(chars);
    }


    public MetaDataService(MetaDataExporter metaDataExporter, MetaDataImporter metaDataImporter) {
        this.metaDataExporter = metaDataExporter;
        this.metaDataImporter = metaDataImporter;
    }
}
