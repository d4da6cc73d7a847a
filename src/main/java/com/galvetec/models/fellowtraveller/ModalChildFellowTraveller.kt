/*
 * Second level of the tree: one object with its address fields and its mutable list of room
 * entries.
 */
package com.galvetec.models.fellowtraveller

import java.util.ArrayList

class ModalChildFellowTraveller(
    var objectKey: String,
    var objectName: String,
    var objectImage: String,
    var objectStreet: String,
    var objectZipcode: String,
    var objectCity: String,
    var listSubChildFellowTraveller: ArrayList<ModalSubChildFellowTraveller>
)
