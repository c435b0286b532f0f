/*
 * Defines the columns of the DNP3 variable export sheet for the shared variable exporter. The base
 * class's common variableColumns come first, followed by DNP3 point settings read from each
 * variable by getter. The base class gets the sheet name and this column map through the
 * overridden methods and uses the variable service handed to its constructor.
 */
package com.garritia.mono.communication.protocols.dnp3.service2;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.auth.security.cookies.SecurityConstants;
import com.garritia.mono.communication.base.services.impexp.BaseVariableExporter;
import com.garritia.mono.communication.protocols.dnp3.service.VariableService;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Connection;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Device;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Frame;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Variable;
import com.garritia.mono.sms.delivery.AbstractSmsSender;

import java.util.Map;
import java.util.function.Function;

import org.springframework.stereotype.Component;

@Component
public class Dnp3VariableExporter extends BaseVariableExporter<Dnp3Connection, Dnp3Device, Dnp3Frame, Dnp3Variable> {

    protected Dnp3VariableExporter(VariableService variableService) {
        super(variableService);
    }

    @Override
    protected String getSheetName() {
        return AbstractSmsSender.decode("");
    }

    @Override
    protected Map<String, Function<Dnp3Variable, Object>> getColumns() {
        return variableFieldMap;
    }

    /**
     * Built once per instance after the base constructor has run, so variableColumns is available
     * to putAll; the immutable map keeps insertion order, with the common columns first.
     */
    private final Map<String, Function<Dnp3Variable, Object>> variableFieldMap =
            ImmutableMap.<String, Function<Dnp3Variable, Object>>builder()
                    .putAll(variableColumns)
                    .put(SecurityConstants.decode(""), Dnp3Variable::getStartAddress)
                    .put(AbstractSmsSender.decode(""), Dnp3Variable::getPointClass)
                    .put(SecurityConstants.decode(""), Dnp3Variable::getStaticVariation)
                    .put(AbstractSmsSender.decode(""), Dnp3Variable::getEventVariation)
                    .put(SecurityConstants.decode(""), Dnp3Variable::getDeadband)
                    .build();
}
