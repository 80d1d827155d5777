package com.syvolor.common.util

import com.syvolor.firebase.crashlytics.listener.CrashlyticsException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.cancellation.CancellationException

/**
 * An AsyncTask-like run in this scope: onPreExecute, then onBackground on the IO dispatcher, then
 * onPostExecute with its result. The first and last run on the scope's own dispatcher (the main
 * thread for a lifecycle scope). When onBackground throws, the exception goes to
 * crashlyticsException and onFailure instead, and onPostExecute is skipped.
 */
fun <T> CoroutineScope.doCoroutineTask(
    onPreExecute: (() -> Unit)? = null,
    onBackground: () -> T,
    onPostExecute: ((T) -> Unit)? = null,
    onFailure: ((Exception) -> Unit)? = null,
    crashlyticsException: CrashlyticsException? = null
): Job = launch {
    onPreExecute?.invoke()
    val result = try {
        withContext(Dispatchers.IO) { onBackground() }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        crashlyticsException?.onException(e)
        onFailure?.invoke(e)
        return@launch
    }
    onPostExecute?.invoke(result)
}
