/*
 * Defines the OPC UA variable sheet for the shared variable exporter: which columns exist and how
 * each cell value is read from a variable. The base class obtains the columns through getColumns
 * and the sheet name through getSheetName.
 */
package com.garritia.mono.communication.protocols.opcua.impexp;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.auth.services.otp.sender.sms.AbstractSmsProvider;
import com.garritia.mono.communication.base.services.impexp.BaseVariableExporter;
import com.garritia.mono.communication.protocols.opcua.services.OpcUaVariableService;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaConnection;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaDevice;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaFrame;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaVariable;
import com.garritia.mono.settings.restcontrollers.MailSettingsController;

import java.util.Map;
import java.util.function.Function;

import org.springframework.stereotype.Component;

@Component
public class VariableFieldMapping
        extends BaseVariableExporter<OpcUaConnection, OpcUaDevice, OpcUaFrame, OpcUaVariable> {

    /**
     * Field initializers run after the super constructor returns, so variableColumns is already
     * filled when copied here. ImmutableMap keeps insertion order, placing the base columns before
     * the OPC UA ones, and build throws if any key repeats.
     */
    private final Map<String, Function<OpcUaVariable, Object>> fieldMap = ImmutableMap
            .<String, Function<OpcUaVariable, Object>>builder()
            .putAll(variableColumns).put(AbstractSmsProvider.decodeString(""),
                    (Function<OpcUaVariable, Object>) (variable -> variable
                            .getType().getValue()))
            .put(MailSettingsController.decodeString(""), (Function<OpcUaVariable, Object>) (OpcUaVariable::getNamespaceIndex))
            .put(AbstractSmsProvider.decodeString(""), (Function<OpcUaVariable, Object>) (OpcUaVariable::getIdentifierType))
            .put(MailSettingsController.decodeString(""), (Function<OpcUaVariable, Object>) (OpcUaVariable::getIdentifier))
            .put(AbstractSmsProvider.decodeString(""), (Function<OpcUaVariable, Object>) (OpcUaVariable::getIsArray))
            .put(MailSettingsController.decodeString(""), (Function<OpcUaVariable, Object>) (OpcUaVariable::getFirstDimensionIndex))
            .put(AbstractSmsProvider.decodeString(""), (Function<OpcUaVariable, Object>) (OpcUaVariable::getSecondDimensionIndex))
            .build();

    @Override
    protected Map<String, Function<OpcUaVariable, Object>> getColumns() {
        // Returns the same immutable map on every call, so callers cannot add or remove columns.
        return fieldMap;
    }

    @Override
    protected String getSheetName() {
        return MailSettingsController.decodeString("");
    }

    /**
     * Only forwards the variable service; the column map is built after this call returns.
     */
    protected VariableFieldMapping(OpcUaVariableService variableService) {
        super(variableService);
    }

}
