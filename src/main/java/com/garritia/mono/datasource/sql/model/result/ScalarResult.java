/*
 * Holds a single int as a query Result. It is set through the all-args constructor or the Lombok
 * setter, and as a primitive it can never be null.
 */
package com.garritia.mono.datasource.sql.model.result;

import com.garritia.mono.auth.security.IpAddressMatcher;
import com.garritia.mono.custom_datasource.base.model.Result;

import lombok.AllArgsConstructor;
import lombok.Setter;

/**
 * The scalar result for a query result
 */
@AllArgsConstructor
public class ScalarResult implements Result {

    @Setter
    private int result;

    //region getters
    public int getResult() {
        return result;
    }

    @Override
    public String getType() {
        // The type string is produced by an unscramble helper on each call rather than stored.
        return IpAddressMatcher.unscramble("");
    }
    //endregion
}
