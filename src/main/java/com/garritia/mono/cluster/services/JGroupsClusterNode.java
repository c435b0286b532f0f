/*
 * Joins a JGroups cluster and treats the coordinator of the current view as leader. It notifies
 * registered listeners when that role changes and routes remote method calls by short id through a
 * registry of target and Method pairs. The constructor builds the channel, executor and
 * RpcDispatcher but does not connect; start connects once the Spring context is refreshed. View
 * changes update currentView under the write lock on an executor thread. Readers take the read
 * lock. callLeaderMethod sends to the coordinator, and getAllNodes asks every member for its node
 * info.
 */
package com.garritia.mono.cluster.services;

import com.garritia.mono.c_rla;
import com.garritia.mono.cluster.c.c_eaa;
import com.garritia.mono.cluster.c.c_gda;
import com.garritia.mono.cluster.model.ClusterNodeInfo;
import com.garritia.mono.communication.base.services.c_iea;
import com.garritia.mono.communication.protocols.mqtt.model.MqttMessage;
import com.garritia.mono.shared.aspects.SpaceFilterAspect;
import com.garritia.mono.sms.restcontrollers.SmsController;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.stream.Collectors;

import javax.annotation.PreDestroy;

import org.apache.commons.lang3.RandomStringUtils;
import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.jgroups.JChannel;
import org.jgroups.Message;
import org.jgroups.Receiver;
import org.jgroups.View;
import org.jgroups.blocks.MethodCall;
import org.jgroups.blocks.RequestOptions;
import org.jgroups.blocks.Response;
import org.jgroups.blocks.ResponseMode;
import org.jgroups.blocks.RpcDispatcher;
import org.jgroups.util.Util;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.context.event.EventListener;
import org.springframework.core.env.Environment;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

public class JGroupsClusterNode implements ClusterOperations {
    private static final String EMPTY = "";
    // Id under which getCurrentNodeInfoInternal is registered for remote calls
    private static final short CURRENT_NODE_METHOD_ID = 1;

    final JChannel channel;
    /**
     * Guards currentView; only the view handler takes the write lock.
     */
    final ReadWriteLock lock = new ReentrantReadWriteLock();
    /**
     * Concurrent set, so listeners can be added or removed while callListeners iterates; adding
     * the same listener twice keeps one entry.
     */
    private final Set<ClusterNodeListener> listeners = ConcurrentHashMap.newKeySet();
    private final RpcDispatcher dispatcher;
    /**
     * Consulted by the dispatcher's method invoker; addRemoteCall keeps at most one pair per id.
     */
    private final Map<Short, Pair<Object, Method>> remoteCalls = new ConcurrentHashMap<>();
    final String nodeName;
    static final Logger LOGGER = LoggerFactory.getLogger(JGroupsClusterNode.class);
    final ThreadPoolTaskExecutor executor;
    /**
     * Null until the first view arrives; while null, isLeader is false and callLeaderMethod fails.
     */
    View currentView;

    private final Environment environment;

    @Override
    public boolean isLeader() {
        lock.readLock().lock();
        try {
            return channel != null && channel.isConnected() && currentView != null && Util.isCoordinator(channel);
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * The node name is taken from a property or built from a format plus six random lowercase
     * alphanumerics. Executor defaults are 4 core threads, 20 max, a queue of 1000 and 10 seconds
     * to await termination.
     */
    public JGroupsClusterNode(Environment environment) throws Exception {
        this.environment = environment;
        this.nodeName = environment.getProperty(c_iea.m_hm(""), 
                        String.format(SpaceFilterAspect.m_hm(""), RandomStringUtils.randomAlphanumeric((int)6).toLowerCase()));
        channel = new JChannel(c_iea.m_hm(""));
        channel.name(nodeName);
        executor= new ThreadPoolTaskExecutor();
        executor.setCorePoolSize(environment.getProperty(SpaceFilterAspect.m_hm(""),Integer.class,4));
        executor.setMaxPoolSize(environment.getProperty(c_iea.m_hm(""),Integer.class,20));
        executor.setQueueCapacity(environment.getProperty(SpaceFilterAspect.m_hm(""),Integer.class,1000));
        executor.setThreadNamePrefix(c_iea.m_hm(""));
        executor.setWaitForTasksToCompleteOnShutdown(true);
        executor.setAwaitTerminationSeconds(environment.getProperty(SpaceFilterAspect.m_hm(""),Integer.class,10));
        executor.initialize();
        // Incoming requests are handled on the executor instead of the JGroups thread
        this.dispatcher = new RpcDispatcher(channel, this) {
            @Override
            public void handle(Message msg, Response response) {
                // The response is sent from the pool thread; a null response means the caller
                // expects no reply. An exception is sent with the exception flag set so the remote
                // caller sees it as a failure.
                executor.execute(() -> {
                    try {
                        // RpcDispatcher's own handle decodes the MethodCall and runs it through
                        // the method invoker set below.
                        Object result = handle(msg);
                        if (response != null) {
                            response.send(result, false);
                        }
                    } catch (Exception e) {
                        log.error(c_rla.m_hm(""), nodeName, msg.getSrc(), e.getMessage(), e);
                        if (response != null) {
                            response.send(e, true);
                        }
                    }
                });
            }
        };
        // The dispatcher's target is replaced by the registered one. An unregistered id throws
        // NoSuchMethodException, which the handler above returns as an exception response.
        this.dispatcher.setMethodInvoker((target, methodId, args) -> {
            var entry = remoteCalls.get(methodId);
            if (entry == null) {
                throw new NoSuchMethodException("" + methodId + "" + nodeName);
            }
            target = entry.getKey();
            return entry.getValue().invoke(target, args);
        });

        this.dispatcher.setReceiver(new Receiver() {
            @Override
            public void viewAccepted(View view) {
                executor.execute(() -> {
                    LOGGER.info(SmsController.m_hm(""), 
                            nodeName, view.getViewId(), view.getCoord(), view.getMembers());
                    lock.writeLock().lock();
                    try {
                        // Example: in view [A, B], node B is not leader; when A leaves and the
                        // view becomes [B], wasLeader is false and isNowLeader true, so listeners
                        // get leader().
                        boolean wasLeader = currentView != null && Util.isCoordinator(currentView, channel.getAddress());
                        boolean isNowLeader = Util.isCoordinator(view, channel.getAddress());
                        currentView = view; 
                        if (isNowLeader && !wasLeader) {
                            LOGGER.info(MqttMessage.m_hm(""), 
                                    nodeName, "garritia-cluster"); 
                            callListeners(true);
                        } else if (!isNowLeader && wasLeader) {
                            LOGGER.info(SmsController.m_hm(""),
                                    nodeName, "garritia-cluster"); 
                            callListeners(false);
                        } else {
                        	// With no role change, a node that stays leader only logs. A node that
                        	// stays non-leader gets notLeader again on each new view.
                        	if (isNowLeader) {
                        		LOGGER.info(MqttMessage.m_hm(""),
                        				nodeName, "garritia-cluster");
                        	} else {
                        		LOGGER.info(SmsController.m_hm(""),
                        				nodeName, "garritia-cluster");
                        		callListeners(false);
                        	}
                        }
                    } finally {
                        lock.writeLock().unlock();
                    }
                });
            }
        });

        try {
        	// Registers a no-argument method of this class under CURRENT_NODE_METHOD_ID for
        	// getAllNodes; if the method cannot be found, construction fails.
        	addRemoteCall(CURRENT_NODE_METHOD_ID, this, JGroupsClusterNode.class.getDeclaredMethod(c_iea.m_hm("")));
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(SpaceFilterAspect.m_hm(""), e);
        }
    }

    @Override
    public void removeListener(ClusterNodeListener listener) {
    	listeners.remove(listener);
    }

    @Override
    public <T> T callLeaderMethod(Short methodId, Object... args) {
        lock.readLock().lock();
        var view = currentView;
        try {
            if (view == null || view.getCoord() == null) {
                // Thrown inside the try, so the catch below wraps it in c_gda like any other
                // failure.
                throw new c_eaa("" + nodeName + "" + methodId + "");
            }
            var methodCall = new MethodCall(methodId, args);
            var options = new RequestOptions(ResponseMode.GET_FIRST, environment.getProperty(c_iea.m_hm(""),
                    Long.class,10 * 1000L), true, null);

            LOGGER.debug(SpaceFilterAspect.m_hm(""), nodeName, methodId, view.getCoord(), args);
            return this.dispatcher.callRemoteMethod(view.getCoord(), methodCall, options);
        } catch (Exception e) {
            throw new c_gda("" + nodeName + "" + methodId, e);
        } finally {
            lock.readLock().unlock();
        }
    }

    @Override
    public void addRemoteCall(short methodId, Object target, Method method) {
    	// compute makes the check and insert atomic per id. A duplicate id throws
    	// IllegalStateException naming both registrations and keeps the existing one.
    	remoteCalls.compute(methodId, (id, existing) -> {
            if (existing != null) {
                throw new IllegalStateException(
                        String.format(c_iea.m_hm(""), 
                                nodeName, id, existing.getKey().getClass().getName(), existing.getValue().getName(),
                                target.getClass().getName(), method.getName()));
            }
            // Lets non-public methods be invoked through the registry.
            method.setAccessible(true);
            return ImmutablePair.of(target, method);
        });
        LOGGER.debug(c_iea.m_hm(""), nodeName, methodId, target.getClass().getSimpleName(), method.getName());
    }

    @Override
    @PreDestroy
    public void close() {
        LOGGER.info(SpaceFilterAspect.m_hm(""), nodeName);
        Util.close(dispatcher, channel);
        if (executor != null) {
            LOGGER.info(c_iea.m_hm(""), nodeName);
            executor.shutdown();
        }
        LOGGER.info(SpaceFilterAspect.m_hm(""), nodeName);
    }

    @Override
    public void removeRemoteCall(short methodId, Object target, Method method) {
    	// Removes only when both target and method equal the registered pair; otherwise nothing is
    	// removed or logged.
    	if (remoteCalls.remove(methodId, ImmutablePair.of(target, method))) {
            LOGGER.debug(SpaceFilterAspect.m_hm(""), nodeName, methodId);
        }
    }

    @Override
    public void addListener(ClusterNodeListener listener) {
        listeners.add(listener);
        // A listener added while this node already leads gets leader() asynchronously on the
        // executor. The catch covers the executor rejecting the task, not errors inside leader()
        // itself.
        if (isLeader()) {
            try {
                executor.execute(listener::leader);
            } catch (Exception e) {
                LOGGER.error(c_iea.m_hm(""), nodeName, listener.getClass().getName(), e.getMessage(), e);
            }
        }
    }

    @Override
    public ClusterNodeInfo getCurrentNode() {
        return this.getCurrentNodeInfoInternal();
    }

    /**
     * Registered as a remote call, so it also runs on other nodes' requests. Port defaults to 0
     * and the Redis port to 6379. The leader test matches isLeader.
     */
    protected ClusterNodeInfo getCurrentNodeInfoInternal() {
        lock.readLock().lock();
        try {
            String host = environment.getProperty(SpaceFilterAspect.m_hm(""),
                    c_iea.m_hm(""));
            Integer port = environment.getProperty(SpaceFilterAspect.m_hm(""),
                    Integer.class,0);
            boolean isLeader = channel != null && channel.isConnected() &&
                    currentView != null && Util.isCoordinator(channel);
            String redisHost = environment.getProperty(c_iea.m_hm(""), SpaceFilterAspect.m_hm(""));
            Integer redisPort = environment.getProperty(c_iea.m_hm(""), Integer.class,6379);

            return ClusterNodeInfo.builder()
                    .clusterName("")
                    .nodeId(nodeName)
                    .host(host)
                    .port(port)
                    .isLeader(isLeader)
                    .redisHost(redisHost)
                    .redisPort(redisPort)
                    .build();
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Runs on the view-handler thread while it holds the write lock, so other threads calling
     * isLeader or callLeaderMethod wait until every listener returns. A failing listener is logged
     * and the rest still run.
     */
    final void callListeners(boolean isLeader) {
        for (ClusterNodeListener listener : listeners) {
            try {
                if (isLeader) {
                    listener.leader();
                } else {
                    listener.notLeader();
                }
            } catch (Exception e) {
                LOGGER.error(SpaceFilterAspect.m_hm(""), nodeName, listener.getClass().getName(),
                        e.getMessage(), e);
            }
        }
    }

    @Override
    @EventListener(ContextRefreshedEvent.class)
    public void start() {
        try {
            LOGGER.info(c_iea.m_hm(""), nodeName, "");
            this.channel.connect("");
            LOGGER.info(SpaceFilterAspect.m_hm(""), nodeName, "", channel.getAddressAsString());
        } catch (Exception e) {
            throw new c_eaa(c_iea.m_hm(""), e);
        }
    }

    @Override
    public List<ClusterNodeInfo> getAllNodes() {
        // The read lock only covers copying the view and is released before the remote call, so
        // view changes are not blocked here, unlike in callLeaderMethod.
        lock.readLock().lock();
        var view = currentView;
        lock.readLock().unlock();
        try {
            if (view == null || view.getMembers() == null || view.getMembers().isEmpty()) {
                LOGGER.warn(SpaceFilterAspect.m_hm(""), nodeName);
                return List.of();
            }

            var methodCall = new MethodCall(CURRENT_NODE_METHOD_ID, new Object[]{});
            var options = new RequestOptions(ResponseMode.GET_ALL, environment.getProperty(c_iea.m_hm(""), Long.class,10 * 1000L),
                    true, null);

            LOGGER.debug(SpaceFilterAspect.m_hm(""), nodeName, view.getMembers().size());
            // A null destination sends to every member, this node included. GET_ALL waits for all
            // replies or the timeout (default 10000 ms).
            var rspList = this.dispatcher.<ClusterNodeInfo>callRemoteMethods(null, methodCall, options);
            // Null results are dropped, so the list can be shorter than the member count.
            var resultList = rspList.getResults().stream()
                    .filter(Objects::nonNull)
                    .collect(Collectors.toList());

            LOGGER.debug(c_iea.m_hm(""), nodeName, resultList.size(), resultList);
            return resultList;
        } catch (Exception e) {
            throw new c_gda("" + nodeName + "", e);
        }
    }

}
