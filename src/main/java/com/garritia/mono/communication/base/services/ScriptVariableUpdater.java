/*
 * Groups the incoming values by frame, keeping only variables that have non-blank script code, and
 * builds one script per frame. The script is run through the connection's script execution
 * service, and its results are written back into the same pairs. Each variable id maps to its
 * position in the frame's list, which lets a result keyed by id be matched to its value. Errors
 * are reported per frame and per result, so one failing frame does not stop the others.
 */
package com.garritia.mono.communication.base.services;

import com.garritia.mono.communication.base.status.ValueExpressionType;
import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.model.VariableSummary;
import com.garritia.mono.communication.base.model.values.BoolVariableValue;
import com.garritia.mono.communication.base.model.values.NumberVariableValue;
import com.garritia.mono.communication.base.model.values.StringVariableValue;
import com.garritia.mono.communication.base.model.values.VariableValue;
import com.garritia.mono.license.model.LicenseActivationRequest;
import com.garritia.mono.script.model.Script;
import com.garritia.mono.search.model.SearchResult;
import com.garritia.mono.shared.util.ValueParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

import org.apache.commons.lang3.tuple.Pair;
import org.apache.commons.text.StringEscapeUtils;

/**
 * Processes scripted variables and updates their values.
 */
@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
class ScriptVariableUpdater implements VariableValueConsumer {

    /**
     * Supplies the project, the script execution service and error reporting.
     */
    final BaseConnection communicationHandler;

    @Override
    public void consume(List<Pair<Variable<?, ?, ?>, VariableValue<?>>> data) {
        // Values whose variable has no script are left out here and pass through unchanged;
        // groupingBy gives no defined order of frames.
        var dataByFrame = data.stream().filter(d -> hasScript(d.getLeft()))
                .collect(Collectors.groupingBy(d -> d.getLeft().getFrame()));

        for(var entry : dataByFrame.entrySet()) {
            var frame = entry.getKey();
            var variableValues = entry.getValue();
            // Catching per frame lets the remaining frames still run when this one fails.
            try {
                // prepare bindings
                var bindings = new HashMap<String, Object>();
                // Maps variable id to its index in variableValues; with a duplicate id the later
                // index wins, e.g. ids a, b, a give {a=2, b=1}, so only the last pair with that id
                // is updated.
                var names = new HashMap<String, Integer>();

                // create script
                var codeBuilder = new StringBuilder();
                codeBuilder.append(SearchResult.decodeString(""));
                for(var i = 0; i < variableValues.size(); i++) {
                    Pair<Variable<?, ?, ?>, VariableValue<?>> datum = variableValues.get(i);
                    var variable = datum.getLeft();
                    var value = datum.getRight();

                    // The script-side name comes from the id through a fixed replacement, and the
                    // same rule is used again when the id-to-name fragments are built below.
                    var name = variable.getId().replace(LicenseActivationRequest.decodeString(""), SearchResult.decodeString(""));

                    // The variable's own code is escaped with escapeEcmaScript so that quotes,
                    // backslashes and line breaks in it can sit inside a script string literal.
                    codeBuilder.append(LicenseActivationRequest.decodeString(""))
                            .append(SearchResult.decodeString(""))
                            .append(name)
                            .append(LicenseActivationRequest.decodeString(""))
                            .append(SearchResult.decodeString(""))
                            .append(LicenseActivationRequest.decodeString(""))
                            .append(SearchResult.decodeString(""))
                            .append(LicenseActivationRequest.decodeString("").formatted(SearchResult.decodeString("").formatted(name)))
                            .append(LicenseActivationRequest.decodeString(""))
                            .append(SearchResult.decodeString("").formatted(LicenseActivationRequest.decodeString("").formatted(name)))
                            .append(SearchResult.decodeString(""))
                            .append(LicenseActivationRequest.decodeString(""))
                            .append(StringEscapeUtils.escapeEcmaScript(getScriptCode(variable)))
                            .append(SearchResult.decodeString(""))
                            .append(LicenseActivationRequest.decodeString(""))
                            .append(SearchResult.decodeString(""))
                            .append(LicenseActivationRequest.decodeString(""))
                            .append(SearchResult.decodeString("").formatted(LicenseActivationRequest.decodeString("").formatted(name)))
                            .append(SearchResult.decodeString(""))
                            .append(LicenseActivationRequest.decodeString(""));

                    // Index i is this pair's position in variableValues, used later to write the
                    // result back.
                    names.put(variable.getId(), i);

                    // Each variable gets three bindings keyed by its name: a summary of the
                    // variable, the value object and its raw value.
                    bindings.put(SearchResult.decodeString("").formatted(name), VariableSummary.from(variable));
                    bindings.put(LicenseActivationRequest.decodeString("").formatted(name), value);
                    bindings.put(SearchResult.decodeString("").formatted(name), value.getValue());
                }
                codeBuilder.append(LicenseActivationRequest.decodeString(""))
                        .append(SearchResult.decodeString(""));
                // Emits one fragment per distinct id, pairing the id with its name; HashMap gives
                // these fragments no fixed order.
                for (var nameEntry : names.entrySet()) {
                    var id = nameEntry.getKey();
                    var name = id.replace(LicenseActivationRequest.decodeString(""), SearchResult.decodeString(""));
                    codeBuilder.append(LicenseActivationRequest.decodeString(""))
                            .append(id)
                            .append(SearchResult.decodeString(""))
                            .append(name)
                            .append(LicenseActivationRequest.decodeString(""));
                }
                codeBuilder.append(SearchResult.decodeString(""));

                // create the script
                var script = Script.newBuilder()
                        .setProject(communicationHandler.connection.getProject())
                        .setName(LicenseActivationRequest.decodeString("").formatted(frame.getId()))
                        .setCode(codeBuilder.toString())
                        .setCompile(true)
                        .setLog(false)
                        .setBindings(bindings)
                        .build();

                // execute script
                var execute = (Map<String, Object>) communicationHandler.scriptExecutionService.executeScript(script);

                // update values
                for (var e : execute.entrySet()) {
                    // A result key must be an id in names; otherwise get yields null, unboxing
                    // fails outside the inner try, and the frame handler reports it, skipping the
                    // remaining results of that frame.
                    var pathIndex = names.get(e.getKey());
                    var variable = variableValues.get(pathIndex).getLeft();
                    var value = variableValues.get(pathIndex).getRight();
                    try {
                        // The new value keeps the type of the incoming one. A Bool result is
                        // parsed from its string form, a String result is taken as it is, and
                        // anything else is parsed as a number, so a result of 42 for a string
                        // variable becomes "42". Date, flags and extras are carried over.
                        var newValue = value instanceof BoolVariableValue ?
                                new BoolVariableValue(ValueParser.parseBoolean(e.getValue().toString()), value.getDate(), value.getFlags(), value.getExtras()) :
                                value instanceof StringVariableValue ?
                                        new StringVariableValue(e.getValue().toString(), value.getDate(), value.getFlags(), value.getExtras()) :
                                        new NumberVariableValue(ValueParser.parseNumber(e.getValue().toString()), value.getDate(), value.getFlags(), value.getExtras());

                        // update the value
                        variableValues.get(pathIndex).setValue(newValue);
                    } catch (Exception exc) {
                        // A result that fails to parse is reported with the variable name and the
                        // raw result, and the loop moves on to the next result.
                        communicationHandler.reportError(SearchResult.decodeString("").formatted(variable.getName(), e.getValue()), exc);
                    }
                }
            } catch (Exception exc) {
                // Build and execution failures for the whole frame end up here, and that frame's
                // values keep whatever they held.
                communicationHandler.reportError(LicenseActivationRequest.decodeString("").formatted(frame.getName()), exc);
            }
        }
    }

    /**
     * Gives the code for CODE and EXPRESSION types from their two sources, and an empty string for
     * any other type.
     */
    private String getScriptCode(Variable<?, ?, ?> variable) {
        if(variable.getValueExpressionType() == ValueExpressionType.CODE)
            return variable.getValueExpressionCode();

        if(variable.getValueExpressionType() == ValueExpressionType.EXPRESSION)
            return variable.getValueExpression().getCode();

        return "";
    }

    private boolean hasScript(Variable<?, ?, ?> variable) {
        // Because getScriptCode returns empty for other types, only CODE or EXPRESSION variables
        // with non-blank code pass.
        return variable.getValueExpressionType() != ValueExpressionType.NONE && !getScriptCode(variable).isBlank();
    }
}
