package com.galvetec.activities.home

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.legacy.widget.Space
import com.galvetec.adapters.homeAdapter.AdapterHomeTodo
import com.galvetec.models.ical.ModalChannelsBookings
import com.galvetec.models.tempTable.FinalTempTable
import com.galvetec.models.tempTable.OwnerReferenceTemp
import com.galvetec.models.tempTable.RoomReferenceTemp
import com.galvetec.models.tempTable.TodoTempTable
import com.galvetec.utils.Utils
import com.obnotro.base.BaseActivity
import java.util.ArrayList
import java.util.HashMap

/**
 * Home screen activity that turns the sync result into a list of missing setup items.
 */
class Home : BaseActivity(), View.OnClickListener {
    private var mTodoAdapter: AdapterHomeTodo? = null
    private var mTodoLayout: LinearLayout? = null
    private var roomsArrayList: ArrayList<RoomReferenceTemp>? = null
    private var ownersArrayList: ArrayList<OwnerReferenceTemp>? = null
    private var mBlankSpace: Space? = null
    private val finalTempTableArrayList = ArrayList<FinalTempTable>()
    private val todoArrayList = ArrayList<TodoTempTable>()
    private var tv_admnis: TextView? = null
    private var roomKey = ""
    /**
     * Bookings grouped under a String key. addValueTempTableArraylist only checks whether the map
     * is empty and requires it to be non-null.
     */
    private var hashMapHashMapBokingsObj: HashMap<String, ArrayList<ModalChannelsBookings>>? = null

    @Throws(Exception::class)
    private fun addValueTempTableArraylist() {
        // The list is cleared in place because the property is a val. Without the clear, each call
        // would append a second copy of every entry.
        if (todoArrayList != null && todoArrayList.size > 0)
            todoArrayList!!.clear()

        // Only the first row of finalTempTableArrayList is read, and an empty list throws here
        // before any view is updated.
        val userDetails = finalTempTableArrayList[0].userData

        val subscription = finalTempTableArrayList[0].subscription

        if (subscription != null) {
            val todoObj = TodoTempTable()
            // openScreen values are case-sensitive, so "Owner" here and "owner" below are
            // different values. The spelling "Subsciption" is the value actually stored.
            todoObj.openScreen = "Subsciption"
            todoObj.subscription = subscription.SubscriptionEndDate
            todoObj.subscriptionType = subscription.SubscriptionType
            if (todoObj.subscriptionType == "Advance") {
                if (todoObj.subscription != null && todoObj.subscription != "") {
                    val subCriptionEnddate = Utils.ChangeDateObject(todoObj.subscription)
                    val currentDateCheck = Utils.ChangeDateObject(Utils.getCurrentDate())

                    val differnceDAysCount = Utils.differenceinDays(subCriptionEnddate, currentDateCheck)

                    if (differnceDAysCount >= 7 || differnceDAysCount <= 0) {
                        // An "Advance" entry is added only when the day difference is outside 1 to
                        // 6 and the end date is strictly before the current date, so both tests
                        // must pass.
                        if (subCriptionEnddate.before(currentDateCheck)) {
                            todoArrayList!!.add(todoObj)
                        }
                    }
                } else
                    todoArrayList!!.add(todoObj)

            } else {
                // Subscriptions of any type other than "Advance" are always listed, whatever their
                // end date.
                todoArrayList!!.add(todoObj)
            }
        }

        val owner = finalTempTableArrayList[0].owner
        // Any owner value other than a case-insensitive "true", including "false", adds one entry.
        if (!owner.equals("true", ignoreCase = true)) {
            val todoObj = TodoTempTable()
            todoObj.owner = owner
            todoObj.openScreen = "Owner"
            todoArrayList!!.add(todoObj)
        }

        // userDetails follows the same rule as owner: anything but a case-insensitive "true" adds
        // an entry.
        if (!userDetails.equals("true", ignoreCase = true)) {
            val todoObj = TodoTempTable()
            todoObj.userData = userDetails
            todoObj.openScreen = "UserDetails"
            todoArrayList!!.add(todoObj)
        }

        val ownersArrayList = finalTempTableArrayList[0].ownersArrayList
        if (ownersArrayList != null && ownersArrayList.size > 0) {
            for (ownerRef in ownersArrayList) {
                val paypal = ownerRef.paypalDetails
                val account = ownerRef.accountDetails
                val payment = ownerRef.paymentMethod
                val ownerName = ownerRef.ownerName
                val vat = ownerRef.ownerVatId
                val address = ownerRef.ownerAddress
                val phone = ownerRef.ownerPhoneNumber

                // ownerTodo is added only on the no-objects path below.
                val ownerTodo = TodoTempTable()
                ownerTodo.ownerName = ownerName
                ownerTodo.ownerKey = ownerRef.ownerKey

                val objectArraylist = ownerRef.objectArraylist
                if (objectArraylist != null && objectArraylist.size > 0) {
                    // Owner fields count as missing only when they equal "false" exactly, so
                    // "False" adds nothing, unlike the case-insensitive flag checks above and the
                    // amenity check below.
                    if (address == "false") {
                        val todoObj = TodoTempTable()
                        todoObj.ownerAddress = address
                        todoObj.ownerName = ownerName
                        todoObj.openScreen = "owner"
                        // Owner-level entries are labelled with the first object's name even when
                        // the owner has several objects.
                        todoObj.objectName = objectArraylist[0].objectName

                        todoArrayList!!.add(todoObj)
                    }

                    if (phone == "false") {
                        val todoObj = TodoTempTable()
                        todoObj.ownerPhoneNumber = phone
                        todoObj.ownerName = ownerName
                        todoObj.openScreen = "owner"
                        todoObj.objectName = objectArraylist[0].objectName

                        todoArrayList!!.add(todoObj)
                    }

                    if (vat == "false") {
                        val todoObj = TodoTempTable()
                        todoObj.ownerVatId = vat
                        todoObj.ownerName = ownerName
                        todoObj.openScreen = "owner"
                        todoObj.objectName = objectArraylist[0].objectName

                        todoArrayList!!.add(todoObj)
                    }

                    if (payment == "false") {
                        val todoObj = TodoTempTable()
                        todoObj.paymentMethod = payment
                        todoObj.ownerName = ownerName
                        todoObj.openScreen = "owner"
                        todoObj.objectName = objectArraylist[0].objectName

                        todoArrayList!!.add(todoObj)
                    }

                    if (account == "false") {
                        val todoObj = TodoTempTable()
                        todoObj.accountDetails = account
                        todoObj.ownerName = ownerName
                        todoObj.openScreen = "owner"
                        todoObj.objectName = objectArraylist[0].objectName

                        todoArrayList!!.add(todoObj)
                    }

                    if (paypal == "false") {
                        val todoObj = TodoTempTable()
                        todoObj.paypalDetails = paypal
                        todoObj.ownerName = ownerName
                        todoObj.openScreen = "owner"
                        todoObj.objectName = objectArraylist[0].objectName

                        todoArrayList!!.add(todoObj)
                    }

                    for (objectRef in objectArraylist) {
                        // objectTodo is never added to the list. It only carries the object's
                        // flags for the season, visitor, city and roomName tests below.
                        val objectTodo = TodoTempTable()
                        val objectName = objectRef.objectName
                        val visitor = objectRef.visitor
                        val city = objectRef.city
                        val season = objectRef.season

                        val objectImages = objectRef.objectImage
                        val objectDesc = objectRef.objectDescription
                        val objectAdditionalImages = objectRef.objectAddtionalImage
                        val terms = objectRef.objectTermofLease

                        objectTodo.objectName = objectName
                        objectTodo.city = city
                        objectTodo.visitor = visitor
                        objectTodo.season = season
                        objectTodo.ownerName = ownerName

                        // Object-level entries, unlike owner-level ones, carry both ownerKey and
                        // objectKey.
                        if (objectImages == "false") {
                            val todoObj = TodoTempTable()
                            todoObj.objectImage = objectImages
                            todoObj.objectName = objectName
                            todoObj.openScreen = "owner"
                            todoObj.ownerName = ownerName
                            todoObj.ownerKey = ownerRef.ownerKey
                            todoObj.objectKey = objectRef.objectKey

                            todoArrayList!!.add(todoObj)
                        }

                        if (objectDesc == "false") {
                            val todoObj = TodoTempTable()
                            todoObj.objectDescription = objectDesc
                            todoObj.objectName = objectName
                            todoObj.openScreen = "owner"
                            todoObj.ownerName = ownerName
                            todoObj.ownerKey = ownerRef.ownerKey
                            todoObj.objectKey = objectRef.objectKey

                            todoArrayList!!.add(todoObj)
                        }

                        if (terms == "false") {
                            val todoObj = TodoTempTable()
                            todoObj.objectTermLease = terms
                            todoObj.objectName = objectName
                            todoObj.openScreen = "owner"
                            todoObj.ownerName = ownerName
                            todoObj.ownerKey = ownerRef.ownerKey
                            todoObj.objectKey = objectRef.objectKey

                            todoArrayList!!.add(todoObj)
                        }

                        if (objectAdditionalImages == "false") {
                            val todoObj = TodoTempTable()
                            todoObj.objectAdditionalImages = objectAdditionalImages
                            todoObj.objectKey = objectRef.objectKey
                            todoObj.objectName = objectName
                            todoObj.openScreen = "owner"
                            todoObj.ownerName = ownerName
                            todoObj.ownerKey = ownerRef.ownerKey

                            todoArrayList!!.add(todoObj)
                        }
                        objectTodo.ownerKey = ownerRef.ownerKey
                        objectTodo.objectKey = objectRef.objectKey

                        val roomsArrayList = objectRef.roomsArrayList
                        if (roomsArrayList != null && roomsArrayList.size > 0) {
                            // Season, visitor-tax and city-tax entries are added only for objects
                            // with a non-empty name, once per object and not once per room.
                            if (objectRef.objectName != "") {
                                if (objectTodo.season == "false") {
                                    val todoObj = TodoTempTable()
                                    todoObj.season = "false"
                                    todoObj.objectName = objectRef.objectName
                                    todoObj.ownerName = ownerRef.ownerName
                                    todoObj.openScreen = "season"

                                    todoArrayList!!.add(todoObj)
                                }

                                if (objectTodo.visitor == "false") {
                                    val todoObj = TodoTempTable()
                                    todoObj.visitor = "false"
                                    todoObj.openScreen = "visitorTax"
                                    todoObj.objectName = objectRef.objectName
                                    todoObj.ownerName = ownerRef.ownerName

                                    todoArrayList.add(todoObj)
                                }

                                if (objectTodo.city == "false") {

                                    val todoObj = TodoTempTable()
                                    todoObj.city = "false"
                                    todoObj.objectName = objectRef.objectName
                                    todoObj.ownerName = ownerRef.ownerName
                                    todoObj.openScreen = "cityTax"

                                    todoArrayList.add(todoObj)
                                }
                            }

                            for (roomRef in roomsArrayList) {

                                val roomTodo = TodoTempTable()

                                val roomName: String = roomRef.roomName
                                val roomDesc = roomRef.roomDesc
                                val roomImages = roomRef.roomImages
                                val amenitiesContent = roomRef.amenities
                                val amenitiesKeys = roomRef.amentiesKeys
                                val seasonPrice: String = roomRef.roomSeasonPrice
                                val room_Key: String = roomRef.roomKey

                                roomTodo.roomName = roomName
                                roomTodo.roomSeasonPrice = seasonPrice
                                roomTodo.roomKey = room_Key
                                roomTodo.objectKey = objectRef.objectKey
                                roomTodo.ownerKey = ownerRef.ownerKey

                                roomTodo.objectName = objectName
                                roomTodo.ownerName = ownerName


                                // Each room field equal to "false" adds its own entry. A room
                                // missing price, description, images and amenities therefore
                                // yields four entries, all with openScreen "room".
                                if (seasonPrice == "false") {
                                    val todoObj = TodoTempTable()
                                    todoObj.room = "true"
                                    todoObj.openScreen = "room"

                                    todoObj.roomName = roomName
                                    todoObj.roomSeasonPrice = seasonPrice
                                    todoObj.roomKey = room_Key
                                    todoObj.roomDesc = roomDesc

                                    todoObj.objectKey = objectRef.objectKey
                                    todoObj.ownerKey = ownerRef.ownerKey

                                    todoObj.objectName = objectName
                                    todoObj.ownerName = ownerName

                                    todoArrayList!!.add(todoObj)
                                }


                                if (roomDesc == "false") {

                                    val todoObj = TodoTempTable()
                                    todoObj.room = "true"
                                    todoObj.openScreen = "room"
                                    todoObj.roomSeasonPrice = seasonPrice

                                    todoObj.roomName = roomName
                                    todoObj.roomKey = room_Key
                                    todoObj.roomDesc = roomDesc

                                    todoObj.objectKey = objectRef.objectKey
                                    todoObj.ownerKey = ownerRef.ownerKey

                                    todoObj.objectName = objectName
                                    todoObj.ownerName = ownerName

                                    todoArrayList!!.add(todoObj)
                                }

                                if (roomImages == "false") {
                                    val todoObj = TodoTempTable()


                                    todoObj.room = "true"
                                    todoObj.roomSeasonPrice = seasonPrice
                                    todoObj.openScreen = "room"

                                    todoObj.roomName = roomName
                                    todoObj.roomKey = room_Key
                                    todoObj.roomImage = roomImages

                                    todoObj.objectKey = objectRef.objectKey
                                    todoObj.ownerKey = ownerRef.ownerKey

                                    todoObj.objectName = objectName
                                    todoObj.ownerName = ownerName

                                    todoArrayList!!.add(todoObj)
                                }

                                if (amenitiesContent == "false") {
                                    val todoObj = TodoTempTable()

                                    todoObj.room = "true"
                                    todoObj.openScreen = "room"

                                    todoObj.roomName = roomName
                                    todoObj.roomSeasonPrice = seasonPrice
                                    todoObj.roomKey = room_Key
                                    todoObj.amenities = amenitiesContent
                                    todoObj.objectKey = objectRef.objectKey
                                    todoObj.ownerKey = ownerRef.ownerKey

                                    todoObj.objectName = objectName
                                    todoObj.ownerName = ownerName

                                    todoArrayList!!.add(todoObj)
                                }

                                val seasonToDosaraylist = roomRef.seasonToDosaraylist
                                if (seasonToDosaraylist != null && seasonToDosaraylist.size > 0) {
                                    for (seasonToDo in seasonToDosaraylist) {
                                        val todoObj = TodoTempTable()

                                        todoObj.room = "true"
                                        todoObj.openScreen = "seasonPrice"
                                        // Season entries clear roomSeasonPrice and carry no room,
                                        // object or owner keys, only names. There is one entry per
                                        // element of seasonToDosaraylist.
                                        todoObj.roomSeasonPrice = ""
                                        todoObj.seasoname = seasonToDo.SeasonName
                                        todoObj.roomName = roomName
                                        todoObj.objectName = objectName
                                        todoObj.ownerName = ownerName

                                        todoArrayList!!.add(todoObj)
                                    }
                                }


                                if (amenitiesKeys != null && amenitiesKeys.size > 0) {
                                    // The map key is the amenity identifier passed to
                                    // getStringAccordingLanguage for the display name, while
                                    // amenitiesKey receives the status value, which is always some
                                    // case of "false". Entries follow the map's iteration order.
                                    for (amenitiesIndex in amenitiesKeys.keys) {
                                        var amestatus = amenitiesKeys[amenitiesIndex]

                                        if (amestatus != null && amestatus.equals("false", ignoreCase = true)) {
                                            val todoObj = TodoTempTable()

                                            todoObj.room = "true"
                                            todoObj.openScreen = "amenities"

                                            todoObj.roomName = roomName
                                            todoObj.roomKey = room_Key
                                            todoObj.amenitiesKey = amestatus
                                            todoObj.roomSeasonPrice = seasonPrice

                                            todoObj.amenitiesName = getStringAccordingLanguage(amenitiesIndex)


                                            todoObj.objectKey = objectRef.objectKey
                                            todoObj.ownerKey = ownerRef.ownerKey

                                            todoObj.objectName = objectName
                                            todoObj.ownerName = ownerName

                                            todoArrayList!!.add(todoObj)
                                        }
                                    }
                                }


                            }

                        } else {
                            // Without rooms the tax and season entries come in the order city,
                            // season, visitor. The rooms branch uses season, visitor, city, so the
                            // list order differs between the two cases.
                            if (objectRef.objectName != "") {
                                if (objectTodo.city == "false") {

                                    val todoObj = TodoTempTable()
                                    todoObj.city = "false"
                                    todoObj.objectName = objectRef.objectName
                                    todoObj.ownerName = ownerRef.ownerName
                                    todoObj.openScreen = "cityTax"

                                    todoArrayList.add(todoObj)
                                }
                                if (objectTodo.season == "false") {
                                    val todoObj = TodoTempTable()
                                    todoObj.season = "false"
                                    todoObj.openScreen = "season"
                                    todoObj.objectName = objectRef.objectName
                                    todoObj.ownerName = ownerRef.ownerName

                                    todoArrayList.add(todoObj)
                                }

                                if (objectTodo.visitor == "false") {
                                    val todoObj = TodoTempTable()
                                    todoObj.visitor = "false"
                                    todoObj.openScreen = "visitorTax"
                                    todoObj.objectName = objectRef.objectName
                                    todoObj.ownerName = ownerRef.ownerName

                                    todoArrayList.add(todoObj)
                                }

                                if (objectTodo.roomName == "") {
                                    val todoObj = TodoTempTable()
                                    todoObj.room = "false"
                                    todoObj.openScreen = "room"
                                    todoObj.objectName = objectRef.objectName
                                    todoObj.ownerName = ownerRef.ownerName

                                    todoArrayList.add(todoObj)
                                }
                            }

                        }
                    }


                } else {
                    // An owner without objects gets the bare ownerTodo first. Only VAT, payment
                    // method, PayPal and account are checked on this path; address and phone are
                    // checked only when objects exist.
                    todoArrayList!!.add(ownerTodo)

                    if (vat == "false") {
                        val todoObj = TodoTempTable()
                        todoObj.ownerVatId = vat
                        todoObj.ownerName = ownerName
                        todoObj.openScreen = "owner"

                        todoArrayList!!.add(todoObj)
                    }

                    if (payment == "false") {
                        val todoObj = TodoTempTable()
                        todoObj.paymentMethod = payment
                        todoObj.ownerName = ownerName
                        todoObj.openScreen = "owner"

                        todoArrayList!!.add(todoObj)
                    }

                    if (paypal == "false") {
                        val todoObj = TodoTempTable()
                        todoObj.paypalDetails = paypal
                        todoObj.ownerName = ownerName
                        todoObj.openScreen = "owner"

                        todoArrayList!!.add(todoObj)
                    }


                    if (account == "false") {
                        val todoObj = TodoTempTable()
                        todoObj.accountDetails = account
                        todoObj.ownerName = ownerName
                        todoObj.openScreen = "owner"

                        todoArrayList!!.add(todoObj)
                    }

                }

            }
        }



        // Lines 66 and 73 add an entry whenever either flag is not "true", so an empty list
        // already implies both flags are "true"; the flag tests here never change the outcome.
        if (todoArrayList.size == 0 && userDetails.equals("true", ignoreCase = true) && owner.equals("true",
                ignoreCase = true)) {

            if (hashMapHashMapBokingsObj!!.size > 0) {
                mTodoLayout!!.visibility = View.VISIBLE
                mBlankSpace!!.visibility = View.GONE
                // INVISIBLE rather than GONE keeps the admin label's space in the layout.
                tv_admnis!!.visibility = View.INVISIBLE
            } else {
                tv_admnis!!.visibility = View.INVISIBLE
                mTodoLayout!!.visibility = View.GONE
                mBlankSpace!!.visibility = View.VISIBLE
            }
        } else {
            tv_admnis!!.visibility = View.VISIBLE
            mBlankSpace!!.visibility = View.GONE
            mTodoLayout!!.visibility = View.VISIBLE
            // The adapter is notified only on this path.
            mTodoAdapter!!.notifyDataSetChanged()
        }

        // Reached only when nothing above throws; an exception propagates to the caller with the
        // sync dialog still showing.
        dismissSyncDialog()


    }

}
