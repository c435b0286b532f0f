/*
 * Spring component that runs EthernetIpFrame rows through the generic spreadsheet importer. The
 * base class gets its extractor, item saver and batch saver through the constructor. This class
 * adds two things: the worksheet name and the FRAME import/export type.
 */
package com.garritia.mono.communication.protocols.ethernet_ip.importexport;

import com.garritia.mono.alarm.restcontrollers.FiredAlarmController;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpFrame;
import com.garritia.mono.impexp.excel.AbstractImporter;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.SheetExtractor;
import com.garritia.mono.impexp.enums.ImportExportType;

import org.springframework.stereotype.Component;

@Component
public class EthernetIpFrameImpExpService extends AbstractImporter<EthernetIpFrame> {
  /**
   * The sheet name is produced by FiredAlarmController.decodeText on every call rather than stored
   * here.
   */
  @Override
  public String getSheetName() {
      return FiredAlarmController.decodeText("");
  }

  /**
   * FRAME is the ImportExportType this importer reports, which sets it apart from importers of the
   * other entity kinds.
   */
  @Override
  public ImportExportType getFormat() {
    return ImportExportType.FRAME;
  }

  public EthernetIpFrameImpExpService(SheetExtractor<EthernetIpFrame> sheetExtractor,
      ItemSaver<EthernetIpFrame> itemSaver, BatchSaver<EthernetIpFrame> batchSaver) {
    super(sheetExtractor, itemSaver, batchSaver);
  }
}
