/*
 * Carries one String value per application screen or dialog, fifty in all, and each starts as "0".
 * A caller can build an empty instance and change single values through the setters or the public
 * fields. It can also pass all fifty values at once through the long constructor. Nothing in the
 * class reads or interprets the values: getters and setters only move them in and out, so any
 * meaning of "0" or of other values lives with the callers. The class implements Serializable, so
 * an instance can be written as a whole with every field as state.
 */
package com.galvetec.models;

import java.io.Serializable;

/**
 * Every field is public and also has its own getter and setter, so a value can change either way.
 * A direct field write is seen by the getter at once, because no copy is kept. No serialVersionUID
 * is declared, so the Java runtime derives one from the class shape, and adding, removing or
 * renaming a field changes it for any serialized form.
 */
public class ModalHelpFiles implements Serializable {

    /**
     * All fields default to the String "0", not null, so a freshly built instance returns "0" from
     * every getter. Because these are Strings, callers must compare them with equals rather than
     * ==. A value such as "00" or " 0" is a different string.
     */
    public String dashboard = "0";
    public String setting = "0";
    public String appsetting = "0";
    public String confirmletter = "0";
    public String cancelletter = "0";
    public String changeletter = "0";
    public String userdetail = "0";
    public String changepassword = "0";
    public String owneroverview = "0";
    public String ownerdetail = "0";
    public String objectdetail = "0";
    public String channeladministration = "0";
    public String objectroomoverView = "0";
    public String roomdetail = "0";
    public String roomequipmentamenities = "0";
    public String seasonrateoverView = "0";
    public String neweditseason = "0";
    public String seasonrateperroom = "0";
    public String amenitiesoverview = "0";
    public String amenityeditnew = "0";
    public String visitortaxoverview = "0";
    public String visitortaxeditnew = "0";
    public String citytaxoverview = "0";


    /**
     * The long constructor takes its parameters in this declaration order up to stayover. Only the
     * last four fields are taken in a different order.
     */
    public String termofleaseoverview = "0";
    public String termofleaseeditnew = "0";
    public String guestoverview = "0";
    public String guesteditnew = "0";
    public String listoffuturebooking = "0";
    public String listofpastbooking = "0";
    public String listoftodayarrival = "0";
    public String listoftodaydeparture = "0";
    public String impressumlegalnotice = "0";
    public String dataprivacypolicy = "0";
    public String termofusage = "0";
    public String calenderoverview = "0";
    public String calenderperroom = "0";

    public String search = "0";
    public String searchresult = "0";
    public String stayscreen = "0";
    public String pastcancelation = "0";
    public String futurecancelation = "0";
    public String citytaxeditnew = "0";
    public String newstayamenities = "0";
    public String newstayfinalizereservation = "0";
    public String newstaysummary = "0";
    public String stayover = "0";
    /**
     * individualFinancialReport and fellowTraveller are declared before newbooking and
     * channelAdministartionOverview. Yet the long constructor takes them as its 49th and 50th
     * arguments, after channelAdministartionOverview (47th) and newbooking (48th).
     */
    public String individualFinancialReport = "0";
    public String fellowTraveller = "0";


    public String newbooking = "0";

    /**
     * channelAdministartionOverview is a separate field from channeladministration. Each has its
     * own getter, setter and constructor slot, the 47th and the 12th respectively.
     */
    public String channelAdministartionOverview = "0";


    /**
     * Leaves every field at its "0" default, since super() only runs Object's constructor. This is
     * the way to get an all-"0" instance and then change just the values that differ.
     */
    public ModalHelpFiles() {
        super();
    }

    /**
     * Overwrites all fifty fields with the given values, including null, which then replaces the
     * "0" default. All parameters are Strings, so the compiler cannot catch arguments given in the
     * wrong order. For example, a call that passes the newbooking value 47th stores it in
     * channelAdministartionOverview, and newbooking gets whatever came 48th.
     */
    public ModalHelpFiles(String dashboard, String setting, String appsetting, String confirmletter, String cancelletter, String changeletter, String userdetail, String changepassword, String owneroverview, String ownerdetail, String objectdetail, String channeladministration, String objectroomoverView, String roomdetail, String roomequipmentamenities, String seasonrateoverView, String neweditseason, String seasonrateperroom, String amenitiesoverview, String amenityeditnew, String visitortaxoverview, String visitortaxeditnew, String citytaxoverview, String termofleaseoverview, String termofleaseeditnew, String guestoverview, String guesteditnew, String listoffuturebooking, String listofpastbooking, String listoftodayarrival, String listoftodaydeparture, String impressumlegalnotice, String dataprivacypolicy, String termofusage, String calenderoverview, String calenderperroom, String search, String searchresult, String stayscreen, String pastcancelation, String futurecancelation, String citytaxeditnew, String newstayamenities, String newstayfinalizereservation, String newstaysummary, String stayover, String channelAdministartionOverview, String newbooking, String individualFinancialReport, String fellowTraveller) {
        // Assignments follow parameter order up to stayover. Each line targets a different field,
        // so the order of these lines has no effect on the result.
        this.dashboard = dashboard;
        this.setting = setting;
        this.appsetting = appsetting;
        this.confirmletter = confirmletter;
        this.cancelletter = cancelletter;
        this.changeletter = changeletter;
        this.userdetail = userdetail;
        this.changepassword = changepassword;
        this.owneroverview = owneroverview;
        this.ownerdetail = ownerdetail;
        this.objectdetail = objectdetail;
        this.channeladministration = channeladministration;
        this.objectroomoverView = objectroomoverView;
        this.roomdetail = roomdetail;
        this.roomequipmentamenities = roomequipmentamenities;
        this.seasonrateoverView = seasonrateoverView;
        this.neweditseason = neweditseason;
        this.seasonrateperroom = seasonrateperroom;
        this.amenitiesoverview = amenitiesoverview;
        this.amenityeditnew = amenityeditnew;
        this.visitortaxoverview = visitortaxoverview;
        this.visitortaxeditnew = visitortaxeditnew;
        this.citytaxoverview = citytaxoverview;
        this.termofleaseoverview = termofleaseoverview;
        this.termofleaseeditnew = termofleaseeditnew;
        this.guestoverview = guestoverview;
        this.guesteditnew = guesteditnew;
        this.listoffuturebooking = listoffuturebooking;
        this.listofpastbooking = listofpastbooking;
        this.listoftodayarrival = listoftodayarrival;
        this.listoftodaydeparture = listoftodaydeparture;
        this.impressumlegalnotice = impressumlegalnotice;
        this.dataprivacypolicy = dataprivacypolicy;
        this.termofusage = termofusage;
        this.calenderoverview = calenderoverview;
        this.calenderperroom = calenderperroom;
        this.search = search;
        this.searchresult = searchresult;
        this.stayscreen = stayscreen;
        this.pastcancelation = pastcancelation;
        this.futurecancelation = futurecancelation;
        this.citytaxeditnew = citytaxeditnew;
        this.newstayamenities = newstayamenities;
        this.newstayfinalizereservation = newstayfinalizereservation;
        this.newstaysummary = newstaysummary;
        this.stayover = stayover;
        // These last four assignments run in a different order from their parameters. Each still
        // copies the parameter of the same name, so reordering these lines changes nothing.
        this.newbooking = newbooking;
        this.individualFinancialReport = individualFinancialReport;
        this.fellowTraveller = fellowTraveller;
        this.channelAdministartionOverview = channelAdministartionOverview;
    }

    /**
     * Accessors come as one get/set pair per field, starting with the four fields whose
     * constructor slots are out of declaration order. Getters return the field as stored, so a
     * null written earlier comes back as null.
     */
    public String getFellowTraveller() {
        return fellowTraveller;
    }

    public void setFellowTraveller(String fellowTraveller) {
        this.fellowTraveller = fellowTraveller;
    }

    public String getIndividualFinancialReport() {
        return individualFinancialReport;
    }

    public void setIndividualFinancialReport(String individualFinancialReport) {
        this.individualFinancialReport = individualFinancialReport;
    }

    public String getNewbooking() {
        return newbooking;
    }

    public void setNewbooking(String newbooking) {
        this.newbooking = newbooking;
    }


    /**
     * Bean-style introspection derives the property name from this method name, giving
     * channelAdministartionOverview, which matches the field. Renaming either the method or the
     * field alone would make the two names differ.
     */
    public String getChannelAdministartionOverview() {
        return channelAdministartionOverview;
    }

    public void setChannelAdministartionOverview(String channelAdministartionOverview) {
        this.channelAdministartionOverview = channelAdministartionOverview;
    }

    public String getDashboard() {
        return dashboard;
    }

    /**
     * Setters store the argument unchecked, with no test for null, whitespace or format. Whatever
     * String the caller passes is what later getters and serialization see.
     */
    public void setDashboard(String dashboard) {
        this.dashboard = dashboard;
    }

    public String getSetting() {
        return setting;
    }

    public void setSetting(String setting) {
        this.setting = setting;
    }

    public String getAppsetting() {
        return appsetting;
    }

    public void setAppsetting(String appsetting) {
        this.appsetting = appsetting;
    }

    public String getConfirmletter() {
        return confirmletter;
    }

    public void setConfirmletter(String confirmletter) {
        this.confirmletter = confirmletter;
    }

    public String getCancelletter() {
        return cancelletter;
    }

    public void setCancelletter(String cancelletter) {
        this.cancelletter = cancelletter;
    }

    public String getChangeletter() {
        return changeletter;
    }

    public void setChangeletter(String changeletter) {
        this.changeletter = changeletter;
    }

    public String getUserdetail() {
        return userdetail;
    }

    public void setUserdetail(String userdetail) {
        this.userdetail = userdetail;
    }

    public String getChangepassword() {
        return changepassword;
    }

    public void setChangepassword(String changepassword) {
        this.changepassword = changepassword;
    }

    public String getOwneroverview() {
        return owneroverview;
    }

    public void setOwneroverview(String owneroverview) {
        this.owneroverview = owneroverview;
    }

    public String getOwnerdetail() {
        return ownerdetail;
    }

    public void setOwnerdetail(String ownerdetail) {
        this.ownerdetail = ownerdetail;
    }

    public String getObjectdetail() {
        return objectdetail;
    }

    public void setObjectdetail(String objectdetail) {
        this.objectdetail = objectdetail;
    }

    public String getChanneladministration() {
        return channeladministration;
    }

    public void setChanneladministration(String channeladministration) {
        this.channeladministration = channeladministration;
    }

    /**
     * Introspection lowers only the first letter of ObjectroomoverView, so the bean property is
     * objectroomoverView and matches the field, inner capital V included. The same holds for
     * seasonrateoverView.
     */
    public String getObjectroomoverView() {
        return objectroomoverView;
    }

    public void setObjectroomoverView(String objectroomoverView) {
        this.objectroomoverView = objectroomoverView;
    }

    public String getRoomdetail() {
        return roomdetail;
    }

    public void setRoomdetail(String roomdetail) {
        this.roomdetail = roomdetail;
    }

    public String getRoomequipmentamenities() {
        return roomequipmentamenities;
    }

    public void setRoomequipmentamenities(String roomequipmentamenities) {
        this.roomequipmentamenities = roomequipmentamenities;
    }

    public String getSeasonrateoverView() {
        return seasonrateoverView;
    }

    public void setSeasonrateoverView(String seasonrateoverView) {
        this.seasonrateoverView = seasonrateoverView;
    }

    public String getNeweditseason() {
        return neweditseason;
    }

    public void setNeweditseason(String neweditseason) {
        this.neweditseason = neweditseason;
    }

    public String getSeasonrateperroom() {
        return seasonrateperroom;
    }

    public void setSeasonrateperroom(String seasonrateperroom) {
        this.seasonrateperroom = seasonrateperroom;
    }

    public String getAmenitiesoverview() {
        return amenitiesoverview;
    }

    public void setAmenitiesoverview(String amenitiesoverview) {
        this.amenitiesoverview = amenitiesoverview;
    }

    public String getAmenityeditnew() {
        return amenityeditnew;
    }

    public void setAmenityeditnew(String amenityeditnew) {
        this.amenityeditnew = amenityeditnew;
    }

    public String getVisitortaxoverview() {
        return visitortaxoverview;
    }

    public void setVisitortaxoverview(String visitortaxoverview) {
        this.visitortaxoverview = visitortaxoverview;
    }

    public String getVisitortaxeditnew() {
        return visitortaxeditnew;
    }

    public void setVisitortaxeditnew(String visitortaxeditnew) {
        this.visitortaxeditnew = visitortaxeditnew;
    }

    public String getCitytaxoverview() {
        return citytaxoverview;
    }

    public void setCitytaxoverview(String citytaxoverview) {
        this.citytaxoverview = citytaxoverview;
    }

    public String getTermofleaseoverview() {
        return termofleaseoverview;
    }

    public void setTermofleaseoverview(String termofleaseoverview) {
        this.termofleaseoverview = termofleaseoverview;
    }

    public String getTermofleaseeditnew() {
        return termofleaseeditnew;
    }

    public void setTermofleaseeditnew(String termofleaseeditnew) {
        this.termofleaseeditnew = termofleaseeditnew;
    }

    public String getGuestoverview() {
        return guestoverview;
    }

    public void setGuestoverview(String guestoverview) {
        this.guestoverview = guestoverview;
    }

    public String getGuesteditnew() {
        return guesteditnew;
    }

    public void setGuesteditnew(String guesteditnew) {
        this.guesteditnew = guesteditnew;
    }

    public String getListoffuturebooking() {
        return listoffuturebooking;
    }

    public void setListoffuturebooking(String listoffuturebooking) {
        this.listoffuturebooking = listoffuturebooking;
    }

    public String getListofpastbooking() {
        return listofpastbooking;
    }

    public void setListofpastbooking(String listofpastbooking) {
        this.listofpastbooking = listofpastbooking;
    }

    public String getListoftodayarrival() {
        return listoftodayarrival;
    }

    public void setListoftodayarrival(String listoftodayarrival) {
        this.listoftodayarrival = listoftodayarrival;
    }

    public String getListoftodaydeparture() {
        return listoftodaydeparture;
    }

    public void setListoftodaydeparture(String listoftodaydeparture) {
        this.listoftodaydeparture = listoftodaydeparture;
    }

    public String getImpressumlegalnotice() {
        return impressumlegalnotice;
    }

    public void setImpressumlegalnotice(String impressumlegalnotice) {
        this.impressumlegalnotice = impressumlegalnotice;
    }

    public String getDataprivacypolicy() {
        return dataprivacypolicy;
    }

    public void setDataprivacypolicy(String dataprivacypolicy) {
        this.dataprivacypolicy = dataprivacypolicy;
    }

    public String getTermofusage() {
        return termofusage;
    }

    public void setTermofusage(String termofusage) {
        this.termofusage = termofusage;
    }

    public String getCalenderoverview() {
        return calenderoverview;
    }

    public void setCalenderoverview(String calenderoverview) {
        this.calenderoverview = calenderoverview;
    }

    public String getCalenderperroom() {
        return calenderperroom;
    }

    public void setCalenderperroom(String calenderperroom) {
        this.calenderperroom = calenderperroom;
    }

    public String getSearch() {
        return search;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    public String getSearchresult() {
        return searchresult;
    }

    public void setSearchresult(String searchresult) {
        this.searchresult = searchresult;
    }

    public String getStayscreen() {
        return stayscreen;
    }

    public void setStayscreen(String stayscreen) {
        this.stayscreen = stayscreen;
    }

    public String getPastcancelation() {
        return pastcancelation;
    }

    public void setPastcancelation(String pastcancelation) {
        this.pastcancelation = pastcancelation;
    }

    public String getFuturecancelation() {
        return futurecancelation;
    }

    public void setFuturecancelation(String futurecancelation) {
        this.futurecancelation = futurecancelation;
    }

    /**
     * citytaxeditnew is declared and assigned among the stay-related fields rather than next to
     * citytaxoverview. Its constructor slot is the 42nd, not the 24th that would follow
     * citytaxoverview.
     */
    public String getCitytaxeditnew() {
        return citytaxeditnew;
    }

    public void setCitytaxeditnew(String citytaxeditnew) {
        this.citytaxeditnew = citytaxeditnew;
    }

    public String getNewstayamenities() {
        return newstayamenities;
    }

    public void setNewstayamenities(String newstayamenities) {
        this.newstayamenities = newstayamenities;
    }

    public String getNewstayfinalizereservation() {
        return newstayfinalizereservation;
    }

    public void setNewstayfinalizereservation(String newstayfinalizereservation) {
        this.newstayfinalizereservation = newstayfinalizereservation;
    }

    public String getNewstaysummary() {
        return newstaysummary;
    }

    public void setNewstaysummary(String newstaysummary) {
        this.newstaysummary = newstaysummary;
    }

    /**
     * stayover is the last field whose constructor slot, the 46th, matches its place in
     * declaration order. Only the four fields taken in a different order come after it.
     */
    public String getStayover() {
        return stayover;
    }

    public void setStayover(String stayover) {
        this.stayover = stayover;
    }
}
