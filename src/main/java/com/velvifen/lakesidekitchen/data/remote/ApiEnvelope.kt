/*
 * One shape with all fields optional serves every sync response; Gson fills sales from either a
 * sales or a daily_sales key.
 */
package com.velvifen.lakesidekitchen.data.remote

import com.google.gson.annotations.SerializedName

/** Generic response envelope — PHP returns {"ok":true,...} or {"success":true,...}. */
data class ApiEnvelope(
    val ok: Boolean? = null,
    val success: Boolean? = null,
    val message: String? = null,
    val user: RemoteUser? = null,
    val expenses: List<RemoteExpense>? = null,
    @SerializedName(value = "sales", alternate = ["daily_sales"])
    val sales: List<RemoteDailySale>? = null,
    val categories: List<RemoteCategory>? = null,
    val users: List<RemoteUser>? = null
) {
    /**
     * Either flag being true counts as success; if both are null, as in a body carrying only a
     * message, the call counts as failed.
     */
    val isOk: Boolean get() = ok == true || success == true
}
