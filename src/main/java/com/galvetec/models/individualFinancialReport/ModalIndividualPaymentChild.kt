/*
 * Holds one room's price totals, counts and its list of financial reports as a data class that can
 * go through Java serialization.
 */
package com.galvetec.models.individualFinancialReport

import java.io.Serializable

/**
 * Amounts and counts are kept as strings, so they must be parsed before any arithmetic.
 */
data class ModalIndividualPaymentChild (
    var roomKey: String,
    var roomName: String,
    var roomimage: String,
    var roompriceTotal: String,
    var amenitiesPriceTotal: String,
    var vatPriceTotal: String,
    var invoicePriceTotal: String,
    var listReports: ArrayList<ModalFinancialReport>,
    var roompriceNet: String,
    var amnitiesPriceNet: String,
    var invoicePriceNet: String,
    var totalOfBookings: String,
    var totalOfDays: String
    ) : Serializable
