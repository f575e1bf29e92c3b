/*
 * Holds one statistics event's id, label and status, each unset until assigned.
 */
package com.solrelix.boost.statistics.event

class StatEvent {
    var eventId: String? = null
    var label: String? = null
    var status: String? = null
}
