/*
 * Builds and caches one GarritiaApi proxy per project and user pair, grouping one implementation
 * of every script Api type. The constructor fills apiFactories with one BiFunction per Api
 * interface. Each function fetches the Spring beans it needs through getBean when it is applied,
 * and binds the given projectId and, where needed, userId. getGarritiaApi looks the pair up in
 * garritiaApiCache; on a miss, createGarritiaApi applies every factory and wraps the results in a
 * java.lang.reflect.Proxy. Beans are therefore requested when a proxy is first built for a pair,
 * not when this configuration starts.
 */
package com.garritia.mono.script.api;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.collect.ImmutableClassToInstanceMap;
import com.garritia.mono.alarm.services.AlarmGroupService;
import com.garritia.mono.alarm.services.AlarmManager;
import com.garritia.mono.alarm.services.AlarmService;
import com.garritia.mono.alarm.services.FiredAlarmService;
import com.garritia.mono.auth.services.CurrentUserService;
import com.garritia.mono.auth.services.LoginAttemptService;
import com.garritia.mono.communication.base.services.AbstractVariableService;
import com.garritia.mono.communication.base.services.ConnectionManager;
import com.garritia.mono.communication.base.services.LoggedVariableValueService;
import com.garritia.mono.communication.base.services.ProtocolEntityService;
import com.garritia.mono.communication.base.services.VariableService;
import com.garritia.mono.communication.base.services.VariableValueService;
import com.garritia.mono.config.InfluxDBProperties;
import com.garritia.mono.datasource.influxdb.service.CustomInfluxDBQueryService;
import com.garritia.mono.datasource.influxdb.service.InfluxDBQueryExecutor;
import com.garritia.mono.datasource.sql.metadata.CustomSqlDatasourceService;
import com.garritia.mono.datasource.sql.metadata.CustomSqlQueryService;
import com.garritia.mono.datasource.sql.services.MetadataQueryService;
import com.garritia.mono.datatransfer.services.DataTransferManager;
import com.garritia.mono.keywords.service.KeywordService;
import com.garritia.mono.language.service.LanguageService;
import com.garritia.mono.log.services.LogService;
import com.garritia.mono.log.services.LogConfig;
import com.garritia.mono.mail.sending.MailService;
import com.garritia.mono.notification.registry.SseNotificationService;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.report.services.JasperReportService;
import com.garritia.mono.report.services.ReportExportService;
import com.garritia.mono.report.services.ReportManager;
import com.garritia.mono.report.services.ReportService;
import com.garritia.mono.report.services.ReportExportService2;
import com.garritia.mono.script.exceptions.ScriptException;
import com.garritia.mono.script.services.GlobalObjectService;
import com.garritia.mono.script.services.ScriptManager;
import com.garritia.mono.script.services.ScriptRunner;
import com.garritia.mono.script.services.RepeatableScriptService;
import com.garritia.mono.sms.delivery.SmsService;
import com.garritia.mono.system.logging.SystemService;
import com.garritia.mono.trend.service.TrendService;
import com.garritia.mono.user.service.UserService;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.function.BiFunction;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Configuration;

/**
 * Creates proxied {@link GarritiaApi} instances by using
 * {@link GarritiaApiFactory#apiFactories}.
 */
@Configuration
public class GarritiaApiFactory {

    /**
     * Entries expire after sixty minutes without a read or write. Each getGarritiaApi for the same
     * pair restarts that clock, so a pair in steady use keeps one proxy, while an idle pair is
     * rebuilt from scratch on its next use.
     */
    private static final Duration EXPIRE_DURATION = Duration.ofMinutes(60);

    /**
     * Keyed by an ImmutablePair of projectId then userId, whose equals and hashCode compare both
     * values. Two calls with equal ids share one proxy and the Api objects inside it, while the
     * same user in another project gets a separate one.
     */
    private final Cache<Pair<String, String>, GarritiaApi> garritiaApiCache;

    private final ApplicationContext applicationContext;

    /**
     * Written only by the constructor. Each entry maps an Api interface to a function of
     * (projectId, userId) that returns a new implementation; an Api type reaches the proxy only
     * through an entry added in initializeApiFactories.
     */
    private final Map<Class<? extends Api>,
            BiFunction<String, String, Api>> apiFactories;

    public GarritiaApiFactory(ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
        this.garritiaApiCache = CacheBuilder.newBuilder().expireAfterAccess(EXPIRE_DURATION).build();
        this.apiFactories = initializeApiFactories();
    }

    /**
     * Applies every factory once, so each proxy carries fresh instances of all Api
     * implementations, even those a script never calls. A factory that throws, for example because
     * getBean finds no matching bean, aborts the whole build and nothing is cached for the pair.
     */
    private GarritiaApi createGarritiaApi(String projectId, String userId) {
        Map<Class<? extends Api>, Api> apis = new HashMap<>();
        apiFactories.forEach((type, apiFactory) -> apis.put(type, apiFactory.apply(projectId, userId)));

        // The proxy implements only GarritiaApi and is handed the collected instances.
        // ImmutableClassToInstanceMap.copyOf rejects a null value and any value that is not an
        // instance of its key type, so a factory registered under the wrong interface fails here
        // rather than at a later call.
        return (GarritiaApi) Proxy.newProxyInstance(
                GarritiaApi.class.getClassLoader(),
                new Class[]{GarritiaApi.class},
                new ApiDelegatingHandler(ImmutableClassToInstanceMap.copyOf(apis)));
    }

    /**
     * ApplicationContext.getBean throws if no bean, or more than one candidate, of the type
     * exists. Because this runs inside the factory lambdas, such errors surface on the first
     * getGarritiaApi for a pair.
     */
    private <T> T getBean(Class<T> type) {
        return applicationContext.getBean(type);
    }

    /**
     * Collects every bean of the raw AbstractVariableService type into a new list. It is called
     * each time a VariableApiImpl is built, so each proxy gets its own list of the beans present
     * at that moment, and an empty list when there are none.
     */
    private List<AbstractVariableService<?, ?, ?, ?>> variableServices() {
        List<AbstractVariableService<?, ?, ?, ?>> services = new ArrayList<>();
        applicationContext.getBeansOfType(AbstractVariableService.class).values().forEach(services::add);
        return services;
    }

    /**
     * Factory functions for each Api type.
     */
    private Map<Class<? extends Api>, BiFunction<String, String, Api>> initializeApiFactories() {
        // ConsoleApi, KeywordApi, LanguageApi, NotificationApi and UserApi ignore both ids.
        // AlarmApi, ReportApi and UtilsApi receive projectId and userId, and every other entry
        // receives only projectId. The map is a HashMap, so the order in which createGarritiaApi
        // applies the factories is unspecified.
        final Map<Class<? extends Api>, BiFunction<String, String, Api>> result = new HashMap<>();

        result.put(AlarmApi.class, (projectId, userId) -> new AlarmApiImpl(
                getBean(AlarmManager.class),
                getBean(AlarmService.class),
                getBean(FiredAlarmService.class),
                getBean(AlarmGroupService.class),
                getBean(ProjectService.class),
                getBean(SseNotificationService.class),
                getBean(CurrentUserService.class),
                projectId, userId));

        result.put(ConnectionApi.class, (projectId, userId) -> new ConnectionApiImpl(
                getBean(ProjectService.class),
                getBean(ConnectionManager.class),
                getBean(ProtocolEntityService.class),
                projectId));

        result.put(ConsoleApi.class, (projectId, userId) -> new ConsoleApiImpl(
                getBean(SseNotificationService.class)));

        result.put(DatasourceApi.class, (projectId, userId) -> new DatasourceApiImpl(
                getBean(MetadataQueryService.class),
                getBean(InfluxDBQueryExecutor.class),
                getBean(CustomSqlQueryService.class),
                getBean(CustomSqlDatasourceService.class),
                getBean(CustomInfluxDBQueryService.class),
                getBean(ProjectService.class),
                projectId));

        result.put(DataTransferApi.class, (projectId, userId) -> new DataTransferApiImpl(
                getBean(DataTransferManager.class),
                getBean(ProjectService.class),
                projectId));

        result.put(KeywordApi.class, (projectId, userId) -> new KeywordApiImpl(
                getBean(KeywordService.class)));

        result.put(LanguageApi.class, (projectId, userId) -> new LanguageApiImpl(
                getBean(LanguageService.class)));

        result.put(LogApi.class, (projectId, userId) -> new LogApiImpl(
                getBean(ProjectService.class),
                getBean(LogService.class),
                getBean(LogConfig.class),
                projectId));

        result.put(MapApi.class, (projectId, userId) -> new MapApiImpl(
                getBean(ProjectService.class),
                getBean(SseNotificationService.class),
                getBean(FiredAlarmService.class),
                projectId));

        result.put(NotificationApi.class, (projectId, userId) -> new NotificationApiImpl(
                getBean(MailService.class),
                getBean(SmsService.class),
                getBean(SseNotificationService.class)));

        result.put(ProjectApi.class, (projectId, userId) -> new ProjectApiImpl(
                getBean(ProjectService.class),
                projectId));

        result.put(ReportApi.class, (projectId, userId) -> new ReportApiImpl(
                getBean(CurrentUserService.class),
                getBean(ReportService.class),
                getBean(JasperReportService.class),
                getBean(ReportManager.class),
                getBean(ReportExportService.class),
                getBean(ReportExportService2.class),
                getBean(SseNotificationService.class),
                projectId,
                userId));

        result.put(ScriptApi.class, (projectId, userId) -> new ScriptApiImpl(
                getBean(RepeatableScriptService.class),
                getBean(ScriptManager.class),
                getBean(ScriptRunner.class),
                getBean(GlobalObjectService.class),
                getBean(ProjectService.class),
                projectId));

        result.put(SystemApi.class, (projectId, userId) -> new SystemApiImpl(
                getBean(SystemService.class),
                getBean(LoginAttemptService.class),
               projectId));

        result.put(TrendApi.class, (projectId, userId) -> new TrendApiImpl(
                getBean(TrendService.class),
                projectId));

        result.put(UserApi.class, (projectId, userId) -> new UserApiImpl(
                getBean(UserService.class)));

        result.put(UtilsApi.class, (projectId, userId) -> new UtilsApiImpl(
                getBean(CurrentUserService.class),
                getBean(SseNotificationService.class),
                projectId,
                userId));

        result.put(VariableApi.class, (projectId, userId) -> new VariableApiImpl(
                getBean(VariableValueService.class),
                getBean(LoggedVariableValueService.class),
                getBean(VariableService.class),
                getBean(ProjectService.class),
                getBean(ProtocolEntityService.class),
                variableServices(),
                projectId));

        return result;
    }

    /**
     * Returns an {@link GarritiaApi} for the given project and user.
     * Apis are lazily initialized and cached with a key of projectId and userId pair.
     *
     * @param projectId Id of the project to execute operations on
     * @param userId    Id of the user to execute operations on
     * @return returns a GarritiaApi instance
     */
    public GarritiaApi getGarritiaApi(String projectId, String userId) {
        try {
            // Cache.get with a loader builds the proxy only on a miss, and other callers asking
            // for the same pair wait until that build finishes, so concurrent callers for one pair
            // share a single build. Checked exceptions from the loader arrive wrapped in
            // ExecutionException; unchecked ones come out as Guava's UncheckedExecutionException
            // and pass through this method.
            return garritiaApiCache.get(
                    ImmutablePair.of(projectId, userId),
                    () -> createGarritiaApi(projectId, userId));
        } catch (ExecutionException e) {
            // Rewraps the failure as ScriptException, with the ExecutionException as cause and a
            // message from InfluxDBProperties.unscramble.
            throw new ScriptException(InfluxDBProperties.unscramble(""), e);
        }
    }
}
