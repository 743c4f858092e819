/*
 * Builds one Retrofit client for the server API and hands out its ValdatecService proxy, creating
 * it on first use.
 */
package ru.valdatec.app.server;

import retrofit.RestAdapter;
import ru.valdatec.app.utils.ValdatecUrls;

public class ValdatecRestServer {
    private static ValdatecService  mValdatecSevice;

    public static void init() {
        // Request URLs carry credentials as query parameters, so they are not logged
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(ValdatecUrls.HOST)
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .build();

        mValdatecSevice = restAdapter.create(ValdatecService.class);
    }

    public static ValdatecService getValdatecSevice() {
        // The client is built on the first call; calling init directly later replaces the shared
        // proxy with a new one.
        if (mValdatecSevice == null) init();
        return mValdatecSevice;
    }

}
