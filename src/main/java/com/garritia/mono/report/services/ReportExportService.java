/*
 * Builds a report for a time window and delivers it as an XLSX or PDF download, a print job or a
 * PDF mail attachment. Each public entry point loads the report, fills a parameter map and a flat
 * list of ReportDataItem rows, and passes both to the inherited fill and export helpers. The rows
 * come in three passes over the same list: one row per variable per time slot from bucketed
 * statistics, then aggregated total and deviation rows computed from those slot rows, then total
 * and deviation rows taken from whole-window statistics of separate total and deviation variables.
 * Fonts are registered once at startup so the rendered output can use them.
 */
package com.garritia.mono.report.services;

import com.garritia.mono.communication.base.status.CalcType;
import com.garritia.mono.communication.base.model.FrameSummary;
import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.model.values.logged.LoggedVariableValueStats;
import com.garritia.mono.communication.base.services.LoggedVariableValueService;
import com.garritia.mono.language.service.LanguageService;
import com.garritia.mono.mail.sending.MailService;
import com.garritia.mono.report.enums.ReportFormat;
import com.garritia.mono.report.exceptions.ReportGenerationException;
import com.garritia.mono.report.model.Report;
import com.garritia.mono.report.model.ReportDataItem;
import com.garritia.mono.report.model.ReportGroup;
import com.garritia.mono.report.model.ReportSubgroup;
import com.garritia.mono.report.model.ReportVariable;
import com.garritia.mono.shared.util.TextUtils;
import com.garritia.mono.space.SpaceContext;

import jakarta.annotation.PostConstruct;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.DoubleSummaryStatistics;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.OptionalDouble;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

import org.apache.commons.lang3.LocaleUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;

/**
 * Spring bean whose public methods are guarded by method-security authorities; it inherits the
 * fill, export, print and mail helpers from ReportExporter.
 */
@Component
@RequiredArgsConstructor
public class ReportExportService extends ReportExporter {
    private static final Logger logger = LoggerFactory.getLogger(ReportExportService.class);
    /**
     * Shared by formatDate, so report header dates, period row labels and mail body dates all use
     * one pattern.
     */
    private final DateTimeFormatter dateTimeFormatter = DateTimeFormatter
            .ofPattern(FrameSummary.m_SS(""));
    /**
     * Supplies the report definition and its variables; both buildJasperPrint and mailReport read
     * from it.
     */
    private final ReportService reportRepository;
    private final LanguageService languageService;
    /**
     * Source of the logged statistics, both per interval for period rows and over the whole window
     * for total rows.
     */
    private final LoggedVariableValueService statsService;
    private final MailService mailSender;

    /**
     * Common pipeline behind every delivery method: report lookup, header parameters, data rows,
     * then filling the resource stream into a JasperPrint. A JRException escapes to the caller,
     * which wraps it.
     */
    private JasperPrint buildJasperPrint(String id, Date startDateTime, Date endDateTime,
            boolean summary, String language) throws JRException {
        Report report = reportRepository.findReport(id);

        Map<String, Object> parameters = buildParameters(report, startDateTime, endDateTime,
                summary, language);

        // The rows depend on the report's period setting and are built here before filling, so the
        // rows are complete when the print is filled.
        Collection<?> dataSource = collectByPeriod(report, startDateTime, endDateTime, language);

        return fillStreamWithCollection(getClass().getResourceAsStream(FrameSummary.m_SS("")),
                parameters, dataSource);
    }

    /**
     * Runs once after dependency injection. A font that cannot be loaded is logged and does not
     * stop the bean from starting.
     */
    @PostConstruct
    void registerFonts() {
        // Try-with-resources closes all five streams together; a resource that is absent yields
        // null, which Java skips on close, so a missing file only triggers the warning branch.
        try (InputStream firstFont = getClass().getResourceAsStream(SpaceContext.m_KB(""));
                InputStream secondFont = getClass().getResourceAsStream(FrameSummary.m_SS(""));
                InputStream thirdFont = getClass().getResourceAsStream(SpaceContext.m_KB(""));
                InputStream fourthFont = getClass()
                        .getResourceAsStream(FrameSummary.m_SS(""));
                InputStream fifthFont = getClass()
                        .getResourceAsStream(SpaceContext.m_KB(""));) {
            // Each font is registered with the JVM-wide graphics environment independently, so a
            // missing font does not block the others; only a thrown exception stops the remaining
            // registrations.
            if (firstFont != null) {
                Font font = Font.createFont(Font.TRUETYPE_FONT, firstFont);
                GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
                ge.registerFont(font);
                logger.info(FrameSummary.m_SS(""));
            } else {
                logger.warn(SpaceContext.m_KB(""));
            }
            if (secondFont != null) {
                Font font = Font.createFont(Font.TRUETYPE_FONT, secondFont);
                GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
                ge.registerFont(font);
                logger.info(FrameSummary.m_SS(""));
            } else {
                logger.warn(SpaceContext.m_KB(""));
            }
            if (thirdFont != null) {
                Font font = Font.createFont(Font.TRUETYPE_FONT, thirdFont);
                GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
                ge.registerFont(font);
                logger.info(FrameSummary.m_SS(""));
            } else {
                logger.warn(SpaceContext.m_KB(""));
            }
            if (fourthFont != null) {
                Font font = Font.createFont(Font.TRUETYPE_FONT, fourthFont);
                GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
                ge.registerFont(font);
                logger.info(FrameSummary.m_SS(""));
            } else {
                logger.warn(SpaceContext.m_KB(""));
            }
            if (fifthFont != null) {
                Font font = Font.createFont(Font.TRUETYPE_FONT, fifthFont);
                GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
                ge.registerFont(font);
                logger.info(FrameSummary.m_SS(""));
            } else {
                logger.warn(SpaceContext.m_KB(""));
            }
        } catch (Exception e) {
            // Any failure, such as a malformed font file, is logged here rather than rethrown.
            logger.error(FrameSummary.m_SS(""), e);
        }
    }

    /**
     * Requires the EXPORT_REPORT authority. Writes an XLSX rendering to the caller's stream and
     * does not close it.
     */
    @PreAuthorize("hasAuthority('EXPORT_REPORT')")
    public void exportReport(String id, Date startDateTime, Date endDateTime,
            OutputStream output, boolean summary, String language) {
        try {
            var jasperPrint = buildJasperPrint(id, startDateTime, endDateTime, summary,
                    language);
            exportReport(ReportFormat.XLSX, jasperPrint, output);
        } catch (Exception e) {
            // Every failure, checked or runtime, including a missing report or an invalid period
            // setup, surfaces as a ReportGenerationException with the cause attached.
            throw new ReportGenerationException(FrameSummary.m_SS(""), e);
        }
    }

    /**
     * Same authority and pipeline as exportReport, but the export format is fixed to PDF.
     */
    @PreAuthorize("hasAuthority('EXPORT_REPORT')")
    public void exportReportWithFormat(String id, Date startDateTime,
            Date endDateTime, OutputStream output, boolean summary, String language) {
        try {
            var jasperPrint = buildJasperPrint(id, startDateTime, endDateTime, summary,
                    language);
            exportReport(ReportFormat.PDF, jasperPrint, output);
        } catch (Exception e) {
            throw new ReportGenerationException(SpaceContext.m_KB(""), e);
        }
    }

    /**
     * Requires PRINT_REPORT and sends the filled print to the inherited printReport with a null
     * second argument.
     */
    @PreAuthorize("hasAuthority('PRINT_REPORT')")
    public void printReport(String id, Date startDateTime, Date endDateTime,
            boolean summary, String language) {
        try {
            var jasperPrint = buildJasperPrint(id, startDateTime, endDateTime, summary,
                    language);
            printReport(jasperPrint, null);
        } catch (Exception e) {
            throw new ReportGenerationException(SpaceContext.m_KB(""), e);
        }
    }

    /**
     * Requires MAIL_REPORT. The report is loaded here for its mail fields and loaded again inside
     * buildJasperPrint for the content.
     */
    @PreAuthorize("hasAuthority('MAIL_REPORT')")
    public void mailReport(String id, Date startDateTime, Date endDateTime,
            boolean summary, String language) {
        // This lookup sits outside the try block, so its failures are not wrapped in
        // ReportGenerationException.
        var report = reportRepository.getReport(id);
        try {
            // The mail-to field holds several addresses in one string; splitting it yields the
            // recipient array handed to emailReport.
            var recipents = report.getMailTo().split(FrameSummary.m_SS(""));
            var subject = SpaceContext.m_KB("").formatted(report.getName());
            // The body template is filled with the report name and the formatted start and end of
            // the window, in that order.
            var body = FrameSummary.m_SS("");
            body = body.formatted(report.getName(), formatDate(startDateTime),
                    formatDate(endDateTime));

            var jasperPrint = buildJasperPrint(id, startDateTime, endDateTime, summary,
                    language);
            // The PDF is attached under the report name; sending is done by the inherited
            // emailReport through the injected MailService.
            emailReport(mailSender, ReportFormat.PDF, jasperPrint, report.getName(),
                    recipents, subject, body);
        } catch (Exception e) {
            throw new ReportGenerationException(SpaceContext.m_KB(""), e);
        }

    }

    /**
     * Collects header values for the template: the logo flag, the translated name and description,
     * the number, a translated label that depends on the summary flag, the formatted window bounds
     * and the locale.
     */
    private Map<String, Object> buildParameters(Report report, Date start, Date end,
            boolean summary, String language) {
        Map<String, Object> parameters = new HashMap<>();

        // When the logo flag is off, an empty string goes in instead of null, so the parameter is
        // always a string.
        parameters.put(SpaceContext.m_KB(""), report.getLogoFlag() ? FrameSummary.m_SS("") : "");
        parameters.put(SpaceContext.m_KB(""), translate(language, report.getName()));
        parameters.put(FrameSummary.m_SS(""), report.getNo());
        parameters.put(SpaceContext.m_KB(""), translate(language, report.getDsc()));
        parameters.put(FrameSummary.m_SS(""),
                translate(language, summary ? SpaceContext.m_KB("") : FrameSummary.m_SS("")));
        parameters.put(SpaceContext.m_KB(""), formatDate(start));
        parameters.put(FrameSummary.m_SS(""), formatDate(end));
        // A blank language falls back to the JVM default locale; otherwise LocaleUtils parses the
        // tag, for example "de_DE", and throws on a malformed value.
        parameters.put(SpaceContext.m_KB(""),
                TextUtils.hasText(language) ? LocaleUtils.toLocale(language)
                        : Locale.getDefault());

        return parameters;
    }

    /**
     * Converts the Date to local date-time in the server's default zone before formatting, so
     * labels follow the server clock and not UTC.
     */
    private String formatDate(Date date) {
        return dateTimeFormatter
                .format(date.toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime());
    }

    /**
     * Maps the report period to a bucket unit and size. The fixed minute periods pass 15 or 30,
     * and CUSTOM_MINUTES passes the report's own minute count.
     */
    private Collection<?> collectByPeriod(Report report, Date start, Date end,
            String language) {
        return switch (report.getPeriod()) {
        case HOURLY -> collectPeriodItems(report, start, end, PeriodUnit.HOUR, null,
                language);
        case DAILY -> collectPeriodItems(report, start, end, PeriodUnit.DAY, null,
                language);
        case EVERY_15_MINUTES -> collectPeriodItems(report, start, end, PeriodUnit.MINUTE, 15,
                language);
        case EVERY_30_MINUTES -> collectPeriodItems(report, start, end, PeriodUnit.MINUTE, 30,
                language);
        case CUSTOM_MINUTES -> collectPeriodItems(report, start, end, PeriodUnit.MINUTE,
                report.getMinutes(), language);
        };
    }

    /**
     * A report with no variables yields an empty list before any statistics are queried.
     */
    private Collection<ReportDataItem> collectPeriodItems(Report report,
            Date startDate, Date endDate, PeriodUnit format, Integer minutes,
            String language) {
        var variables = reportRepository.findVariablesByReportId(report.getId());

        if (variables.isEmpty()) {
            return Collections.emptyList();
        }

        // Period rows must exist before the calculated rows are added, because addCalculatedRows
        // aggregates the rows already in the list.
        var statsMap = fetchStats(variables, startDate, endDate, format, minutes);
        List<ReportDataItem> rows = buildDataItems(variables, statsMap, startDate,
                endDate, format, minutes, language);
        addCalculatedRows(variables, rows, language);
        // Called with no calc types, so the varargs array passed on to getStats is empty. Because
        // it runs after addCalculatedRows, its order numbers follow the calculated rows.
        addTotalsForVariables(variables, rows, startDate, endDate, language);
        return rows;
    }

    /**
     * Fetches bucketed statistics for all report variables in one service call and indexes them by
     * variable id for later lookup by time slot.
     */
    private Map<String, List<LoggedVariableValueStats>> fetchStats(
            Collection<ReportVariable> variables, Date start, Date end,
            PeriodUnit format, Integer minutes) {

        // The calc types are deduplicated, so each needed aggregate is requested once even when
        // several variables share it.
        CalcType[] calcTypes = variables.stream().map(ReportVariable::getCalcType)
                .distinct().toArray(CalcType[]::new);
        String[] variableIds = variables.stream().map(ReportVariable::getVariableId)
                .toArray(String[]::new);
        Collection<LoggedVariableValueStats> stats = switch (format) {
        case MINUTE -> {
            // Minute buckets are passed to the service as a millisecond interval; for example, 15
            // minutes becomes 900000.
            int mls = (int) TimeUnit.MINUTES.toMillis(minutes);
            yield statsService.getStatsByInterval(variableIds, start, end, mls, calcTypes);
        }
        case DAY -> statsService.getDailyStats(variableIds, start, end, calcTypes);
        case HOUR -> statsService.getHourlyStats(variableIds, start, end, calcTypes);
        };
        // groupingBy keeps each variable's statistics in service order; a variable with no
        // statistics has no key at all.
        return stats.stream().collect(
                Collectors.groupingBy(LoggedVariableValueStats::getVariableId));
    }

    /**
     * Walks the window from start toward end and emits one row per variable per slot, numbering
     * rows in insertion order.
     */
    private List<ReportDataItem> buildDataItems(
            Collection<ReportVariable> variables,
            Map<String, List<LoggedVariableValueStats>> map,
            Date startDateTime,
            Date endDateTime,
            PeriodUnit format,
            Integer minutes,
            String language) {
        List<ReportDataItem> rows = new ArrayList<>();

        // Calendar copies are used because the start calendar is advanced in place while the end
        // calendar stays fixed.
        Calendar startDateCalendar = Calendar.getInstance();
        startDateCalendar.setTime(startDateTime);
        Calendar endDateCalendar = Calendar.getInstance();
        endDateCalendar.setTime(endDateTime);

        // The end bound is exclusive. For example, a 15-minute report from 00:00 to 01:00 produces
        // slots 00:00, 00:15, 00:30 and 00:45, and with three variables that is 12 rows ordered 1
        // to 12.
        while (startDateCalendar.before(endDateCalendar)) {
            for (var variable : variables) {
                ReportDataItem item = createPeriodDataItem(variable, map,
                        startDateCalendar, rows.size() + 1, language);
                rows.add(item);
            }
            // For MINUTE the step is the report's minute count; for DAY and HOUR it is the unit's
            // own amount.
            int addTime = format == PeriodUnit.MINUTE ? minutes : format.amount;
            startDateCalendar.add(format.calendarField, addTime);
        }
        return rows;
    }

    /**
     * Adds total, deviation and deviation-percent rows for variables that have a separate total
     * variable, using statistics over the whole window.
     */
    private void addTotalsForVariables(Collection<ReportVariable> variables,
            Collection<ReportDataItem> rows, Date startDateTime, Date endDateTime,
            String language, CalcType... totalCalcTypes) {
        // Statistics are fetched once for all total and deviation ids, not once per variable.
        var totalDeviationStatsMap = fetchTotalStats(variables, startDateTime, endDateTime,
                totalCalcTypes);

        // All rows added here share the same three order values, one each for total, deviation and
        // percent rows.
        int totalOrder = rows.size() + 1;
        int deviationOrder = totalOrder + 1;
        int deviationPercentOrder = totalOrder + 2;

        variables.stream().filter(rv -> rv.getTotalVariableId() != null).forEach(rv -> {
            // Looked up with the same key expressions that fetchTotalStats uses to store the two
            // result sets.
            var totals = totalDeviationStatsMap.get(FrameSummary.m_SS(""));
            var deviations = totalDeviationStatsMap.get(SpaceContext.m_KB(""));
            addTotalRows(rv, totals, deviations, rows, totalOrder,
                    deviationOrder, deviationPercentOrder, language);
        });
    }

    /**
     * Returns a map with exactly two entries: whole-window statistics for the total variables and
     * for the deviation variables.
     */
    private Map<String, Collection<LoggedVariableValueStats>> fetchTotalStats(
            Collection<ReportVariable> variables, Date startDateTime, Date endDateTime,
            CalcType... totalCalcTypes) {
        // Variables without a total or deviation id are dropped, so each id array only holds
        // configured ids.
        var totalVariableIds = variables.stream().map(ReportVariable::getTotalVariableId)
                .filter(Objects::nonNull).toArray(String[]::new);
        var totalDeviationVariableIds = variables.stream()
                .map(ReportVariable::getDeviationVariableId).filter(Objects::nonNull)
                .toArray(String[]::new);
        Map<String, Collection<LoggedVariableValueStats>> totalsMap = new HashMap<>();
        totalsMap.put(FrameSummary.m_SS(""), statsService.getStats(totalVariableIds, startDateTime,
                endDateTime, totalCalcTypes));
        totalsMap.put(SpaceContext.m_KB(""), statsService.getStats(totalDeviationVariableIds,
                startDateTime, endDateTime, totalCalcTypes));
        return totalsMap;
    }

    /**
     * Returns the first statistics entry for the id, or null when there is none.
     */
    private LoggedVariableValueStats findStatsByVariableId(
            Collection<LoggedVariableValueStats> stats, String variableId) {
        return stats.stream()
                .filter(stat -> stat.getVariableId().equals(variableId)).findFirst()
                .orElse(null);
    }

    /**
     * Builds one period row. When no statistic matches the slot, it still returns a row with a
     * null value, so every variable shows up in every slot.
     */
    private ReportDataItem createPeriodDataItem(ReportVariable reportVariable,
            Map<String, List<LoggedVariableValueStats>> map, Calendar currentDateTime,
            int order, String language) {
        LoggedVariableValueStats loggedStat = findStatsForTime(reportVariable, map,
                currentDateTime);
        // The slot start time, formatted, becomes the row's date label.
        String date = formatDate(currentDateTime.getTime());

        if (loggedStat == null) {
            return newDataItem(reportVariable, null, date, order, null, language);
        }

        Double loggedValue = calcVariableValue(reportVariable, loggedStat);
        return newDataItem(reportVariable, loggedValue, date, order, null, language);
    }

    /**
     * Matching uses Calendar.compareTo equality, so a statistic only fits a slot when its
     * timestamp equals the slot start to the millisecond.
     */
    private LoggedVariableValueStats findStatsForTime(ReportVariable reportVariable,
            Map<String, List<LoggedVariableValueStats>> map, Calendar currentDateTime) {
        if (!map.containsKey(reportVariable.getVariableId())) {
            return null;
        }

        var filterByDateTime = (Predicate<LoggedVariableValueStats>) ldvD -> {
            Calendar logDate = Calendar.getInstance();
            logDate.setTime(ldvD.getDttmAsDate());

            if (logDate.compareTo(currentDateTime) == 0) {
                return true;
            }
            return false;
        };
        List<LoggedVariableValueStats> timesStats = map
                .get(reportVariable.getVariableId());
        return timesStats.stream().filter(filterByDateTime).findFirst().orElse(null);
    }

    /**
     * Aggregates each variable's period rows into a total row, and optionally into deviation rows
     * against a second report variable's total.
     */
    private void addCalculatedRows(Collection<ReportVariable> variables,
            Collection<ReportDataItem> rows, String language) {
        // Grouped once before any rows are added, so the new total rows never feed back into later
        // aggregates; the lists keep time order, which FIRST, LAST and LAST_FIRST_DIFF rely on.
        var rowsByVariableId = rows.stream().collect(
                Collectors.groupingBy(ReportDataItem::getVarid));
        // calculated rows are ordered after all period rows
        int totalOrder = rows.size() + 1;
        // With 12 period rows, every total row gets order 13, deviation rows 14 and percent rows
        // 15.
        int deviationOrder = totalOrder + 1;
        int deviatonPercentOrder = deviationOrder + 1;
        for (var reportVariable : variables) {
            List<ReportDataItem> calculations = rowsByVariableId
                    .get(reportVariable.getId());
            // Variables with no period rows or no total calc type get no calculated rows.
            if (calculations == null || calculations.isEmpty()
                    || reportVariable.getTotalCalcType() == null) {
                continue;
            }
            Double totalValue = calculateTotal(calculations, reportVariable);
            ReportDataItem row = newDataItem(reportVariable, totalValue,
                    translate(language, FrameSummary.m_SS("")), totalOrder, null, language);
            rows.add(row);
            // Deviation rows need a configured comparison variable and a non-null total.
            if (reportVariable.getDeviationCalcReportVariableId() == null
                    || totalValue == null) {
                continue;
            }
            addDeviationCalcRows(reportVariable, rowsByVariableId, totalValue,
                    deviationOrder, deviatonPercentOrder, language, rows);
        }
    }

    /**
     * Subtracts the comparison variable's total from this total and adds a deviation row, plus a
     * percent row when the total is non-zero.
     */
    private void addDeviationCalcRows(ReportVariable reportVariable,
            Map<String, List<ReportDataItem>> rowsByVariableId, Double totalValue,
            int deviationOrder, int deviatonPercentOrder, String language,
            Collection<ReportDataItem> rows) {
        List<ReportDataItem> deviationCalculations = rowsByVariableId
                .get(reportVariable.getDeviationCalcReportVariableId());
        if (deviationCalculations == null || deviationCalculations.isEmpty()) {
            return;
        }
        ReportVariable deviationCalcReportVariable = reportVariable
                .getDeviationCalcReportVariable();
        // The comparison total is computed with the comparison variable's own total calc type and
        // rounding.
        Double deviationTotalValue = calculateTotal(deviationCalculations,
                deviationCalcReportVariable);
        if (deviationTotalValue == null) {
            return;
        }
        // For example, a total of 200 against a comparison total of 150 gives a deviation of 50
        // and a percent of 25.
        Double deviationValue = totalValue - deviationTotalValue;
        // Only the displayed deviation is rounded; the percent below uses the unrounded
        // difference.
        Double roundedDeviationValue = roundValue(reportVariable, deviationValue);
        ReportDataItem deviationRow = newDataItem(reportVariable, roundedDeviationValue,
                translate(language, SpaceContext.m_KB("")), deviationOrder, null, language);
        rows.add(deviationRow);
        // A zero total would make the percent infinite or NaN, so no percent row is added.
        if (totalValue == 0) {
            return;
        }
        // The percent row carries its own pattern instead of the variable's pattern.
        Double deviationPercentValue = deviationValue / totalValue * 100;
        ReportDataItem deviationPercentRow = newDataItem(reportVariable,
                deviationPercentValue, translate(language, FrameSummary.m_SS("")),
                deviatonPercentOrder, SpaceContext.m_KB(""), language);
        rows.add(deviationPercentRow);
    }

    /**
     * Rounds to the variable's fractional digit count unless the variable has a display pattern.
     */
    private Double roundValue(ReportVariable reportVariable, Double value) {
        String numberFormat = reportVariable.getPattern();
        // a pattern formats the value itself, so no rounding is applied
        if (TextUtils.hasText(numberFormat)) {
            return value;
        }
        return roundToScale(value, reportVariable.getVariable().getFractionalDigitCount());
    }

    /**
     * Returns null when there are no rows, all values are null or the calc type gives nothing, and
     * callers then add no total row.
     */
    private Double calculateTotal(List<ReportDataItem> calculations,
            ReportVariable reportVariable) {
        if (calculations == null || calculations.isEmpty()) {
            return null;
        }

        // Null values are dropped first, so the unboxing in the helpers below cannot fail. For
        // example, values 4, null and 10 give SUM 14 and COUNT 2.
        List<ReportDataItem> filteredCalculations = calculations.stream()
                .filter(calcItem -> calcItem.getVal() != null)
                .collect(Collectors.toList());

        if (filteredCalculations.isEmpty()) {
            return null;
        }

        Double totalValue;
        CalcType calcType = reportVariable.getTotalCalcType();
        // The aggregate is chosen by the variable's total calc type, not by the calc type used for
        // its period values.
        totalValue = switch (calcType) {
        case MIN -> minValue(filteredCalculations);
        case MAX -> maxValue(filteredCalculations);
        case AVG -> averageValue(filteredCalculations);
        case SUM -> sumValues(filteredCalculations);
        case COUNT -> (double) filteredCalculations.size();
        case FIRST -> firstValue(filteredCalculations);
        case LAST -> lastValue(filteredCalculations);
        case MAX_DIFF -> rangeValue(filteredCalculations);
        // With fewer than two values this yields null, so no total row is produced for that
        // variable.
        case LAST_FIRST_DIFF -> lastFirstDiff(filteredCalculations);
        case MIDDLE -> middleValue(filteredCalculations);
        case MEDIAN -> medianValue(filteredCalculations);
        default -> null;
        };
        if (totalValue == null) {
            return null;
        }
        // The aggregate is rounded like the period values, unless the variable has a pattern.
        totalValue = roundVariableValue(totalValue, reportVariable);
        return totalValue;
    }

    private Double minValue(List<ReportDataItem> list) {
        OptionalDouble minValue = list.stream().mapToDouble(ReportDataItem::getVal)
                .min();
        return minValue.isPresent() ? minValue.getAsDouble() : null;
    }

    private Double maxValue(List<ReportDataItem> list) {
        OptionalDouble maxValue = list.stream().mapToDouble(ReportDataItem::getVal)
                .max();
        return maxValue.isPresent() ? maxValue.getAsDouble() : null;
    }

    private Double averageValue(List<ReportDataItem> list) {
        OptionalDouble avg = list.stream().mapToDouble(ReportDataItem::getVal).average();
        return avg.isPresent() ? avg.getAsDouble() : null;
    }

    /**
     * The list is never empty here, so the sum reflects real values, not an empty default.
     */
    private Double sumValues(List<ReportDataItem> list) {
        return list.stream().mapToDouble(ReportDataItem::getVal).sum();
    }

    /**
     * First and last follow the time order of the period rows.
     */
    private Double firstValue(List<ReportDataItem> list) {
        return list.get(0).getVal();
    }

    private Double lastValue(List<ReportDataItem> list) {
        return list.get(list.size() - 1).getVal();
    }

    /**
     * Spread between the largest and smallest value; for example, 3, 9 and 5 give 6.
     */
    private Double rangeValue(List<ReportDataItem> list) {
        DoubleSummaryStatistics summary = list.stream()
                .mapToDouble(ReportDataItem::getVal).summaryStatistics();
        return summary.getMax() - summary.getMin();
    }

    private Double lastFirstDiff(List<ReportDataItem> list) {
        if (list.size() < 2) {
            return null;
        }
        return list.get(list.size() - 1).getVal() - list.get(0).getVal();
    }

    /**
     * Takes the element at index size/2 in time order without sorting; for four values that is the
     * third one.
     */
    private Double middleValue(List<ReportDataItem> list) {
        return list.get(list.size() / 2).getVal();
    }

    /**
     * Sorts the values. An even count averages the two central values, so 1, 3, 5 and 7 give 4; an
     * odd count takes the center, so 1, 3 and 5 give 3.
     */
    private Double medianValue(List<ReportDataItem> list) {
        List<Double> sortedList = list.stream().map(ReportDataItem::getVal).sorted()
                .collect(Collectors.toList());
        int size = sortedList.size();
        if (size % 2 == 0) {
            var midRight = sortedList.get((size / 2) - 1);
            var midLeft = sortedList.get(size / 2);
            return (midLeft + midRight) / 2;
        } else {
            return sortedList.get(size / 2);
        }
    }

    /**
     * Falls back to the key itself when the language service has no entry, so untranslated labels
     * still show up.
     */
    private String translate(String language, String key) {
        var translation = this.languageService.findByLangAndKey(language, key);
        if (translation != null) {
            return translation.getValue();
        }
        return key;
    }

    /**
     * Adds a total row from the total variable's window statistics, then deviation rows when a
     * deviation variable is set; a missing statistic or value at either step stops early.
     */
    private void addTotalRows(ReportVariable rv, Collection<LoggedVariableValueStats> total,
            Collection<LoggedVariableValueStats> deviation, Collection<ReportDataItem> rows,
            int totalOrder, int deviationOrder, int deviationPercentOrder, String language) {
        var totalStats = findStatsByVariableId(total, rv.getTotalVariableId());
        if (totalStats == null) {
            return;
        }
        // The statistic field is chosen by the report variable's calc type, the same one used for
        // its period values.
        var totalValue = getCalcValue(rv, totalStats);
        if (totalValue == null) {
            return;
        }
        addTotalRow(rv, totalValue, rows, totalOrder, language);

        if (rv.getDeviationVariableId() == null) {
            return;
        }
        addDeviationRows(rv, totalValue, deviation, rows, deviationOrder,
                deviationPercentOrder, language);
    }

    /**
     * Picks the precomputed statistic that matches the variable's calc type; any calc type not
     * listed yields null.
     */
    private Double getCalcValue(ReportVariable reportVariable,
            LoggedVariableValueStats loggedStats) {
        if (loggedStats == null) {
            return null;
        }
        CalcType calcType = reportVariable.getCalcType();
        return switch (calcType) {
        case MIN -> loggedStats.getMinValue();
        case MAX -> loggedStats.getMaxValue();
        case AVG -> loggedStats.getAvgValue();
        case SUM -> loggedStats.getSumValue();
        case COUNT -> loggedStats.getCountValue();
        case FIRST -> loggedStats.getFirstValue();
        case LAST -> loggedStats.getLastValue();
        case MAX_DIFF -> loggedStats.getMaxDiffValue();
        case LAST_FIRST_DIFF -> loggedStats.getLastFirstDiffValue();
        case MIDDLE -> loggedStats.getMiddleValue();
        case MEDIAN -> loggedStats.getMedianValue();
        default -> null;
        };
    }

    /**
     * Rounding here uses the total variable's fractional digits, not the report variable's.
     */
    private void addTotalRow(ReportVariable rv, Double totalValue,
            Collection<ReportDataItem> rows, int totalOrder, String language) {
        totalValue = roundTotalValue(rv, totalValue);
        ReportDataItem totalRow = newDataItem(rv, totalValue,
                translate(language, FrameSummary.m_SS("")), totalOrder, null, language);
        rows.add(totalRow);
    }

    /**
     * Skips rounding when the variable has a display pattern; otherwise rounds to the total
     * variable's fractional digit count.
     */
    private Double roundTotalValue(ReportVariable reportVariable, Double totalValue) {
        String numberFormat = reportVariable.getPattern();
        if (TextUtils.hasText(numberFormat)) {
            return totalValue;
        }
        totalValue = roundToScale(totalValue,
                reportVariable.getTotalVariable().getFractionalDigitCount());
        return totalValue;
    }

    /**
     * Deviation is the total minus the deviation variable's statistic; for example, 120 minus 100
     * gives 20, which is about 16.67 percent.
     */
    private void addDeviationRows(ReportVariable rv, Double total,
            Collection<LoggedVariableValueStats> deviation,
            Collection<ReportDataItem> rows, int deviationOrder, int deviationPercentOrder,
            String language) {
        var deviationStats = findStatsByVariableId(deviation, rv.getDeviationVariableId());
        if (deviationStats == null) {
            return;
        }
        var deviationValue = getCalcValue(rv, deviationStats);
        if (deviationValue == null) {
            return;
        }
        // The percent below is based on this unrounded difference, while the deviation row shows
        // the rounded value.
        Double deviationResult = total - deviationValue;
        addDeviationRow(rv, deviationResult, rows, deviationOrder, language);

        // A zero total is skipped so the percent is never infinite or NaN.
        if (total != 0) {
            addDeviationPercentRow(rv, deviationResult, total, rows, deviationPercentOrder,
                    language);
        }
    }

    /**
     * Rounds to the deviation variable's fractional digits unless the report variable has a
     * display pattern.
     */
    private Double roundDeviationValue(ReportVariable reportVariable, Double deviation) {
        String numberFormat = reportVariable.getPattern();
        if (TextUtils.hasText(numberFormat)) {
            return deviation;
        }
        deviation = roundToScale(deviation,
                reportVariable.getDeviationVariable().getFractionalDigitCount());
        return deviation;
    }

    private void addDeviationRow(ReportVariable rv, Double deviation,
            Collection<ReportDataItem> rows, int deviationOrder, String language) {
        deviation = roundDeviationValue(rv, deviation);
        ReportDataItem deviationRow = newDataItem(rv, deviation,
                translate(language, SpaceContext.m_KB("")), deviationOrder, null, language);
        rows.add(deviationRow);
    }

    /**
     * The percent is not rounded and uses a separate pattern for display.
     */
    private void addDeviationPercentRow(ReportVariable rv, Double deviation, Double total,
            Collection<ReportDataItem> rows, int deviationPercentOrder, String language) {
        Double deviationPercent = deviation / total * 100;
        ReportDataItem deviationPercentRow = newDataItem(rv, deviationPercent,
                translate(language, FrameSummary.m_SS("")), deviationPercentOrder,
                SpaceContext.m_KB(""), language);
        rows.add(deviationPercentRow);
    }

    /**
     * Same rule as roundValue, with the arguments in the opposite order.
     */
    private Double roundVariableValue(Double value, ReportVariable reportVariable) {
        String numberFormat = reportVariable.getPattern();
        if (TextUtils.hasText(numberFormat)) {
            return value;
        }
        value = roundToScale(value, reportVariable.getVariable().getFractionalDigitCount());
        return value;
    }

    /**
     * Uses two fractional digits when the variable defines none. A null value passes through
     * unchanged.
     */
    private Double roundToScale(Double value, Short numberFormat) {
        numberFormat = numberFormat != null ? numberFormat : 2;
        if (value == null) {
            return null;
        }
        // BigDecimal.valueOf goes through the decimal string form, so 2.345 rounds HALF_UP to 2.35
        // rather than being hit by binary representation error.
        BigDecimal bigVal = BigDecimal.valueOf(value);
        return bigVal.setScale(numberFormat, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Gives the period row value: the raw statistic when a pattern is set, otherwise the statistic
     * rounded to the variable's digits.
     */
    private Double calcVariableValue(ReportVariable reportVariable,
            LoggedVariableValueStats loggedStats) {
        String numberFormat = reportVariable.getPattern();
        if (TextUtils.hasText(numberFormat)) {
            return getCalcValue(reportVariable, loggedStats);
        }
        return roundToScale(getCalcValue(reportVariable, loggedStats),
                reportVariable.getVariable().getFractionalDigitCount());
    }

    /**
     * Builds a row carrying group, subgroup and variable labels and their sort orders, plus the
     * value, date label and order. Every row kind goes through here.
     */
    private ReportDataItem newDataItem(ReportVariable rv, Double value, String dttm,
            Integer order, String pattern, String language) {
        ReportSubgroup reportSubgroup = rv.getReportSubgroup();
        ReportGroup reportGroup = reportSubgroup.getReportGroup();
        Variable<?, ?, ?> variable = rv.getVariable();
        ReportDataItem item = new ReportDataItem();

        // Group and subgroup labels use the description when it has text, otherwise the name, and
        // the result is then translated.
        item.setGrp(translate(language, TextUtils.hasText(reportGroup.getDsc())
                ? reportGroup.getDsc()
                : reportGroup.getName()));
        item.setGrporder(reportGroup.getGroupOrder());
        item.setSubgrp(translate(language, TextUtils.hasText(reportSubgroup.getDsc())
                ? reportSubgroup.getDsc()
                : reportSubgroup.getName()));
        item.setSubgrporder(reportSubgroup.getSubgroupOrder());
        item.setVarid(rv.getId());
        item.setVarorder(rv.getVariableOrder());
        // The variable label falls back from the report variable's description to the variable
        // code and then to the variable name.
        item.setDsc(translate(language, TextUtils.hasText(rv.getDsc()) ? rv.getDsc()
                : (TextUtils.hasText(variable.getCode()) ? variable.getCode()
                : variable.getName())));
        item.setUnit(translate(language, variable.getUnit()));
        item.setVal(value);
        item.setDttm(dttm);
        item.setOrder(order);
        // An explicit pattern, used by the percent rows, overrides the variable's own pattern.
        item.setPattern(TextUtils.hasText(pattern) ? pattern : rv.getPattern());
        return item;
    }

}
