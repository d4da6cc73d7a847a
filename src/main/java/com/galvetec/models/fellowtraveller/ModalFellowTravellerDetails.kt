/*
 * Booking record under a room entry, holding stay and booking dates, invoice, status, guest data
 * and companions.
 */
package com.galvetec.models.fellowtraveller

import java.util.ArrayList
import java.util.HashMap

/**
 * Dates and the people count are kept as strings, and guest info maps string keys to untyped
 * values.
 */
class ModalFellowTravellerDetails(
    var arrivaledate: String,
    var departureDate: String,
    var bookingDate: String,
    var cancelationDate: String,
    var ChangeDate: String,
    var ConfirmationDate: String,
    var InvoiceNumber: String,
    var status: String,
    var hashmapGuestInfo: HashMap<String, Any>,
    var noOfPeople: String,
    var companionsList: ArrayList<ModalCompanion>
)
