/*
 * Top of the tree: one owner with its list of objects.
 */
package com.galvetec.models.fellowtraveller

import java.util.ArrayList

class ModalParentFellowTraveller(
    var ownerKey: String,
    var ownerName: String,
    var ownerImage: String,
    var listParent: ArrayList<ModalChildFellowTraveller>
)
