/*
 * Holds the values for one entry of a subscription carousel: room count, free-of-charge text,
 * price and time period as display strings, a subscribed flag and a background color as an int. It
 * performs no checks or conversion; each setter stores its argument and each getter returns it
 * unchanged.
 */
package com.galvetec.models.accountstatus;

import java.io.Serializable;

public class ModalSubscriptionCarousel implements Serializable {
    /**
     * Fields have no access modifier, so code in the same package can write them without the
     * setters. The strings start as empty text rather than null.
     */
    String rooms = "";
    String freeOfCharge = "";
    String price = "";
    String timeperiod = "";
    boolean IsSubscripbed=false;
    int colorCodeBackground = 0;

    public boolean isSubscripbed() {
        return IsSubscripbed;
    }

    public void setSubscripbed(boolean subscripbed) {
        IsSubscripbed = subscripbed;
    }


    public String getRooms() {
        return rooms;
    }

    public void setRooms(String rooms) {
        this.rooms = rooms;
    }

    public String getFreeOfCharge() {
        return freeOfCharge;
    }

    public void setFreeOfCharge(String freeOfCharge) {
        this.freeOfCharge = freeOfCharge;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTimeperiod() {
        return timeperiod;
    }

    public void setTimeperiod(String timeperiod) {
        this.timeperiod = timeperiod;
    }

    public int getColorCodeBackground() {
        return colorCodeBackground;
    }

    public void setColorCodeBackground(int colorCodeBackground) {
        this.colorCodeBackground = colorCodeBackground;
    }
}
