/*
 * Daily sales record read by Gson, where the alternate names let payloads keyed date, amount,
 * total or similar fill sale_date and total_sales.
 */
package com.velvifen.lakesidekitchen.data.remote

import com.google.gson.annotations.SerializedName

data class RemoteDailySale(
    val id: String,
    @SerializedName(value = "sale_date", alternate = ["date"])
    val sale_date: String,
    @SerializedName(value = "total_sales", alternate = ["amount", "total", "sale_total", "sales_total", "sales"])
    val total_sales: Double = 0.0,
    val notes: String? = "",
    val user: String? = "",
    val deleted: Int = 0,
    val updated_at: String
)
