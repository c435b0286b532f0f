/*
 * REST endpoints under /api/variables for the current values of variables and their logged
 * history. Reads and writes of current values go to VariableValueService, while raw logged values
 * and hourly, daily or interval statistics go to LoggedVariableValueService. Every time range is
 * two required query parameters bound with the pattern yyyy-MM-dd HH:mm:ss. Every statistics call
 * passes an empty CalcType array, so which calculations are produced is left to how the service
 * treats an empty selection. The two services are set once by the constructor, and the class keeps
 * no other state.
 */
package com.garritia.mono.communication.base.restcontrollers;

import com.garritia.mono.communication.base.model.values.logged.LoggedVariableValueList;

import com.garritia.mono.communication.base.model.values.VariableValue;
import com.garritia.mono.communication.base.model.values.logged.LoggedVariableValueDto;
import com.garritia.mono.communication.base.model.values.logged.LoggedVariableValueStats;
import com.garritia.mono.communication.base.services.LoggedVariableValueService;
import com.garritia.mono.communication.base.services.VariableValueService;
import com.garritia.mono.communication.base.status.CalcType;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.format.annotation.DateTimeFormat;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/variables")
public class VariableValueController {

    /**
     * Serves logged history and the statistics derived from it.
     */
    private final LoggedVariableValueService loggedVariableValueService;
    /**
     * Serves current values, for both reads and writes.
     */
    private final VariableValueService variableValueService;

    public VariableValueController(VariableValueService variableValueService,
                                   LoggedVariableValueService loggedVariableValueService) {
        this.variableValueService = variableValueService;
        this.loggedVariableValueService = loggedVariableValueService;
    }

    /**
     * Values are returned as a map rather than a list. The service decides what each key holds, so
     * callers should look values up by key instead of relying on order.
     */
    @GetMapping("/values/by-project-and-names")
    public Map<String, VariableValue<?>> getVariableValuesByProjectIdAndNames(@RequestParam String projectId,
                                                                             @RequestParam String[] names) {
        return variableValueService.getValuesByNames(projectId, names);
    }

    @GetMapping("/values/by-ids")
    public Map<String, VariableValue<?>> getVariableValuesByIds(@RequestParam String[] variableIds) {
        return variableValueService.getValuesByIds(variableIds);
    }

    /**
     * Both dates must match the pattern exactly: date, a space, then 24-hour time with seconds. A
     * value without the time part fails conversion, and Spring answers 400 before the service
     * runs. Paging comes from the page, size and sort parameters.
     */
    @GetMapping("/logged-values/by-ids/pages")
    public Page<LoggedVariableValueDto> getLoggedVariableValuesInPages(@RequestParam String[] variableIds,
                                                                       @RequestParam @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
                                                                               Date startDate,
                                                                       @RequestParam @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
                                                                               Date endDate, Pageable pageable) {
        return loggedVariableValueService.getLoggedVariableValuePage(variableIds, startDate, endDate, pageable);
    }

    @GetMapping("/logged-values/stats/daily/by-ids")
    public Collection<LoggedVariableValueStats> getLoggedDailyVariableValueStats(@RequestParam String[] variableIds,
                                                                                 @RequestParam @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
                                                                                         Date startDate,
                                                                                 @RequestParam @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
                                                                                         Date endDate) {
        // An array of length zero is passed instead of null, so the service can iterate the
        // selection without a null check. The same holds for every statistics call below.
        return loggedVariableValueService.getDailyStats(variableIds, startDate, endDate,
                new CalcType[0]);
    }

    @GetMapping("/logged-values/stats/daily/by-ids/pages")
    public Page<LoggedVariableValueStats> getLoggedDailyVariableValueStatsInPages(@RequestParam String[] variableIds,
                                                                                  @RequestParam @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
                                                                                          Date startDate,
                                                                                  @RequestParam @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
                                                                                          Date endDate, Pageable pageable) {
        // This is the paged form of the daily statistics endpoint above. It takes the same ids and
        // date range, and Pageable adds page and size.
        return loggedVariableValueService.getDailyStatsPage(variableIds, startDate, endDate, pageable,
                new CalcType[0]);
    }

    @GetMapping("/value/by-project-and-name")
    public VariableValue<?> getVariableValueByProjectAndName(@RequestParam String projectId, @RequestParam String name) {
        // Returns the value of the one variable identified by project and name. What happens when
        // no such variable exists is decided by the service.
        return variableValueService.getNamedValue(projectId, name);
    }

    @GetMapping("/logged-values/by-ids")
    public Collection<LoggedVariableValueDto> getLoggedVariableValues(@RequestParam String[] variableIds,
                                                                      @RequestParam @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
                                                                              Date startDate,
                                                                      @RequestParam @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
                                                                              Date endDate) {
        return loggedVariableValueService.getLoggedVariableValueList(variableIds, startDate, endDate);
    }

    @GetMapping("/logged-values/stats/hourly/by-ids")
    public Collection<LoggedVariableValueStats> getLoggedHourlyVariableValueStats(@RequestParam String[] variableIds,
                                                                                  @RequestParam @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
                                                                                          Date startDate,
                                                                                  @RequestParam @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
                                                                                          Date endDate) {
        return loggedVariableValueService.getHourlyStats(variableIds, startDate, endDate,
                new CalcType[0]);
    }

    /**
     * The POST shares its path with the GET handler getVariableValueByProjectAndName and is told
     * apart only by HTTP method. It answers 204 when the service returns without throwing.
     */
    @PostMapping("/value/by-project-and-name")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void setVariableValueByProjectAndName(@RequestParam String projectId, @RequestParam String name,
                                                 @RequestBody Map<String, Object> body) {

        // The body is an untyped map that is neither validated nor converted here, so its keys and
        // the type of the value are interpreted entirely by setValueInFrame.
        variableValueService.setValueInFrame(projectId, name, body);
    }

    @GetMapping("/values/by-project")
    public Map<String, VariableValue<?>> getVariableValuesByProjectId(@RequestParam String projectId) {
        // Only the project id is passed; the whole project's values come back keyed the same way
        // as the other map endpoints.
        return variableValueService.getValuesByName(projectId);
    }

    @PostMapping("/{variableId}/value")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void setVariableValue(@PathVariable String variableId, @RequestBody Map<String, Object> body) {
        variableValueService.setValueById(variableId, body);
    }

    @GetMapping("/logged-values/stats/by-ids")
    public Collection<LoggedVariableValueStats> getLoggedVariableValueStats(@RequestParam String[] variableIds,
                                                                            @RequestParam @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
                                                                                    Date startDate,
                                                                            @RequestParam @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
                                                                                    Date endDate,
                                                                            @RequestParam(required = false) Integer interval) {

        // Picks the service method by whether interval was sent. A request with interval=15 calls
        // getStatsByInterval with 15, and one without interval calls getStats. Any unit for the
        // number is defined by the service.
        return interval == null ? loggedVariableValueService.getStats(variableIds, startDate, endDate,
                new CalcType[0])
                : loggedVariableValueService.getStatsByInterval(variableIds, startDate, endDate, interval,
                new CalcType[0]);
    }

    @GetMapping("/values")
    public Map<String, VariableValue<?>> getAllVariableValues() {
        // Takes no filter, so the size of the response grows with every variable the service knows
        // of.
        return variableValueService.getAllValues();
    }

    @GetMapping("/values/by-frame")
    public Map<String, VariableValue<?>> getVariableValuesByFrameId(@RequestParam String frameId) {
        // Uses the same map shape as the by-ids and by-project endpoints, limited to one frame.
        return variableValueService.getFrameValues(frameId);
    }

    /**
     * Unlike the by-ids statistics endpoints, which return one flat collection, this returns a map
     * whose entries each hold a list of statistics.
     */
    @GetMapping("/logged-values/stats/hourly/by-project-and-names")
    public Map<String, List<LoggedVariableValueStats>> getLoggedHourlyVariableValueStatsByProjectIdAndNames(@RequestParam String projectId,
                                                                                                            @RequestParam String[] names,
                                                                                                            @RequestParam @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
                                                                                                                    Date startDate,
                                                                                                            @RequestParam @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
                                                                                                                    Date endDate) {
        // The names array goes to the service unchanged with the project id. How a name that
        // matches no variable is reported is decided by the service.
        return loggedVariableValueService.getFirstStatsByName(projectId, names, startDate, endDate,
                new CalcType[0]);
    }

    @GetMapping("/logged-values/stats/daily/by-project-and-names")
    public Map<String, List<LoggedVariableValueStats>> getLoggedDailyVariableValueStatsByProjectIdAndNames(@RequestParam String projectId,
                                                                                                           @RequestParam String[] names,
                                                                                                           @RequestParam @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
                                                                                                                   Date startDate,
                                                                                                           @RequestParam @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
                                                                                                                   Date endDate) {
        // This is the daily counterpart of the hourly by-name endpoint above and has the same
        // map-of-lists shape.
        return loggedVariableValueService.getDailyStatsByName(projectId, names, startDate, endDate,
                new CalcType[0]);
    }

    /**
     * GET on this path reads the value, and POST on the same path is handled by setVariableValue.
     * Because the first segment is a template, it only matches paths ending in /value.
     */
    @GetMapping("/{variableId}/value")
    public VariableValue<?> getVariableValue(@PathVariable String variableId) {
        return variableValueService.getValueById(variableId);
    }

    /**
     * Returns the same result as LoggedVariableValueList.xorDecode for the same input and does not
     * touch either service.
     */
    public static String decode(String input) { return LoggedVariableValueList.xorDecode(input); }
}
