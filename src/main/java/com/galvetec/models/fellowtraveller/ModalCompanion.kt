/*
 * Holds one companion's salutation, name, address and contact fields as mutable, non-null strings
 * for a booking record.
 */
package com.galvetec.models.fellowtraveller

class ModalCompanion(
    var firstName: String,
    var lastname: String,
    var city: String,
    var state: String,
    var country: String,
    var nationality: String,
    var street: String,
    var phoneNo: String,
    var zipcode: String,
    var email: String,
    var salution: String
)
