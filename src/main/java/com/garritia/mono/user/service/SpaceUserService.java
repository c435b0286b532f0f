/*
 * Manages the users of the active space. Reads go through findAll, which keeps only users linked
 * to exactly that one space and holding only space-scoped roles, so users who are shared across
 * spaces or hold global roles look absent. The id and username lookups filter that list in memory.
 * Creation, single or bulk, builds a fresh User from a fixed set of fields, with no password and a
 * reset flag, attaches only space-scoped roles, saves it, then puts a reset token and URL on the
 * saved entity. Updates copy fields through ModelUpdater, skipping the ignored properties, and
 * replace space-scoped roles only when roles are supplied. Deletion revokes auth tokens before
 * removing the user and publishes a UserEvent.
 */
package com.garritia.mono.user.service;

import com.garritia.mono.auth.services.AuthTokenService;
import com.garritia.mono.communication.base.model.DeviceView;
import com.garritia.mono.search.restcontrollers.SearchController;
import com.garritia.mono.shared.service.BaseService;
import com.garritia.mono.shared.exceptions.AlreadyExistsException;
import com.garritia.mono.shared.exceptions.NotFoundException;
import com.garritia.mono.shared.model.BaseModel;
import com.garritia.mono.shared.model.ModelUpdater;
import com.garritia.mono.space.SpaceContext;
import com.garritia.mono.space.lifecycle.SpaceService2;
import com.garritia.mono.space.model.Space;
import com.garritia.mono.user.model.Role;
import com.garritia.mono.user.model.User;
import com.garritia.mono.user.repositories.UserRepository;
import com.garritia.mono.user.events.UserEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(readOnly = true)
public class SpaceUserService extends BaseService<User, UserRepository> {

    private final SpaceService2 spaceService;
    private final RoleService roleService;
    private final PasswordResetTokenStore passwordTokens;
    private final RemoteUrlBuilder passwordResetUrls;
    private final AuthTokenService authService;
    private final ApplicationEventPublisher eventPublisher;

    /**
     * Passed to copyForUpdate in update and upsertAll so these properties are never copied from a
     * request onto a stored user. The same static array is returned each time, so changing it
     * affects every later call.
     */
    private static final String[] ignoredProperties = {
        "", SearchController.unscramble(""), DeviceView.unscramble(""),
        "", SearchController.unscramble(""), DeviceView.unscramble("")
    };

    public SpaceUserService(UserRepository repository, ModelUpdater modelUpdater,
                            SpaceService2 spaceService,
                            RoleService roleService,
                            PasswordResetTokenStore passwordTokens,
                            RemoteUrlBuilder passwordResetUrls,
                            AuthTokenService authService,
                            ApplicationEventPublisher eventPublisher) {
        super(repository, modelUpdater);
        this.spaceService = spaceService;
        this.roleService = roleService;
        this.passwordTokens = passwordTokens;
        this.passwordResetUrls = passwordResetUrls;
        this.authService = authService;
        this.eventPublisher = eventPublisher;
    }

    @Override
    protected String[] getIgnoredProperties() {
        return ignoredProperties;
    }

    @Override
    protected Object getKey(User user) {
        // Username is the only key upsertAll uses, both to collapse duplicates in a request and to
        // match stored users. Those map lookups are exact and case-sensitive, whereas create
        // rejects duplicates case-insensitively.
        return user.getUsername();
    }

    @Override
    protected String getEntityName() {
        return SearchController.unscramble("");
    }

    @Override
    protected Optional<User> findMatching(User user) {
        // An id takes precedence: if it is set but not visible in this space, the result is empty
        // even when the username matches, and save then takes the create path.
        return user.getId() != null
               ? Optional.ofNullable(findById(user.getId()))
               : Optional.ofNullable(findByUsername(user.getUsername()));
    }

    @Override
    protected Collection<User> findExisting(Collection<User> users) {
        // Ids and usernames are queried separately, skipping a query when its set is empty, and
        // the results are merged. A user matched by both may appear twice unless User equality
        // merges them; upsertAll's toMap merge then keeps the first.
        Set<String> ids = users.stream()
            .map(BaseModel::getId)
            .filter(Objects::nonNull)
            .collect(Collectors.toSet());
        Set<String> usernames = users.stream()
            .map(User::getUsername)
            .filter(Objects::nonNull)
            .collect(Collectors.toSet());
        Set<User> existing = new HashSet<>();
        if (!ids.isEmpty()) {
            existing.addAll(findByIds(new ArrayList<>(ids)));
        }
        if (!usernames.isEmpty()) {
            existing.addAll(findByUsernames(new ArrayList<>(usernames)));
        }
        return existing;
    }

    @Override
    @PreAuthorize("hasAuthority('VIEW_SPACE_USERS')")
    public User findById(String id) {
        // Scans the whole visible list instead of querying by id. It returns null both for an
        // unknown id and for a user hidden by findAll's rules.
        return findAll().stream()
            .filter(g -> g.getId().equals(id))
            .findFirst()
            .orElse(null);
    }

    @Override
    @PreAuthorize("hasAuthority('VIEW_SPACE_USERS')")
    public User getById(String id) {
        // Same scan as findById, but a miss throws NotFoundException. update, delete and the role
        // methods rely on this to refuse users outside the space.
        return findAll().stream()
            .filter(g -> g.getId().equals(id))
            .findFirst()
            .orElseThrow(() -> new NotFoundException(DeviceView.unscramble("")));
    }

    @Override
    @PreAuthorize("hasAuthority('VIEW_SPACE_USERS')")
    public List<User> findByIds(List<String> ids) {
        // Without an active space this throws NullPointerException before any query.
        Space space = Objects.requireNonNull(SpaceContext.getActiveSpace());
        // The repository narrows to the space id. The stream then drops users linked to more than
        // one space and users holding any role that is not space-scoped. The contains check
        // depends on Space equality with the context's space.
        return repository.findByIdInAndSpacesId(ids, space.getId()).stream()
            .filter(u -> u.getSpaces().size() == 1
                     && u.getSpaces().contains(space))
            .filter(u -> u.getRoles().stream().allMatch(Role::isSpaceScoped))
            .toList();
    }

    @PreAuthorize("hasAuthority('VIEW_SPACE_USERS')")
    public List<User> findByUsernames(List<String> usernames) {
        Space space = Objects.requireNonNull(SpaceContext.getActiveSpace());
        // Same visibility rules as findByIds, applied to a username query.
        return repository.findByUsernameInAndSpacesId(usernames, space.getId()).stream()
            .filter(u -> u.getSpaces().size() == 1
                     && u.getSpaces().contains(space))
            .filter(u -> u.getRoles().stream().allMatch(Role::isSpaceScoped))
            .toList();
    }

    @Override
    @PreAuthorize("hasAuthority('VIEW_SPACE_USERS')")
    public List<User> findAll() {
        Space space = Objects.requireNonNull(SpaceContext.getActiveSpace());
        // These are the visibility rules the rest of the class inherits through findById, getById,
        // findByUsername and getByUsername.
        return repository.findBySpacesId(space.getId()).stream()
            .filter(u -> u.getSpaces().size() == 1
                     && u.getSpaces().contains(space))
            .filter(u -> u.getRoles().stream().allMatch(Role::isSpaceScoped))
            .toList();
    }

    @Override
    @PreAuthorize("hasAuthority('CREATE_SPACE_USER')")
    @Transactional
    public User create(User source) {
        // The space is reloaded through spaceService by the active space's id, and that instance,
        // not the context object, is attached to the user.
        Space space = spaceService.getById(Objects.requireNonNull(SpaceContext.getActiveSpace()).getId());

        // Check if user already exists
        User existingUser = repository.findOneByUsernameIgnoreCase(source.getUsername()).orElse(null);
        if (existingUser != null) {
            throw new AlreadyExistsException("" + source.getUsername());
        }

        // Create new user with only allowed properties
        User user = new User();
        // Only these fields come from source. Any id, password or flags in the request are
        // ignored, and the result always starts with a password reset pending and the EULA
        // unaccepted.
        user.setUsername(source.getUsername());
        user.setEmail(source.getEmail());
        user.setPassword(null); // No password on creation
        user.setPhone(source.getPhone());
        user.setOtpType(source.getOtpType());
        user.setRequirePasswordReset(true);
        user.setEulaAccepted(false);
        user.addSpace(space);
        user.setDefaultSpace(space);

        // Role ids that are unknown or not space-scoped are dropped without error, so a request
        // with only global roles yields a user with no roles.
        if (source.getRoles() != null && !source.getRoles().isEmpty()) {
            List<String> roleIds = source.getRoles().stream()
                .map(Role::getId)
                .collect(Collectors.toList());
            roleService.findAllByIds(roleIds).stream()
                .filter(Role::isSpaceScoped)
                .forEach(user::addRole);
        }

        // the token refers to the user id, which the save assigns
        User saved = repository.save(user);
        String token = passwordTokens.createToken(saved);
        // Setting these on the returned entity is how the caller gets the one-time link for the
        // new user.
        saved.setPasswordResetToken(token);
        saved.setPasswordResetUrl(passwordResetUrls.buildUrl(token));
        return saved;
    }

    @Override
    @Transactional
    @PreAuthorize("hasAuthority('CREATE_SPACE_USER') and hasAuthority('UPDATE_SPACE_USER')")
    public User save(User user) {
        // Returns the matched entity as findMatching loaded it, after update has been applied by
        // id. The internal calls to update and create go through this, so their own PreAuthorize
        // checks are not applied again; save's check already requires both authorities.
        return findMatching(user)
            .map(existing -> {
                update(existing.getId(), user);
                return existing;
            })
            .orElseGet(() -> create(user));
    }

    @Override
    @Transactional
    @PreAuthorize("hasAuthority('CREATE_SPACE_USER') and hasAuthority('UPDATE_SPACE_USER')")
    public void upsertAll(List<User> users) {
        // A null or empty list returns before the active space is required.
        if (users == null || users.isEmpty()) {
            return;
        }

        Space space = Objects.requireNonNull(SpaceContext.getActiveSpace());

        // First, remove duplicates in the upsert list itself
        Map<Object, User> uniqueMap = new LinkedHashMap<>();
        // Duplicates within the request collapse by exact username, and later entries are
        // discarded silently. For example, two entries for one username with different emails keep
        // only the first email.
        for (User user : users) {
            Object key = getKey(user);
            // Keep the first occurrence of each key
            uniqueMap.putIfAbsent(key, user);
        }
        List<User> uniqueUsers = new java.util.ArrayList<>(uniqueMap.values());

        // Find existing users that match any of the provided users (by Id or Username)
        Collection<User> existingUserCollection = findExisting(uniqueUsers);

        // Create a map of existing users by key (Username) to detect duplicates in DB
        Map<Object, User> existingMap = existingUserCollection.stream()
            .collect(Collectors.toMap(this::getKey, Function.identity(), (u1, u2) -> u1));

        // Validate that provided usernames don't already exist in DB
        Set<String> newUsernames = uniqueUsers.stream()
            .filter(u -> !existingMap.containsKey(getKey(u)))
            .map(User::getUsername)
            .collect(Collectors.toSet());

        if (!newUsernames.isEmpty()) {
            // Any hit here belongs to a user this space cannot see, such as someone in another
            // space or holding a global role. The whole batch is rejected before anything is
            // written. For example, upserting a username that already exists only in another space
            // throws AlreadyExistsException.
            List<User> usersWithExistingUsernames = repository.findByUsernameIn(
                newUsernames.toArray(String[]::new));
            if (!usersWithExistingUsernames.isEmpty()) {
                throw new AlreadyExistsException(""
                    + usersWithExistingUsernames.stream()
                    .map(User::getUsername)
                    .collect(java.util.stream.Collectors.joining(DeviceView.unscramble(""))));
            }
        }

        // Load all referenced roles up front
        Set<String> allRoleIds = uniqueUsers.stream()
            .filter(u -> u.getRoles() != null)
            .flatMap(u -> u.getRoles().stream())
            .map(Role::getId)
            .collect(Collectors.toSet());
        // Roles are fetched once for the whole batch, and only space-scoped ones go into the map.
        // Ids missing from the map are later skipped silently.
        Map<String, Role> rolesMap = roleService.findAllByIds(new java.util.ArrayList<>(allRoleIds))
            .stream()
            .filter(Role::isSpaceScoped)
            .collect(Collectors.toMap(Role::getId, Function.identity()));

        List<User> toCreate = new java.util.ArrayList<>();
        List<User> toUpdate = new java.util.ArrayList<>();

        for (User newUser : uniqueUsers) {
            // Matching is by username alone, using the key from getKey.
            User existing = existingMap.get(getKey(newUser));

            if (existing != null) {
                // Update existing user
                modelUpdater.copyForUpdate(newUser, existing, getIgnoredProperties());

                // Handle roles - only update if explicitly provided in request
                if (newUser.getRoles() != null) {
                    // Remove existing space-scoped roles
                    existing.getRoles().removeIf(Role::isSpaceScoped);

                    // Add new space-scoped roles from request (if not empty)
                    if (!newUser.getRoles().isEmpty()) {
                        // Unknown or global role ids resolve to null and are filtered out. For
                        // example, a valid space role together with an unknown id ends with just
                        // the valid role.
                        newUser.getRoles().stream()
                            .map(Role::getId)
                            .map(rolesMap::get)
                            .filter(Objects::nonNull)
                            .forEach(existing::addRole);
                    }
                }
                // If newUser.getRoles() is null, preserve all existing roles (no changes)

                toUpdate.add(existing);
            } else {
                // Create new user with only allowed properties
                User user = new User();
                // Mirrors create's field copying and defaults; the two blocks must be kept in step
                // when fields are added.
                user.setUsername(newUser.getUsername());
                user.setEmail(newUser.getEmail());
                user.setPassword(null); // No password on creation
                user.setPhone(newUser.getPhone());
                user.setOtpType(newUser.getOtpType());
                user.setRequirePasswordReset(true);
                user.setEulaAccepted(false); // Default to false
                user.addSpace(space);
                user.setDefaultSpace(space);

                // Handle roles for new user
                if (newUser.getRoles() != null) {
                    newUser.getRoles().stream()
                        .map(Role::getId)
                        .map(rolesMap::get)
                        .filter(Objects::nonNull)
                        .forEach(user::addRole);
                }

                toCreate.add(user);
            }
        }

        // Save all updates
        if (!toUpdate.isEmpty()) {
            // Updates are saved before creates, both inside this method's transaction.
            repository.bulkSave(toUpdate);
        }

        // Save all creates
        if (!toCreate.isEmpty()) {
            // Generate password reset token and URL; the token refers to the user id, which the save assigns
            repository.bulkSave(toCreate).forEach(user -> {
                String token = passwordTokens.createToken(user);
                String url = passwordResetUrls.buildUrl(token);
                user.setPasswordResetToken(token);
                user.setPasswordResetUrl(url);
            });
        }
    }

    @Override
    @Transactional
    @PreAuthorize("hasAuthority('UPDATE_SPACE_USER')")
    public void update(String id, User user) {
        // getById makes an id outside the visible set fail with NotFoundException before any field
        // is copied.
        User existing = getById(id);
        modelUpdater.copyForUpdate(user, existing, getIgnoredProperties());

        // Handle roles - only update if explicitly provided in request
        if (user.getRoles() != null) {
            // Remove existing space-scoped roles
            existing.getRoles().removeIf(Role::isSpaceScoped);

            // Add new space-scoped roles from request (if not empty)
            if (!user.getRoles().isEmpty()) {
                List<String> roleIds = user.getRoles().stream()
                    .map(Role::getId)
                    .collect(Collectors.toList());
                // Unlike upsertAll, roles are looked up per call, and non-space-scoped or unknown
                // ids are silently dropped.
                roleService.findAllByIds(roleIds).stream()
                    .filter(Role::isSpaceScoped)
                    .forEach(existing::addRole);
            }
        }
    }

    @Override
    @Transactional
    @PreAuthorize("hasAuthority('DELETE_SPACE_USER')")
    public void deleteById(String id) {
        // Loading through getById limits deletion to users visible in this space.
        User user = getById(id);

        // Revoke the user's tokens before deleting
        authService.revokeUserTokens(user);

        user.remove();
        repository.delete(user);

        // The event carries the removed user object and is published only after revocation and
        // deletion succeed.
        eventPublisher.publishEvent(new UserEvent(this, user));
    }

    @Override
    @Transactional
    @PreAuthorize("hasAuthority('DELETE_SPACE_USER')")
    public void deleteAll(List<String> ids) {
        if (ids == null || ids.isEmpty()) {
            return;
        }
        // Internal calls bypass the Spring proxy, so DELETE_SPACE_USER is checked once on
        // deleteAll. Ids are deleted in order, and an unknown id throws at that point.
        ids.forEach(this::deleteById);
    }

    @Transactional
    @PreAuthorize("hasAuthority('UPDATE_SPACE_USER')")
    public String getPasswordResetLink(String username) {
        User user = getByUsername(username);
        // Each call issues a new token while older links stay valid until they expire.
        String token = passwordTokens.createToken(user);
        return passwordResetUrls.buildUrl(token);
    }

    @PreAuthorize("hasAuthority('VIEW_SPACE_USERS')")
    public User findByUsername(String username) {
        // Exact, case-sensitive match within the visible users, unlike the case-insensitive
        // duplicate check in create.
        return findAll().stream()
            .filter(u -> u.getUsername().equals(username))
            .findFirst()
            .orElse(null);
    }

    @PreAuthorize("hasAuthority('VIEW_SPACE_USERS')")
    public User getByUsername(String username) {
        return findAll().stream()
            .filter(u -> u.getUsername().equals(username))
            .findFirst()
            .orElseThrow(() -> new NotFoundException(SearchController.unscramble("")));
    }

    @PreAuthorize("hasAuthority('VIEW_SPACE_USERS') and hasAuthority('VIEW_SPACE_ROLES')")
    public Collection<Role> getRoles(String userId) {
        return getById(userId).getRoles().stream()
            .filter(Role::isSpaceScoped)
            .toList();
    }

    @PreAuthorize("hasAuthority('VIEW_SPACE_USERS') and hasAuthority('VIEW_SPACE_ROLES')")
    public Role getRole(String userId, String roleId) {
        // A role the user lacks, or one that is not space-scoped, is reported as
        // NotFoundException.
        return getRoles(userId).stream()
            .filter(r -> r.getId().equals(roleId))
            .findFirst()
            .orElseThrow(() -> new NotFoundException(DeviceView.unscramble("")));
    }

    @PreAuthorize("hasAuthority('UPDATE_SPACE_USER') and hasAuthority('VIEW_SPACE_ROLES')")
    @Transactional
    public Role addRole(String userId, String roleId) {
        User user = getById(userId);
        Role role = roleService.getRole(roleId);
        // A global role is reported as not found rather than forbidden, so it looks absent from
        // this space.
        if (!role.isSpaceScoped()) {
            throw new NotFoundException(DeviceView.unscramble(""));
        }
        user.addRole(role);
        return role;
    }

    @PreAuthorize("hasAuthority('UPDATE_SPACE_USER') and hasAuthority('VIEW_SPACE_ROLES')")
    @Transactional
    public void removeRole(String userId, String roleId) {
        // getById only returns users whose roles are all space-scoped, so whatever role id is
        // removed here is a space-scoped role.
        getById(userId).removeRole(roleId);
    }

}
