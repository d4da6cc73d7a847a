/*
 * Groups result types; EventResponse carries either a Firebase DataSnapshot when data changes or a
 * DatabaseError when the listen is cancelled.
 */
package com.galvetec.utils

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError

class SealedClasses {

    /**
     * Being sealed, a when over EventResponse is exhaustive with just these two subclasses.
     */
    sealed class EventResponse{
        data class Changed(val snapshot: DataSnapshot):EventResponse()
        data class Cancelled(val error: DatabaseError):EventResponse()

    }

    enum class LoadState(value:String){
        SUCCESS("")

    }
}
