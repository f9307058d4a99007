// Stand-in for the Crashlytics crash reporter, which no registry serves: it only logs.
package com.crashlytics.android

import android.util.Log

object Crashlytics {
    fun logException(t: Throwable) = Log.e("Crashlytics", "exception", t)
}
