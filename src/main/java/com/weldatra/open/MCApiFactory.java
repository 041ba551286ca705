/*
 * Lazily creates one shared MCApi on the first call and returns it afterwards.
 */
package com.weldatra.open;

public class MCApiFactory {

    private static MCApi mcApi;

    public static MCApi getMCApi() {
        if (mcApi == null) {
            mcApi = new MCApi();
        }
        return mcApi;
    }
}
