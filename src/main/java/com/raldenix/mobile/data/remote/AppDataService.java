package com.raldenix.mobile.data.remote;

import com.raldenix.mobile.data.models.AppProfile;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Client IP info and the app profile.
 */
public interface AppDataService {
    /**
     * The URL is absolute, because the IP info comes from the media host, not the feed.
     */
    @GET
    Call<ClientIpInfo> getClientIpInfo(@Url String url);

    /**
     * The timestamp only makes each request URL differ, so no cache answers it.
     */
    @GET("profile_config/")
    Call<AppProfile> getAppData(@Query("id") String profileId, @Query("timestamp") long timestamp,
                                @Query("max_height") String maxHeight);
}
