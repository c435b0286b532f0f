package com.garritia.mono.communication.base.services;

import com.garritia.mono.auth.services.AuthAttemptService;
import com.garritia.mono.communication.base.status.LogType;
import com.garritia.mono.communication.base.model.Frame;
import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.model.VariableSummary;
import com.garritia.mono.communication.base.model.values.NumberVariableValue;
import com.garritia.mono.communication.base.model.values.VariableValue;
import com.garritia.mono.script.model.Script;
import com.garritia.mono.shared.util.ValueParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import org.apache.commons.lang3.tuple.Pair;
import org.apache.commons.text.StringEscapeUtils;

/**
 * Decides which variable values are logged and publishes them.
 *
 * Values outside the configured log limits are dropped. CODE and SCRIPT types are decided by running
 * their log expression, the other loggable types by comparing with stored values or counting periods.
 * Values without a decision are not published.
 */
class VariableLogProcessor implements VariableValueConsumer<Variable<?, ?, ?>> {

    final BaseConnection context;

    private final Map<String, AtomicLong> counters;

    VariableLogProcessor(BaseConnection context) {
        this.context = context;
        this.counters = new ConcurrentHashMap<>();
    }

    @Override
    public void consume(List<Pair<Variable<?, ?, ?>, VariableValue<?>>> pairs) {
        List<Pair<Variable<?, ?, ?>, VariableValue<?>>> logged =
                pairs.stream().filter(p -> isWithinLimits(p) && hasLogExpression(p.getLeft())).collect(Collectors.toList());
        List<Pair<Variable<?, ?, ?>, VariableValue<?>>> notScripted =
                pairs.stream().filter(p -> isWithinLimits(p) && isLoggable(p.getLeft())).collect(Collectors.toList());

        Map<String, Boolean> decisions = new HashMap<>();
        decisions.putAll(evaluateScripts(logged));
        decisions.putAll(decideLogged(notScripted));
        context.loggedVariableValueService.saveLoggedValues(pairs.stream()
                .filter(pair -> decisions.getOrDefault(pair.getLeft().getId(), false))
                .collect(Collectors.toList()));
    }

    /**
     * Decides for each value whether it should be logged and published, depending on the log type.
     *
     * For type LogType.ON_CHANGE, compares the last stored value with the current value. If different, or if
     * there is no stored value, returns true.
     *
     * For type LogType.ON_THRESHOLD, returns true if there is no stored value or the change from it reaches
     * the threshold of the variable.
     *
     * For type LogType.PERIODIC, returns true each time the counter of the variable reaches a multiple of
     * the log period.
     *
     * @param varsMap the variable-value pairs
     * @return map of variable id, decision (true to log false not to)
     */
    private Map<String, Boolean> decideLogged(List<Pair<Variable<?, ?, ?>, VariableValue<?>>> varsMap) {
        Map<String, Boolean> out = new HashMap<>();
        Map<Frame, List<Pair<Variable<?, ?, ?>, VariableValue<?>>>> frameGrouped =
                varsMap.stream().collect(Collectors.groupingBy(p -> p.getLeft().getFrame()));
        frameGrouped.forEach((frame, vars) -> {
            Map<String, VariableValue<?>> values =
                    context.variableValueService.getValuesByIds(
                            vars.stream()
                                    .filter(x -> x.getLeft().getLogType() == LogType.ON_CHANGE ||
                                            x.getLeft().getLogType() == LogType.ON_THRESHOLD ||
                                            x.getLeft().getLogType() == LogType.PERIODIC)
                                    .map(x -> x.getLeft().getId()).toArray(String[]::new));
            for (var pair : vars) {
                Variable<?, ?, ?> variable = pair.getLeft();
                VariableValue<?> val = pair.getRight();
                boolean decision = false;
                switch (pair.getLeft().getLogType()) {
                    case ON_CHANGE:
                        // log if there is no previous value or it differs
                        VariableValue<?> prevVal = values.get(variable.getId());
                        decision = !(prevVal != null && prevVal.equals(val));
                        break;
                    case ON_THRESHOLD:
                        if (variable.getLogThreshold() != null && val instanceof NumberVariableValue) {
                            VariableValue<?> dbVal = values.get(variable.getId());
                            if (dbVal == null) {
                                decision = true;
                            } else {
                                if (dbVal instanceof NumberVariableValue) {
                                    double change = calculateChange((NumberVariableValue) val,
                                            (NumberVariableValue) dbVal);
                                    decision = change >= variable.getLogThreshold();
                                }
                            }
                        }
                        break;
                    case PERIODIC:
                        if (variable.getLogPeriod() != null) {
                            long remaining = counters.computeIfAbsent(variable.getId(), k -> new AtomicLong()).incrementAndGet()
                                    % variable.getLogPeriod().intValue();
                            decision = remaining == 0;
                        }
                        break;
                }
                out.put(pair.getLeft().getId(), decision);
            }
        });
        return out;
    }

    /**
     * Returns the absolute percent change of the current value relative to the previous one, or the absolute
     * difference when the previous value is zero.
     */
    private double calculateChange(NumberVariableValue x1, NumberVariableValue x2) {
        double change = x2.getValue().doubleValue() == 0 ? (x2.getValue().doubleValue() - x1.getValue().doubleValue()) :
                ((x2.getValue().doubleValue() - x1.getValue().doubleValue()) / x2.getValue().doubleValue()) * 100;
        return Math.abs(change);
    }

    /**
     * Runs the log expressions of the given variables, one script per frame, and returns the results.
     *
     * @param vars the variable-value pairs
     * @return the script results
     */
    private Map<String, Boolean> evaluateScripts(List<Pair<Variable<?, ?, ?>, VariableValue<?>>> vars) {
        Map<String, Boolean> out = new HashMap<>();
        Map<Frame, List<Pair<Variable<?, ?, ?>, VariableValue<?>>>> varsByFrame =
                vars.stream().collect(Collectors.groupingBy(p -> p.getLeft().getFrame()));
        varsByFrame.forEach((frame, vs) -> {
            try {
                Map<String, Object> bindings = new HashMap<>();
                Map<String, Integer> varIndices = new HashMap<>();
                StringBuilder code = new StringBuilder();
                code.append(BaseConnection.decodeString(""));

                for (int i = 0; i < vs.size(); i++) {
                    Variable<?, ?, ?> var = vs.get(i).getLeft();
                    VariableValue<?> val = vs.get(i).getRight();

                    String varId = var.getId().replace(AuthAttemptService.unscrambleString(""),
                            BaseConnection.decodeString(""));

                    code.append(AuthAttemptService.unscrambleString("")).append(BaseConnection.decodeString(""))
                            .append(varId).append(AuthAttemptService.unscrambleString(""))
                            .append(BaseConnection.decodeString("")).append(AuthAttemptService.unscrambleString(""))
                            .append(BaseConnection.decodeString(""))
                            .append(AuthAttemptService.unscrambleString("")
                                    .formatted(BaseConnection.decodeString("").formatted(varId)))
                            .append(AuthAttemptService.unscrambleString(""))
                            .append(BaseConnection.decodeString("")
                                    .formatted(AuthAttemptService.unscrambleString("").formatted(varId)))
                            .append(BaseConnection.decodeString("")).append(AuthAttemptService.unscrambleString(""))
                            .append(StringEscapeUtils.escapeEcmaScript(getLogCode(var)))
                            .append(BaseConnection.decodeString(""))
                            .append(AuthAttemptService.unscrambleString("")).append(BaseConnection.decodeString(""))
                            .append(AuthAttemptService.unscrambleString("")).append(BaseConnection.decodeString(""))
                            .append(AuthAttemptService.unscrambleString("")).append(BaseConnection.decodeString(""));

                    varIndices.put(var.getId(), i);
                    bindings.put(AuthAttemptService.unscrambleString("").formatted(varId), VariableSummary.from(var));
                    bindings.put(BaseConnection.decodeString("").formatted(varId), val);
                    bindings.put(AuthAttemptService.unscrambleString("").formatted(varId), val.getValue());
                }

                code.append(BaseConnection.decodeString("")).append(AuthAttemptService.unscrambleString(""));
                for (var e : varIndices.entrySet()) {
                    String name = e.getKey().replace(BaseConnection.decodeString(""),
                            AuthAttemptService.unscrambleString(""));
                    code.append(BaseConnection.decodeString("")).append(e.getKey())
                            .append(AuthAttemptService.unscrambleString(""))
                            .append(name).append(BaseConnection.decodeString(""));
                }
                code.append(AuthAttemptService.unscrambleString(""));

                Script script = Script.newBuilder().setProject(context.connection.getProject())
                        .setName(BaseConnection.decodeString("").formatted(frame.getId())).setCode(code.toString())
                        .setCompile(true).setLog(false).setBindings(bindings).build();

                @SuppressWarnings("unchecked")
                Map<String, Object> result = (Map<String, Object>) context.scriptRunner.executeScript(script);
                out.putAll(result.entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey,
                        e -> e.getValue() != null ? ValueParser.isTruthy(e.getValue().toString()) : false)));
            } catch (Exception e) {
                context.logError(AuthAttemptService.unscrambleString("").formatted(frame.getName()), e);
            }
        });
        return out;
    }

    /**
     * Returns whether this variable should be logged in terms of type of logging.
     */
    private boolean isLoggable(Variable<?, ?, ?> variable) {
        return variable.getLogType() == LogType.ON_CHANGE || variable.getLogType() == LogType.ON_THRESHOLD ||
                variable.getLogType() == LogType.PERIODIC;
    }

    /**
     * Returns if the given pair is within the low-high log limits of its variable.
     *
     * @param p the given variable-value pair
     * @return true if given pair is within the limits
     */
    private boolean isWithinLimits(Pair<Variable<?, ?, ?>, VariableValue<?>> p) {
        var variable = p.getLeft();
        var value = p.getRight();

        boolean out = true;
        if ((variable.getLogMinValue() != null || variable.getLogMaxValue() != null) &&
                value instanceof NumberVariableValue) {
            var val = ((NumberVariableValue) value).getValue().doubleValue();
            var min = variable.getLogMinValue() == null ? -Double.MAX_VALUE : variable.getLogMinValue().doubleValue();
            var max = variable.getLogMaxValue() == null ? Double.MAX_VALUE : variable.getLogMaxValue().doubleValue();
            out = val >= min && val <= max;
        }
        return out;
    }

    /**
     * Returns whether the variable has a scripting code or not in the log expression
     */
    private boolean hasLogExpression(Variable<?, ?, ?> variable) {
        return !getLogCode(variable).isBlank();
    }

    /**
     * Extracts the scripting code from a variable of type CODE or SCRIPT. For other types
     * returns an empty string
     *
     * @param variable the given variable
     * @return the script or an empty string for other types
     */
    private String getLogCode(Variable<?, ?, ?> variable) {
        if (variable.getLogType() == LogType.CODE) {
            return variable.getLogExpressionCode();
        } else if (variable.getLogType() == LogType.SCRIPT) {
            return variable.getLogExpression().getCode();
        } else {
            return "";
        }
    }
}
