/*
 * Every action goes through one suspend POST to api/sync.php.
 */
package com.velvifen.lakesidekitchen.data.remote

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface ApiService {
    @POST("api/sync.php")
    suspend fun post(@Body request: ApiRequest): Response<ApiEnvelope>
}
