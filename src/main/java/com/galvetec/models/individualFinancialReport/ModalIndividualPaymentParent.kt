/*
 * Groups one object's details, its price totals and net amounts as text, and a list of child
 * payment rows into a single value that Java serialization can write.
 */
package com.galvetec.models.individualFinancialReport

import com.galvetec.models.objectAndRooms.ObjectDetails
import java.io.Serializable

/**
 * Writing this with Java serialization needs ObjectDetails and each ModalIndividualPaymentChild to
 * be Serializable too, or it throws NotSerializableException.
 */
data class ModalIndividualPaymentParent(
    val objectDetails: ObjectDetails,
    var objectKey:String,
    var objectName: String,
    var objectImage: String,
    var objectpriceTotal: String,
    var amenitiesPriceTotal:String,
    var vatPriceTotal:String,
    var invoicePriceTotal:String,
    var listPaymentChild: ArrayList<ModalIndividualPaymentChild>,

    var roompriceNet: String,
    var amnitiesPriceNet:String,
    var invoicePriceNet:String,
    var totalOfBookings:String,
    var totalOfDays:String,

) : Serializable
