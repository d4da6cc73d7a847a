/*
 * Groups one owner's key, name, image and payment parent list with price, VAT, net, booking and
 * day totals, all stored as strings.
 */
package com.galvetec.models.individualFinancialReport

import java.io.Serializable

/**
 * Java serialization of an instance also serializes listParent, so each element in it must be
 * serializable too.
 */
class ModalFinancialOwner(

    var ownerKey: String,
    var ownerName : String,
    var ownerImage : String,
    var listParent : ArrayList<ModalIndividualPaymentParent>,
    var objectpriceTotal : String,
    var amenitiesPriceTotal : String,
    var vatPriceTotal : String,
    var invoicePriceTotal : String,
    var roompriceNet : String,
    var amnitiesPriceNet : String,
    var invoicePriceNet : String,
    var totalOfBookings : String,
    var totalOfDays : String,

) : Serializable{

}
