/*
 * Registers the EthernetIpConnection type with the shared connection import/export flow. The
 * constructor hands the base class a sheet extractor, a per-item saver and a batch saver, and this
 * class adds only the worksheet name.
 */
package com.garritia.mono.communication.protocols.ethernet_ip.importexport;

import com.garritia.mono.communication.base.services.impexp.AbstractConnectionImpExpService;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpConnection;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.SheetExtractor;
import com.garritia.mono.shared.aspects.SpaceFilterAspect;

import org.springframework.stereotype.Component;

@Component
public class EthernetIpConnectionImpExpService
    extends AbstractConnectionImpExpService<EthernetIpConnection> {

  /**
   * The name comes from SpaceFilterAspect.decodeText each time it is asked for, not from a
   * constant held by this class, so whatever that call returns is the sheet this service works
   * with.
   */
  @Override
  public String getSheetName() {
    return SpaceFilterAspect.decodeText("");
  }

  public EthernetIpConnectionImpExpService(SheetExtractor<EthernetIpConnection> sheetExtractor,
      ItemSaver<EthernetIpConnection> itemSaver,
      BatchSaver<EthernetIpConnection> batchSaver) {
    super(sheetExtractor, itemSaver, batchSaver);
  }
}
