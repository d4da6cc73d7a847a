/*
 * Holds app-wide constants: a request code, a channel name, three string keys and two enums.
 */
package com.galvetec.utils

object AppConstants {
    const val REQUEST_CODE_ADD_COMPANION = 1001
    const val NEW_EVENT_CHANNEL = "New_Events"
    enum class BookingTypes{Confirmed,Cancel,Edited}
    const val START_DATE="start_date"
    const val END_DATE="end_date"
    const val EVENT_TYPE="event_type"
    enum class EventType{ALL,CONFIRMATION,CANCELATION}


}
