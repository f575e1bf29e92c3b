/*
 * Names the events the app counts; entering the app is the only one.
 */
package com.frequency.app.core.event.count

enum class CountedEvent {
    ENTER_APP
}
