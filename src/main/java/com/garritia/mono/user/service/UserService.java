package com.garritia.mono.user.service;

import com.garritia.mono.auth.services.AuthTokenService;
import com.garritia.mono.broadcast.restcontrollers.BroadcastController;
import com.garritia.mono.shared.service.BaseService;
import com.garritia.mono.shared.exceptions.AlreadyExistsException;
import com.garritia.mono.shared.exceptions.NotFoundException;
import com.garritia.mono.shared.model.ModelUpdater;
import com.garritia.mono.space.SpaceContext;
import com.garritia.mono.space.lifecycle.SpaceLifecycleHook;
import com.garritia.mono.space.lifecycle.SpaceService2;
import com.garritia.mono.space.model.Space;
import com.garritia.mono.user.exceptions.PasswordTokenException;
import com.garritia.mono.user.exceptions.WrongPasswordException;
import com.garritia.mono.user.model.ResetPassword;
import com.garritia.mono.user.model.Role;
import com.garritia.mono.user.model.User;
import com.garritia.mono.user.repositories.UserRepository;
import com.garritia.mono.user.events.UserEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import redis.clients.jedis.JedisPooled;

/**
 * The service responsible for the business-layer of {@link User} model
 * entities.
 */
@Transactional(readOnly = true)
@Service
public class UserService extends BaseService<User, UserRepository>
        implements SpaceLifecycleHook {

    private static final String[] ignoredFields = new String[]{"", SpaceContext.decode("")
                                                               , BroadcastController.decode(""), ""
                                                               , SpaceContext.decode("")
                                                               , BroadcastController.decode("")};

    private final PasswordEncoder passwordEncoder;
    private final RoleService2 roleService;
    private final SpaceService2 spaceService;
    private final JedisPooled redisClient;
    private final PasswordResetTokenStore passwordTokenService;
    private final RemoteUrlBuilder passwordResetUrlService;
    private final AuthTokenService authService;
    private final ApplicationEventPublisher eventPublisher;

    /**
     * The constructor to autowire the beans for user service
     *
     * @param modelUpdater a {@link ModelUpdater} for setting data on
     *                     repository
     * @param userRepository  a {@link UserRepository} for jpa
     *                        entities of Controllers
     * @param passwordEncoder a {@link PasswordEncoder} to encrypt password
     * @param authService a {@link AuthTokenService} to delete refresh tokens by username
     */
    public UserService(UserRepository userRepository, PasswordEncoder passwordEncoder,
                       RoleService2 roleService, SpaceService2 spaceService,
                       ModelUpdater modelUpdater, JedisPooled redisClient,
                       PasswordResetTokenStore passwordTokenService,
                       RemoteUrlBuilder passwordResetUrlService,
                       AuthTokenService authService, ApplicationEventPublisher eventPublisher) {

        super(userRepository, modelUpdater);
        this.passwordEncoder = passwordEncoder;
        this.roleService = roleService;
        this.spaceService = spaceService;
        this.redisClient = redisClient;
        this.passwordTokenService = passwordTokenService;
        this.passwordResetUrlService = passwordResetUrlService;
        this.authService = authService;
        this.eventPublisher = eventPublisher;
    }

    /**
     * Finds the {@link User} with the given username.
     *
     * @param username the name of the user entity to fetch
     * @return the fetched {@link User} if it is found
     */
    @PreAuthorize("hasAuthority('VIEW_ALL_USERS')")
    public User findByUsername(String username) {
        return repository.findOneByUsername(username).orElse(null);
    }

    /**
     * Finds {@link User}s with the given usernames.
     *
     * @param usernames the usernames value to fetch
     * @return all of the matched entities
     */
    @PreAuthorize("hasAuthority('VIEW_ALL_USERS')")
    public List<User> findUsersByUsernames(String[] usernames) {
        return repository.findByUsernameIn(usernames);
    }

    /**
     * Retrieves a {@link User} by given username and returns it with roles and
     * spaces.
     *
     * @param username the to-be-retrieved user
     * @return the user with roles and spaces
     */
    public User findByUsernameWithDetails(String username) {
        // First, see if the user exists without details
        User user = repository.findOneByUsername(username).orElse(null);
        if (user == null) {
            return null;
        }

        // Now load user with all details
        return loadUserWithRolesAndSpaces(user.getId());
    }

    public User authenticate(String username, String password) {
        // Get user without details to verify the password
        User user = getByUsername(username);

        // Verify password
        if (!passwordEncoder.matches(password, user.getPassword())) {
            throw new WrongPasswordException(SpaceContext.decode(""));
        }

        return loadUserWithRolesAndSpaces(user.getId());
    }

    /**
     * Loads a user with all roles and their associated data
     */
    private User loadUserWithRolesAndSpaces(String userId) {
        User user = repository.findById(userId).orElse(null);
        if (user == null) {
            return null;
        }

        // Load spaces using direct query (before the roles are replaced: the query resolves this same user)
        repository.findByIdWithSpaces(userId)
                .ifPresent(u -> user.setSpaces(u.getSpaces()));

        // Get roles with all details
        List<Role> roles = roleService.findRolesByUserId(userId);
        if (!roles.isEmpty()) {
            // Get all role IDs
            List<String> roleIds = roles.stream()
                    .map(Role::getId)
                    .collect(Collectors.toList());

            // Load the full roles by id
            Map<String, Role> roleMap = roleService.findWithPermissionsByIds(roleIds)
                    .stream()
                    .collect(Collectors.toMap(Role::getId, r -> r));

            // Load menus for all roles
            roleService.findWithMenusByIds(roleIds).forEach(r -> {
                Role fullRole = roleMap.get(r.getId());
                fullRole.setMenus(r.getMenus());
            });

            // Set roles on user
            user.setRoles(new HashSet<>(roleMap.values()));
        } else {
            user.setRoles(Collections.emptySet());
        }

        return user;
    }

    /**
     * Creates a new entity with the given username. The password stays unset
     * and a password reset token and URL are generated instead.
     *
     * @param user the entity to create
     * @return the created entity with proper fields set
     * @throws AlreadyExistsException if there is already an entity with the
     *                                given username
     */
    @Override
    @Transactional
    @PreAuthorize("hasAuthority('CREATE_ANY_USER')")
    public User create(User user) {
        if (repository.findOneByUsernameIgnoreCase(user.getUsername())
                .orElse(null) != null) {
            throw new AlreadyExistsException("" + user.getUsername());
        }

        User newUser = new User();
        newUser.setUsername(user.getUsername());
        newUser.setEmail(user.getEmail());
        newUser.setPassword(null);
        newUser.setPhone(user.getPhone());
        newUser.setOtpType(user.getOtpType());
        newUser.setRequirePasswordReset(true);
        newUser.setEulaAccepted(false);

        if (user.getRoles() != null && !user.getRoles().isEmpty()) {
            List<String> roleIds = user.getRoles().stream()
                    .map(Role::getId).collect(Collectors.toList());
            roleService.findRolesByIds(roleIds).stream()
                    .collect(Collectors.toList())
                    .forEach(newUser::addRole);
        }
        // the token refers to the user id, which the save assigns
        User saved = repository.save(newUser);
        String token = passwordTokenService.createToken(saved);
        String passwordResetUrl = passwordResetUrlService.buildUrl(token);
        saved.setPasswordResetToken(token);
        saved.setPasswordResetUrl(passwordResetUrl);
        return saved;
    }

    /**
     * Generates a new password reset URL for the given username and returns the URL.
     *
     * @param username the username to generate password reset URL for
     * @return the password reset URL
     */
    @Transactional
    @PreAuthorize("hasAuthority('UPDATE_ANY_USER')")
    public String generatePasswordResetUrl(String username) {
        User user = getByUsername(username);
        String token = passwordTokenService.createToken(user);
        return passwordResetUrlService.buildUrl(token);
    }

    @Transactional
    public void changePassword(String username, ResetPassword resetPassword) {
        User user = getByUsername(username);

        if (!passwordEncoder.matches(resetPassword.getOldPassword(), user.getPassword())) {
            throw new WrongPasswordException(SpaceContext.decode(""));
        }

        user.setPassword(passwordEncoder.encode(resetPassword.getNewPassword()));
        user.setRequirePasswordReset(false);
        authService.revokeUserTokens(user);
    }

    /**
     * Retrieves a {@link User} by the given username.
     *
     * @param username the to-be-retrieved user
     * @return the user
     * @throws NotFoundException if there is no username with the given
     *                                   param
     */
    @PreAuthorize("hasAuthority('VIEW_ALL_USERS')")
    public User getByUsername(String username) {
        return repository.findOneByUsername(username)
                .orElseThrow(() -> new NotFoundException("" + username));
    }

    /**
     * Finds a space by id for the given user and attaches it.
     *
     * @param userId the id of the user to attach space to
     * @param spaceId the id of the space attach
     * @return the space
     */
    @Transactional
    @PreAuthorize(
            "hasAuthority('UPDATE_ANY_USER') " +
            "and hasAuthority('VIEW_ALL_SPACES')"
    )
    public Space addSpaceToUser(String userId, String spaceId) {
        var user = findById(userId);
        var space = spaceService.findById(spaceId);
        user.addSpace(space);
        // Set as default if this is the first space
        if (user.getSpaces().size() == 1) {
            user.setDefaultSpace(space);
        }
        return space;
    }

    /**
     * Removes a space by id of the space
     *
     * @param userId the id of the user to detach space from
     * @param spaceId the id of the space to detach
     */
    @Transactional
    @PreAuthorize("hasAuthority('UPDATE_ANY_USER') and hasAuthority('VIEW_ALL_SPACES')")
    public void removeSpace(String userId, String spaceId) {
        var user = findById(userId);
        var space = spaceService.findById(spaceId);
        detachSpace(user, space);
    }

    /**
     * Detaches the active space from every user that has it.
     */
    @Override
    @Transactional
    @PreAuthorize("hasAuthority('UPDATE_ANY_USER')")
    public void onSpaceDelete() {
        Space activeSpace = SpaceContext.getActiveSpace();
        if (activeSpace != null) {
            repository.findBySpacesId(activeSpace.getId())
                    .forEach(user -> detachSpace(user, activeSpace));
        }
    }

    @Override
    public int getOrder() {
        return 550;
    }

    @Override
    protected String[] getIgnoredProperties() {
        return ignoredFields;
    }

    /**
     * Finds a role by id for the given user and attaches it.
     *
     * @param userId the id of the user to attach role to
     * @param roleId the id of the role to attach
     * @return the role
     */
    @Transactional
    @PreAuthorize(
            "hasAuthority('UPDATE_ANY_USER') " +
            "and hasAuthority('VIEW_ALL_ROLES')"
    )
    public Role addRole(String userId, String roleId) {
        var user = findById(userId);
        var role = roleService.getRoleById(roleId);
        user.addRole(role);
        return role;
    }

    /**
     * Removes a role by id of the role
     *
     * @param userId the id of the user to detach role from
     * @param roleId the id of the role to detach
     */
    @Transactional
    @PreAuthorize("hasAuthority('UPDATE_ANY_USER') and hasAuthority('VIEW_ALL_ROLES')")
    public void removeRole(String userId, String roleId) {
        var user = findById(userId);
        user.removeRole(roleId);
    }

    /**
     * Updates the general properties of the User model except associations for
     * the given id and the roles.
     *
     * @param userId the id of the user to be updated
     * @param user the entity for holding the updated values
     * @throws NotFoundException if there is no entity associated with the given
     *                                  id
     */
    @Transactional
    @PreAuthorize("hasAuthority('UPDATE_ANY_USER')")
    @Override
    public void update(String userId, User user) {
        User existing = findById(userId);
        // Copy basic properties
        modelUpdater.copyForUpdate(user, existing, ignoredFields);

        // Handle roles separately
        if (user.getRoles() != null) {
            existing.getRoles().clear();
            if (!user.getRoles().isEmpty()) {
                List<String> roleIds = user.getRoles().stream()
                    .map(Role::getId)
                    .collect(Collectors.toList());
                roleService.findRolesByIds(roleIds)
                    .stream()
                    .collect(Collectors.toList())
                            .forEach(existing::addRole);
            }
        }
    }

    /**
     * Sets the default space.
     *
     * @param userId the to-be-updated user
     * @param spaceId the space will be set as default
     * @throws NotFoundException if there is no space with given username
     */
    @Transactional
    @PreAuthorize(
            "hasAuthority('UPDATE_ANY_USER') " +
            "and hasAuthority('VIEW_ALL_SPACES')"
    )
    public void setDefaultSpace(String userId, String spaceId) {
        setDefaultSpaceOf(userId, spaceId);
    }

    /**
     * Sets the default space.
     *
     * @param userId the to-be-updated user
     * @param spaceId the space will be set as default
     * @throws NotFoundException if there is no space with given spaceId
     *                                  for the given username
     */
    @Transactional
    public void assignDefaultSpace(String userId, String spaceId) {
        setDefaultSpaceOf(userId, spaceId);
    }

    /**
     * Deletes the {@link User} with the given id.
     *
     * @param id the id of the to-be-removed user entity
     * @throws NotFoundException if there is no user associated with the id
     */
    @Transactional
    @PreAuthorize("hasAuthority('DELETE_ANY_USER')")
    @Override
    public void delete(String id) {
        User user = findById(id);
        // delete all refresh tokens of user
        authService.revokeUserTokens(user);
        user.remove();
        repository.delete(user);
        
        eventPublisher.publishEvent(new UserEvent(this, user));
    }

    /**
     * Deletes the {@link User}s with the given id list.
     *
     * @param ids the ids of the to-be-removed user entities
     */
    @Transactional
    @PreAuthorize("hasAuthority('DELETE_ANY_USER')")
    @Override
    public void deleteAll(List<String> ids) {
        List<User> users = repository.findAllById(ids);

        // delete all refresh tokens of user
        users.forEach(authService::revokeUserTokens);
        users.forEach(User::remove);
        repository.deleteAllById(ids);
        
        users.forEach(user -> eventPublisher.publishEvent(new UserEvent(this, user)));
    }

    /**
     * It is responsible for creating user if it does not exist and updating the existing one.
     *
     * @param uploadedData is the uploaded user data
     * @return the user which is trying to be upserted
     */
    @Transactional
    @PreAuthorize("hasAuthority('CREATE_ANY_USER') and hasAuthority('UPDATE_ANY_USER')")
    @Override
    public User upsert(User uploadedData) {
        return findMatching(uploadedData)
                .map(existing -> {
                    update(existing.getId(), uploadedData);
                    return existing;
                })
                .orElseGet(() -> create(uploadedData));
    }

    /**
     * It is responsible for the process of importing users
     *
     * @param users is the list of user entity
     */
    @Transactional
    @Override
    @PreAuthorize("hasAuthority('CREATE_ANY_USER') and hasAuthority('UPDATE_ANY_USER')")
    public void upsertAll(List<User> users) {
        if (users == null || users.isEmpty()) {
            return;
        }

        // Handle duplicates in the uploaded list
        Map<Object, User> uniqueUsersMap = new LinkedHashMap<>();
        for (User user : users) {
            uniqueUsersMap.putIfAbsent(getKey(user), user);
        }
        List<User> uniqueUsers = new ArrayList<>(uniqueUsersMap.values());

        // Collect existing entities for all users in the uploaded list
        Collection<User> existingEntities = findExisting(uniqueUsers);

        // Build map for fast lookups
        Map<Object, User> existingMap = existingEntities.stream()
                .collect(Collectors.toMap(
                        this::getKey,
                        e -> e,
                        (e1, e2) -> e1
                ));

        // Check for duplicates in the database, if username is present
        Set<String> potentialNewUsernames = uniqueUsers.stream()
                .filter(u -> !existingMap.containsKey(getKey(u)))
                .map(User::getUsername)
                .collect(Collectors.toSet());
        if (!potentialNewUsernames.isEmpty()) {
            var duplicates = repository.findByUsernameIn(potentialNewUsernames.toArray(new String[0]));
            if (!duplicates.isEmpty()) {
                throw new AlreadyExistsException(
                        "" + duplicates.stream()
                                .map(User::getUsername)
                                .collect(Collectors.joining(SpaceContext.decode("")))
                );
            }
        }

        // Collect all roleIds from the uploaded list
        Set<String> allRoleIds = uniqueUsers.stream()
                .filter(u -> u.getRoles() != null)
                .flatMap(u -> u.getRoles().stream())
                .map(Role::getId)
                .collect(Collectors.toSet());

        // Fetch all referenced roles
        var roleEntities = roleService.findRolesByIds(new ArrayList<>(allRoleIds));
        Map<String, Role> roleMap = roleEntities.stream()
                .collect(Collectors.toMap(Role::getId, r -> r));
        List<User> usersToCreate = new ArrayList<>();
        List<User> usersToUpdate = new ArrayList<>();

        // Iterate through uploaded ones and prepare them
        for (User uploadedUser : uniqueUsers) {
            User existing = existingMap.get(getKey(uploadedUser));
            if (existing != null) {
                modelUpdater.copyForUpdate(uploadedUser, existing, ignoredFields);

                // Set roles
                if (uploadedUser.getRoles() != null) {
                    existing.getRoles().clear();
                    if (!uploadedUser.getRoles().isEmpty()) {
                        uploadedUser.getRoles().stream()
                                .map(Role::getId)
                                .map(roleMap::get)
                                .filter(Objects::nonNull)
                                .forEach(existing::addRole);
                    }
                }
                usersToUpdate.add(existing);
            } else {
                // Create a new user if it's not in db
                User newUser = new User();
                newUser.setUsername(uploadedUser.getUsername());
                newUser.setEmail(uploadedUser.getEmail());
                newUser.setPassword(null);
                newUser.setPhone(uploadedUser.getPhone());
                newUser.setOtpType(uploadedUser.getOtpType());
                newUser.setRequirePasswordReset(true);
                newUser.setEulaAccepted(false);

                // Set roles
                if (uploadedUser.getRoles() != null) {
                    uploadedUser.getRoles().stream()
                            .map(Role::getId)
                            .map(roleMap::get)
                            .filter(Objects::nonNull)
                            .forEach(newUser::addRole);
                }

                usersToCreate.add(newUser);
            }
        }
        if (!usersToUpdate.isEmpty()) {
            repository.bulkSave(usersToUpdate);
        }

        if (!usersToCreate.isEmpty()) {
            // the token refers to the user id, which the save assigns
            repository.bulkSave(usersToCreate).forEach(newUser -> {
                String token = passwordTokenService.createToken(newUser);
                String passwordResetUrl = passwordResetUrlService.buildUrl(token);
                newUser.setPasswordResetToken(token);
                newUser.setPasswordResetUrl(passwordResetUrl);
            });
        }
    }

    /**
     * Resets the password for the given {@link User} of the
     * given username by using the given token and the model.
     *
     * @param token the token to verify the request
     * @param resetPassword the entity to retrieve the new
     *                      password
     */
    @Transactional
    public void resetPasswordByToken(String token, ResetPassword resetPassword) {
        String userId = passwordTokenService.findUserIdByToken(token);
        if (userId == null) {
            throw new PasswordTokenException(BroadcastController.decode(""));
        }
        User user = findById(userId);

        user.setPassword(passwordEncoder.encode(resetPassword.getNewPassword()));
        user.setRequirePasswordReset(false);
        passwordTokenService.deleteToken(token);
        authService.revokeUserTokens(user);
    }

    /**
     * Accepts the EULA of given {@link User} for the given
     * username and updates the associated flag to true.
     *
     * @param username the username of the {@link User} to
     *                        be updated
     * @throws NotFoundException if there is no user associated with the
     *                           the given username
     */
    @Transactional
    public void acceptEula(String username) {
        User user = getByUsername(username);
        user.setEulaAccepted(true);
    }

    private void detachSpace(User user, Space space) {
        // Check if we're removing default space
        boolean isDefaultSpace = space.equals(user.getDefaultSpace());

        user.removeSpace(space.getId());

        // If we removed the default space and exactly one space is left, make it the default
        if (isDefaultSpace && user.getSpaces().size() == 1) {
            user.setDefaultSpace(
                user.getSpaces().stream().findFirst().orElse(null)
            );
        } else if (isDefaultSpace) {
            // Otherwise clear the default
            user.setDefaultSpace(null);
        }
    }
    
    public Space findDefaultSpace(String username) {
        return getDefaultSpaceOf(username);
    }

    /*
     * Returns the default space of the user by the given username. If the
     * user does not exist, an exception of type {@code NotFoundException}
     * will be thrown.
     */
    private Space getDefaultSpaceOf(String username) {
        return getByUsername(username).getDefaultSpace();
    }

    /*
     * Sets the default space of the {@link User} having the given
     * username. If the user does not exist, an exception of type
     * {@code NotFoundException} will be thrown. Also if the space does not
     * exist for the given username, an exception of type {@code NotFoundException}
     * will be thrown.
     */
    private void setDefaultSpaceOf(String username, String s) {
        var user = getByUsername(username);
        var space = spaceService.findById(s);
        if (!user.getSpaces().contains(space)) {
            throw new NotFoundException(BroadcastController.decode(""));
        }
        user.setDefaultSpace(space);
    }

    public String getCacheValue(String pattern) {
        return redisClient.get(String.format(SpaceContext.decode(""), pattern));
    }

    public void setCacheValue(String value, String key) {
        redisClient.set(String.format(BroadcastController.decode(""), key), value);
    }

    /**
     * {@inheritDoc}
     *
     * @param id the id value to fetch
     */
    @PreAuthorize("hasAuthority('VIEW_ALL_USERS')")
    @Override
    public User findById(String id) {
        return super.findById(id);
    }

    /**
     * {@inheritDoc}
     *
     * @param id the id value to fetch
     */
    @PreAuthorize("hasAuthority('VIEW_ALL_USERS')")
    @Override
    public User findOne(String id) {
        return super.findOne(id);
    }

    /**
     * {@inheritDoc}
     */
    @PreAuthorize("hasAuthority('VIEW_ALL_USERS')")
    @Override
    public List<User> findAll() {
        return super.findAll();
    }

    /**
     * {@inheritDoc}
     *
     * @param ids the ids of the to-be-retrieved entities
     */
    @PreAuthorize("hasAuthority('VIEW_ALL_USERS')")
    @Override
    public List<User> findAllByIds(List<String> ids) {
        return super.findAllByIds(ids);
    }

    /**
     * @return the username, which identifies an existing user
     */
    @Override
    protected Object getKey(User user) {
        return user.getUsername();
    }

    /**
     * @return the name of the unique field
     */
    @Override
    protected String getEntityName() {
        return BroadcastController.decode("");
    }

    /**
     * 2 props combined for getExistingEntity to fetch an existed user: id and username
     *
     * @param user the user to look up
     * @return the existing user, if any
     */
    @Override
    protected Optional<User> findMatching(User user) {
        if (user.getId() != null) {
            return repository.findById(user.getId());
        }
        return repository.findOneByUsername(user.getUsername());
    }

    /**
     * Getting collection from db and converts it in User type. It looks for
     * 2 props, combined for getExistingEntity to fetch an existed user(id and username)
     *
     * @param users is the collection of entities
     * @return collection of User entity
     */
    @Override
    protected Collection<User> findExisting(Collection<User> users) {
        Set<String> existingIds = users.stream()
                .map(User::getId)
                .filter(Objects::nonNull)
                .collect(Collectors.toSet());
        Set<String> keys = users.stream()
                .map(User::getUsername)
                .filter(Objects::nonNull)
                .collect(Collectors.toSet());
        Set<User> existingEntities = new HashSet<>();
        if (!existingIds.isEmpty()) {
            existingEntities.addAll(repository.findAllById(existingIds));
        }
        if (!keys.isEmpty()) {
            existingEntities.addAll(repository.findByUsernameIn(keys.toArray(new String[0])));
        }
        return existingEntities;
    }

    public List<String> findAllUsernames() {
        return repository.findAll().stream().map(User::getUsername).collect(Collectors.toList());
    }

    public String[] getUsernamesInActiveSpace() {
        var space = Objects.requireNonNull(SpaceContext.getActiveSpace());
        return repository.findBySpacesName(space.getName()).stream()
                .map(User::getUsername)
                .toArray(String[]::new);
    }

    public Collection<User> findUsersInActiveSpace(String[] usernames) {
        var space = Objects.requireNonNull(SpaceContext.getActiveSpace());
        return repository.findByUsernameInAndSpacesName(usernames, space.getName());
    }

    @PreAuthorize("hasAuthority('VIEW_ALL_USERS') and hasAuthority('VIEW_ALL_ROLES')")
    public Collection<Role> getUserRoles(String username) {
        User user = repository.findByIdWithRoles(username).orElse(null);
        if (user == null) {
            return Collections.emptyList();
        }
        return user.getRoles();
    }

    @PreAuthorize("hasAuthority('VIEW_ALL_USERS') and hasAuthority('VIEW_ALL_ROLES')")
    public Collection<Role> getUserRolesInSpace(String username, String spaceId) {
        return getUserRoles(username).stream()
                .filter(role -> role.getSpace().getId().equals(spaceId))
                .collect(Collectors.toList());
    }

    @PreAuthorize("hasAuthority('VIEW_ALL_USERS') and hasAuthority('VIEW_ALL_ROLES')")
    public Role findUserRole(String username, String roleId) {
        return getUserRoles(username).stream().filter(role -> role.getId().equals(roleId))
                .findFirst().orElse(null);
    }

    @PreAuthorize("hasAuthority('VIEW_ALL_USERS') and hasAuthority('VIEW_ALL_ROLES')")
    public Role getUserRole(String username, String roleId) {
        var role = findUserRole(username, roleId);
        if (role == null) {
            throw new NotFoundException(BroadcastController.decode("").formatted(username, roleId));
        }
        return role;
    }

    @PreAuthorize("hasAuthority('VIEW_ALL_USERS') and hasAuthority('VIEW_ALL_SPACES')")
    public Collection<Space> getUserSpaces(String username) {
        User user = repository.findByIdWithSpaces(username).orElse(null);
        if (user == null) {
            return Collections.emptyList();
        }
        return user.getSpaces();
    }

    @PreAuthorize("hasAuthority('VIEW_ALL_USERS') and hasAuthority('VIEW_ALL_SPACES')")
    public Space findUserSpace(String username, String spaceId) {
        return getUserSpaces(username).stream().filter(s -> s.getId().equals(spaceId))
                .findFirst().orElse(null);
    }

    @PreAuthorize("hasAuthority('VIEW_ALL_USERS') and hasAuthority('VIEW_ALL_SPACES')")
    public Space getUserSpace(String username, String spaceId) {
        var space = findUserSpace(username, spaceId);
        if (space == null) {
            throw new NotFoundException(SpaceContext.decode("").formatted(username, spaceId));
        }
        return space;
    }

    @PreAuthorize("hasAuthority('VIEW_ALL_USERS') and hasAuthority('VIEW_ALL_SPACES')")
    public Space getDefaultSpace(String username) {
        return getDefaultSpaceOf(username);
    }

}
