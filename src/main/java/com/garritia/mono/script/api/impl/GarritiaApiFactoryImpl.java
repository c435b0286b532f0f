/*
 * Builds and caches the API object handed to scripts. getGarritiaApi looks up a (project id,
 * script) pair in a cache whose entries expire after an idle period; on a miss it calls
 * garritiaApi, which builds one implementation for each of thirteen API interfaces and wraps them
 * in GarritiaApiImpl through a class-keyed map. Each builder method fetches its services from the
 * ApplicationContext at call time and passes them to the implementation's constructor, together
 * with the project id and, for some, the script. Every builder ends in a constructor call, so each
 * call returns a new object; the cache is what lets repeated requests for the same pair share one.
 */
package com.garritia.mono.script.api.impl;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.collect.ImmutableClassToInstanceMap;
import com.garritia.mono.alarm.services.AlarmHistoryService;
import com.garritia.mono.alarm.services.FiredAlarmService;
import com.garritia.mono.alarm.services.AlarmSettingsService;
import com.garritia.mono.alarm.services.AlarmService;
import com.garritia.mono.auth.services.AuthService;
import com.garritia.mono.auth.services.SessionService;
import com.garritia.mono.communication.base.d.VariableService;
import com.garritia.mono.communication.base.d.CommunicationService;
import com.garritia.mono.communication.base.d.m.VariableValueService;
import com.garritia.mono.communication.base.d.m.ConnectionService;
import com.garritia.mono.custom_datasource.influxdb.d.InfluxDataSourceService;
import com.garritia.mono.custom_datasource.influxdb.d.InfluxDataSourceManager;
import com.garritia.mono.custom_datasource.sql.d.SqlDataSourceService;
import com.garritia.mono.custom_datasource.sql.d.SqlConnectionService;
import com.garritia.mono.custom_datasource.sql.d.SqlDataSourceManager;
import com.garritia.mono.datatransfer.d.DataTransferManager;
import com.garritia.mono.keywords.d.KeywordService;
import com.garritia.mono.language.d.LanguageService;
import com.garritia.mono.log.services.LogService;
import com.garritia.mono.mail.d.MailService;
import com.garritia.mono.notification.d.NotificationService;
import com.garritia.mono.project.d.ProjectService;
import com.garritia.mono.report.d.ReportTemplateService;
import com.garritia.mono.report.d.ReportDownloadService;
import com.garritia.mono.report.d.ReportPdfService;
import com.garritia.mono.report.d.ReportDataService;
import com.garritia.mono.script.api.AlarmApi;
import com.garritia.mono.script.api.ConnectionApi;
import com.garritia.mono.script.api.DataTransferApi;
import com.garritia.mono.script.api.GarritiaApi;
import com.garritia.mono.script.api.GarritiaApiFactory;
import com.garritia.mono.script.api.LogApi;
import com.garritia.mono.script.api.MapApi;
import com.garritia.mono.script.api.NotificationApi;
import com.garritia.mono.script.api.ProjectApi;
import com.garritia.mono.script.api.ReportApi;
import com.garritia.mono.script.api.ScriptApi;
import com.garritia.mono.script.api.SystemApi;
import com.garritia.mono.script.api.TrendApi;
import com.garritia.mono.script.api.UtilsApi;
import com.garritia.mono.script.api.VariableApi;
import com.garritia.mono.script.d.ScriptService;
import com.garritia.mono.script.d.ScriptRunner;
import com.garritia.mono.script.d.ScriptFileService;
import com.garritia.mono.script.d.ScriptExecutor;
import com.garritia.mono.sms.d.SmsService;
import com.garritia.mono.system.d.SystemService;
import com.garritia.mono.trend.d.TrendService;
import com.garritia.mono.user.d.UserService;

import java.time.Duration;
import java.util.concurrent.ExecutionException;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Scope;
import org.springframework.web.client.RestTemplate;

@Configuration
public class GarritiaApiFactoryImpl implements GarritiaApiFactory {

    /**
     * Idle limit for cached API objects: an entry not accessed for 60 minutes is evicted, and the
     * next request for that project and script builds a fresh one.
     */
    private final static Duration EXPIRE_DURATION = Duration.ofMinutes(60L);

    /**
     * Used by every builder method to fetch services at build time. Because it is field-injected,
     * it is not yet set while the constructor runs, so no lookup may be moved into the
     * constructor.
     */
    @Autowired
    private ApplicationContext applicationContext;

    /**
     * Keyed by project id together with the script string, so different scripts in one project get
     * separate API objects, and so does the same script in two projects.
     */
    private final Cache<Pair<Integer, String>, GarritiaApi> garritiaApiMap;

    public GarritiaApiFactoryImpl () {
        // Expiry counts from the last access, not from creation, and no size limit is set, so an
        // entry read at least once an hour stays cached for as long as that continues.
        garritiaApiMap = CacheBuilder.newBuilder()
                .expireAfterAccess(EXPIRE_DURATION).build();
    }

    @Override
    public GarritiaApi getGarritiaApi(Integer projectId, String script) {
        try {
            // Guava runs the loader only on a miss and makes concurrent callers for the same key
            // wait for that one load, so a given pair maps to a single shared object until it
            // expires.
            return garritiaApiMap.get(ImmutablePair.of(projectId, script), () -> garritiaApi(projectId, script));
        } catch (ExecutionException e) {
            // Checked exceptions from the loader arrive wrapped in ExecutionException and are
            // rethrown unchecked with the cause kept; unchecked ones leave Guava as
            // UncheckedExecutionException and pass through without this catch.
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds the utilities API from eleven services plus the project id and the script. Like every
     * builder here, it runs its lookups on each call, so cached API objects keep the service
     * instances they were built with.
     */
    @Bean
    @Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
    public UtilsApi utilsApi(Integer projectId, String script) {
        // Each getBean(Class) call throws if the context holds no bean of that type, or several
        // and none of them primary. That failure leaves the cache loader, so no GarritiaApi is
        // built or cached for the pair, and the next request tries again.
        AuthService authService = applicationContext.getBean(AuthService.class);
        NotificationService notificationService = applicationContext.getBean(NotificationService.class);
        // The lookup uses the SqlDataSourceService type; the assignment compiles only because that
        // type is a SqlConnectionService, which is the type UtilsApiImpl takes.
        SqlConnectionService sqlConnectionService = applicationContext.getBean(SqlDataSourceService.class);
        InfluxDataSourceService influxDataSourceService = applicationContext.getBean(InfluxDataSourceService.class);
        LanguageService languageService = applicationContext.getBean(LanguageService.class);
        RestTemplate restTemplate = applicationContext.getBean(RestTemplate.class);
        SqlDataSourceManager sqlDataSourceManager = applicationContext.getBean(SqlDataSourceManager.class);
        InfluxDataSourceManager influxDataSourceManager = applicationContext.getBean(InfluxDataSourceManager.class);
        UserService userService = applicationContext.getBean(UserService.class);
        KeywordService keywordService = applicationContext.getBean(KeywordService.class);
        ObjectMapper objectMapper = applicationContext.getBean(ObjectMapper.class);

        return new UtilsApiImpl(authService, notificationService, sqlConnectionService, influxDataSourceService,
                languageService, restTemplate, sqlDataSourceManager, influxDataSourceManager, userService, keywordService,
                objectMapper, projectId, script);
    }

    /**
     * Builds the facade by calling each other builder once with the same project id, so every part
     * of one GarritiaApi acts on the same project. Only the alarm, utilities and report parts also
     * receive the script string, and the notification part receives neither the project id nor the
     * script.
     */
    @Bean
    @Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
    public GarritiaApi garritiaApi(Integer projectId, String script) {
        // Each interface class maps to its implementation. ImmutableClassToInstanceMap checks that
        // every value is an instance of its key, and its builder rejects a class put twice, so
        // adding an API means one new put under a new interface.
        ImmutableClassToInstanceMap instanceMap = ImmutableClassToInstanceMap.builder()
                .put(AlarmApi.class, alarmApi(projectId, script))
                .put(ConnectionApi.class, connectionApi(projectId))
                .put(DataTransferApi.class, dataTransferApi(projectId))
                .put(LogApi.class, logApi(projectId))
                .put(MapApi.class, mapApi(projectId))
                .put(NotificationApi.class, notificationApi())
                .put(ProjectApi.class, projectApi(projectId))
                .put(ScriptApi.class, scriptApi(projectId))
                .put(SystemApi.class, systemApi(projectId))
                .put(TrendApi.class, trendApi(projectId))
                .put(UtilsApi.class, utilsApi(projectId, script))
                .put(VariableApi.class, variableApi(projectId))
                .put(ReportApi.class, reportApi(projectId, script))
                .build();
        // The facade receives nothing but this map, so any change to which parts a script can
        // reach is made in the builder chain above.
        return new GarritiaApiImpl(instanceMap);
    }

    /**
     * Connection API bound to projectId. It takes the project, communication and connection
     * services, each looked up again on every build.
     */
    @Bean
    @Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
    public ConnectionApi connectionApi(Integer projectId) {
        ProjectService projectService = applicationContext.getBean(ProjectService.class);
        CommunicationService communicationService = applicationContext.getBean(CommunicationService.class);
        ConnectionService connectionService = applicationContext.getBean(ConnectionService.class);

        return new ConnectionApiImpl(projectService, communicationService, connectionService, projectId);
    }

    /**
     * Log API bound to projectId; LogApiImpl needs ProjectService to turn either the stored id or
     * a script-supplied key into a Project before it asks LogService for a logger.
     */
    @Bean
    @Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
    public LogApi logApi(Integer projectId) {
        ProjectService projectService = applicationContext.getBean(ProjectService.class);
        LogService logService = applicationContext.getBean(LogService.class);

        return new LogApiImpl(projectService, logService, projectId);
    }

    /**
     * Script API bound to projectId. It needs five services, four of them script-related, and
     * ProjectService, all fetched freshly on each build.
     */
    @Bean
    @Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
    public ScriptApi scriptApi(Integer projectId) {
        ScriptService scriptService = applicationContext.getBean(ScriptService.class);
        ScriptRunner scriptRunner = applicationContext.getBean(ScriptRunner.class);
        ScriptFileService scriptFileService = applicationContext.getBean(ScriptFileService.class);
        ScriptExecutor scriptExecutor = applicationContext.getBean(ScriptExecutor.class);
        ProjectService projectService = applicationContext.getBean(ProjectService.class);

        return new ScriptApiImpl(scriptService, scriptRunner, scriptFileService, scriptExecutor,
                projectService, projectId);
    }

    /**
     * Map API bound to projectId. FiredAlarmService is passed so that MapApiImpl can report
     * whether the project has any fired alarm.
     */
    @Bean
    @Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
    public MapApi mapApi(Integer projectId) {
        ProjectService projectService = applicationContext.getBean(ProjectService.class);
        NotificationService notificationService = applicationContext.getBean(NotificationService.class);
        FiredAlarmService firedAlarmService = applicationContext.getBean(FiredAlarmService.class);

        return new MapApiImpl(projectService, notificationService, firedAlarmService, projectId);
    }

    /**
     * System API bound to projectId, built from the system and session services.
     */
    @Bean
    @Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
    public SystemApi systemApi(Integer projectId) {
        SystemService systemService = applicationContext.getBean(SystemService.class);
        SessionService sessionService = applicationContext.getBean(SessionService.class);

        return new SystemApiImpl(systemService, sessionService, projectId);
    }

    /**
     * Alarm API; one of the three parts that also receives the script string. It is passed to the
     * constructor between projectId and AlarmSettingsService, so the argument order here must
     * follow AlarmApiImpl's constructor.
     */
    @Bean
    @Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
    public AlarmApi alarmApi(Integer projectId, String script) {
        AlarmService alarmService = applicationContext.getBean(AlarmService.class);
        FiredAlarmService firedAlarmService = applicationContext.getBean(FiredAlarmService.class);
        AlarmHistoryService alarmHistoryService = applicationContext.getBean(AlarmHistoryService.class);
        ProjectService projectService = applicationContext.getBean(ProjectService.class);
        NotificationService notificationService = applicationContext.getBean(NotificationService.class);
        AuthService authService = applicationContext.getBean(AuthService.class);
        AlarmSettingsService alarmSettingsService = applicationContext.getBean(AlarmSettingsService.class);

        return new AlarmApiImpl(alarmService, firedAlarmService, alarmHistoryService, projectService,
                notificationService, authService, projectId, script, alarmSettingsService);
    }

    /**
     * Project API bound to projectId. Its only service is ProjectService.
     */
    @Bean
    @Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
    public ProjectApi projectApi(Integer projectId) {
        ProjectService projectService = applicationContext.getBean(ProjectService.class);

        return new ProjectApiImpl(projectService, projectId);
    }

    /**
     * Trend API bound to projectId, with TrendService as its only dependency.
     */
    @Bean
    @Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
    public TrendApi trendApi(Integer projectId) {
        TrendService trendService = applicationContext.getBean(TrendService.class);

        return new TrendApiImpl(trendService, projectId);
    }

    /**
     * Variable API bound to projectId, built from the variable, variable-value and project
     * services.
     */
    @Bean
    @Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
    public VariableApi variableApi(Integer projectId) {
        VariableService variableService = applicationContext.getBean(VariableService.class);
        VariableValueService variableValueService = applicationContext.getBean(VariableValueService.class);
        ProjectService projectService = applicationContext.getBean(ProjectService.class);

        return new VariableApiImpl(variableService, variableValueService, projectService, projectId);
    }

    /**
     * Data transfer API bound to projectId; ProjectService is passed so keyed calls can resolve
     * other projects.
     */
    @Bean
    @Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
    public DataTransferApi dataTransferApi(Integer projectId) {
        DataTransferManager dataTransferManager = applicationContext.getBean(DataTransferManager.class);
        ProjectService projectService = applicationContext.getBean(ProjectService.class);

        return new DataTransferApiImpl(dataTransferManager, projectService, projectId);
    }

    /**
     * Report API; it receives both projectId and the script, and takes six services in the order
     * of ReportApiImpl's constructor, which differs from the lookup order below.
     */
    @Bean
    @Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
    public ReportApi reportApi(Integer projectId, String script) {
        AuthService authService = applicationContext.getBean(AuthService.class);
        NotificationService notificationService = applicationContext.getBean(NotificationService.class);
        ReportTemplateService reportTemplateService = applicationContext.getBean(ReportTemplateService.class);
        ReportDownloadService reportDownloadService = applicationContext.getBean(ReportDownloadService.class);
        ReportPdfService reportPdfService = applicationContext.getBean(ReportPdfService.class);
        ReportDataService reportDataService = applicationContext.getBean(ReportDataService.class);

        return new ReportApiImpl(authService, reportTemplateService, reportDownloadService, reportPdfService,
                reportDataService, notificationService, projectId, script);
    }

    /**
     * Notification API with no project id or script. The same instance type is produced for every
     * project, but each GarritiaApi still gets its own object.
     */
    @Bean
    @Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
    public NotificationApi notificationApi() {
        MailService mailService = applicationContext.getBean(MailService.class);
        SmsService smsService = applicationContext.getBean(SmsService.class);
        NotificationService notificationService = applicationContext.getBean(NotificationService.class);

        return new NotificationApiImpl(mailService, smsService, notificationService);
    }

}
