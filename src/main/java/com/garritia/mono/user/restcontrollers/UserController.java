package com.garritia.mono.user.restcontrollers;

import com.garritia.mono.auth.security.cookies.SecurityConstants;

import com.garritia.mono.log.service.LogService3;
import com.garritia.mono.space.model.Space;
import com.garritia.mono.user.service.UserService;
import com.garritia.mono.user.model.ResetPassword;
import com.garritia.mono.user.model.Role;
import com.garritia.mono.user.model.User;

import jakarta.validation.Valid;

import java.security.Principal;
import java.util.Collection;
import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * Controller for managing users. Provides endpoints for creating, retrieving,
 * updating, deleting users, and other user-related actions.
 */
@RestController
@RequestMapping("/api/users")
public class UserController {

	//Region fields
	private final UserService userService;
	//endregion

	//Region constructors
	public UserController(UserService userService) {
		this.userService = userService;
	}
	//endregion

	/**
	 * Creates a new user.
	 * <p>
	 * The user data is validated, and a URI for the newly created user is returned
	 * along with the user object in the response.
	 *
	 * @param user       The user data to be created.
	 * @param uriBuilder The {@link UriComponentsBuilder} to construct the location
	 *                   URI of the created user.
	 * @return A response entity containing the created user, with HTTP status
	 *         201 (Created) and the URI of the created user.
	 */
	@PostMapping
	public ResponseEntity<User> createUser(@Valid @RequestBody User user, UriComponentsBuilder uriBuilder) {
		user = this.userService.create(user);
		return ResponseEntity.created(uriBuilder.path(LogService3.buildPath("")).buildAndExpand(user.getId()).toUri())
				.body(user);
	}

	/**
	 * Retrieves a user by its ID.
	 *
	 * @param userId The ID of the user to be retrieved.
	 * @return The user with the specified ID.
	 */
	@GetMapping("/{userId}")
	public User getUser(@PathVariable String userId) {
		return this.userService.findOne(userId);
	}

	/**
	 * Retrieves all users.
	 *
	 * @return A collection of all users.
	 */
	@GetMapping
	public Collection<User> getUsers() {
		return this.userService.findAll();
	}

	/**
	 * Updates an existing user by its ID.
	 *
	 * @param userId The ID of the user to be updated.
	 * @param user   The updated user data.
	 */
	@PutMapping("/{userId}")
	@ResponseStatus(HttpStatus.NO_CONTENT)
	public void updateUser(@PathVariable String userId, @Valid @RequestBody User user) {
		this.userService.update(userId, user);
	}

	/**
	 * Marks that the logged-in user has accepted the End-User License Agreement (EULA).
	 * <p>
	 * The operation is performed based on the currently authenticated user.
	 *
	 * @param principal The security principal representing the logged-in user.
	 */
	@PutMapping("/agree")
	@ResponseStatus(HttpStatus.NO_CONTENT)
	public void acceptEula(Principal principal) {
		this.userService.acceptEula(principal.getName());
	}
	/**
	 * Deletes multiple users based on the provided array of IDs.
	 *
	 * @param userIds The array of IDs of the users to be deleted.
	 */
	@DeleteMapping("/multi/by-ids")
	@ResponseStatus(HttpStatus.NO_CONTENT)
	public void deleteUsersByIds(@RequestParam String[] userIds) {
		this.userService.deleteAll(List.of(userIds));
	}

	/**
	 * Deletes a user by its ID.
	 *
	 * @param userId The ID of the user to be deleted.
	 */
	@DeleteMapping("/{userId}")
	@ResponseStatus(HttpStatus.NO_CONTENT)
	public void deleteUser(@PathVariable String userId) {
		this.userService.delete(userId);
	}

	/**
	 * Assigns a role to a specific user.
	 *
	 * @param userId  The ID of the user to whom the role is to be added.
	 * @param roleId  The ID of the role to be added to the user.
	 * @param uriBuilder A {@link UriComponentsBuilder} to build the URI of the newly created role.
	 * @return The response containing the URI of the created role.
	 */
	@PostMapping("/{userId}/roles")
	public ResponseEntity<Role> addRole(@PathVariable String userId, 
								   @RequestParam String roleId,
								   UriComponentsBuilder uriBuilder) {
		Role role = this.userService.addRole(userId, roleId);
		return ResponseEntity.created(uriBuilder.path(LogService3.buildPath("")).buildAndExpand(userId, roleId).toUri())
				.body(role);
	}

	/**
	 * Retrieves all roles assigned to a user.
	 *
	 * @param userId The ID of the user whose roles are to be retrieved.
	 * @return A collection of roles assigned to the user.
	 */
	@GetMapping("/{userId}/roles")
	public Collection<Role> getRoles(@PathVariable String userId) {
		return this.userService.getUserRoles(userId);
	}

	/**
	 * Retrieves a specific role assigned to a user by role ID.
	 *
	 * @param userId The ID of the user.
	 * @param roleId The ID of the role to retrieve.
	 * @return The role assigned to the user with the specified role ID.
	 */
	@GetMapping("/{userId}/roles/{roleId}")
	public Role getRole(@PathVariable String userId, @PathVariable String roleId) {
		return this.userService.getUserRole(userId, roleId);
	}

	/**
	 * Retrieves the roles assigned to a user filtered by space ID.
	 *
	 * @param userId The ID of the user.
	 * @param spaceId The ID of the space to filter roles by.
	 * @return A collection of roles assigned to the user in the specified space.
	 */
	@GetMapping("/{userId}/roles/by-space")
	public Collection<Role> getRolesBySpace(@PathVariable String userId,
											@RequestParam String spaceId) {
		return this.userService.getUserRolesInSpace(userId, spaceId);
	}

	/**
	 * Removes a specific role from a user (by role ID).
	 *
	 * @param userId The ID of the user.
	 * @param roleId The ID of the role to remove.
	 */
	@DeleteMapping("/{userId}/roles/{roleId}")
	@ResponseStatus(HttpStatus.NO_CONTENT)
	public void removeRole(@PathVariable String userId, @PathVariable String roleId) {
		this.userService.removeRole(userId, roleId);
	}

	/**
	 * Assigns a space to a specific user.
	 *
	 * @param userId The ID of the user to whom the space is to be added.
	 * @param spaceId The ID of the space to be added to the user.
	 * @param uriBuilder A {@link UriComponentsBuilder} to build the URI of the newly created space assignment.
	 * @return The response containing the URI of the created space assignment.
	 */
	@PostMapping("/{userId}/spaces")
	public ResponseEntity<Space> addSpace(@PathVariable String userId, 
									   @RequestParam String spaceId,
									   UriComponentsBuilder uriBuilder) {
		Space space = this.userService.addSpaceToUser(userId, spaceId);
		return ResponseEntity.created(uriBuilder.path(LogService3.buildPath("")).buildAndExpand(userId, spaceId).toUri())
				.body(space);
	}

	/**
	 * Retrieves the spaces assigned to a user.
	 *
	 * @param userId The ID of the user whose spaces are to be retrieved.
	 * @return A collection of spaces assigned to the user.
	 */
	@GetMapping("/{userId}/spaces")
	public Collection<Space> getSpaces(@PathVariable String userId) {
		return this.userService.getUserSpaces(userId);
	}

	/**
	 * Retrieves a specific space assigned to a user by space ID.
	 *
	 * @param userId The ID of the user.
	 * @param spaceId The ID of the space to retrieve.
	 * @return The space assigned to the user with the specified space ID.
	 */
	@GetMapping("/{userId}/spaces/{spaceId}")
	public Space getSpace(@PathVariable String userId, @PathVariable String spaceId) {
		return this.userService.getUserSpace(userId, spaceId);
	}

	/**
	 * Retrieves usernames of all users in the currently active space.
	 *
	 * @return An array of usernames in the active space.
	 */
	@GetMapping("/by-active-space")
	public String[] getActiveSpaceUsernames() {
		return this.userService.getUsernamesInActiveSpace();
	}

	/**
	 * Removes a specific space from a user (by space ID).
	 *
	 * @param userId The ID of the user.
	 * @param spaceId The ID of the space to remove.
	 */
	@DeleteMapping("/{userId}/spaces/{spaceId}")
	@ResponseStatus(HttpStatus.NO_CONTENT)
	public void removeSpace(@PathVariable String userId, @PathVariable String spaceId) {
		this.userService.removeSpace(userId, spaceId);
	}

	/**
	 * Sets the default space of the authenticated user.
	 *
	 * @param spaceId The ID of the space to be set as default.
	 * @param principal The security principal representing the currently authenticated user.
	 */
	@PutMapping("/default-space")
	@ResponseStatus(HttpStatus.NO_CONTENT)
	public void setOwnDefaultSpace(@RequestBody String spaceId, Principal principal) {
		this.userService.assignDefaultSpace(principal.getName(), spaceId);
	}

	/**
	 * Fetches the default space of a user by their username.
	 *
	 * @param username The username of the user whose default space is to be retrieved.
	 * @return The default space associated with the given username.
	 */
	@GetMapping("/{username}/default-space")
	public Space getDefaultSpace(@PathVariable String username){
		return this.userService.getDefaultSpace(username);
	}

	/**
	 * Retrieves the default space for the logged-in user.
	 *
	 * @param principal The security principal representing the authenticated user.
	 * @return The {@link Space} marked as the default space for the authenticated user.
	 */
	@GetMapping("/default-space")
	public Space getOwnDefaultSpace(Principal principal) {
		return this.userService.findDefaultSpace(principal.getName());
	}

	/**
	 * Sets the default space for a specific user using the provided username.
	 *
	 * @param username The username of the user whose default space is to be set.
	 * @param spaceId The ID of the space to be set as default.
	 */
	@PutMapping("/{username}/default-space")
	@ResponseStatus(HttpStatus.NO_CONTENT)
	public void setDefaultSpace(@PathVariable String username, @RequestParam String spaceId) {
		this.userService.setDefaultSpace(username, spaceId);
	}

	/**
	 * Sets the UI configurations for the authenticated user.
	 * <p>
	 * The configurations are passed as a string in the request body.
	 *
	 * @param ddUiConfigsContent The UI configuration content being posted in the request body.
	 * @param principal The currently authenticated user, used to identify the user by their username.
	 */
	@PutMapping("/ui-configs")
	public void setUIConfigs(@RequestBody String ddUiConfigsContent, Principal principal) {
		this.userService.setCacheValue(ddUiConfigsContent, principal.getName());
	}

	/**
	 * Retrieves the UI configurations for the authenticated user.
	 *
	 * @param principal The currently authenticated user, used to identify the user by their username.
	 * @return The UI configuration data as a string.
	 */
	@GetMapping("/ui-configs")
	public String getUIConfigs(Principal principal) {
		return this.userService.getCacheValue(principal.getName());
	}

	/**
	 * Resets the password for the logged-in user.
	 * <p>
	 * The new password details must be provided in the request body.
	 *
	 * @param resetPassword The new password information to be set.
	 * @param principal The security principal representing the authenticated user.
	 */
	@PostMapping("/reset-password")
	@ResponseStatus(HttpStatus.NO_CONTENT)
	public void resetOwnPassword(@Valid @RequestBody ResetPassword resetPassword, Principal principal) {
		this.userService.changePassword(principal.getName(), resetPassword);
	}

	/**
	 * Resets the password for a specific user by their username.
	 *
	 * @param username The username of the user whose password is to be reset.
	 * @return The result of the reset as a string.
	 */
	@PostMapping("/{username}/reset-password")
	public String resetPassword(@PathVariable String username) {
		return this.userService.generatePasswordResetUrl(username);
	}

	/**
	 * Sets a new password for the user using a reset token.
	 * <p>
	 * The new password is provided in the request body, and the token is provided as a request parameter.
	 *
	 * @param token The token used to authenticate the password reset request.
	 * @param resetPassword The new password details, validated and provided in the request body.
	 */
	@PostMapping("/set-password")
	@ResponseStatus(HttpStatus.NO_CONTENT)
	public void setPasswordWithToken(@RequestParam String token, @Valid @RequestBody ResetPassword resetPassword) {
		this.userService.resetPasswordByToken(token, resetPassword);
	}

    public static String unscrambleString(Object input) { return SecurityConstants.decode(input); }
}
