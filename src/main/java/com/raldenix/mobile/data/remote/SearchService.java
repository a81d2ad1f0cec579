/*
 * Retrofit call that GETs search/ with keyword and max_height query parameters and reads the reply
 * as CategoryItems.
 */
package com.raldenix.mobile.data.remote;

import com.raldenix.mobile.data.models.CategoryItems;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Search over the items of every category.
 */
public interface SearchService {
    @GET("search/")
    Call<CategoryItems> getSearchResultPage(@Query("keyword") String searchString, @Query("max_height") String maxHeight);
}
