/*
 * Holds one booking's financial report as a single serializable record: prices and totals are kept
 * as strings, VAT as a String to Float map, and amenities both as a map and a list. Java
 * serialization of an instance also writes the guest, the maps and the list.
 */
package com.galvetec.models.individualFinancialReport

import com.galvetec.models.guestAdmin.Guest
import java.io.Serializable

/**
 * Equality, hashCode and copy cover every constructor property, including the mutable maps and
 * list, so changing them alters an instance's hash. Only guest has a default (null), and
 * netinvoiceamount is the only read-only property.
 */
data class ModalFinancialReport(var days:String,
                           var netRoomPrice:String,
                           var grossroomPrice:String,
                           var netamenitiesPrice:String,
                           var frossamenitiesPrice:String,
                           var vat:HashMap<String,Float>,
                           val netinvoiceamount:String,
                           var grossInvoiceAmount:String,
                           var arrivalDate:String,
                           var departureDate:String,
                           var guest:Guest? = null,
                           var bookingDate:String,
                           var changeDate:String,
                           var noOfeoples:String,
                           var bookingKey:String,
                           var Status:String,
                           var cancelDate:String,
                           var Invoice_Number:String,
                           var Confirmation_Date:String,
                                var hashMapAMenities:HashMap<String,Any>,
                                var arrayListAmenities:ArrayList<String>) : Serializable
