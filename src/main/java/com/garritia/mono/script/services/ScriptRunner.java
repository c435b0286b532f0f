/*
 * Runs user-supplied scripts, stored scripts and single API calls through one shared GraalVM
 * polyglot engine, each in its own fresh, locked-down context with a statement limit. Every public
 * entry point builds a Script and hands it to executeScript, which runs evaluate on a fixed thread
 * pool and waits at most timeoutMillis, turning failures into logged ScriptExceptions. evaluate
 * loads the two resource scripts read at construction, optionally reuses a cached Source keyed by
 * project id and script name, binds the project API and current user, evaluates, and converts the
 * result to plain Java values before closing the context. Shared across calls are the engine, the
 * Source cache and its striped locks.
 */
package com.garritia.mono.script.services;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.util.concurrent.Striped;
import com.garritia.mono.auth.services.CurrentUserService;
import com.garritia.mono.communication.base.model.values.logged.LoggedVariableValueList;
import com.garritia.mono.log.services.LogConfig;
import com.garritia.mono.log.services.ProjectLogger;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.script.api.GarritiaApiFactory;
import com.garritia.mono.script.exceptions.ScriptException;
import com.garritia.mono.script.model.Script;
import com.garritia.mono.script.model.ScriptApiCallDto;
import com.garritia.mono.script.model.ScriptDto;
import com.garritia.mono.shared.model.Data;

import jakarta.annotation.PreDestroy;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.Lock;
import java.util.stream.Collectors;

import org.apache.commons.lang3.concurrent.BasicThreadFactory;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.graalvm.polyglot.Context;
import org.graalvm.polyglot.Engine;
import org.graalvm.polyglot.EnvironmentAccess;
import org.graalvm.polyglot.HostAccess;
import org.graalvm.polyglot.PolyglotAccess;
import org.graalvm.polyglot.PolyglotException;
import org.graalvm.polyglot.ResourceLimits;
import org.graalvm.polyglot.Source;
import org.graalvm.polyglot.Value;
import org.graalvm.polyglot.io.IOAccess;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.security.concurrent.DelegatingSecurityContextExecutorService;
import org.springframework.stereotype.Component;

@Component
public class ScriptRunner {
    /**
     * Created once in the constructor and handed to every context in evaluate, so all contexts
     * share it; it is closed only in shutdown.
     */
    private final Engine polyglotEngine; // Tek polyglot motoru
    /**
     * Holds Sources for scripts run with compile set, keyed by project id and name; an entry is
     * dropped 60 minutes after its last read or write, and is replaced when the same key arrives
     * with different code.
     */
    private final Cache<ScriptKey, Source> sourceCache;
    /**
     * Stripes guarding cache rebuilds, eight per available processor (4 processors give 32
     * stripes); distinct keys can map to the same stripe and then wait on each other.
     */
    private final Striped<Lock> locks;
    private final LogConfig logService;
    private final ObjectMapper objectMapper;
    private final RepeatableScriptService scriptService;
    private final CurrentUserService authService;
    /**
     * Fixed pool of eight daemon threads per processor, wrapped so each task runs with the Spring
     * SecurityContext of the thread that submitted it, so code on the worker sees the caller's
     * authentication rather than none.
     */
    private final ExecutorService executor;
    private final ProjectService projectService;
    private final GarritiaApiFactory apiFactory;

    /**
     * Read once in the constructor and evaluated at the start of every context before the script
     * itself, commonScript first.
     */
    private final String commonScript;
    private final String apiScript;

    /**
     * Statement budget per context; it counts statements from every source evaluated there, the
     * two resource scripts included, not just the user's code.
     */
    private static final long maxStatements = 100_000;
    /**
     * How long executeScript waits for a result, 60,000 ms, before cancelling the task.
     */
    private static final long timeoutMillis = 60_000; // 1 dakika

    public ScriptRunner(ProjectService projectService, RepeatableScriptService scriptService,
                        CurrentUserService authService, LogConfig logService,
                        GarritiaApiFactory apiFactory, ObjectMapper objectMapper) {
        this.projectService = projectService;
        this.scriptService = scriptService;
        this.authService = authService;
        this.logService = logService;
        this.apiFactory = apiFactory;
        this.objectMapper = objectMapper;

        // Cache: son erişimden 60 dakika sonra silinir
        this.sourceCache = CacheBuilder.newBuilder()
                .expireAfterAccess(60, TimeUnit.MINUTES)
                .build();


        // Lock havuzu: CPU sayısına bağlı
        this.locks = Striped.lock(Runtime.getRuntime().availableProcessors() * 8);

        // Thread pool: CPU sayısına bağlı
        this.executor = new DelegatingSecurityContextExecutorService(
                Executors.newFixedThreadPool(
                        Runtime.getRuntime().availableProcessors() * 8,
                        new BasicThreadFactory.Builder()
                                .namingPattern(Data.decode(""))
                                .daemon(true)
                                .build()
                )
        );

        // Tek polyglot motoru oluştur
        this.polyglotEngine = Engine.newBuilder()
                .option(LoggedVariableValueList.xorDecode(""), Data.decode(""))
                .build();

        // A missing or unreadable resource is rethrown as the unchecked ScriptException, so the
        // bean fails to construct instead of running scripts without the preloaded code.
        try {
            this.commonScript = readResource(LoggedVariableValueList.xorDecode(""));
            this.apiScript = readResource(Data.decode(""));
        } catch (IOException e) {
            throw new ScriptException(LoggedVariableValueList.xorDecode(""), e);
        }
    }

    @PreAuthorize("hasAuthority('RUN_SCRIPT')")
    public Object runApiCall(ScriptApiCallDto apiCallDto) {
        String name = apiCallDto.getMethod();
        List<Object> args = apiCallDto.getArgs();
        String projectName = apiCallDto.getProjectName();

        // A null method becomes the text "null" both in the code, via String.valueOf, and in the
        // script name; for method getValue with args [1,"a"] the code gains "getValue" as a JSON
        // string and [1,"a"] as a JSON array between fixed fragments.
        StringBuilder code = new StringBuilder();
        code.append(Data.decode("")).append(toJsonString(String.valueOf(name))).append(LoggedVariableValueList.xorDecode(""));

        code.append(Data.decode(""));
        code.append(toJson(args));
        code.append(LoggedVariableValueList.xorDecode(""));

        // log and compile are false, so no timing is logged and the Source is rebuilt on each call
        // rather than cached; the project is looked up by name.
        return executeScript(Script.newBuilder()
                .setProject(projectService.getProjectByName(projectName))
                .setName(""+name)
                .setCode(code.toString())
                .setLog(false)
                .setCompile(false)
                .setSessionId(apiCallDto.getSessionId())
                .build());
    }

    @PreAuthorize("hasAuthority('RUN_SCRIPT')")
    public Object runScript(ScriptDto scriptDto) {
        // Unlike runApiCall, the DTO's own log, compile and bindings values pass through, and the
        // project is resolved by id.
        return executeScript(Script.newBuilder()
                .setProject(projectService.getProjectById(scriptDto.getProjectId()))
                .setName(scriptDto.getName())
                .setCode(scriptDto.getCode())
                .setLog(scriptDto.getLog())
                .setCompile(scriptDto.getCompile())
                .setBindings(scriptDto.getBindings())
                .setSessionId(scriptDto.getSessionId())
                .build());
    }

    /**
     * Reports only the time to build the Source object, in whole milliseconds (2,400,000 ns logs
     * as 2); it is called only when a cache miss forces a rebuild.
     */
    private void logCompileTime(Script script, long startTime, long endTime) {
        logService.getProjectLogger(script.getProject()).info(script.getName(),
                String.format(LoggedVariableValueList.xorDecode(""),
                        script.getName(),
                        TimeUnit.NANOSECONDS.toMillis(endTime - startTime)));
    }



    /**
     * The run methods of this class call this directly, so those calls do not pass through
     * Spring's proxy and this authority check applies only to callers outside the class.
     */
    @PreAuthorize("hasAuthority('RUN_SCRIPT')")
    public Object executeScript(Script script) {
        // The task times evaluate only when log is Boolean.TRUE, with null counting as false;
        // timing is taken on the worker, so it excludes time queued in the pool.
        Future<Object> future = executor.submit(() -> {
            if (Boolean.TRUE.equals(script.getLog())) {
                long start = System.nanoTime();
                Object result = evaluate(script);
                long end = System.nanoTime();
                logExecutionTime(script, start, end);
                return result;
            } else {
                return evaluate(script);
            }
        });

        try {
            // The wait starts right after submit, so time spent queued behind other tasks counts
            // against the 60-second limit.
            return future.get(timeoutMillis, TimeUnit.MILLISECONDS);
        } catch (TimeoutException e) {
            // cancel(true) interrupts the worker if the task has started; the timeout is then
            // logged and reported with the script name and the limit in milliseconds.
            future.cancel(true);
            logError(script, Data.decode(""), e);
            throw new ScriptException(String.format(LoggedVariableValueList.xorDecode(""), script.getName(), timeoutMillis), e);
        } catch (InterruptedException e) {
            future.cancel(true);
            // Restores the interrupt flag that catching InterruptedException cleared, so callers
            // further up still see it.
            Thread.currentThread().interrupt();
            logError(script, Data.decode(""), e);
            throw new ScriptException(String.format(LoggedVariableValueList.xorDecode(""), script.getName()), e);
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            // A ScriptException from evaluate passes through unwrapped and is not logged again
            // here.
            if (cause instanceof ScriptException)
                throw (ScriptException) cause;
            else if (cause instanceof PolyglotException) {
                // For a guest error the message gains the host exception's class name when Java
                // code called by the script threw, and the source location when the engine
                // supplies one.
                logError(script, Data.decode(""), (PolyglotException) cause);
                String message = String.format(LoggedVariableValueList.xorDecode(""), script.getName(), cause.getMessage());
                if (((PolyglotException) cause).isHostException()) {
                    message += "" + ((PolyglotException) cause).asHostException().getClass().getName() + "";
                }
                if (((PolyglotException) cause).getSourceLocation() != null) {
                    message = message + "" + ((PolyglotException) cause).getSourceLocation().toString();
                }
                throw new ScriptException(message, cause);
            } else if (cause instanceof Exception) {
                logError(script, Data.decode(""), (Exception) cause);
                throw new ScriptException(String.format(LoggedVariableValueList.xorDecode(""), script.getName()), cause);
            } else {
                // Anything that is not an Exception, such as an Error, is wrapped together with
                // the ExecutionException itself.
                logError(script, Data.decode(""), e);
                throw new ScriptException(String.format(LoggedVariableValueList.xorDecode(""), script.getName()), e);
            }
        }
    }

    /**
     * Same arithmetic as logCompileTime but spanning the whole evaluate call, including context
     * creation and the resource scripts.
     */
    private void logExecutionTime(Script script, long startTime, long endTime) {
        logService.getProjectLogger(script.getProject()).info(script.getName(),
                String.format(Data.decode(""),
                        script.getName(),
                        TimeUnit.NANOSECONDS.toMillis(endTime - startTime)));
    }

    /**
     * Order of checks matters: host objects come back as the Java object they wrap, and numbers
     * take the narrowest fitting type, so 42 becomes a Byte, 300 a Short, 1.5 a Float and 0.1 a
     * Double because it has no exact float form.
     */
    private Object toJavaValue(Value value) {
        if (value == null || value.isNull()) return null;
        if (value.isHostObject()) return value.asHostObject();
        if (value.isString()) return value.asString();
        if (value.isBoolean()) return value.asBoolean();
        if (value.isNumber()) {
            if (value.fitsInByte()) return value.asByte();
            if (value.fitsInShort()) return value.asShort();
            if (value.fitsInInt()) return value.asInt();
            if (value.fitsInLong()) return value.asLong();
            if (value.fitsInFloat()) return value.asFloat();
            if (value.fitsInDouble()) return value.asDouble();
            // fallback
            return value.asDouble();
        }
        // Arrays convert element by element into an ArrayList, recursing, so nested arrays and
        // objects become nested lists and maps.
        if (value.hasArrayElements()) {
            List<Object> list = new ArrayList<>();
            for (long i = 0, n = value.getArraySize(); i < n; i++)
                list.add(toJavaValue(value.getArrayElement(i)));
            return list;
        }
        // Dates are excluded so a date with members is not turned into a map; member objects
        // become a HashMap, which does not keep member order.
        if (value.hasMembers() && !value.isDate()) {
            Map<String, Object> map = new HashMap<>();
            for (String key : value.getMemberKeys()) map.put(key, toJavaValue(value.getMember(key)));
            return map;
        }
        // Only a date that also has a time zone becomes java.util.Date; one without falls through
        // to the duration check or string form.
        if (value.isDate() && value.isTimeZone())
            return Date.from(value.asInstant());
        if (value.isDuration()) return value.asDuration();
        // Any value that matches none of the checks above is returned as its string form.
        return value.toString();
    }

    /**
     * Lets running tasks finish for up to 10 seconds before interrupting them; the engine is
     * closed only after the pool has been stopped.
     */
    @PreDestroy
    public void shutdown() {
        try {
            executor.shutdown();
            if (!executor.awaitTermination(10, TimeUnit.SECONDS))
                executor.shutdownNow();
        } catch (InterruptedException e) {
            executor.shutdownNow();
            Thread.currentThread().interrupt();
        }
        if (polyglotEngine != null) polyglotEngine.close();
    }

    /**
     * The message is built as a prefix, script name and caller's message, then error details; a
     * null error logs just that header.
     */
    private void logError(Script script, String message, Throwable error) {
        ProjectLogger errorLogger = logService.getProjectLogger(script.getProject());
        String scriptName = script.getName();

        StringBuilder errorMessage = new StringBuilder();
        errorMessage.append(LoggedVariableValueList.xorDecode("")).append(scriptName).append(Data.decode(""));
        errorMessage.append(message);

        if (error instanceof PolyglotException) {
            PolyglotException e = (PolyglotException) error;

            // For errors thrown by Java code the script called, the root cause comes from the host
            // exception rather than the polyglot wrapper.
            errorMessage.append(LoggedVariableValueList.xorDecode(""))
                    .append(e.isHostException() ? ExceptionUtils.getRootCauseMessage(e.asHostException()) : ExceptionUtils.getRootCauseMessage(e));
            // A marker is appended when the engine reports the context as cancelled.
            if (e.isCancelled()) {
                errorMessage.append(Data.decode(""));
            }

            // The location adds source name, start line and start column.
            if (e.getSourceLocation() != null) {
                errorMessage.append(String.format(LoggedVariableValueList.xorDecode(""),
                        e.getSourceLocation().getSource().getName(),
                        e.getSourceLocation().getStartLine(),
                        e.getSourceLocation().getStartColumn()));
            }

            errorLogger.error(script.getName(), errorMessage.toString());

        } else if (error != null) {
            errorMessage.append(Data.decode("")).append(ExceptionUtils.getRootCauseMessage(error));
            errorLogger.error(script.getName(), errorMessage.toString());
        } else {
            errorLogger.error(script.getName(), errorMessage.toString());
        }
    }

    @PreAuthorize("hasAuthority('RUN_SCRIPT')")
    public Object runStoredScript(String scriptId) {
        // Looks up the stored script by id and runs it through executeScript.
        return executeScript(Script.newBuilder(scriptService.requireScript(scriptId)).build());
    }

    private Object evaluate(Script script) throws PolyglotException, ScriptException {
        // Stays null until built so the finally block can tell whether there is a context to
        // close.
        Context context = null;

        try {
            // Scripts may use public members and the array, list and map contents of objects
            // passed in; IO, native access, threads, processes, environment and other languages
            // are all turned off below.
            HostAccess hostAccess = HostAccess.newBuilder()
                    .allowArrayAccess(true)
                    .allowMapAccess(true)
                    .allowListAccess(true)
                    .allowPublicAccess(true)
                    .build();

            // A new context per call on the shared engine; allowExperimentalOptions lets the
            // per-context options set below include experimental ones.
            context = Context.newBuilder(Data.decode(""))
                    .engine(polyglotEngine)
                    .allowExperimentalOptions(true)
                    .allowHostAccess(hostAccess)
                    .allowIO(IOAccess.NONE)
                    .allowNativeAccess(false)
                    .allowCreateThread(false)
                    .allowCreateProcess(false)
                    .allowEnvironmentAccess(EnvironmentAccess.NONE)
                    .allowPolyglotAccess(PolyglotAccess.NONE)
                    .option(LoggedVariableValueList.xorDecode(""), Data.decode(""))
                    .option(LoggedVariableValueList.xorDecode(""), Data.decode(""))
                    .option(LoggedVariableValueList.xorDecode(""), Data.decode(""))
                    .resourceLimits(
                            ResourceLimits.newBuilder()
                                    .statementLimit(maxStatements, s -> true)
                                    .onLimit(event -> {
                                        // Runs when the statement budget is exhausted and only
                                        // logs a warning; the engine itself stops the evaluation
                                        // with a PolyglotException, which evaluate rethrows.
                                        logService.getProjectLogger(script.getProject()).warn(script.getName(),
                                                ""
                                                        + event.toString() + "" + script.getName());
                                    })
                                    .build()
                    )
                    .build();

            // Both resource scripts are evaluated into each fresh context before the user code, so
            // what they define is available to it; null or empty text is skipped.
            if (commonScript != null && !commonScript.isEmpty()) {
                Source commonScriptSource = Source.newBuilder(LoggedVariableValueList.xorDecode(""), commonScript, Data.decode("")).build();
                context.eval(commonScriptSource);
            }

            if (apiScript != null && !apiScript.isEmpty()) {
                Source commonScriptSource = Source.newBuilder(LoggedVariableValueList.xorDecode(""), apiScript, Data.decode("")).build();
                context.eval(commonScriptSource);
            }

            Source source;
            // Only compile-flagged scripts use the cache; the key ignores the code, so a hit also
            // requires the cached text to equal the current code exactly.
            if (Boolean.TRUE.equals(script.getCompile())) {
                ScriptKey key = new ScriptKey(script.getProject().getId(), script.getName());
                Source cached = sourceCache.getIfPresent(key);
                // Cache'te varsa ve içerik değişmemişse onu kullan
                if (cached != null && cached.getCharacters().toString().equals(script.getCode())) {
                    source = cached;
                } else {
                    // Script aynı isimle başka kodla varsa veya yoksa kilidi al
                    Lock lock = locks.get(key);
                    // Double-checked: the second lookup under the key's lock means that when
                    // several threads miss at once only the first builds and stores a Source and
                    // the rest reuse it.
                    lock.lock();
                    try {
                        Source again = sourceCache.getIfPresent(key);
                        if (again != null && again.getCharacters().toString().equals(script.getCode())) {
                            source = again;
                        } else {
                            long start2 = System.nanoTime();
                            source = Source.newBuilder(LoggedVariableValueList.xorDecode(""), script.getCode(), script.getName())
                                    .mimeType(Data.decode(""))
                                    .build();
                            long end2 = System.nanoTime();
                            // put overwrites any entry for the key, so changing a script's code
                            // under the same name replaces its cached Source.
                            sourceCache.put(key, source);
                            logCompileTime(script, start2, end2);
                        }
                    } finally {
                        lock.unlock();
                    }
                }
            } else {
                // Non-compiled scripts get a fresh Source on every call and never touch the cache
                // or locks.
                source = Source.newBuilder(LoggedVariableValueList.xorDecode(""), script.getCode(), script.getName())
                        .mimeType(Data.decode(""))
                        .build();
            }

            Value bindings = context.getBindings(LoggedVariableValueList.xorDecode(""));
            // The API object is obtained per call for the script's project id and session id, and
            // the members are set after the resource scripts ran, before the user code.
            bindings.putMember(Data.decode(""), apiFactory.getGarritiaApi(script.getProject().getId(), script.getSessionId()));
            bindings.putMember(LoggedVariableValueList.xorDecode(""), authService.getCurrentUser());
            // Extra entries are put last, so one sharing a key with the two members above replaces
            // it.
            if (script.getBindings() != null)
                script.getBindings().forEach(bindings::putMember);

            // The result is converted while the context is still open, since polyglot values
            // cannot be read after the finally block closes it.
            Value result = context.eval(source);
            return toJavaValue(result);
        } catch (PolyglotException e) {
            // Rethrown unchanged so executeScript can inspect host-exception and source-location
            // details.
            throw e;
        } catch (IOException e) {
            // An IOException from building a Source becomes the unchecked ScriptException.
            throw new ScriptException("" + e.getMessage(), e);
        } finally {
            // Closing runs on success, error and interruption alike; the shared engine stays open.
            if (context != null) {
                context.close();
            }
        }
    }

    /**
     * Resolves the name against this class, so a name without a leading slash is relative to its
     * package; lines are rejoined with the platform separator, so a trailing newline is dropped
     * and line endings follow the host OS.
     */
    private String readResource(String resourceName) throws IOException {
        try (InputStream inputStream = getClass().getResourceAsStream(resourceName)) {
            if (inputStream == null) {
                throw new IOException("" + resourceName);
            }
            try (InputStreamReader inputStreamReader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
                 BufferedReader reader = new BufferedReader(inputStreamReader)) {
                return reader.lines().collect(Collectors.joining(System.lineSeparator()));
            }
        }
    }

    private String toJsonString(String value) {
        try {
            // Produces a JSON string literal with quotes and escapes included; any failure
            // surfaces as ScriptException.
            return objectMapper.writeValueAsString(value);
        } catch (Exception e) {
            throw new ScriptException(LoggedVariableValueList.xorDecode(""), e);
        }
    }

    private String toJson(List<Object> list) {
        // A null list returns a fixed text rather than being serialized.
        if (list == null) return Data.decode("");
        try {
            return objectMapper.writeValueAsString(list);
        } catch (Exception e) {
            throw new ScriptException(LoggedVariableValueList.xorDecode(""), e);
        }
    }

    @PreAuthorize("hasAuthority('RUN_SCRIPT')")
    public Object runNamedScript(String scriptName, String projectId) {
        // Looks up the script by name within the project and runs it like runStoredScript; note
        // the parameter order, name first, then project id.
        return executeScript(Script.newBuilder(scriptService.getScriptByProjectAndNameOrThrow(scriptName, projectId)).build());
    }

}
