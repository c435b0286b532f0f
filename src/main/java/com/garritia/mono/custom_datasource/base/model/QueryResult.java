/*
 * Ordered, mutable container of Result items. It also hosts the static string transform m_sea,
 * which other classes call to produce constant strings. Each alias below delegates to m_sea
 * unchanged.
 */
package com.garritia.mono.custom_datasource.base.model;

import java.util.ArrayList;
import java.util.List;

public class QueryResult {

    /**
     * Starts as an empty, modifiable list. After setResults, addResult adds to the caller's list,
     * so an unmodifiable list there makes addResult throw.
     */
    private List<Result> results = new ArrayList<>();

    public List<Result> getResults() {
        return results;
    }

    public void setResults(List<Result> results) {
        this.results = results;
    }

    public void addResult(Result result) {
        results.add(result);
    }

    public Integer getSize() {
        return results.size();
    }

    public Result getResult(int index) {
        // Throws IndexOutOfBoundsException outside 0 to getSize()-1.
        return results.get(index);
    }

    // XORs the characters from the end with two alternating keys
    public static String m_sea(Object m) {
        int lastKey = 5 << 4 ^ 2 << 1;
        int nextKey = 4 << 4 ^ 5 << 1;
        // A non-String argument throws ClassCastException, and null throws NullPointerException at
        // length(). An empty string yields an empty string.
        String content = ((String) m);
        char p[] = new char[content.length()];
        // Indices are consumed in pairs from the end: the first of each pair uses lastKey and the
        // second uses nextKey. For length 3, index 2 uses lastKey, 1 uses nextKey and 0 uses
        // lastKey.
        for (int d = p.length - 1; d >= 0; ) {
            p[d] = ((char) (content.charAt(d--) ^ lastKey));
            // Stops when an odd length leaves no partner for the last character.
            if (d < 0)
                break;
            p[d] = ((char) (content.charAt(d--) ^ nextKey));
        }
        return new String(p);
    }

    /**
     * Each alias returns exactly what m_sea returns.
     */
    public static String decode(Object input) { return m_sea(input); }

    public static String decodeHttpMethod(Object input) { return m_sea(input); }

    public static String decodeMessage(Object input) { return m_sea(input); }

    public static String decodeString(Object input) { return m_sea(input); }

    public static String getKey(Object input) { return m_sea(input); }

    public static String m_Yp(Object input) { return m_sea(input); }
}
