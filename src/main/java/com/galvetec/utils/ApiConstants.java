/*
 * Holds the server base URLs, the endpoint URLs that ApiService uses, and the paths of the help
 * pages. All are compile-time constant strings, which Retrofit annotations require. Several base
 * URLs hold the same string. The endpoint constants are absolute URLs, while the help paths start
 * with "/" and carry no host.
 */
package com.galvetec.utils;

public class ApiConstants {
    // Base URLs
    public static final String BASE_URL_POLICIES = "http://policies.backend.example/",
            BASE_URL_PDFFILE = "http://calendar.backend.example/createIcs/",
            BASE_URL_ROOM_EVENT_ID = "http://calendar.backend.example/",
            BASE_URL = "http://help.backend.example/",
            BASE_URL_ICS_FILE_SHARE = "http://calendar.backend.example/createIcs/",
            BASE_URL_ICAL = "http://calendar.backend.example/createIcs/";


    // For Policies Data...
    public static final String GET_CHANNEL_LIST = BASE_URL_POLICIES+"Channels/portals.json";
    /**
     * Concatenation of two constants: BASE_URL_POLICIES ends in "/", so this yields
     * ".../get_filename.php" with exactly one slash.
     */
    public static final String GET_POLICY_FILE = BASE_URL_POLICIES+"get_filename.php";

    // Date Block from app..
    public static final String DATE_BLOCK_ID = "http://calendar.backend.example/createIcs/craete_ics.php";

    /**
     * Same string as DATE_BLOCK_ID; changing one does not change the other.
     */
    public static final String ROOM_EVENT_ID = "http://calendar.backend.example/createIcs/craete_ics.php";

    // Reject Booking Event
    public static final String REJECT_EVENT = "http://calendar.backend.example/createIcs/reject_the_event.php";

    /**
     * BASE_URL_PDFFILE ends in "/createIcs/", so this becomes ".../createIcs/sendMailPdf.php".
     */
    public static final String SEND_PDF_FILE = BASE_URL_PDFFILE+"sendMailPdf.php";
    /**
     * Built on the help host BASE_URL, not on the calendar host that the other mail endpoint uses.
     */
    public static final String SEND_WELCOME_EMAIL = BASE_URL +"welcomeMail.php";

    /**
     * BASE_URL_ICAL has the same value as BASE_URL_PDFFILE, so this lands in the same createIcs
     * folder.
     */
    public static final String TEST_LINK = BASE_URL_ICAL + "update_icsfile_by_channel.php";

    // Help page paths..
    public static final String APP_SETTING = "/AppSettings.html";
    /**
     * Help page paths. Each begins with "/" so it can follow a host string that has no trailing
     * slash.
     */
    public final static String AMENITIES_OVERVIEW = "/AmenitiesOverview.html";
    public final static String CALENDAR_OVERVIEW = "/CalendarSelection.html";
    public final static String CHANGE_PASSWORD = "/ChangePassword.html";
    public final static String CHANNEL_OVERVIEW = "/SalesChannelOverview.html";
    public final static String CHANNEL_DETAILS = "/SalesChannelDetails.html";
    public final static String CHANEL_ADMINISTRATIONS = "/ChannelAdministration.html";
    public final static String SEASON_AND_RATES = "/SeasonsRatesOverview.html";
    public final static String DASHBOARD = "/Dashboard.html";
    public final static String EDIT_SEARCH = "/Search.html";
    public final static String SEARCH_RESULT = "/SearchResults.html";
    public final static String GUEST_HELP_OVERVIEW = "/GuestOverview.html";
    public final static String NEW_GUEST = "/GuestEditNew.html";
    public final static String TODAY_ARRIVAL = "/ListofTodaysArrivals.html";
    public final static String TODAY_DEPARTURE = "/ListofTodaysDepartures.html";
    public final static String OCCUPIED_ROOMS = "/StayOver.html";
    public final static String LIST_OF_NEW_EVENTS = "/ListofNewEvents.html";
    public final static String NEW_EDIT_SEASON = "/NewEditSeason.html";
    public final static String AMENITIES_EDIT_NEW = "/AmenityEditNew.html";
    public final static String USER_DETAILS = "/UserDetails.html";
    public final static String IMPRESSUM_LEGAL_NOTICE = "/ImpressumLegalNotice.html";
    public final static String DATA_PRIVACY_POLICY = "/DataPrivacyPolicy.html";
    public final static String TERM_USAGE = "/TermsofUsage.html";
    public final static String ABOUT = "/AboutAndroid.html";
    public final static String SETTING = "/SettingsStatistics.html";
    public final static String NEW_STAY = "/NewStay.html";
    public final static String NEW_STAY_SUMMARY = "/NewStaySummary.html";
    public final static String NEW_COMPANION = "/StayParticipants.html";
    public final static String NEW_STAY_AMENITIES = "/NewStayAmenities.html";
    public final static String NEW_STAY_FINALIZE_RES = "/NewStayFinalizeReservation.html";
    public final static String PAST_BOOKING = "/ListofPastBookings.html";
    /**
     * CANCEL_LETTER, CHANGE_LETTER and CONFIRM_LETTER point to three different pages, despite
     * their similar names.
     */
    public final static String CANCEL_LETTER = "/IndividualizeCanLetter.html";
    public final static String CHANGE_LETTER = "/IndividualizeConLetter.html";
    public final static String FUTURE_BOOKING = "/ListofFutureBookings.html";
    public final static String INDIVIDUAL_FINANCIAL_REPORT = "/PersonalFinancialReport.html";
    public final static String OWNER_OVERVIEW_DETAILS = "/OwnersHostsOverview.html";
    public final static String OWNER_HOST_DETAILS = "/OwnerHostDetails.html";
    public final static String OBJECT_ROOM_OVERVIEW = "/ObjectsRoomsOverview.html";
    public final static String OBJECT_SET_UP_EDIT = "/ObjectDetails.html";
    public final static String CITY_TAX_OVERVIEW = "/CityTaxOverview.html";
    public final static String CITY_TAX_EDIT_NEW = "/CityTaxEditNew.html";
    public final static String VISITOR_TAX_OVERVIEW = "/VisitorTaxOverview.html";
    public final static String VISITOR_TAX_EDIT_NEW = "/VisitorTaxEditNew.html";
    public final static String TERM_OF_LEASE_OVERVIEW = "/TermsofLeaseOverview.html";
    public final static String TERM_OF_LEASE_EDIT = "/TermsofLeaseEditNew.html";
    public final static String CALENDAR_PER_ROOM = "/CalendarPerRoom.html";
    public final static String SEASON_RATE_PER_ROOM = "/SeasonalRateperRoom.html";
    public final static String OBJECT_ROOM = "/RoomDetails.html";
    public final static String OBJECT_ROOM_AMENITIES = "/RoomEquipmentAmenities.html";
    public final static String CONFIRM_LETTER = "/IndChangeConLetter.html";

}
