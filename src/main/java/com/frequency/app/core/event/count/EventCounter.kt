package com.frequency.app.core.event.count

object EventCounter {

    /**
     * Keyed by event; an event with no entry reads as 0.
     */
    private val counts = HashMap<CountedEvent, Int>()

    /**
     * How many times [event] was counted, 0 when never
     */
    fun getCount(event: CountedEvent): Int = counts[event] ?: 0
}
