/*
 * Local-protocol version of the shared variable template service, tying variable template logic to
 * LocalVariable, the local frame template service and an ExpressionService. During import it is
 * used by LocalVariableTemplateProcessor and LocalVariableTemplateSaver.
 */
package com.garritia.mono.communication.protocols.local.template.service;

import com.garritia.mono.communication.base.template.service.AbstractVariableTemplateService;
import com.garritia.mono.communication.protocols.local.model.LocalConnection;
import com.garritia.mono.communication.protocols.local.model.LocalDevice;
import com.garritia.mono.communication.protocols.local.model.LocalFrame;
import com.garritia.mono.communication.protocols.local.model.LocalVariable;
import com.garritia.mono.communication.protocols.local.template.model.LocalDeviceTemplate;
import com.garritia.mono.communication.protocols.local.template.model.LocalFrameTemplate;
import com.garritia.mono.communication.protocols.local.template.model.LocalVariableTemplate;
import com.garritia.mono.communication.protocols.local.template.repositories.LocalVariableTemplateRepository;
import com.garritia.mono.expression.service.ExpressionService;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
public class LocalVariableTemplateService
  extends
    AbstractVariableTemplateService<
      LocalDeviceTemplate,
      LocalFrameTemplate,
      LocalVariableTemplate,
      LocalConnection,
      LocalDevice,
      LocalFrame,
      LocalVariable
    > {

  public LocalVariableTemplateService(
    LocalVariableTemplateRepository variableTemplateRepository,
    ModelUpdater modelUpdater,
    @Lazy LocalFrameTemplateService frameTemplateService,
    ExpressionService expressionService
  ) {
    super(
      variableTemplateRepository,
      modelUpdater,
      frameTemplateService,
      expressionService
    );
  }

  /**
   * Gives a new, empty LocalVariable on each call, so the parent can create the concrete variable
   * type.
   */
  @Override
  protected LocalVariable createVariable() {
    return new LocalVariable();
  }
}
