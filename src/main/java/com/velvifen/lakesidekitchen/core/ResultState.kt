/*
 * Status of a one-shot operation: Idle, Loading, Success with its data, or Error with a message.
 */
package com.velvifen.lakesidekitchen.core

sealed class ResultState<out T> {
    data object Idle : ResultState<Nothing>()
    data object Loading : ResultState<Nothing>()
    data class Success<T>(val data: T) : ResultState<T>()
    data class Error(val message: String) : ResultState<Nothing>()
}
