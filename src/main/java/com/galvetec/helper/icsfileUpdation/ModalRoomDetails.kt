/*
 * Holds a room's key and the time suffixes appended to its dates.
 */
package com.galvetec.helper.icsfileUpdation

import java.io.Serializable

class ModalRoomDetails() : Serializable {
    var roomkey: String? = ""
    var roomArrivalTime: String? = ""
    var roomDepartureTime: String? = ""

}
