/*
 * Retrofit API for a GET to "category_search/" with id, dma, max_height and limit as query
 * strings, returning a CategoryItems call; null values are omitted.
 */
package com.raldenix.mobile.data.remote;

import com.raldenix.mobile.data.models.CategoryItems;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface EpisodeService {
    @GET("category_search/")
    Call<CategoryItems> getEpisodePage(@Query("id") String id, @Query("dma") String dma,
                                       @Query("max_height") String maxHeight, @Query("limit") String limit);
}
