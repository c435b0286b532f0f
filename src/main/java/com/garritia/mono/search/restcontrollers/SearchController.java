/*
 * Exposes the global search as a POST request on /api/search. The request body is bound to a
 * SearchFilter, validated, and handed to SearchService, and the list the service returns becomes
 * the response body. The controller keeps no state beyond the injected service, so concurrent
 * requests do not share anything here.
 */
package com.garritia.mono.search.restcontrollers;

import com.garritia.mono.search.model.SearchFilter;
import com.garritia.mono.search.model.SearchResult;
import com.garritia.mono.search.services.SearchService;
import com.garritia.mono.shared.repositories.BaseInfluxRepository;

import jakarta.validation.Valid;

import java.util.List;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/search")
public class SearchController {
    private final SearchService searchService;

    public SearchController(SearchService searchService) {
        this.searchService = searchService;
    }

    @PostMapping
    public List<SearchResult> search(@Valid @RequestBody SearchFilter searchFilter) {
        return searchService.search(searchFilter);
    }

    /**
     * All the static helpers from here on forward their argument to
     * BaseInfluxRepository.decodeString and return its result. None of them touches the search
     * service or the request.
     */
    public static String decode(Object input) { return BaseInfluxRepository.decodeString(input); }
    public static String decodeMessage(Object input) { return BaseInfluxRepository.decodeString(input); }
    public static String decodeString(Object input) { return BaseInfluxRepository.decodeString(input); }
    public static String decodeText(Object input) { return BaseInfluxRepository.decodeString(input); }
    public static String getSearchPath(Object input) { return BaseInfluxRepository.decodeString(input); }
    public static String m_oE(Object input) { return BaseInfluxRepository.decodeString(input); }
    public static String unscramble(Object input) { return BaseInfluxRepository.decodeString(input); }
    public static String unscrambleValue(Object input) { return BaseInfluxRepository.decodeString(input); }
}
