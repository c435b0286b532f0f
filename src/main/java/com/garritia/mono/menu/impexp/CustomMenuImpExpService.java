package com.garritia.mono.menu.impexp;

import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;
import com.garritia.mono.menu.model.CustomMenu;

import org.springframework.stereotype.Component;

/**
 * Service class for the import and export specific to the {@link CustomMenu} domain model.
 */
@Component
public class CustomMenuImpExpService extends AbstractSheetImporter<CustomMenu> {
  private static final String sheetName = "Custom Menus";

  @Override
  public ImportExportType getCheckType() {
    return ImportExportType.CUSTOM_MENU;
  }

  /**
   * Instantiates a new Custom menu impexp service.
   *
   * @param modelExtractor the model extractor
   * @param modelSaver     the model saver
   * @param batchSaver     the batch saver
   */
  public CustomMenuImpExpService(ModelExtractor<CustomMenu> modelExtractor, ModelSaver<CustomMenu> modelSaver, BatchSaver<CustomMenu> batchSaver) {
    super(modelExtractor, modelSaver, batchSaver);
  }

  @Override
  public String getSheetName() {
    return sheetName;
  }

}
