// Stand-in for the Answers analytics service, which no registry serves: it only logs.
package com.crashlytics.android.answers

import android.util.Log

object Answers {
    fun getInstance() = this
    fun logContentView(e: ContentViewEvent) = Log.i("Answers", "${e.id} ${e.name}")
}
