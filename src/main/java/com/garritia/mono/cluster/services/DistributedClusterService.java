/*
 * Joins this node to a JGroups cluster and decides which member leads by combining JGroups
 * coordinator status with a term issued by an external WitnessClient. The constructor builds the
 * channel from an XML stack assembled from environment properties. It wires an RpcDispatcher whose
 * calls are routed through a registry keyed by short method ids, and it registers a no-argument
 * method of this class under the default id; start connects the channel once the Spring context is
 * refreshed. View changes drive leadership: a node that becomes coordinator waits electionDelay,
 * then confirms or claims a term and notifies listeners, while a node that stops being coordinator
 * releases its term. A read-write lock guards the view and the election steps, leaderTerm holds
 * the current term or -1, and listener callbacks run on a private thread pool.
 */
package com.garritia.mono.cluster.services;

import com.garritia.mono.cluster.exceptions.ClusterException;
import com.garritia.mono.cluster.exceptions.ClusterRpcException;
import com.garritia.mono.cluster.model.ClusterNodeInfo;
import com.garritia.mono.cluster.model.LeadershipStatus;
import com.garritia.mono.config.RedisConfig;
import com.garritia.mono.custom_datasource.base.model.QueryResult;

import jakarta.annotation.PreDestroy;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.stream.Collectors;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.jgroups.JChannel;
import org.jgroups.Receiver;
import org.jgroups.View;
import org.jgroups.blocks.MethodCall;
import org.jgroups.blocks.RequestOptions;
import org.jgroups.blocks.ResponseMode;
import org.jgroups.blocks.RpcDispatcher;
import org.jgroups.conf.XmlConfigurator;
import org.jgroups.util.RspList;
import org.jgroups.util.Util;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.context.event.EventListener;
import org.springframework.core.env.Environment;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.stereotype.Component;

@Component
@ConditionalOnProperty(value = "ins.cluster.enabled", havingValue = "true")
public class DistributedClusterService implements ClusterService, Receiver {

    private static final Logger logger = LoggerFactory.getLogger(DistributedClusterService.class);

    /**
     * Id under which the constructor registers its handler; getNodes broadcasts a call to this id
     * and collects the non-null replies as ClusterNodeInfo.
     */
    private static final short defaultMethodId = 1;

    private final ClusterNodeInfoProvider nodeInfoFactory;
    private final ThreadPoolTaskExecutor executor;
    private final RpcDispatcher rpcDispatcher;
    /**
     * Maps a short method id to the target object and reflective Method that
     * invokeRegisteredMethod calls for incoming RPCs; registerHandler keeps at most one entry per
     * id.
     */
    private final Map<Short, Pair<Object, Method>> methodRegistry;

    /**
     * The write lock is held for view changes and the delayed election step, and the read lock for
     * isLeader and callRemote. A ReentrantReadWriteLock lets the write-lock holder also take the
     * read lock, which viewAccepted relies on when it calls isLeader.
     */
    private final ReadWriteLock lock = new ReentrantReadWriteLock();
    /**
     * Current leadership term, or -1 when this node holds none; it is set when a term is confirmed
     * or claimed, and relinquishLeadership resets it to -1.
     */
    private final AtomicLong leaderTerm = new AtomicLong(-1L);
    private final String nodeId;
    private final Environment environment;
    private final JChannel channel;
    private final Set<ClusterNodeListener> listeners = ConcurrentHashMap.newKeySet();
    /**
     * Milliseconds a new coordinator waits before contacting the witness; the default is 2000.
     */
    private final long electionDelay;
    private final WitnessClient leaderElector;

    /**
     * Latest membership view from viewAccepted; while it is null, getNodes returns an empty list
     * and callRemote throws.
     */
    private View view;

    @Autowired
    public DistributedClusterService(Environment environment,
                           ClusterNodeInfoProvider clusterNodeInfoProvider,
                           WitnessClient leaderElector,
                           NodeIdProvider nodeIdProvider) throws Exception {
        this.methodRegistry = new ConcurrentHashMap<>();
        this.environment = environment;
        this.nodeInfoFactory = clusterNodeInfoProvider;
        this.leaderElector = leaderElector;

        this.nodeId = nodeIdProvider.getNodeId();
        this.electionDelay = environment.getProperty(RedisConfig.m_Ip(""), Long.class, 2000L);

        this.channel = createChannel();
        this.channel.setName(nodeId);
        
        // Pool that runs listener callbacks and the delayed election task, sized from properties
        // with defaults of 4 core threads, 20 maximum threads and a queue of 1000.
        this.executor = new ThreadPoolTaskExecutor();
        this.executor.setCorePoolSize(environment.getProperty(QueryResult.m_Yp(""), Integer.class, 4));
        this.executor.setMaxPoolSize(environment.getProperty(RedisConfig.m_Ip(""), Integer.class, 20));
        this.executor.setQueueCapacity(environment.getProperty(QueryResult.m_Yp(""), Integer.class, 1000));
        this.executor.setThreadNamePrefix(environment.getProperty(RedisConfig.m_Ip(""), QueryResult.m_Yp("")));
        this.executor.initialize();

        // This object is both the dispatcher's server object and its receiver, so viewAccepted
        // receives membership changes; the invoker routes each MethodCall's short id through
        // methodRegistry instead of the dispatcher's own lookup.
        this.rpcDispatcher = new RpcDispatcher(this.channel, this);
        this.rpcDispatcher.setReceiver(this);
        this.rpcDispatcher.setMethodInvoker(this::invokeRegisteredMethod);

        // Registering here puts the default handler in place before start connects the channel and
        // peers can call it; getDeclaredMethod throws if no such no-argument method exists, which
        // fails bean creation.
        this.registerHandler(defaultMethodId, this,
                DistributedClusterService.class.getDeclaredMethod(RedisConfig.m_Ip(""), new Class<?>[0]));
    }

    /**
     * Builds the protocol stack by formatting an XML template with the stack name, the bind port
     * (default 7800), the member list and an integer offset (default 5000), then parsing it with
     * XmlConfigurator; the member list's default is itself a template filled with the stack name
     * and port.
     */
    private JChannel createChannel() throws Exception {
        
        String stackName = environment.getProperty(QueryResult.m_Yp(""), RedisConfig.m_Ip(""));

        int port = environment.getProperty(QueryResult.m_Yp(""), Integer.class, 7800);
        String clusterMembers = environment.getProperty(RedisConfig.m_Ip(""),
                QueryResult.m_Yp("").formatted(stackName, port));

        int offset = environment.getProperty(RedisConfig.m_Ip(""), Integer.class,
                5000);

        String stackContent = QueryResult.m_Yp("").formatted(stackName, port, clusterMembers, offset);

        XmlConfigurator xmlConfig = XmlConfigurator.getInstance(new ByteArrayInputStream(stackContent.getBytes(StandardCharsets.UTF_8)));
        return new JChannel(xmlConfig);
    }

    /**
     * Connects when the Spring context is refreshed; the first view delivered after connecting
     * reaches viewAccepted and can start an election, and a connect failure is wrapped in
     * ClusterException.
     */
    @Override
    @EventListener(ContextRefreshedEvent.class)
    public void start() {
        try {
            channel.connect("");
        } catch (Exception e) {
            throw new ClusterException(RedisConfig.m_Ip(""), e);
        }
    }

    /**
     * Calling isLeader here may make a request to the witness.
     */
    protected ClusterNodeInfo buildNodeInfo() {
        return nodeInfoFactory.buildNodeInfo("", nodeId, isLeader()).build();
    }

    @Override
    public void addListener(ClusterNodeListener listener) {
        listeners.add(listener);
        // A listener added while this node already leads is told the current term at once on the
        // pool, so a late subscriber doesn't have to wait for the next change; a failure in that
        // callback is only logged.
        if (isLeader()) {
            long term = leaderTerm.get();
            if (term != -1L) {
                CompletableFuture.runAsync(() -> listener.leader(term), executor)
                        .exceptionally(e -> {
                            logger.error(RedisConfig.m_Ip(""),
                                    listener.getClass().getName(), e.getMessage(), e);
                            return null;
                        });
            }
        }
    }

    @Override
    public void removeListener(ClusterNodeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Each listener runs in its own async task on the pool, so a slow or failing listener blocks
     * neither the others nor the caller that holds the lock; exceptions are logged per listener,
     * and delivery order across listeners isn't fixed.
     */
    private void notifyListeners(boolean isLeader, long term) {
        listeners.forEach(listener ->
                CompletableFuture.runAsync(() -> {
                    try {
                        if (isLeader) {
                            listener.leader(term);
                        } else {
                            listener.notLeader();
                        }
                    } catch (Exception e) {
                        logger.error(QueryResult.m_Yp(""),
                                listener.getClass().getName(), e.getMessage(), e);
                    }
                }, executor)
        );
    }

    @Override
    public void viewAccepted(View newView) {
        lock.writeLock().lock();
        try {
            // wasLeader is read before this.view is replaced, so it reflects leadership under the
            // previous view; isLeader may call the witness while the write lock is held.
            boolean wasLeader = isLeader();
            boolean isCoord = Util.isCoordinator(newView, channel.getAddress());
            this.view = newView;
            
            // Becoming coordinator doesn't grant leadership by itself: the election runs after
            // electionDelay on the pool and rechecks coordinator status under the write lock,
            // because the view may have changed in the meantime.
            if (isCoord && !wasLeader) {
                logger.info(QueryResult.m_Yp(""), electionDelay);
                CompletableFuture.delayedExecutor(electionDelay, TimeUnit.MILLISECONDS, executor)
                        .execute(() -> {
                            lock.writeLock().lock();
                            try {
                                if (Util.isCoordinator(channel)) {
                                    try {
                                        LeadershipStatus status = leaderElector.fetchLeadershipStatus();
                                        // If the witness already names this node, its term is
                                        // adopted; listeners are notified only when it differs
                                        // from the stored term, e.g. a stored -1 and a witness
                                        // term of 5 notify, while a stored 5 does not.
                                        if (Objects.equals(status.leaderId(), nodeId)) {
                                            logger.info(RedisConfig.m_Ip(""),
                                                    status.term());
                                            if (leaderTerm.getAndSet(status.term()) != status.term()) {
                                                notifyListeners(true, status.term());
                                            }
                                        } else {
                                            // Attempt to claim leadership
                                            logger.info(QueryResult.m_Yp(""));
                                            // claimLeadership returns the new term, or -1 when the
                                            // claim is refused; on -1 local state stays unchanged
                                            // and the current holder is only logged.
                                            long candidateEpoch = leaderElector.claimLeadership(nodeId);
                                            if (candidateEpoch != -1L) {
                                                logger.info(RedisConfig.m_Ip(""), candidateEpoch);
                                                leaderTerm.set(candidateEpoch);
                                                notifyListeners(true, candidateEpoch);
                                            } else {
                                                // Re-fetch current status after failed claim
                                                LeadershipStatus currentStatus = leaderElector.fetchLeadershipStatus();
                                                logger.warn(QueryResult.m_Yp(""),
                                                        currentStatus.leaderId(), currentStatus.term());
                                            }
                                        }
                                    } catch (Exception e) {
                                        logger.error(RedisConfig.m_Ip(""), e);
                                    }
                                } else {
                                    logger.warn(QueryResult.m_Yp(""));
                                }
                            } finally {
                                lock.writeLock().unlock();
                            }
                        });
            } else if (!isCoord && wasLeader) {
                logger.info(RedisConfig.m_Ip(""));
                relinquishLeadership(true);
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    private final static String EMPTY_STRING = "";

    /**
     * Installed as the dispatcher's method invoker; the target the dispatcher passes is ignored
     * and the registered object is used instead, and an unknown id raises NoSuchMethodException.
     */
    private Object invokeRegisteredMethod(Object target, short methodId, Object[] args) throws Exception {
        Pair<Object, Method> methodInfo = methodRegistry.get(methodId);
        if (methodInfo == null) {
            throw new NoSuchMethodException(EMPTY_STRING + methodId + EMPTY_STRING);
        }

        return methodInfo.getValue().invoke(methodInfo.getKey(), args);
    }

    @Override
    public long getEpoch() {
        return leaderTerm.get();
    }

    @Override
    public void registerHandler(short methodId, Object object, Method method) {
        // compute makes the duplicate check and the insert atomic per id; a second registration
        // for the same id throws IllegalStateException and keeps the first. setAccessible lets
        // non-public methods be invoked.
        methodRegistry.compute(methodId, (key, value) -> {
            if (value != null) {
                throw new IllegalStateException((RedisConfig.m_Ip("")
                        .formatted(key)));
            }
            method.setAccessible(true);
            return ImmutablePair.of(object, method);
        });
    }

    @Override
    public void unregisterHandler(short methodId, Object object, Method method) {
        // Removes the entry only if the id maps to an equal object and method pair, so a different
        // handler under the same id stays.
        methodRegistry.remove(methodId, ImmutablePair.of(object, method));
    }

    @Override
    public List<ClusterNodeInfo> getNodes() {
        // The view is copied under the read lock, and the lock is released before the broadcast,
        // so the blocking RPC (timeout default 10000 ms) doesn't hold up view changes.
        lock.readLock().lock();
        View view = this.view;
        lock.readLock().unlock();
        try {
            if (view == null || view.getMembers() == null) {
                return List.of();
            }

            RequestOptions requestOptions = new RequestOptions(ResponseMode.GET_ALL,
                    environment.getProperty(RedisConfig.m_Ip(""), Long.class, 10000L));

            // A null destination sends to every member, this node included; null results are
            // dropped by the filter below.
            RspList<ClusterNodeInfo> response = rpcDispatcher.callRemoteMethods(null,
                    new MethodCall(defaultMethodId, new Object[0]), requestOptions);

            return response.getResults().stream()
                    .filter(Objects::nonNull)
                    .collect(Collectors.toList());

        } catch (Exception e) {
            throw new ClusterRpcException(QueryResult.m_Yp(""), e);
        }
    }

    @Override
    public String getNodeId() {
        return nodeId;
    }

    @Override
    public ClusterNodeInfo getNodeInfo() {
        return buildNodeInfo();
    }

    @Override
    public boolean isLeader() {
        lock.readLock().lock();
        try {
            // Leadership requires a connected channel, a known view, coordinator status, a local
            // term, and a witness reply that names this node with the same term. Any witness error
            // counts as not leader, and each call that passes the local checks makes a witness
            // request.
            if (channel == null || !channel.isConnected()
                    || view == null
                    || !Util.isCoordinator(channel) || leaderTerm.get() == -1L) {
                return false;
            }

            try {
                LeadershipStatus status = leaderElector.fetchLeadershipStatus();
                return Objects.equals(status.leaderId(), nodeId) &&
                        status.term() == leaderTerm.get();
            } catch (Exception e) {
                logger.warn(QueryResult.m_Yp(""));
                return false;
            }
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * With explicitRelease the witness is told through reportLeader before local state is cleared;
     * a failure there is logged and the term is cleared anyway.
     */
    private void relinquishLeadership(boolean explicitRelease) {
        if (explicitRelease) {
            try {
                leaderElector.reportLeader(nodeId);
            } catch (Exception e) {
                logger.warn(RedisConfig.m_Ip(""), e.getMessage());
            }
        }

        // Listeners get notLeader only on a real change from a term to -1, so repeated calls
        // notify once.
        if (leaderTerm.getAndSet(-1L) != -1L) {
            notifyListeners(false, -1L);
        }
    }

    @Override
    public <T> T callRemote(Short methodId, Object... args) {
        // The read lock is held for the whole call, so a view change waits until the call returns
        // or times out (default 10000 ms); GET_FIRST returns the coordinator's reply.
        lock.readLock().lock();
        try {
            if (view == null || view.getCoord() == null) {
                throw new ClusterException(RedisConfig.m_Ip(""));
            }

            RequestOptions requestOptions = new RequestOptions(ResponseMode.GET_FIRST,
                    environment.getProperty(QueryResult.m_Yp(""), Long.class, 10000L));

            return rpcDispatcher.callRemoteMethod(view.getCoord(),
                    new MethodCall(methodId, args), requestOptions);

        } catch (Exception e) {
            // The ClusterException thrown for a missing coordinator is caught here as well, so
            // every failure reaches the caller as ClusterRpcException.
            throw new ClusterRpcException("" + methodId, e);
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Every 15 s after an initial 30 s delay, a leader contacts the witness again; only a failed
     * request drops the term, and that drop skips reportLeader.
     */
    @Scheduled(initialDelay = 30000, fixedDelay = 15000)
    public void verifyLeadership() {
        if (!isLeader()) {
            return;
        }

        try {
            leaderElector.fetchLeadershipStatus();
        } catch (Exception e) {
            logger.error(QueryResult.m_Yp(""), e);
            lock.writeLock().lock();
            try {
                relinquishLeadership(false);
            } finally {
                lock.writeLock().unlock();
            }
        }
    }

    @Override
    @PreDestroy
    public void stop() {
        logger.info(QueryResult.m_Yp(""), nodeId);
        // The witness is told of the release only if this node still leads; notLeader tasks are
        // submitted before the pool is shut down.
        relinquishLeadership(isLeader());
        Util.close(rpcDispatcher, channel);
        executor.shutdown();

        logger.info(RedisConfig.m_Ip(""), nodeId);
    }
}
