/*
 * Records the value of each of sixteen amenities for one booking, such as breakfast, parking, pool
 * or WLAN. Each value is held as free text rather than a boolean. Every field is private and is
 * reached only through a plain getter and setter pair that stores or returns it with no parsing,
 * so callers read back exactly the text that was set. BookingInfoTable holds one instance, and the
 * class implements Serializable so it can be written out inside that object.
 */
package com.galvetec.models.bookingInfoTable.home;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class's structure. Adding,
 * removing or renaming a field changes that value and stops copies serialized earlier from being
 * read back.
 */
public class Amenities implements Serializable {
    /**
     * Each field starts as the empty string, so an amenity that was never set reads as empty text
     * rather than null. A setter called with null does replace that default.
     */
    private String breakFast = "";
    private String cleaningAtEndOfStay = "";
    private String dailyCleaning = "";
    private String dinner = "";
    private String linen = "";
    private String lunch = "";
    private String parkingSpace = "";
    private String payTv = "";
    private String petsAllowed = "";
    private String pool = "";
    private String sauna = "";
    private String solarium = "";
    private String towels = "";
    /**
     * towelsAndLinen is stored apart from towels and linen. Setting it does not change either of
     * them, and setting them does not change it.
     */
    private String towelsAndLinen = "";
    private String whirlpool = "";
    private String wlan = "";

    public String getBreakFast() {
        return breakFast;
    }

    public void setBreakFast(String breakFast) {
        this.breakFast = breakFast;
    }

    public String getCleaningAtEndOfStay() {
        return cleaningAtEndOfStay;
    }

    public void setCleaningAtEndOfStay(String cleaningAtEndOfStay) {
        this.cleaningAtEndOfStay = cleaningAtEndOfStay;
    }

    public String getDailyCleaning() {
        return dailyCleaning;
    }

    public void setDailyCleaning(String dailyCleaning) {
        this.dailyCleaning = dailyCleaning;
    }

    public String getDinner() {
        return dinner;
    }

    public void setDinner(String dinner) {
        this.dinner = dinner;
    }

    public String getLinen() {
        return linen;
    }

    public void setLinen(String linen) {
        this.linen = linen;
    }

    public String getLunch() {
        return lunch;
    }

    public void setLunch(String lunch) {
        this.lunch = lunch;
    }

    public String getParkingSpace() {
        return parkingSpace;
    }

    public void setParkingSpace(String parkingSpace) {
        this.parkingSpace = parkingSpace;
    }

    public String getPayTv() {
        return payTv;
    }

    public void setPayTv(String payTv) {
        this.payTv = payTv;
    }

    public String getPool() {
        return pool;
    }

    public void setPool(String pool) {
        this.pool = pool;
    }

    public String getSauna() {
        return sauna;
    }

    public void setSauna(String sauna) {
        this.sauna = sauna;
    }

    public String getSolarium() {
        return solarium;
    }

    public void setSolarium(String solarium) {
        this.solarium = solarium;
    }

    public String getTowels() {
        return towels;
    }

    public void setTowels(String towels) {
        this.towels = towels;
    }

    public String getTowelsAndLinen() {
        return towelsAndLinen;
    }

    public void setTowelsAndLinen(String towelsAndLinen) {
        this.towelsAndLinen = towelsAndLinen;
    }

    public String getWhirlpool() {
        return whirlpool;
    }

    public void setWhirlpool(String whirlpool) {
        this.whirlpool = whirlpool;
    }

    public String getWlan() {
        return wlan;
    }

    public void setWlan(String wlan) {
        this.wlan = wlan;
    }

    public String getPetsAllowed() {
        return petsAllowed;
    }

    public void setPetsAllowed(String petsAllowed) {
        this.petsAllowed = petsAllowed;
    }
}
