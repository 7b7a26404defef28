package com.velvifen.lakesidekitchen.data.remote

/** Single request body shared by every action. */
data class ApiRequest(
    val action: String,
    val username: String? = null,
    val password: String? = null,
    val id: String? = null,
    val name: String? = null,
    val is_active: Int? = null,
    val role: String? = null,
    val expenses: List<RemoteExpense>? = null,
    val sales: List<RemoteDailySale>? = null
)
