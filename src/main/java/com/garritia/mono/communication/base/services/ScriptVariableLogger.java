/*
 * Decides which incoming variable values get logged and passes those to the value service. Values
 * outside a variable's log range are dropped first. Variables with a CODE or EXPRESSION log type
 * are judged by one generated script per frame. ON_CHANGE, PERIODIC and THRESHOLD variables are
 * judged by fixed rules that use stored last values and per-variable counters. Both paths produce
 * id-to-boolean maps that process merges, and the counters are kept across calls.
 */
package com.garritia.mono.communication.base.services;

import com.garritia.mono.communication.base.model.ConnectionSummary;
import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.model.VariableSummary;
import com.garritia.mono.communication.base.model.values.NumberVariableValue;
import com.garritia.mono.communication.base.model.values.VariableValue;
import com.garritia.mono.communication.base.status.LogType;
import com.garritia.mono.datasource.sql.restcontrollers.CustomSqlDatabaseController;
import com.garritia.mono.script.model.Script;
import com.garritia.mono.shared.util.DateNumberConverter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import org.apache.commons.lang3.tuple.Pair;
import org.apache.commons.text.StringEscapeUtils;

/**
 * Used to execute log expressions of variables and decide whether the value should be logged.
 *
 */

class ScriptVariableLogger implements VariableValueProcessor {
  /**
   * Counts PERIODIC values seen per variable id; the concurrent map and atomic counts let parallel
   * calls increment without lost updates.
   */
  private final Map<String, AtomicLong> counters;
  final CommunicationService context;

  ScriptVariableLogger(CommunicationService context) {
    this.context = context;
    counters = new ConcurrentHashMap<>();
  }

  @Override
  public void process(List<Pair<Variable, VariableValue>> variableValuePairs) {
    // The two filters select disjoint sets: one needs a CODE or EXPRESSION log type with non-blank
    // code, the other one of the three rule types.
    List<Pair<Variable, VariableValue>> scriptPairs = variableValuePairs.stream()
        .filter(p -> isWithinRange(p) && hasLogExpressionCode(p.getLeft()))
        .collect(Collectors.toList());
    List<Pair<Variable, VariableValue>> logicPairs = variableValuePairs
        .stream().filter(p -> isWithinRange(p) && isLoggable(p.getLeft()))
        .collect(Collectors.toList());
    // Any id missing from this map, including out-of-range values and variables of a frame whose
    // script failed, defaults to false and is not logged.
    Map<String, Boolean> shouldLog = new HashMap<>();
    shouldLog.putAll(groupByFrameForScript(scriptPairs));
    shouldLog.putAll(groupByFrameForLogic(logicPairs));
    context.valueService.logValues(variableValuePairs.stream()
        .filter(p -> shouldLog.getOrDefault(p.getLeft().getId(), false))
        .collect(Collectors.toList()));
  }

  /**
   * Selects the log types handled by groupByFrameForLogic rather than by a script.
   */
  private boolean isLoggable(Variable variable) {
    return variable.getLogType() == LogType.ON_CHANGE || variable.getLogType() == LogType.PERIODIC
        || variable.getLogType() == LogType.THRESHOLD;
  }

  /**
   * Groups values by their frames and then executes given script expressions for each variable.
   *
   * @param pairs An {@link List<Pair>}
   *
   * @return Returns a {@link Map<String, Boolean>} whether each variable should be logged.
   */
  private Map<String, Boolean> groupByFrameForScript(List<Pair<Variable, VariableValue>> pairs) {
    Map<String, Boolean> shouldLog = new HashMap<>();

    // Grouping by frame lets each frame run a single script that evaluates all its variables
    // together.
    pairs.stream().collect(Collectors.groupingBy(p -> p.getLeft().getFrame()))
        .forEach((frame, pairList) -> {
          try {
            Map<String, Object> bindings = new HashMap<>();
            Map<String, Integer> referenceMap = new HashMap<>();

            StringBuilder source = new StringBuilder();
            source.append(ConnectionSummary.m_DBa(""));
            for (int i = 0; i < pairList.size(); i++) {
              Variable variable = pairList.get(i).getLeft();
              VariableValue value = pairList.get(i).getRight();

              // The id is rewritten by a text replacement before it is used as a name in the
              // source and in the binding keys; the later loop over referenceMap applies the
              // opposite replacement.
              String variableKey = variable.getId()
                  .replace(CustomSqlDatabaseController.m_NQ(""), ConnectionSummary.m_DBa(""));

              source.append(CustomSqlDatabaseController.m_NQ("")).append(ConnectionSummary.m_DBa(""))
                  .append(variableKey).append(CustomSqlDatabaseController.m_NQ(""))
                  .append(ConnectionSummary.m_DBa("")).append(CustomSqlDatabaseController.m_NQ(""))
                  .append(ConnectionSummary.m_DBa(""));
              source.append(CustomSqlDatabaseController.m_NQ("")
                  .formatted(ConnectionSummary.m_DBa("").formatted(variableKey)))
                  .append(CustomSqlDatabaseController.m_NQ(""));

              // The log code goes through escapeEcmaScript before it is embedded, so quotes and
              // line breaks in it cannot end the surrounding string literal in the generated
              // source.
              source.append(ConnectionSummary.m_DBa("")
                  .formatted(CustomSqlDatabaseController.m_NQ("").formatted(variableKey)))
                  .append(ConnectionSummary.m_DBa("")).append(CustomSqlDatabaseController.m_NQ(""))
                  .append(StringEscapeUtils.escapeEcmaScript(getLogCode(variable)))
                  .append(ConnectionSummary.m_DBa("")).append(CustomSqlDatabaseController.m_NQ(""))
                  .append(ConnectionSummary.m_DBa("")).append(CustomSqlDatabaseController.m_NQ(""))
                  .append(ConnectionSummary.m_DBa("")).append(CustomSqlDatabaseController.m_NQ(""))
                  .append(ConnectionSummary.m_DBa(""));

              // Records each id with its position in the frame; the HashMap iteration order
              // decides the order of the entries appended after this loop.
              referenceMap.put(variable.getId(), i);
              // Each variable gets three bindings under names built from its key: its summary, the
              // full value object and the bare value.
              bindings.put(CustomSqlDatabaseController.m_NQ("").formatted(variableKey),
                  VariableSummary.from(variable));
              bindings.put(ConnectionSummary.m_DBa("").formatted(variableKey), value);
              bindings.put(CustomSqlDatabaseController.m_NQ("").formatted(variableKey), value.getValue());
            }
            source.append(ConnectionSummary.m_DBa("")).append(CustomSqlDatabaseController.m_NQ(""));
            for (Map.Entry<String, Integer> entry : referenceMap.entrySet()) {
              String key = entry.getKey()
                  .replace(ConnectionSummary.m_DBa(""), CustomSqlDatabaseController.m_NQ(""));
              source.append(ConnectionSummary.m_DBa("")).append(entry.getKey())
                  .append(CustomSqlDatabaseController.m_NQ("")).append(key)
                  .append(ConnectionSummary.m_DBa(""));
            }
            source.append(CustomSqlDatabaseController.m_NQ(""));

            // The script is named from the frame id, compiled, and run for the context's project
            // with its own logging turned off.
            Script script = Script.newBuilder()
                .setProject(context.projectInfo.getProject())
                .setName(ConnectionSummary.m_DBa("").formatted(frame.getId()))
                .setCode(source.toString())
                .setCompile(true)
                .setLog(false)
                .setBindings(bindings)
                .build();
            // The result is cast to a map; each entry counts as true only when it is non-null and
            // its text parses as true through DateNumberConverter.
            Map<String, Object> results = (Map<String, Object>) context.scriptService.execute(script);
            shouldLog.putAll(results.entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey,
                r -> r.getValue() != null && DateNumberConverter.parseBoolean(r.getValue().toString()))));
          } catch (Exception ex) {
            // A failure for one frame is logged and leaves that frame's variables out of the map,
            // so they are not logged, while other frames still run.
            context.logError(CustomSqlDatabaseController.m_NQ("").formatted(frame.getName()), ex);
          }
        });

    return shouldLog;
  }

  /**
   * Returns the code for the CODE and EXPRESSION log types and an empty string for any other type,
   * which hasLogExpressionCode treats as having no code.
   */
  private String getLogCode(Variable variable) {
    if (variable.getLogType() == LogType.CODE) {
      return variable.getLogExpressionCode();
    } else if (variable.getLogType() == LogType.EXPRESSION) {
      return variable.getLogExpression().getCode();
    } else {
      return "";
    }
  }

  private boolean hasLogExpressionCode(Variable variable) {
    return !getLogCode(variable).isBlank();
  }

  /**
   * Groups values by their frames and evaluate logs of them depending on variable's log type.
   *
   * @param pairs An {@link List<Pair>}
   * @return Returns a {@link Map<String, Boolean>} whether each variable should be logged.
   */
  private Map<String, Boolean> groupByFrameForLogic(List<Pair<Variable, VariableValue>> pairs) {
    Map<String, Boolean> shouldLog = new HashMap<>();

    pairs.stream().collect(Collectors.groupingBy(p -> p.getLeft().getFrame()))
        .forEach((frame, pairList) -> {
          // Last stored values are fetched in one call per frame, and only for the two log types
          // that compare against them.
          Map<String, VariableValue> lastValues =
              context.valueStore.getLastValues(pairList.stream()
                  .filter(p -> p.getLeft().getLogType() == LogType.ON_CHANGE ||
                      p.getLeft().getLogType() == LogType.THRESHOLD)
                  .map(p -> p.getLeft().getId()).toArray(String[]::new));
          for (Pair<Variable, VariableValue> pair : pairList) {
            Variable variable = pair.getLeft();
            boolean shouldLogResult = false;
            VariableValue newValue = pair.getRight();
            switch (variable.getLogType()) {
              case ON_CHANGE:
                // Logs when nothing is stored yet or the new value differs from the stored one by
                // equals.
                VariableValue lastValue = lastValues.get(variable.getId());
                shouldLogResult = lastValue == null || !lastValue.equals(newValue);
                break;
              case PERIODIC:
                if (variable.getLogPeriod() != null) {
                  // The counter lives across calls and is never reset, so with period 3 the 3rd,
                  // 6th and 9th values are logged; without a period nothing is.
                  AtomicLong counter = counters.computeIfAbsent(variable.getId(),
                      key -> new AtomicLong());
                  shouldLogResult = counter.incrementAndGet() % variable.getLogPeriod() == 0;
                }
                break;
              case THRESHOLD:
                // Without a threshold, or when the new value is not numeric, the result stays
                // false; a missing last value logs, and a non-numeric last value does not.
                if (variable.getLogThreshold() != null) {
                  lastValue = lastValues.get(variable.getId());
                  if (newValue instanceof NumberVariableValue) {
                    NumberVariableValue newNumberValue = (NumberVariableValue) newValue;
                    if (lastValue == null) {
                      shouldLogResult = true;
                    } else if (lastValue instanceof NumberVariableValue) {
                      NumberVariableValue lastNumberValue = (NumberVariableValue) lastValue;
                      // Log only if the deviation reaches the threshold percentage
                      double difference = percentDeviation(newNumberValue, lastNumberValue);
                      shouldLogResult = difference >= variable.getLogThreshold().doubleValue();
                    }
                  }
                }
                break;
              default:
                break;
            }
            // Every variable in the frame gets an explicit entry, false unless a rule chose true.
            shouldLog.put(variable.getId(), shouldLogResult);
          }
        });
    return shouldLog;
  }

  /**
   * calculates the percentage between the given two values
   *
   * @param o1 the new value
   * @param o2 the last value
   * @return the absolute deviation in percent, or the absolute difference if the last value is zero
   */
  private double percentDeviation(NumberVariableValue o1, NumberVariableValue o2) {
    // A last value equal to 0 cannot serve as a divisor, so the plain absolute difference is
    // returned instead.
    if (o2.getValue().equals(0)) {
      return Math.abs(o2.getValue().doubleValue() - o1.getValue().doubleValue());
    }
    // Relative change against the last value: last 50 and new 55 give |(50-55)/50|*100 = 10, so a
    // threshold of 10 logs it.
    return Math.abs(
        (o2.getValue().doubleValue() - o1.getValue().doubleValue()) / o2.getValue().doubleValue()) *
        100;
  }


  private boolean isWithinRange(Pair<Variable, VariableValue> pair) {
    Variable variable = pair.getLeft();
    VariableValue value = pair.getRight();
    // Without either bound every value is in range, and non-numeric values are never filtered out.
    if (variable.getLogMinValue() == null && variable.getLogMaxValue() == null) {
      return true;
    }

    if (!(value instanceof NumberVariableValue))
      return true;

    double number = ((NumberVariableValue) value).getValue().doubleValue();
    // A missing bound becomes the widest finite double and both bounds are inclusive: with min 10
    // and no max, 10 passes and 9.5 fails.
    double minVal = variable.getLogMinValue() == null
        ? -Double.MAX_VALUE
        : variable.getLogMinValue().doubleValue();
    double maxVal = variable.getLogMaxValue() == null
        ? Double.MAX_VALUE
        : variable.getLogMaxValue().doubleValue();
    return number >= minVal && number <= maxVal;
  }


}
