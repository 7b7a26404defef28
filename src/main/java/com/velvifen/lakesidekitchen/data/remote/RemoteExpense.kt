/*
 * Expense record where notes and user default to empty strings and deleted defaults to 0.
 */
package com.velvifen.lakesidekitchen.data.remote

data class RemoteExpense(
    val id: String,
    val date: String,
    val category: String,
    val item: String,
    val amount: Double,
    val notes: String? = "",
    val user: String? = "",
    val deleted: Int = 0,
    val updated_at: String
)
