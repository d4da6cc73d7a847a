package com.galvetec.models;

import java.io.Serializable;

/**
 * One day of a multi-day block: start and end date text and the BlockDates push key.
 */
public class ModalCalendarDates implements Serializable {
    private String startDate = "";
    private String endDate = "";
    private String key = "";

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
