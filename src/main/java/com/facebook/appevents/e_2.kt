package com.facebook.appevents

import app.events.Event

/** The in-memory event store: the events waiting for the next flush. */
class e_2 {
    val d: MutableList<Event> = ArrayList()

    fun b(): Int = d.size
}
