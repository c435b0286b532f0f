/*
 * Adapts Iec104FrameTemplateService to the BatchSaver interface, so the frame template importer
 * saves its collected templates in a single service call.
 */
package com.garritia.mono.communication.protocols.iec104.template.importer;

import com.garritia.mono.communication.protocols.iec104.template.service.Iec104FrameTemplateService;
import com.garritia.mono.communication.protocols.iec104.template.model.Iec104FrameTemplate;
import com.garritia.mono.impexp.excel.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class Iec104FrameTemplateSaver
    implements BatchSaver<Iec104FrameTemplate> {

  /**
   * Filled by Spring field injection, so it stays null outside the container.
   */
  @Autowired
  private Iec104FrameTemplateService frameTemplateService;

  @Override
  public void saveAll(List<Iec104FrameTemplate> frameTemplates) {
    // Empty or null lists are passed through as they come; the service decides what to do with
    // them.
    frameTemplateService.saveAll(frameTemplates);
  }
}
