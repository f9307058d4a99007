// Stand-in for the Answers analytics event, which no registry serves.
package com.crashlytics.android.answers

class ContentViewEvent {
    var id = ""
    var name = ""
    fun putContentId(id: String) = apply { this.id = id }
    fun putContentName(name: String) = apply { this.name = name }
}
