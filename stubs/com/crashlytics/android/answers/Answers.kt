// Stand-in for the Answers analytics service, which no registry serves: it only logs.
package com.crashlytics.android.answers

import android.util.Log

class Answers {
    fun logContentView(e: ContentViewEvent) = Log.i("Answers", "${e.id} ${e.name}")

    companion object {
        fun getInstance() = Answers()
    }
}
