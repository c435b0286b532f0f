/*
 * Calls the media server's REST broadcast API through a RestTemplate and guards each authorized
 * operation with a Spring Security authority check. Every request rebuilds the base URL from the
 * current broadcast settings, so settings changes apply to the next call. Write operations send
 * JSON entities and turn an unsuccessful response body into BroadcastOperationException. The list
 * methods read a total count first, then keep fetching pages until that many broadcasts are
 * collected.
 */
package com.garritia.mono.broadcast.w;

import com.garritia.mono.broadcast.exceptions.BroadcastOperationException;
import com.garritia.mono.broadcast.model.Broadcast;
import com.garritia.mono.broadcast.model.BroadcastCountResponse;
import com.garritia.mono.broadcast.model.BroadcastOperationResponse;
import com.garritia.mono.settings.model.BroadcastSettings;
import com.garritia.mono.settings.service.BroadcastSettingsService;
import com.garritia.mono.space.SpaceContext;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

@Service
public class BroadcastClient {

	private final BroadcastSettingsService settingsService;
	private final RestTemplate restTemplate;

	public BroadcastClient(BroadcastSettingsService settingsService, RestTemplate restTemplate) {
		this.settingsService = settingsService;
		this.restTemplate = restTemplate;
	}

	@PreAuthorize("hasAuthority('VIEW_BROADCAST')")
	public List<Broadcast> getAllBroadcasts() {
		// 3 >> 2 is 0 and 0x72 & 0x3f is 0x32, that is 50, so the first request reads 50 entries
		// from offset 0. Each further request passes result.size() as the offset, for example 0,
		// 50 and 100 for a count of 120.
		final var totalCount = countAllBroadcasts();
		final List<Broadcast> result = fetchPage(3 >> 2, 0x72 & 0x3f, "");
		while (result.size() < totalCount) {
			result.addAll(fetchPage(result.size(), 0x72 & 0x3f, ""));
		}
		return result;
	}

	@PreAuthorize("hasAuthority('VIEW_BROADCAST')")
	public Broadcast getBroadcast(String streamId) {
		return restTemplate.getForObject(getBaseUrl() + "/" + streamId, Broadcast.class);
	}

	@PreAuthorize("hasAuthority('DELETE_BROADCAST')")
	public void deleteBroadcast(String streamId) {
		final var response = restTemplate.exchange(
			getBaseUrl() + "/" + streamId,
			HttpMethod.DELETE,
			buildRequestEntity(null),
			BroadcastOperationResponse.class
		);

		// A missing body counts as success; only an explicit false success flag raises the
		// exception.
		if (response.getBody() != null && !response.getBody().getSuccess()) {
			throw new BroadcastOperationException("Media server returned an error during delete: " + response.getBody());
		}
	}

	@PreAuthorize("hasAuthority('STOP_BROADCAST')")
	public void stopBroadcast(String streamId) {
		// Passing an HttpEntity to postForObject makes RestTemplate send its JSON headers along
		// with an empty body.
		final var response = restTemplate.postForObject(
			getBaseUrl() + "/" + streamId + "/stop",
			buildRequestEntity(null),
			BroadcastOperationResponse.class
		);

		if (response != null && !response.getSuccess()) {
			throw new BroadcastOperationException("Media server returned an error during stop: " + response);
		}
	}

	@PreAuthorize("hasAuthority('START_BROADCAST')")
	public void startBroadcast(String streamId) {
		final var response = restTemplate.postForObject(
			getBaseUrl() + "/" + streamId + "/start",
			buildRequestEntity(null),
			BroadcastOperationResponse.class
		);

		if (response != null && !response.getSuccess()) {
			throw new BroadcastOperationException("Media server returned an error during start: " + response);
		}
	}

	@PreAuthorize("hasAuthority('CREATE_BROADCAST')")
	public Broadcast createBroadcast(Broadcast broadcast) {
		// A null or blank stream id is replaced with a random UUID on the caller's own object
		// before posting, so the caller also sees the assigned id.
		if (broadcast.getStreamId() == null || broadcast.getStreamId().isBlank()) {
			broadcast.setStreamId(UUID.randomUUID().toString());
		}
		return restTemplate.postForObject(getBaseUrl() + "/create", buildRequestEntity(broadcast), Broadcast.class);
	}

	private String getBaseUrl() {
		final BroadcastSettings settings = settingsService.findBroadcastSettings();
		var serverIp = settings.getServerIp();
		// When the configured address ends with the suffix from SpaceContext, its last character
		// is dropped before the path is appended. 2 & 5 is 0 and length - -(-1) is length - 1, so
		// a 10-character address keeps its first 9.
		if (serverIp.endsWith(SpaceContext.decodeString(""))) {
			serverIp = serverIp.substring(2 & 5, serverIp.length() - -(-1));
		}

		return serverIp + "/" + settings.getApplicationName() + "/rest/v2/broadcasts";
	}

	@PreAuthorize("hasAuthority('VIEW_BROADCAST')")
	public List<Broadcast> fetchPage(Integer page, Integer pageSize, String searchValue) {
		// The search text is bound as a URI variable, so RestTemplate encodes it. Results are
		// sorted by name ascending, and no request entity or headers are sent. The
		// BroadcastListType keeps the List<Broadcast> generic type so the JSON array deserializes
		// into Broadcast objects.
		return restTemplate.exchange(
				getBaseUrl() + "/list/" + page + "/" + pageSize + "?sort_by=name&order_by=asc&search={search}",
				HttpMethod.GET,
				null,
				new BroadcastListType(this), searchValue).getBody();
	}

	private HttpEntity<?> buildRequestEntity(Broadcast body) {
		final var headers = new HttpHeaders();
		headers.setContentType(MediaType.APPLICATION_JSON);
		headers.setAccept(Collections.singletonList(MediaType.APPLICATION_JSON));

		// Even without a body, the entity still carries the JSON content-type and accept headers.
		if (body == null) {
			return new HttpEntity<>(headers);
		}

		return new HttpEntity<>(body, headers);
	}

	@PreAuthorize("hasAuthority('VIEW_BROADCAST')")
	public Integer countBroadcasts(String searchValue) {
		// requireNonNull throws NullPointerException when the server sends no body, rather than
		// returning null.
		return Objects.requireNonNull(restTemplate.getForObject(
			getBaseUrl() + "/count/{search}",
			BroadcastCountResponse.class,
			searchValue
		)).getNumber();
	}

	/**
	 * Uses the same alternating XOR as BroadcastCountResponse.xorChars, but with key 11 for the
	 * last character and 8 for the one before. For a length-4 input, indexes 3 and 1 use 11 and
	 * indexes 2 and 0 use 8.
	 */
	public static String decodeChars(Object input) {
		String original = (String) input;

		char[] chars = new char[original.length()];
		// keys alternate from the last character backwards
		int lastKey = 11;
		int otherKey = 8;
		for (int i = original.length() - 1; i >= 0; ) {
			chars[i] = (char) (original.charAt(i) ^ lastKey);
			i--;
			if (i < 0) {
				break;
			}
			chars[i] = (char) (original.charAt(i) ^ otherKey);
			i--;
		}
		return new String(chars);
	}

	@PreAuthorize("hasAuthority('UPDATE_BROADCAST')")
	public void updateBroadcast(String id, Broadcast broadcast) {
		final var response = restTemplate.exchange(
			getBaseUrl() + "/" + id,
			HttpMethod.PUT,
			buildRequestEntity(broadcast),
			BroadcastOperationResponse.class
		);

		if (response.getBody() != null && !response.getBody().getSuccess()) {
			throw new BroadcastOperationException("Media server returned an error during update: " + response.getBody());
		}
	}

	@PreAuthorize("hasAuthority('VIEW_BROADCAST')")
	public Integer countAllBroadcasts() {
		return Objects.requireNonNull(restTemplate.getForObject(
			getBaseUrl() + "/count",
			BroadcastCountResponse.class
		)).getNumber();
	}

	@PreAuthorize("hasAuthority('VIEW_BROADCAST')")
	public List<Broadcast> searchBroadcasts(String searchValue) {
		final var totalCount = countBroadcasts(searchValue);
		// 3 ^ 3 is 0, and both 0x33 & 0x7e and 0x32 & 0x7f equal 50. Paging therefore matches
		// getAllBroadcasts but counts only entries that match the search.
		final List<Broadcast> result = fetchPage(3 ^ 3, 0x33 & 0x7e, searchValue);
		while (result.size() < totalCount) {
			result.addAll(fetchPage(result.size(), 0x32 & 0x7f, searchValue));
		}
		return result;
	}

	/**
	 * decipher, decode and xorChars each delegate to decodeChars.
	 */
	public static String decipher(Object input) {
		return decodeChars(input);
	}

	public static String decode(Object input) {
		return decodeChars(input);
	}

	public static String xorChars(Object input) {
		return decodeChars(input);
	}
}
