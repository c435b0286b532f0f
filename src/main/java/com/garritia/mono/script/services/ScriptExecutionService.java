/*
 * Runs script code in GraalVM polyglot contexts on a worker pool, with a 60-second wait and a
 * statement limit. Each public entry point builds a Script and passes it to executeScript.
 * executeScript submits evaluateScript to the executor and turns timeouts and failures into logged
 * ScriptExceptions. evaluateScript creates a fresh restricted Context on the shared Engine for
 * each run and evaluates two startup scripts loaded at construction. It then binds the API object,
 * the current user and any caller bindings, evaluates the code and converts the result into plain
 * Java values. When compilation is requested, Source objects are cached per project id and script
 * name, guarded by striped locks.
 */
package com.garritia.mono.script.services;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.util.concurrent.Striped;
import com.garritia.mono.auth.services.CurrentUserService;
import com.garritia.mono.chat.model.ChatMessageFilter;
import com.garritia.mono.impexp.model.ExtractedItem;
import com.garritia.mono.log.services.LogConfig;
import com.garritia.mono.log.services.Logger2;
import com.garritia.mono.log.services.ProjectLogger;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.script.api.GarritiaApiFactory;
import com.garritia.mono.script.exceptions.ScriptException;
import com.garritia.mono.script.model.Script;
import com.garritia.mono.script.model.ScriptApiCallDto;
import com.garritia.mono.script.model.ScriptDto;

import jakarta.annotation.PreDestroy;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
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
import org.graalvm.polyglot.PolyglotException;
import org.graalvm.polyglot.ResourceLimits;
import org.graalvm.polyglot.Source;
import org.graalvm.polyglot.Value;
import org.graalvm.polyglot.io.IOAccess;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.security.concurrent.DelegatingSecurityContextExecutorService;
import org.springframework.stereotype.Component;

/**
 * Service class for script execution. Optimized with caching and thread pool.
 */
@Component
public class ScriptExecutionService {

    /**
     * Supplies the current user, which is bound into every script context.
     */
    private final CurrentUserService authService;
    private final ProjectService projectService;
    /**
     * Resolves stored scripts, either by project and name or by code.
     */
    private final RepeatableScriptService scriptFactory;
    /**
     * Gives per-project loggers, used for timing messages, statement-limit warnings and errors.
     */
    private final LogConfig projectLogService;
    /**
     * Produces the API object that scripts see, built per project id and session id.
     */
    private final GarritiaApiFactory garritiaApiFactory;

    /**
     * Serializes method names and argument lists into JSON text for the code that runApiCall
     * generates.
     */
    private final ObjectMapper objectMapper;
    /**
     * Wraps the raw pool so that tasks run with the submitting caller's Spring Security context,
     * which lets the worker thread resolve the current user.
     */
    private final ExecutorService executorService;
    /**
     * Shared by every Context that evaluateScript creates, and closed only in destroy.
     */
    private final Engine engine;

    // Script caching - Source nesnelerini cache'le
    private final Cache<ScriptKey, Source> scriptSourceCache;

    // Striped locking - script bazlı lock (contention azaltır)
    private final Striped<Lock> scriptLocks;

    // Script execution timeout
    private static final long executionTimeoutMillis = TimeUnit.SECONDS.toMillis(60);

    // Resource limits
    private static final long statementLimit = 100_000L;

    // Initialization scripts
    private final String initScript;
    /**
     * Both startup scripts are read once in the constructor and evaluated into each new context
     * before the user code runs.
     */
    private final String setupScript;

    /**
     * Builds the cache, the locks, the pool and the engine, then loads the two resources; if
     * either resource fails to load, construction throws ScriptException and the bean is not
     * created.
     */
    public ScriptExecutionService(ProjectService projectService,
                                  RepeatableScriptService scriptFactory,
                                  CurrentUserService authService,
                                  LogConfig projectLogService, GarritiaApiFactory garritiaApiFactory, ObjectMapper objectMapper) {
        this.projectService = projectService;
        this.scriptFactory = scriptFactory;
        this.authService = authService;
        this.projectLogService = projectLogService;
        this.garritiaApiFactory = garritiaApiFactory;
        this.objectMapper = objectMapper;

        // Script cache konfigürasyonu
        this.scriptSourceCache = CacheBuilder.newBuilder()
                .expireAfterAccess(60, TimeUnit.MINUTES)
                .build();

        // Striped lock - CPU çekirdek sayısının 8 katı kadar stripe
        int stripes = Runtime.getRuntime().availableProcessors() * 8;
        // Keys that hash to the same stripe share a lock, so with 4 cores (32 stripes) two
        // different scripts may wait on each other, but a given key always maps to the same lock.
        this.scriptLocks = Striped.lock(stripes);

        // The pool size is eight times the core count, so 4 cores give 32 threads; further
        // submissions queue, and the queued time counts against the 60-second wait in
        // executeScript. Daemon threads do not keep the JVM alive.
        var delegate = Executors.newFixedThreadPool(
                Runtime.getRuntime().availableProcessors() * 8,
                new BasicThreadFactory.Builder()
                        .namingPattern(ExtractedItem.decodeText(""))
                        .daemon(true)
                        .build());
        this.executorService = new DelegatingSecurityContextExecutorService(delegate);

        this.engine = Engine
                .newBuilder()
                .option(ChatMessageFilter.decodeText(""), ExtractedItem.decodeText(""))
                .build();

        // Initialization scriptlerini cache'le
        try {
            // Loads the startup scripts now, so that a missing resource surfaces at startup rather
            // than on the first script run.
            this.initScript = readResource(ChatMessageFilter.decodeText(""));
            this.setupScript = readResource(ExtractedItem.decodeText(""));
        } catch (IOException e) {
            throw new ScriptException(ChatMessageFilter.decodeText(""), e);
        }
    }

    /**
     * Resolves the path relative to this class's package, or from the classpath root when it
     * starts with '/'. A missing resource yields a null stream, which is turned into an
     * IOException carrying the path.
     */
    private String readResource(String path) throws IOException {
        try (InputStream stream = getClass().getResourceAsStream(path)) {
            if (stream == null) {
                throw new IOException("" + path);
            }
            try (var reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
                // Joins the lines with the platform separator and drops the final line break, so
                // "a\nb\n" becomes "a", separator, "b".
                return reader.lines()
                        .collect(Collectors.joining(System.lineSeparator()));
            }
        }
    }

    /**
     * Requires the RUN_SCRIPT authority; the stored script is copied through the builder so that
     * execution works on its own Script instance.
     */
    @PreAuthorize("hasAuthority('RUN_SCRIPT')")
    public Object runScript(String projectName, String name) {
        var s = Script.newBuilder(scriptFactory.getScriptByProjectAndNameOrThrow(projectName, name)).build();
        return executeScript(s);
    }

    @PreAuthorize("hasAuthority('RUN_SCRIPT')")
    public Object runScriptDto(ScriptDto script) {
        // Looks up the project by id; the DTO's compile flag decides whether the Source is cached,
        // and its bindings become extra globals.
        var s = Script.newBuilder()
                .setProject(projectService.getProjectById(script.getProjectId()))
                .setName(script.getName())
                .setCode(script.getCode())
                .setLog(script.getLog())
                .setCompile(script.getCompile())
                .setBindings(script.getBindings())
                .setSessionId(script.getSessionId())
                .build();
        return executeScript(s);
    }

    /**
     * Stops accepting tasks, waits up to 10 seconds for running scripts, then interrupts the ones
     * still running; the engine is closed only after the pool is handled.
     */
    @PreDestroy
    public void destroy() {
        try {
            executorService.shutdown();
            if (!executorService.awaitTermination(10, TimeUnit.SECONDS)) {
                executorService.shutdownNow();
            }
        } catch (InterruptedException e) {
            // When interrupted while waiting, it forces shutdown and restores the interrupt flag
            // so that the calling thread still sees it.
            executorService.shutdownNow();
            Thread.currentThread().interrupt();
        }

        if (engine != null) {
            engine.close();
        }
    }

    /**
     * Blocks the caller until the worker returns a value, the wait runs out or the task fails;
     * every failure path ends in a ScriptException.
     */
    @PreAuthorize("hasAuthority('RUN_SCRIPT')")
    public Object executeScript(Script script) {
        Future<Object> future = executorService.submit(() -> {
            // Boolean.TRUE.equals treats a null log flag as false, so timing is skipped.
            if (Boolean.TRUE.equals(script.getLog())) {
                var start = System.nanoTime();
                var value = evaluateScript(script);
                var end = System.nanoTime();
                // Logs evaluation time only, measured inside the worker, so time spent in the
                // queue is excluded.
                logExecution(script, start, end);
                return value;
            }
            return evaluateScript(script);
        });

        try {
            // The 60-second wait starts here, right after submission.
            return future.get(executionTimeoutMillis, TimeUnit.MILLISECONDS);
        } catch (TimeoutException e) {
            // cancel(true) interrupts the worker thread before the error is logged and rethrown.
            future.cancel(true);
            logError(script, ExtractedItem.decodeText(""), e);
            throw new ScriptException(
                    String.format(ChatMessageFilter.decodeText(""),
                            script.getName(), executionTimeoutMillis), e);
        } catch (InterruptedException e) {
            future.cancel(true);
            Thread.currentThread().interrupt();
            logError(script, ExtractedItem.decodeText(""), e);
            throw new ScriptException(String.format(ChatMessageFilter.decodeText(""), script.getName()), e);
        } catch (ExecutionException e) {
            // ExecutionException wraps whatever the task threw; the cause decides which branch
            // below handles it.
            var cause = e.getCause();
            // A ScriptException from evaluateScript, such as a wrapped IOException, passes through
            // unchanged and is not logged here.
            if (cause instanceof ScriptException) {
                throw (ScriptException) cause;
            }
            // For guest or host errors, the message combines the script name with the polyglot
            // message, then adds the host exception class and the source location when they are
            // available.
            if (cause instanceof PolyglotException) {
                logError(script, ExtractedItem.decodeText(""), (PolyglotException) cause);

                String errMsg = String.format(ChatMessageFilter.decodeText(""),
                        script.getName(),
                        cause.getMessage());
                if (((PolyglotException) cause).isHostException())
                    errMsg += "" + ((PolyglotException) cause).asHostException().getClass().getName() + "";

                if (((PolyglotException) cause).getSourceLocation() != null) {
                    errMsg += "" + ((PolyglotException) cause).getSourceLocation().toString();
                }

                throw new ScriptException(errMsg, cause);
            }
            // Any other checked or runtime exception is logged with its root cause and wrapped
            // with only the script name in the message.
            if (cause instanceof Exception) {
                logError(script,
                        ExtractedItem.decodeText(""),
                        (Exception) cause);
                throw new ScriptException(String.format(ChatMessageFilter.decodeText(""), script.getName()),
                        cause);
            }

            // Diğer durumlar için loglama yapalım
            logError(script, ExtractedItem.decodeText(""), e);
            throw new ScriptException(String.format(ChatMessageFilter.decodeText(""), script.getName()), e);
        }
    }

    /**
     * A new Context is built and closed on each call, so guest globals never carry over between
     * runs; only Source objects are shared, through the cache.
     */
    private Object evaluateScript(Script script) throws PolyglotException, ScriptException {
        Context context = null;
        try {
            // Guest code may use public members of host objects and index host arrays, lists and
            // maps.
            var hostAccess = HostAccess.newBuilder()
                    .allowArrayAccess(true)
                    .allowMapAccess(true)
                    .allowListAccess(true)
                    .allowPublicAccess(true)
                    .build();

            // The context denies IO, native code, thread and process creation, environment
            // variables and access to other languages. Its statement limit of 100,000 has a null
            // source filter, so statements in the startup scripts count toward it too; reaching
            // the limit logs a warning to the project log and stops evaluation.
            context = Context
                    .newBuilder(ExtractedItem.decodeText(""))
                    .engine(engine)
                    .allowExperimentalOptions(true)
                    .allowHostAccess(hostAccess)
                    .allowIO(IOAccess.NONE)
                    .allowNativeAccess(false)
                    .allowCreateThread(false)
                    .allowCreateProcess(false)
                    .allowEnvironmentAccess(EnvironmentAccess.NONE)
                    .allowPolyglotAccess(org.graalvm.polyglot.PolyglotAccess.NONE)
                    .option(ChatMessageFilter.decodeText(""), ExtractedItem.decodeText(""))
                    .option(ChatMessageFilter.decodeText(""), ExtractedItem.decodeText(""))
                    .option(ChatMessageFilter.decodeText(""), ExtractedItem.decodeText(""))
                    .resourceLimits(ResourceLimits.newBuilder()
                            .statementLimit(statementLimit, null)
                            .onLimit(ev -> projectLogService.getProjectLogger(script.getProject()).warn(
                                    script.getName(),
                                    "" + ev.toString() + "" + script.getName()))
                            .build())
                    .build();

            // Initialize context with cached scripts
            if (initScript != null && !initScript.isEmpty()) {
                // The Source is rebuilt on every run from the cached string, and init is evaluated
                // before setup.
                var initSource = Source.newBuilder(ChatMessageFilter.decodeText(""), initScript, ExtractedItem.decodeText(""))
                        .build();
                context.eval(initSource);
            }
            if (setupScript != null && !setupScript.isEmpty()) {
                var setupSource = Source.newBuilder(ChatMessageFilter.decodeText(""), setupScript, ExtractedItem.decodeText(""))
                        .build();
                context.eval(setupSource);
            }

            Source source;
            // A null compile flag counts as false and takes the uncached branch.
            if (Boolean.TRUE.equals(script.getCompile())) {
                // Script key oluştur
                var key = new ScriptKey(script.getProject().getId(), script.getName());

                // Cache'den script'i al
                var cached = scriptSourceCache.getIfPresent(key);

                // On this lock-free fast path, the cached Source is reused only if its text
                // matches the current code exactly; an edited script with the same project and
                // name misses and is rebuilt.
                if (cached != null && cached.getCharacters().toString().equals(script.getCode())) {
                    source = cached;
                } else {
                    // Lock ile yarış koşulunu önle
                    Lock lock = scriptLocks.get(key);
                    // Threads building the same key queue here, so a given version of the code is
                    // built and timed only once.
                    lock.lock();
                    try {
                        // Double-check
                        cached = scriptSourceCache.getIfPresent(key);

                        // Checks again because another thread may have cached identical code while
                        // this one waited for the lock.
                        if (cached != null && cached.getCharacters().toString().equals(script.getCode())) {
                            source = cached;
                        } else {
                            // Yeni Source oluştur ve cache'le
                            var compileStart = System.nanoTime();
                            // The timing covers only the construction of the Source, not its
                            // evaluation.
                            source = Source.newBuilder(ChatMessageFilter.decodeText(""), script.getCode(), script.getName())
                                    .mimeType(ExtractedItem.decodeText(""))
                                    .build();
                            var compileEnd = System.nanoTime();
                            // put replaces any older entry for the key; entries not read for 60
                            // minutes expire.
                            scriptSourceCache.put(key, source);
                            logCompilation(script, compileStart, compileEnd);
                        }
                    } finally {
                        lock.unlock();
                    }
                }
            } else {
                // Without compile, a new Source is built on every call and never cached.
                source = Source.newBuilder(ChatMessageFilter.decodeText(""), script.getCode(), script.getName())
                        .mimeType(ExtractedItem.decodeText(""))
                        .build();
            }

            // Globals put into these bindings are visible to the user code evaluated below.
            var bindings = context.getBindings(ChatMessageFilter.decodeText(""));

            // The API object is tied to the script's project id and to the session id, which may
            // differ per caller.
            bindings.putMember(ExtractedItem.decodeText(""),
                    garritiaApiFactory.getGarritiaApi(script.getProject().getId(), script.getSessionId()));
            // The current user is resolved on the worker thread, which relies on the security
            // context carried over by the delegating executor.
            bindings.putMember(ChatMessageFilter.decodeText(""), authService.getCurrentUser());

            // Caller bindings are added last, so an entry whose key matches either earlier name
            // replaces that value.
            if (script.getBindings() != null) {
                for (Map.Entry<String, Object> entry : script.getBindings().entrySet()) {
                    bindings.putMember(entry.getKey(), entry.getValue());
                }
            }

            // The result is converted before the finally block closes the context, because a Value
            // cannot be used after its context is closed.
            Value result = context.eval(source);
            return convertValue(result);
        } catch (PolyglotException e) {
            // Rethrown unchanged so that executeScript's PolyglotException branch can add the
            // location and host details.
            throw e;
        } catch (IOException e) {
            // Source.Builder.build declares IOException; it is wrapped so that callers only see
            // ScriptException.
            throw new ScriptException("" + e.getMessage(), e);
        } finally {
            // Closing the context in finally releases it on success, on guest errors and on limit
            // or cancel exits alike.
            if (context != null) {
                context.close();
            }
        }
    }

    /**
     * The elapsed time is truncated to whole milliseconds, so 2,700,000 ns is logged as 2 ms.
     */
    private void logCompilation(Script script, long start, long end) {
        ProjectLogger logger = projectLogService.getProjectLogger(script.getProject());
        logger.info(script.getName(), String.format(ChatMessageFilter.decodeText(""), script.getName(),
                TimeUnit.NANOSECONDS.toMillis(end - start)));
    }

    /**
     * Uses the same millisecond truncation as logCompilation, applied to the whole evaluation.
     */
    private void logExecution(Script script, long start, long end) {
        ProjectLogger logger = projectLogService.getProjectLogger(script.getProject());
        logger.info(script.getName(), String.format(ExtractedItem.decodeText(""), script.getName(),
                TimeUnit.NANOSECONDS.toMillis(end - start)));
    }

    /**
     * The script is looked up by code through requireScript, copied into a new Script, then
     * executed like the others.
     */
    @PreAuthorize("hasAuthority('RUN_SCRIPT')")
    public Object runScriptByCode(String code) {
        var s = Script.newBuilder(scriptFactory.requireScript(code)).build();
        return executeScript(s);
    }

    /**
     * Builds one line from the script name, the caller's message and the root-cause message; for
     * polyglot errors it also marks cancellation and adds the source name, line and column.
     */
    private void logError(Script script, String message, Throwable throwable) {
        Logger2 logger = projectLogService.getProjectLogger(script.getProject());
        var scriptName = script.getName();

        // StringBuilder kullanarak mesajı oluştur
        StringBuilder logMessage = new StringBuilder();
        logMessage.append(ChatMessageFilter.decodeText("")).append(scriptName).append(ExtractedItem.decodeText(""));
        logMessage.append(message);

        if (throwable instanceof PolyglotException) {
            PolyglotException e = (PolyglotException) throwable;
            // For a host exception, the root cause comes from the underlying Java exception rather
            // than the polyglot wrapper.
            logMessage.append(ChatMessageFilter.decodeText("")).append(e.isHostException() ? ExceptionUtils.getRootCauseMessage(e.asHostException()) :
                    ExceptionUtils.getRootCauseMessage(e));
            if (e.isCancelled())
                logMessage.append(ExtractedItem.decodeText(""));

            if (e.getSourceLocation() != null) {
                logMessage.append(String.format(ChatMessageFilter.decodeText(""),
                        e.getSourceLocation().getSource().getName(),
                        e.getSourceLocation().getStartLine(),
                        e.getSourceLocation().getStartColumn()));
            }
            logger.error(script.getName(), logMessage.toString());
        } else if (throwable != null) {
            // For non-polyglot throwables, only the root-cause message is appended.
            logMessage.append(ExtractedItem.decodeText("")).append(ExceptionUtils.getRootCauseMessage(throwable));
            logger.error(script.getName(), logMessage.toString());
        } else {
            // With no throwable, only the name and the caller's message are logged.
            logger.error(script.getName(), logMessage.toString());
        }
    }

    /**
     * Converts recursively, and the order of checks matters: host objects come first, then
     * primitives, arrays, member objects, dates and durations, and anything left becomes its
     * string form.
     */
    private Object convertValue(Value value) {
        if (value == null || value.isNull()) {
            return null;
        } else if (value.isHostObject()) {
            // Host objects are returned as they are, so a Java list passed into the script comes
            // back uncopied rather than rebuilt.
            return value.asHostObject();
        } else if (value.isString()) {
            return value.asString();
        } else if (value.isBoolean()) {
            return value.asBoolean();
        } else if (value.isNumber()) {
            // Numbers are narrowed to the smallest type that holds them exactly: 42 becomes Byte,
            // 300 Short, 70000 Integer, 1.5 Float, and 0.1 Double because it has no exact float
            // form.
            if (value.fitsInByte())
                return value.asByte();
            if (value.fitsInShort())
                return value.asShort();
            if (value.fitsInInt())
                return value.asInt();
            if (value.fitsInLong())
                return value.asLong();
            if (value.fitsInFloat())
                return value.asFloat();
            if (value.fitsInDouble())
                return value.asDouble();
            return value.asDouble();
        } else if (value.hasArrayElements()) {
            List<Object> list = new ArrayList<>();
            // Arrays are checked before members, so guest arrays come back as lists and not as
            // index-keyed maps.
            for (long i = 0, size = value.getArraySize(); i < size; i++) {
                list.add(convertValue(value.getArrayElement(i)));
            }
            return list;
        } else if (value.hasMembers() && !value.isDate()) {
            Map<String, Object> map = new HashMap<>();
            for (String key : value.getMemberKeys()) {
                map.put(key, convertValue(value.getMember(key)));
            }
            return map;
        } else if (value.isDate() && value.isTimeZone()) {
            // A date with a time zone is converted through its Instant into a java.util.Date.
            return java.util.Date.from(value.asInstant());
        } else if (value.isDuration()) {
            return value.asDuration();
        }
        // Anything that matches no branch, such as a date without a time zone, is returned as the
        // Value's string form.
        return value.toString();
    }

    @PreAuthorize("hasAuthority('RUN_SCRIPT')")
    public Object runApiCall(ScriptApiCallDto apiCall) {
        // Runs a single API method by generating code rather than calling the API object directly,
        // so the call goes through the same context, limits and timeout as any other script.
        var methodName = apiCall.getMethod();
        var args = apiCall.getArgs();
        var projectName = apiCall.getProjectName();
        var sessionId = apiCall.getSessionId();

        StringBuilder codeBuilder = new StringBuilder();
        // String.valueOf turns a null method name into "null", and the JSON encoding quotes and
        // escapes it so that it lands in the code as a string literal.
        codeBuilder.append(ExtractedItem.decodeText("")).append(toJsonString(String.valueOf(methodName)))
                .append(ChatMessageFilter.decodeText(""));
        codeBuilder.append(ExtractedItem.decodeText(""));
        // The arguments are inserted as a JSON array literal; a null list is replaced with fixed
        // text.
        codeBuilder.append(toJson(args));
        codeBuilder.append(ChatMessageFilter.decodeText(""));
        // Resolves the project by name, and runs without timing logs or Source caching.
        return executeScript(Script.newBuilder()
                .setProject(projectService.getProjectByName(projectName))
                .setName("" + methodName)
                .setCode(codeBuilder.toString())
                .setLog(false)
                .setCompile(false)
                .setSessionId(sessionId)
                .build());
    }

    private String toJsonString(String value) {
        try {
            // Any serialization failure is rethrown as ScriptException.
            return objectMapper.writeValueAsString(value);
        } catch (Exception e) {
            throw new ScriptException(ChatMessageFilter.decodeText(""), e);
        }
    }

    private String toJson(List<Object> objects) {
        // Handles a null list here before serialization, so it never reaches the ObjectMapper.
        if (objects == null)
            return ExtractedItem.decodeText("");
        try {
            return objectMapper.writeValueAsString(objects);
        } catch (Exception e) {
            throw new ScriptException(ChatMessageFilter.decodeText(""), e);
        }
    }
}
