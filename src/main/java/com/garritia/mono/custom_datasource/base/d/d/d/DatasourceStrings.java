/*
 * Non-instantiable class whose decode passes its input straight to ApiController.decode and
 * returns the result.
 */
package com.garritia.mono.custom_datasource.base.d.d.d;

import com.garritia.mono.ApiController;

/**
 * Holder of a hidden string that Info uses.
 */
public final class DatasourceStrings {

    private DatasourceStrings() {
    }

    public static String decode(Object input) { return ApiController.decode(input); }
}
