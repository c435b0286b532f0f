/*
 * Service entry point for global search. It checks the caller's authority, reads the active space
 * from SpaceContext and hands the filter's term and comparator to SearchRepository. Results come
 * back unchanged. The search is scoped to the active space only.
 */
package com.garritia.mono.search.services;

import com.garritia.mono.shared.repositories.BaseInfluxRepository;
import com.garritia.mono.search.model.SearchFilter;
import com.garritia.mono.search.model.SearchResult;
import com.garritia.mono.search.repositories.SearchRepository;
import com.garritia.mono.shared.util.ConfigUtils;
import com.garritia.mono.space.SpaceContext;
import com.garritia.mono.space.model.Space;

import java.util.List;
import java.util.Objects;

import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;

@Service
public class SearchService {

    private final SearchRepository searchRepository;

    public SearchService(SearchRepository searchRepository) {
        this.searchRepository = searchRepository;
    }

    /**
     * Spring Security rejects the call before the body runs unless the caller holds the
     * GLOBAL_SEARCH authority.
     */
    @PreAuthorize("hasAuthority('GLOBAL_SEARCH')")
    public List<SearchResult> search(SearchFilter searchFilter) {
        // Fails fast with a NullPointerException carrying a configured message when no space is
        // active, rather than querying without a space id.
        Space activeSpace = Objects.requireNonNull(SpaceContext.getActiveSpace(), ConfigUtils.getMessage(""));
        return searchRepository.search(activeSpace.getId(), searchFilter.getSearchTerm(), searchFilter.getSearchComparator());
    }

    public static String decode(Object input) { return BaseInfluxRepository.decodeString(input); }
    public static String decodeString(Object input) { return BaseInfluxRepository.decodeString(input); }
    public static String m_Ud(Object input) { return BaseInfluxRepository.decodeString(input); }
    public static String unscrambleValue(Object input) { return BaseInfluxRepository.decodeString(input); }
    public static String xorDecode(Object input) { return BaseInfluxRepository.decodeString(input); }
}
