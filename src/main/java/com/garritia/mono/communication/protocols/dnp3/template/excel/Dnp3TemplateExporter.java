/*
 * Defines how DNP3 templates become sheets: three column maps from header to getter, one each for
 * device, frame and variable templates, plus the three sheet names. Each map starts with the base
 * getters from AbstractTemplateExporter and appends the DNP3 fields. ImmutableMap keeps insertion
 * order, so the DNP3 columns follow the base columns in the order listed. The sheet importers ask
 * this class for their sheet names, which ties import and export to the same names.
 */
package com.garritia.mono.communication.protocols.dnp3.template.excel;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.auth.security.cookies.SecurityConstants;
import com.garritia.mono.communication.base.services.imports.AbstractConnectionExporter;
import com.garritia.mono.communication.base.template.export.AbstractTemplateExporter;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Connection;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Device;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Frame;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Variable;
import com.garritia.mono.communication.protocols.dnp3.template.model.Dnp3DeviceTemplate;
import com.garritia.mono.communication.protocols.dnp3.template.model.Dnp3FrameTemplate;
import com.garritia.mono.communication.protocols.dnp3.template.model.Dnp3VariableTemplate;
import com.garritia.mono.communication.protocols.dnp3.template.services.Dnp3TemplateService;
import com.garritia.mono.impexp.restcontrollers.ImportExportController;
import com.garritia.mono.search.services.SearchService;
import com.garritia.mono.sms.delivery.AbstractSmsSender;

import java.util.Map;
import java.util.function.Function;

import org.springframework.stereotype.Component;

/**
 * Exports the DNP3 device, frame and variable templates, with the columns of the DNP3 devices, frames and variables.
 */
@Component
public class Dnp3TemplateExporter extends AbstractTemplateExporter<Dnp3DeviceTemplate, Dnp3FrameTemplate,
        Dnp3VariableTemplate, Dnp3Connection, Dnp3Device, Dnp3Frame, Dnp3Variable, Dnp3TemplateService> {

    /**
     * Built once per instance by a field initializer. The inherited deviceGetters is already set
     * when this runs, because the superclass is initialized first. Header texts come from the
     * decode calls rather than literals, and the getters return the raw field values, nulls
     * included.
     */
    private final Map<String, Function<Dnp3DeviceTemplate, Object>> deviceFieldGetters = ImmutableMap.<String, Function<Dnp3DeviceTemplate, Object>>builder()
            .putAll(deviceGetters)
            .put(SearchService.decodeString(""), Dnp3DeviceTemplate::getLocalAddress)
            .put(AbstractConnectionExporter.decodeString(""), Dnp3DeviceTemplate::getRemoteAddress)
            .put(SearchService.decodeString(""), Dnp3DeviceTemplate::getResponseTimeoutInMs)
            .put(AbstractConnectionExporter.decodeString(""), Dnp3DeviceTemplate::getIntegrityScanTime)
            .put(SearchService.decodeString(""), Dnp3DeviceTemplate::getScanType)
            .put(AbstractConnectionExporter.decodeString(""), Dnp3DeviceTemplate::getEventScanTime)
            .put(SearchService.decodeString(""), Dnp3DeviceTemplate::getDisableUnsolicitedOnStartup)
            .put(AbstractConnectionExporter.decodeString(""), Dnp3DeviceTemplate::getUnsolicitedEventsFlag)
            .put(SearchService.decodeString(""), Dnp3DeviceTemplate::getStartupIntegrityFlag)
            .put(AbstractConnectionExporter.decodeString(""), Dnp3DeviceTemplate::getIntegrityOnEventOverflowIIN)
            .put(SearchService.decodeString(""), Dnp3DeviceTemplate::getMaxControlsPerRequest)
            .put(AbstractConnectionExporter.decodeString(""), Dnp3DeviceTemplate::getSelectTimeoutInMs)
            .put(SearchService.decodeString(""), Dnp3DeviceTemplate::getSolConfirmTimeoutInMs)
            .put(AbstractConnectionExporter.decodeString(""), Dnp3DeviceTemplate::getUnsolRetryTimeout)
            .build();

    /**
     * Adds the frame's type, address range, event buffer, class, variations and deadband after the
     * base frame columns.
     */
    private final Map<String, Function<Dnp3FrameTemplate, Object>> frameFieldGetters = ImmutableMap.<String, Function<Dnp3FrameTemplate, Object>>builder()
            .putAll(frameGetters)
            .put(SearchService.decodeString(""), frameTemplate -> frameTemplate.getType().getValue())
            .put(AbstractConnectionExporter.decodeString(""), Dnp3FrameTemplate::getStartAddress)
            .put(SearchService.decodeString(""), Dnp3FrameTemplate::getQuantity)
            .put(AbstractConnectionExporter.decodeString(""), Dnp3FrameTemplate::getEventBufferSize)
            .put(SearchService.decodeString(""), Dnp3FrameTemplate::getPointClass)
            .put(AbstractConnectionExporter.decodeString(""), Dnp3FrameTemplate::getStaticVariation)
            .put(SearchService.decodeString(""), Dnp3FrameTemplate::getEventVariation)
            .put(AbstractConnectionExporter.decodeString(""), Dnp3FrameTemplate::getDeadband)
            .build();

    /**
     * Adds the variable's own address, class, variations and deadband after the base variable
     * columns.
     */
    private final Map<String, Function<Dnp3VariableTemplate, Object>> variableFieldGetters = ImmutableMap.<String, Function<Dnp3VariableTemplate, Object>>builder()
            .putAll(variableGetters)
            .put(SecurityConstants.decode(""), Dnp3VariableTemplate::getStartAddress)
            .put(AbstractSmsSender.decode(""), Dnp3VariableTemplate::getPointClass)
            .put(SecurityConstants.decode(""), Dnp3VariableTemplate::getStaticVariation)
            .put(AbstractSmsSender.decode(""), Dnp3VariableTemplate::getEventVariation)
            .put(SecurityConstants.decode(""), Dnp3VariableTemplate::getDeadband)
            .build();

    /**
     * Passes the template service to AbstractTemplateExporter.
     */
    protected Dnp3TemplateExporter(Dnp3TemplateService templateService) {
        super(templateService);
    }

    @Override
    public String deviceSheetName() {
        // Sheet names come from unscrambleString rather than literals. Both sheet importers read
        // their names through these methods.
        return ImportExportController.unscrambleString("");
    }

    @Override
    protected Map<String, Function<Dnp3DeviceTemplate, Object>> deviceColumns() {
        // Returns the same prebuilt immutable map on every call, so callers cannot change the
        // columns.
        return deviceFieldGetters;
    }

    @Override
    public String frameSheetName() {
        return ImportExportController.unscrambleString("");
    }

    @Override
    protected Map<String, Function<Dnp3FrameTemplate, Object>> frameColumns() {
        // Returns the same prebuilt immutable frame column map on every call.
        return frameFieldGetters;
    }

    @Override
    public String variableSheetName() {
        return ImportExportController.unscrambleString("");
    }

    @Override
    protected Map<String, Function<Dnp3VariableTemplate, Object>> variableColumns() {
        // Returns the same prebuilt immutable variable column map on every call.
        return variableFieldGetters;
    }
}
