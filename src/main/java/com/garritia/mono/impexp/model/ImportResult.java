/*
 * Holds import totals that can be merged. Importers return one each, and combine adds two together
 * into a new result without changing either input. The static methods each hand their argument to
 * LeadershipStatus.unscramble and return its result.
 */
package com.garritia.mono.impexp.model;

import com.garritia.mono.cluster.model.LeadershipStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;

/**
 * Outcome of an import: rows saved, rows failed, the error messages and any extra values an importer returns.
 */
@Getter
public class ImportResult {
    private final int successCount;
    private final int failCount;
    private final List<String> errors;
    private final Map<String, Object> additionalParams;

    public ImportResult(int successCount, int failCount, List<String> errors) {
        this(successCount, failCount, errors, null);
    }

    public ImportResult(int successCount, int failCount, List<String> errors, Map<String, Object> additionalParams) {
        this.successCount = successCount;
        this.failCount = failCount;
        // Null lists and maps become empty ones, so combine and callers can iterate without null
        // checks. A non-null list or map is kept as given, not copied.
        this.errors = errors == null ? new ArrayList<>() : errors;
        this.additionalParams = additionalParams == null ? new HashMap<>() : additionalParams;
    }

    /** Sums the counts and joins the messages and extra values of both results. */
    public ImportResult combine(ImportResult other) {
        // A null result adds nothing, and this same object is returned.
        if (other == null) return this;
        var allErrors = new ArrayList<>(errors);
        allErrors.addAll(other.errors);
        // When both results hold the same key, the value from other wins. Example: (3 saved, 1
        // failed, [a]) combined with (2, 0, [b]) gives (5, 1, [a, b]).
        var params = new HashMap<>(additionalParams);
        params.putAll(other.additionalParams);
        return new ImportResult(successCount + other.successCount, failCount + other.failCount, allErrors, params);
    }

    public static String decode(Object input) { return LeadershipStatus.unscramble(input); }
    public static String decodeLabel(Object input) { return LeadershipStatus.unscramble(input); }
    public static String decodeString(Object input) { return LeadershipStatus.unscramble(input); }
    public static String decodeValue(Object input) { return LeadershipStatus.unscramble(input); }
    public static String getType(Object input) { return LeadershipStatus.unscramble(input); }
    public static String key(Object input) { return LeadershipStatus.unscramble(input); }
    public static String m_dN(Object input) { return LeadershipStatus.unscramble(input); }
    public static String unscramble(Object input) { return LeadershipStatus.unscramble(input); }
}
