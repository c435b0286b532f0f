/*
 * Runs script-based value expressions on variables before their values are written. Pairs whose
 * variable has non-blank expression code are grouped by frame, and each frame gets one generated
 * script: every variable contributes a fragment holding its escaped code, plus bindings for its
 * summary, value wrapper and raw value. The script goes through the context's script runner, and
 * each returned result is turned back into the same value kind as the original, keeping date,
 * flags and extras, and stored into the original pair. Errors are logged, never rethrown, so one
 * frame's failure does not stop the others.
 */
package com.garritia.mono.communication.base.services;

import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.model.VariableSummary;
import com.garritia.mono.communication.base.model.values.BoolVariableValue;
import com.garritia.mono.communication.base.model.values.NumberVariableValue;
import com.garritia.mono.communication.base.model.values.StringVariableValue;
import com.garritia.mono.communication.base.model.values.VariableValue;
import com.garritia.mono.communication.base.status.ValueExpressionType;
import com.garritia.mono.script.model.Script;
import com.garritia.mono.script.model.ScriptApiCallDto;
import com.garritia.mono.settings.restcontrollers.SmsSettingsController;
import com.garritia.mono.shared.util.DateNumberConverter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;
import org.apache.commons.lang3.tuple.Pair;
import org.apache.commons.text.StringEscapeUtils;

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
class VariableWriter implements VariableValueProcessor {

    final CommunicationService context;

    /**
     * CODE variables keep their code on the variable itself, EXPRESSION variables take it from the
     * linked expression, and every other type yields an empty string, so callers can call isBlank
     * without a null check.
     */
    private String getExpressionCode(Variable variable) {
        if(variable.getValueExpressionType() == ValueExpressionType.CODE) {
            return variable.getValueExpressionCode();
        } else if(variable.getValueExpressionType() == ValueExpressionType.EXPRESSION) {
            return variable.getValueExpression().getCode();
        } else {
            return "";
        }
    }

    private boolean hasExpressionCode(Variable variable) {
        // The NONE check comes first and short-circuits; whitespace-only code also counts as
        // absent, so such variables keep their incoming value untouched.
        return (variable.getValueExpressionType() != ValueExpressionType.NONE)
                && !(getExpressionCode(variable).isBlank());
    }

    @Override
    @SuppressWarnings("unchecked")
    public void process(List<Pair<Variable<?, ?, ?>, VariableValue<?>>> valuesToWrite) {
        // Only pairs with code reach the script; grouping by frame means one script run per frame
        // instead of one per variable.
        var framedVariablesToWrite = valuesToWrite.stream()
                .filter(pair -> hasExpressionCode(pair.getLeft()))
                .collect(Collectors.groupingBy(pair -> pair.getLeft().getFrame()));
        for(var entry : framedVariablesToWrite.entrySet()) {
            var frame = entry.getKey();
            var variablePairs = entry.getValue();
            try {
                // These three are rebuilt for each frame so one frame's bindings and code never
                // leak into another frame's script.
                var bindings = new HashMap<String, Object>();
                var variableIndexes = new HashMap<String, Integer>();
                var scriptBuilder = new StringBuilder();

                scriptBuilder.append(ScriptApiCallDto.m_cG(""));
                for(int index = 0; index < variablePairs.size(); index++) {
                    var variablePair = variablePairs.get(index);
                    var variable = variablePair.getLeft();
                    var variableValue = variablePair.getRight();
                    // The derived name is used both inside the script text and as the binding-name
                    // argument at the lines below, so both places must use the same replacement or
                    // the script cannot see its bindings.
                    var variableIdRegex = variable.getId()
                            .replace(SmsSettingsController.m_ne(""), ScriptApiCallDto.m_cG(""));
                    scriptBuilder.append(SmsSettingsController.m_ne(""))
                            .append(ScriptApiCallDto.m_cG("")).append(variableIdRegex)
                            .append(SmsSettingsController.m_ne("")).append(ScriptApiCallDto.m_cG(""))
                            .append(SmsSettingsController.m_ne("")).append(ScriptApiCallDto.m_cG(""))
                            .append(SmsSettingsController.m_ne("")
                                    .formatted(ScriptApiCallDto.m_cG("").formatted(variableIdRegex)))
                            .append(SmsSettingsController.m_ne(""))
                            .append(ScriptApiCallDto.m_cG("")
                                    .formatted(SmsSettingsController.m_ne("").formatted(variableIdRegex)))
                            .append(ScriptApiCallDto.m_cG(""))
                            .append(SmsSettingsController.m_ne(""))
                            .append(StringEscapeUtils.escapeEcmaScript(getExpressionCode(variable)))
                            .append(ScriptApiCallDto.m_cG("")).append(SmsSettingsController.m_ne(""))
                            .append(ScriptApiCallDto.m_cG(""))
                            .append(SmsSettingsController.m_ne(""));
                    scriptBuilder.append(ScriptApiCallDto.m_cG("")
                                    .formatted(SmsSettingsController.m_ne("").formatted(variableIdRegex)))
                            .append(ScriptApiCallDto.m_cG(""))
                            .append(SmsSettingsController.m_ne(""));
                    // Records each variable's position in this frame's list so a script result can
                    // be mapped back to its pair.
                    variableIndexes.put(variable.getId(), index);
                    // Each variable exposes three bindings to the script: its summary, the full
                    // value wrapper, and the bare value.
                    bindings.put(ScriptApiCallDto.m_cG("").formatted(variableIdRegex), VariableSummary.from(variable));
                    bindings.put(SmsSettingsController.m_ne("").formatted(variableIdRegex), variableValue);
                    bindings.put(ScriptApiCallDto.m_cG("").formatted(variableIdRegex), variableValue.getValue());
                }
                scriptBuilder.append(SmsSettingsController.m_ne(""))
                        .append(ScriptApiCallDto.m_cG(""));
                // A second pass appends one entry per variable pairing its original id with its
                // derived name; HashMap order is unspecified, so these entries come out in no
                // fixed order.
                for(var idIndexPair : variableIndexes.entrySet()) {
                    var variableId = idIndexPair.getKey();
                    var variableIdRegex = variableId
                            .replace(SmsSettingsController.m_ne(""), ScriptApiCallDto.m_cG(""));
                    scriptBuilder.append(SmsSettingsController.m_ne("")).append(variableId)
                            .append(ScriptApiCallDto.m_cG("")).append(variableIdRegex)
                            .append(SmsSettingsController.m_ne(""));
                }
                scriptBuilder.append(ScriptApiCallDto.m_cG(""));

                // The script belongs to the connection's project, is named after the frame's id,
                // and is compiled with logging off.
                var script = Script.newBuilder()
                        .setProject(context.connection.getProject())
                        .setName(SmsSettingsController.m_ne("").formatted(frame.getId()))
                        .setCode(scriptBuilder.toString())
                        .setCompile(true)
                        .setLog(false)
                        .setBindings(bindings)
                        .build();
                // The cast assumes the script returns a map from names to results; anything else
                // throws and is caught by the frame-level handler below.
                var results = (Map<String, Object>) context.scriptRunner.executeScript(script);
                // Each result key is looked up in the index map to find the pair and the original
                // value whose kind decides the conversion.
                for(var resultEntry : results.entrySet()) {
                    var variableIdRegex = resultEntry.getKey();
                    var variableIndex = variableIndexes.get(variableIdRegex);
                    var variable = variablePairs.get(variableIndex).getLeft();
                    var variableValue = variablePairs.get(variableIndex).getRight();
                    try {
                        VariableValue variableValueToSet;
                        // A boolean result is rebuilt from its text form via parseBoolean, so the
                        // script may return a boolean or a string.
                        if(variableValue instanceof BoolVariableValue) {
                            variableValueToSet =
                                    new BoolVariableValue(DateNumberConverter.parseBoolean(resultEntry.getValue().toString()),
                                            variableValue.getDate(),
                                            variableValue.getFlags(),
                                            variableValue.getExtras());
                        } else if(variableValue instanceof StringVariableValue) {
                            variableValueToSet =
                                    new StringVariableValue(resultEntry.getValue().toString(),
                                            variableValue.getDate(),
                                            variableValue.getFlags(),
                                            variableValue.getExtras());
                        } else {
                            // Every value that is neither boolean nor string is treated as
                            // numeric; text that parseNumberOrThrow cannot read throws and is
                            // logged below for this one variable only.
                            variableValueToSet =
                                    new NumberVariableValue(
                                            DateNumberConverter.parseNumberOrThrow(resultEntry.getValue().toString()),
                                            variableValue.getDate(),
                                            variableValue.getFlags(),
                                            variableValue.getExtras());
                        }
                        // The new value replaces the right side of the same pair object that sits
                        // in the caller's list, so the caller sees the result without a return
                        // value.
                        variablePairs.get(variableIndex).setValue(variableValueToSet);
                    } catch(Exception e) {
                        // The message carries the variable name and the raw result, so a bad
                        // conversion can be traced to the offending script output.
                        var errorMessage = ScriptApiCallDto.m_cG("").formatted(variable.getName(), resultEntry.getValue());
                        context.logError(errorMessage, e);
                    }
                }
            } catch(Exception e) {
                // Failures while building or running a frame's script are logged with the frame
                // name, and the loop continues with the next frame.
                var errorMessage = SmsSettingsController.m_ne("").formatted(frame.getName());
                context.logError(errorMessage, e);
            }
        }
    }
}
