/*
 * Third level: one room with its list of booking reports.
 */
package com.galvetec.models.fellowtraveller

import java.util.ArrayList

class ModalSubChildFellowTraveller(
    var roomKey: String,
    var roomName: String,
    var roomimage: String,
    var listReports: ArrayList<ModalFellowTravellerDetails>
)
