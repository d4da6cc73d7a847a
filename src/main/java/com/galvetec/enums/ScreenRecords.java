/*
 * Lists the app's screens as enum constants. Each constant's ordinal() comes from its place in
 * this list, so adding a constant in the middle shifts the ordinals of all constants after it.
 * name() returns the identifier exactly as written, with the mixed casing kept.
 */
package com.galvetec.enums;

import java.io.Serializable;

public enum ScreenRecords implements Serializable {


    dashBoard,
    setting,
    appSetting,
    confirmLetter,
    cancelLetter,
    changeLetter,
    userDetail,
    changePassword,
    ownerOverview,

    ownerDetail,
    objectDetail,
    channelAdministration,
    objectRoomOverView,
    roomDetail,
    roomEquipmentAmenities,

    seasonRateOverView,
    NewEditSeason,
    seasonRatePerRoom,

    AmenitiesOverview,
    AmenityEditNew,

    visitorTaxOverview,
    visitorTaxEditNew,
    CityTaxOverview,
    termofLeaseOverview,
    termOfLeaseEditNew,

    GuestOverview,
    guestEditNew,

    ListOfFutureBooking,
    ListOfPastBooking,
    ListofTodayArrival,
    ListOfTodayDeparture,
    ImpressumLegalNotice,
    DataPrivacyPolicy,
    TermofUsage,
    calenderOverView,
    calenderPerRoom,
    search,
    searchResult,
    stayScreen,
    pastCancelation,
    futureCancelation,

    cityTaxEditNew,
    newStayAmenities,
    newStayFinalizeReservation,
    newStaySummary,
    stayOver,


    /**
     * Added at the end of the list, so the ordinals of the earlier constants stay as they are.
     */
    channelAdministartionOverview,
    channelAdministartionEditNew

}
