package com.garritia.mono.communication.base.services;

import com.garritia.mono.auth.SecurityContextRunner;
import com.garritia.mono.cluster.exceptions.ClusterRpcException;
import com.garritia.mono.cluster.manager.LeaderFencedManager;
import com.garritia.mono.cluster.services.ClusterService;
import com.garritia.mono.communication.base.events.ConnectionAddedEvent;
import com.garritia.mono.communication.base.events.ConnectionRemovedEvent;
import com.garritia.mono.communication.base.exceptions.BrowseOperationException;
import com.garritia.mono.communication.base.model.Connection;
import com.garritia.mono.communication.base.model.ConnectionSummary;
import com.garritia.mono.communication.base.model.SetValueRequest;
import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.status.ConnectionStatus;
import com.garritia.mono.license.service.LicenseService;
import com.garritia.mono.log.services.ProjectLogger;
import com.garritia.mono.log.services.LogConfig;
import com.garritia.mono.project.services.ProjectDeactivationListener;
import com.garritia.mono.shared.exceptions.NotActiveException;
import com.garritia.mono.shared.exceptions.NotFoundException;
import com.garritia.mono.shared.exceptions.model.ExceptionDetails;

import jakarta.annotation.PostConstruct;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.stream.Collectors;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;
import org.springframework.transaction.event.TransactionalEventListener;

import redis.clients.jedis.JedisPooled;

/**
 * Coordinates connection lifecycle operations. Calls made on a node that is not
 * the cluster leader are forwarded to the leader.
 */
@Component
public class ConnectionManager<C extends Connection<?>, V extends Variable<?, ?, ?>> extends LeaderFencedManager implements ProjectDeactivationListener {
	private static final Logger logger = LoggerFactory.getLogger(ConnectionManager.class);
	private static final String EMPTY_STRING = "";
	public static final short RPC_CODE_201 = 201;
	public static final short RPC_CODE_202 = 202;
	public static final short RPC_CODE_203 = 203;
	public static final short RPC_CODE_204 = 204;
	public static final short RPC_CODE_205 = 205;
	public static final short RPC_CODE_206 = 206;
	public static final short RPC_CODE_207 = 207;
	public static final short RPC_CODE_208 = 208;
	public static final short RPC_CODE_209 = 209;
	public static final short RPC_CODE_210 = 210;
	private final ProtocolEntityService connectionRepository;
	private final LicenseService licenseChecker;
	private final LogConfig logManager;
	private final ConnectionServiceRegistry<C, V> connectionRegistry;
	private final JedisPooled redisClient;
	private final SecurityContextRunner operationRunner;

	// serializes connection operations on this node; status reads do not take it
	private final Lock lock = new ReentrantLock();

	public ConnectionManager(ProtocolEntityService connectionRepository,
							 LicenseService licenseChecker,
							 LogConfig logManager,
							 ConnectionServiceRegistry<C, V> connectionRegistry,
							 JedisPooled redisClient,
							 ClusterService clusterService,
							 SecurityContextRunner operationRunner) {
		super(clusterService);
		this.connectionRepository = connectionRepository;
		this.licenseChecker = licenseChecker;
		this.logManager = logManager;
		this.connectionRegistry = connectionRegistry;
		this.redisClient = redisClient;
		this.operationRunner = operationRunner;
	}

	/**
	 * Starts all connections associated with a project.
	 */
	@PreAuthorize("hasAuthority('START_CONNECTION')")
	public void startConnections(String projectId) {
		if (clusterService.isLeader()) {
			logger.debug(ExceptionDetails.decode(""), projectId);
			startConnectionsByProjectIdInternal(projectId);
		} else {
			logger.debug(StringCodec.decode(""), projectId);

			try {
				clusterService.callRemote(RPC_CODE_206, projectId);
			} catch (Exception e){
				throw new ClusterRpcException("" + projectId, e);
			}
		}
	}

	/**
	 * Starts all connections associated with a project, does not check for leadership.
	 */
	protected void startConnectionsByProjectIdInternal(String projectId) {
		Collection<? extends Connection<?>> connections = connectionRepository.findConnectionsByProjectId(projectId);

		if (connections != null && !connections.isEmpty()) {
			for (Connection<?> connection: connections) {
				Connection<?> connectionWithDetails = loadConnectionWithDetails(connection);
				startConnectionInternal(connectionWithDetails);
			}
		}
	}

	/**
	 * Stops all connections associated with a project, does not check for leadership.
	 */
	protected void stopConnectionsByProjectIdInternal(String projectId) {
		Collection<? extends Connection<?>> connections = connectionRepository.findConnectionsByProjectId(projectId);

		if (connections != null && !connections.isEmpty()) {
			connections.forEach(this::stopConnectionInternal);
		}
	}

	/**
	 * Stops all connections of the given project.
	 */
	@PreAuthorize("hasAuthority('STOP_CONNECTION')")
	public void stopConnections(String projectId) {
		if (clusterService.isLeader()) {
			logger.debug(ExceptionDetails.decode(""), projectId);
			stopConnectionsByProjectIdInternal(projectId);
		} else {
			logger.debug(StringCodec.decode(""), projectId);
			try {
				clusterService.callRemote(RPC_CODE_207, projectId);
			} catch (Exception e){
				throw new ClusterRpcException("" + projectId, e);
			}
		}
	}

	/**
	 * Starts a connection by the given id.
	 */
	@PreAuthorize("hasAuthority('START_CONNECTION')")
	public void startConnection(String connectionId) {
		if (clusterService.isLeader()) {
			logger.debug(ExceptionDetails.decode(""), connectionId);

			startConnectionInternal(connectionId);
		} else {
			logger.debug(StringCodec.decode(""), connectionId);

			try {
				clusterService.callRemote(RPC_CODE_201, connectionId);
			} catch (Exception e){
				throw new ClusterRpcException("" + connectionId, e);
			}
		}
	}

	/**
	 * Starts a connection by the given connection name and project id.
	 */
	@PreAuthorize("hasAuthority('START_CONNECTION')")
	public void startConnection(String connectionName, String projectId) {
		startConnection(connectionRepository.getConnectionByProjectIdAndName(projectId, connectionName).getId());
	}

	/**
	 * Starts the connection with the given id if it's found, otherwise throws NotFoundException.
	 * Only expects the internal part of startConnection to be executed with this method.
	 */
	protected void startConnectionInternal(String connectionId) {
		Connection<?> connection = connectionRepository.findConnectionById(connectionId);

		if (connection == null) {
			throw new NotFoundException("" + connectionId);
		}

		startConnectionInternal(loadConnectionWithDetails(connection));
	}

	private Connection<?> loadConnectionWithDetails(Connection<?> connection) {
		if (connection == null) {
			return null;
		}

		// reload the connection together with its details
		return connectionRepository.findConnectionOrNull(connection.getId());
	}

	/**
	 * Starts the connection, does not check for leadership.
	 * Runs fenced on the connection id: stops any existing instance first, initializes
	 * the service and keeps it only if this node is still leader in the same epoch;
	 * otherwise the service is stopped and removed from the registry.
	 */
	protected void startConnectionInternal(Connection<?> connection) {
		operationRunner.runAsModelOwner(() -> {
			lock.lock();

			try {
				fenced("" + connection.getId(), () -> {
					long startFenceEpoch = clusterService.getEpoch();
					String leaderId = clusterService.getNodeId();

					// first lets stop it if it is already started
					stopConnectionInternal(connection);

					if (!Boolean.TRUE.equals(connection.getProject().getIsActive())) {
						throw new NotActiveException("" + connection.getName());
					}

					licenseChecker.checkCanAddIoOperation();

					CommunicationService communicationService = connectionRegistry.getOrCreateService(connection);

					communicationService.start();

					long endFenceEpoch = clusterService.getEpoch();

					if (clusterService.isLeader() && endFenceEpoch != -1L && endFenceEpoch == startFenceEpoch) {
						redisClient.sadd("", connection.getId());
						return;
					}

					// leadership or epoch changed meanwhile, drop the service again
					try {
						communicationService.stop();
						connectionRegistry.removeService(connection.getId(), communicationService);
					} catch (Exception e){
						logger.warn(StringCodec.decode(""), leaderId, connection.getId(), e.getMessage(), e);
					}

					logger.info(ExceptionDetails.decode(""), connection.getId(), leaderId, startFenceEpoch, endFenceEpoch);
				}).run();
			} finally {
				lock.unlock();
			}
		}, connection);
	}

	/**
	 * Stops the connection with the given id.
	 */
	protected void stopConnectionInternal(String connectionId) {
		Connection<?> connection = connectionRepository.getConnectionById(connectionId);
		stopConnectionInternal(connection);
	}

	/**
	 * Stops the connection, does not check for leadership.
	 * Stops and removes the service from the registry, then removes the connection
	 * id from the Redis set of running connections.
	 */
	protected void stopConnectionInternal(Connection<?> connection) {
		operationRunner.runAsModelOwner(() -> {
			lock.lock();

			try {
				CommunicationService communicationService = connectionRegistry.getService(connection.getId());

				if(communicationService!=null){
					communicationService.stop();

					connectionRegistry.removeService(connection.getId(),communicationService);
				}

				redisClient.srem("",connection.getId());
			} finally {
				lock.unlock();
			}
		}, connection);
	}

	/**
	 * Stops a connection by the given id.
	 */
	@PreAuthorize("hasAuthority('STOP_CONNECTION')")
	public void stopConnection(String connectionId) {
		if (clusterService.isLeader()) {
			logger.debug(ExceptionDetails.decode(""), connectionId);
			stopConnectionInternal(connectionId);
		} else {
			logger.debug(StringCodec.decode(""), connectionId);

			try {
				clusterService.callRemote(RPC_CODE_202, connectionId);
			} catch (Exception e){
				throw new ClusterRpcException("" + connectionId, e);
			}
		}
	}

	@PreAuthorize("hasAuthority('STOP_CONNECTION')")
	public void stopConnection(String connectionName, String projectId) {
		stopConnection(connectionRepository.getConnectionByProjectIdAndName(projectId, connectionName).getId());
	}


	/**
	 * Gets the status of the connection by the given id.
	 */
	@PreAuthorize("hasAuthority('VIEW_CONNECTION_ITEM')")
	public ConnectionStatus getConnectionStatus(String connectionId) {
		if (clusterService.isLeader()) {
			logger.debug(ExceptionDetails.decode(""), connectionId);

			return getConnectionStatusInternal(connectionId);
		} else {
			logger.debug(StringCodec.decode(""), connectionId);
			try {
				return (ConnectionStatus) clusterService.callRemote(RPC_CODE_203, connectionId);
			} catch (Exception e){
				throw new ClusterRpcException("" + connectionId, e);
			}
		}
	}

	/**
	 * Gets the status of the connection by the given connection name and project id,
	 * returns ConnectionStatus.STOPPED if the connection does not exist.
	 */
	@PreAuthorize("hasAuthority('VIEW_CONNECTION_ITEM')")
	public ConnectionStatus getConnectionStatus(String connectionName, String projectId) {
		ConnectionSummary connection = this.connectionRepository.findConnectionSummaryByProjectIdAndName(projectId, connectionName);

		if (connection == null) {
			return ConnectionStatus.STOPPED;
		}

		return getConnectionStatus(connection.getId());
	}

	/**
	 * Returns the connection status for the internal service, no leadership checks are done here.
	 */
	protected ConnectionStatus getConnectionStatusInternal(String connectionId) {
		CommunicationService communicationService = connectionRegistry.getService(connectionId);

		if (communicationService != null && communicationService.isStarted()) {
			return ConnectionStatus.RUNNING;
		}

		return ConnectionStatus.STOPPED;
	}

	/**
	 * Gets the statuses for the connections by the given project id.
	 */
	@PreAuthorize("hasAuthority('VIEW_CONNECTION_ITEM')")
	public Map<String, ConnectionStatus> getConnectionStatuses(String projectId) {
		if (clusterService.isLeader()) {
			logger.debug(ExceptionDetails.decode(""), projectId);
			return getConnectionStatusesByProjectIdInternal(projectId);
		} else {
			logger.debug(StringCodec.decode(""), projectId);
			try {
				return (Map<String, ConnectionStatus>) clusterService.callRemote(RPC_CODE_208, projectId);
			} catch (Exception e){
				throw new ClusterRpcException("" + projectId, e);
			}
		}
	}

	/**
	 * Returns connection statuses for project without leadership check.
	 * Collects status for each connection in the project by connection id.
	 */
	protected Map<String, ConnectionStatus> getConnectionStatusesByProjectIdInternal(String projectId) {
		Collection<ConnectionSummary> connections = this.connectionRepository.findConnectionSummariesByProjectId(projectId);

		if (connections != null && !connections.isEmpty()) {
			return connections.stream().collect(Collectors.toMap(ConnectionSummary::getId,
				summary -> getConnectionStatusInternal(summary.getId())));
		}

		return Collections.emptyMap();
	}

	/**
	 * Gets the statuses for the connections by the given ids.
	 */
	@PreAuthorize("hasAuthority('VIEW_CONNECTION_ITEM')")
	public Map<String, ConnectionStatus> getConnectionStatuses(String[] connectionIds) {
		if (connectionIds == null || connectionIds.length == 0) {
			return Collections.emptyMap();
		}
		if (clusterService.isLeader()) {
			logger.debug(ExceptionDetails.decode(""), connectionIds.length);
			return getConnectionStatusesByIdsInternal(connectionIds);
		} else {
			logger.debug(StringCodec.decode(""), connectionIds.length);
			try {
				Map<String, ConnectionStatus> statuses = (Map<String, ConnectionStatus>) clusterService.callRemote(RPC_CODE_209, (Object) connectionIds);
				return statuses;
			} catch (Exception e){
				throw new ClusterRpcException("" + Arrays.toString(connectionIds), e);
			}
		}
	}

	/**
	 * Returns connection statuses for connections without leadership check.
	 * Collects status for each connection id given.
	 */
	protected Map<String, ConnectionStatus> getConnectionStatusesByIdsInternal(String[] connectionIds) {
		return Arrays.stream(connectionIds).collect(Collectors.toMap(
			(x) -> x,
			this::getConnectionStatusInternal
		));
	}


	/**
	 * Browses a connection by the given id.
	 */
	@PreAuthorize("hasAuthority('VIEW_CONNECTION_ITEM')")
	public Object browseConnection(String connectionId) {
		if (clusterService.isLeader()) {
			logger.debug(ExceptionDetails.decode(""), connectionId);

			return browseConnectionInternal(connectionId);
		} else {
			logger.debug(StringCodec.decode(""), connectionId);
			try {
				return clusterService.callRemote(RPC_CODE_210, connectionId);
			} catch (Exception e){
				throw new ClusterRpcException("" + connectionId, e);
			}
		}
	}

	/**
	 * Gets the result of the browse operation.
	 * This only works if the connection supports it
	 */
	protected Object browseConnectionInternal(String connectionId) {
		Connection<?> connection = connectionRepository.getConnectionById(connectionId);
		return operationRunner.callAsModelOwner(() -> {
			CommunicationService communicationService = connectionRegistry.getService(connectionId);

			if (communicationService instanceof PayloadProvider) {
				return ((PayloadProvider) communicationService).getPayload();
			} else {
				throw new BrowseOperationException(StringCodec.decode(""));
			}
		}, connection);
	}

	/**
	 * Sets values to multiple variables of multiple connections.
	 */
	@PreAuthorize("hasAuthority('SET_VARIABLE_VALUE')")
	public void setVariableValues(Collection<SetValueRequest<V>> requests) {
		if (requests == null || requests.isEmpty()) {
			return;
		}

		requests.forEach(request -> Objects.requireNonNull(request, ExceptionDetails.decode("")));
		requests.forEach(request -> Objects.requireNonNull(request.getConnectionId(), StringCodec.decode("")));

		if (clusterService.isLeader()) {
			logger.debug(ExceptionDetails.decode(""), requests.size());

			setVariableValuesInternal(requests);
		} else {
			logger.debug(StringCodec.decode(""), requests.size());
			try {
				clusterService.callRemote(RPC_CODE_205, new ArrayList<>(requests));
			} catch (Exception e){
				throw new ClusterRpcException(ExceptionDetails.decode(""), e);
			}
		}
	}

	/**
	 * Sets values without checking leadership.
	 */
	protected void setVariableValuesInternal(Collection<SetValueRequest<V>> requests) {
		requests.stream()
			.collect(Collectors.groupingBy(SetValueRequest::getConnectionId))
			.forEach((connectionId, connectionRequests) -> {
				CommunicationService communicationService = connectionRegistry.getService(connectionId);

				if (communicationService != null) {
					communicationService.setValues(connectionRequests);
				}
			});
	}

	/**
	 * Sets the value to the variable specified in the request.
	 */
	@PreAuthorize("hasAuthority('SET_VARIABLE_VALUE')")
	public void setVariableValue(SetValueRequest<V> request) {
		Objects.requireNonNull(request, ExceptionDetails.decode(""));

		Objects.requireNonNull(request.getConnectionId(), StringCodec.decode(""));

		if (clusterService.isLeader()) {
			logger.debug(ExceptionDetails.decode(""), request.getConnectionId(),request);
			setVariableValueInternal(request);
		} else {
			logger.debug(StringCodec.decode(""), request.getConnectionId(),request);
			try {
				clusterService.callRemote(RPC_CODE_204, request);
			} catch (Exception e){
				throw new ClusterRpcException("" + request.getConnectionId(), e);
			}
		}
	}

	protected void setVariableValueInternal(SetValueRequest<V> request) {

		CommunicationService communicationService = connectionRegistry.getService(request.getConnectionId());

		if (communicationService != null) {
			communicationService.setValue(request);
		} else {
			throw new NotFoundException("" + request.getConnectionId() + "");
		}
	}

	/**
	 * Stops the connection when the delete transaction is committed
	 */
	@TransactionalEventListener(ConnectionRemovedEvent.class)
	public void handleDeleteEvent(ConnectionRemovedEvent event) {
		if (clusterService.isLeader()) {
			Connection<?> connection = event.getConnection();
			logger.info(StringCodec.decode(""),connection.getName(),connection.getId());
			stopConnectionInternal(connection);
		} else {
			logger.debug(ExceptionDetails.decode(""),event.getConnection().getId());
		}
	}

	/**
	 * Restarts the connection, if it is running, when the restart transaction is committed
	 */
	@TransactionalEventListener(ConnectionAddedEvent.class)
	public void handleRestartEvent(ConnectionAddedEvent event) {
		if (clusterService.isLeader()) {
			Connection<?> connection = event.getConnection();

			logger.info(StringCodec.decode(""),connection.getName(),connection.getId());

			this.lock.lock();
			try{
				if(getConnectionStatusInternal(connection.getId()).equals(ConnectionStatus.RUNNING))
					startConnectionInternal(connection.getId());
			}finally{
				lock.unlock();
			}
		} else {
			logger.debug(ExceptionDetails.decode(""),event.getConnection().getId());
		}
	}

	/**
	 * Registers the remote call handlers once the bean is constructed.
	 */
	@PostConstruct
	private void initializeClusterIntegration() {
		registerRemoteCallsWithClusterNode();
		logger.info(ExceptionDetails.decode(""));
	}

	/**
	 * Registers handler methods to {@link ClusterService}'s request target mapping
	 * so that RPC calls can be handled by method invocation when received at this node.
	 */
	private void registerRemoteCallsWithClusterNode() {
		try {
			clusterService.registerHandler(RPC_CODE_201, this, ConnectionManager.class.getDeclaredMethod(StringCodec.decode(""), String.class));
			clusterService.registerHandler(RPC_CODE_202, this, ConnectionManager.class.getDeclaredMethod(ExceptionDetails.decode(""), String.class));
			clusterService.registerHandler(RPC_CODE_203, this, ConnectionManager.class.getDeclaredMethod(StringCodec.decode(""), String.class));
			clusterService.registerHandler(RPC_CODE_204, this, ConnectionManager.class.getDeclaredMethod(ExceptionDetails.decode(""), SetValueRequest.class));
			clusterService.registerHandler(RPC_CODE_205, this, ConnectionManager.class.getDeclaredMethod(StringCodec.decode(""), Collection.class));
			clusterService.registerHandler(RPC_CODE_206, this, ConnectionManager.class.getDeclaredMethod(ExceptionDetails.decode(""), String.class));
			clusterService.registerHandler(RPC_CODE_207, this, ConnectionManager.class.getDeclaredMethod(StringCodec.decode(""), String.class));
			clusterService.registerHandler(RPC_CODE_208, this, ConnectionManager.class.getDeclaredMethod(ExceptionDetails.decode(""), String.class));
			clusterService.registerHandler(RPC_CODE_209, this, ConnectionManager.class.getDeclaredMethod(StringCodec.decode(""), String[].class));
			clusterService.registerHandler(RPC_CODE_210, this, ConnectionManager.class.getDeclaredMethod(ExceptionDetails.decode(""), String.class));
		} catch (NoSuchMethodException e) {
			throw new IllegalStateException(StringCodec.decode(""), e);
		}
	}

	/**
	 * {@inheritDoc}
	 *
	 * Stops ALL the connections of the passed project if current node is leader, ignores the event otherwise.
	 */
	@Override
	public void deactivateForProject(String projectId) {
		if (clusterService.isLeader()) {
			logger.info(StringCodec.decode(""),projectId);
			stopConnectionsByProjectIdInternal(projectId);
		} else {
			logger.debug(ExceptionDetails.decode(""),projectId);
		}
	}

	@Override
	public void leader(long epoch) {
		String leaderId=clusterService.getNodeId();
		logger.info(ExceptionDetails.decode(""),leaderId);
		lock.lock();
		try {

			Set<String> connIds = new HashSet<>(redisClient.smembers(""));

			if(connIds.isEmpty()){
				logger.info(StringCodec.decode(""),leaderId);
				return;
			}else{
				logger.info(ExceptionDetails.decode(""), leaderId, connIds.size(),connIds);
			}

			Collection<Connection<?>> connectionList = new ArrayList<>();

			this.operationRunner.runWithRoles(() -> {
				connectionList.addAll(this.connectionRepository.findConnectionsInAllSpaces(connIds));
			}, StringCodec.decode(""));

			logger.info(ExceptionDetails.decode(""),leaderId,connectionList.size());

			for(Connection<?> conn : connectionList){
				restoreSingleConnectionOnLeader(conn);
			}

			logger.info(StringCodec.decode(""),leaderId);

		}catch(Exception ex){
			logger.error(ExceptionDetails.decode(""),leaderId,ex.getMessage(),ex);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Starts a persisted running connection on the new leader; on failure the error is
	 * written to the project's log and the connection is stopped again.
	 */
	private void restoreSingleConnectionOnLeader(Connection<?> connection) {
		String leaderId = clusterService.getNodeId();
		operationRunner.runInSpaceWithRoles(() -> {
			try {
				logger.info(ExceptionDetails.decode(""), leaderId, connection.getName(), connection.getId());

				startConnectionInternal(loadConnectionWithDetails(connection));
			} catch (Exception ex) {
				ProjectLogger log = this.logManager.getProjectLogger(connection.getProject());
				log.error("" + leaderId + "", StringCodec.decode("").formatted(connection.getName(), connection.getId(), ExceptionUtils.getRootCauseMessage(ex)));

				try {
					logger.warn(ExceptionDetails.decode(""), leaderId, connection.getId());

					stopConnectionInternal(connection);
				} catch (Exception ex1){
					logger.error(StringCodec.decode(""), leaderId, connection.getId(), ex1.getMessage(), ex1);
				}
			}
		}, connection.getSpace(),
			StringCodec.decode(""),
			ExceptionDetails.decode(""),
			StringCodec.decode(""),
			ExceptionDetails.decode(""));
	}

	@Override
	public void notLeader() {
		String leaderId=clusterService.getNodeId();
		logger.info(StringCodec.decode(""),leaderId);
		lock.lock();
		try {
			this.connectionRegistry.closeAll();
			logger.info(ExceptionDetails.decode(""),leaderId);

		}catch(Exception ex){
			logger.error(StringCodec.decode(""),leaderId,ex.getMessage(),ex);
		} finally {
			lock.unlock();
		}
	}

}
