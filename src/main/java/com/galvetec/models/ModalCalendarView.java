/*
 * Serializable record for a single calendar cell: date parts, price, status, guest and booking
 * details, and flags for weekend, booked, blocked and current-date state. Every string field
 * starts as "" and every flag as false, so a new instance can be read and compared without null
 * checks. The static copy and ModelCalander_compare work on the same thirteen fields, so a copy
 * compares equal to its source. The block description, current-date flag and previously-blocked
 * flag lie outside both methods.
 */
package com.galvetec.models;

import java.io.Serializable;

public class ModalCalendarView implements Serializable {

    String month = "";// month
    String day = "";// day of month
    /**
     * Stored as free text, with no format checked by this class.
     */
    String date = "";
    String price = "";// price of room
    String status = "";
    String guestName = ""; //name of guest
    String newStay = "";
    boolean blockUnblock = false;
    String id = "";
    /**
     * Numeric month kept alongside the month string; the two fields are set independently and
     * never cross-checked.
     */
    int monthValue = 0;
    boolean IsWeekend = false;
    boolean IsBooked = false;
    /**
     * Starts empty; the class never ties it to IsBooked, so callers must keep the two consistent
     * themselves.
     */
    String bookingKey = "";
    boolean IsCurrentDate = false;
    String blockDescription = "";
    /**
     * Set only through setBlockPreviously and not carried over by copy, so a copy always starts
     * with false here.
     */
    boolean IsBlockPreviously = false;

    public String getBlockDescription() {
        return blockDescription;
    }

    public void setBlockDescription(String blockDescription) {
        this.blockDescription = blockDescription;
    }

    public boolean isCurrentDate() {
        return IsCurrentDate;
    }

    public void setCurrentDate(boolean currentDate) {
        IsCurrentDate = currentDate;
    }

    public boolean isBlockPreviously() {
        return IsBlockPreviously;
    }

    public void setBlockPreviously(boolean blockPreviously) {
        IsBlockPreviously = blockPreviously;
    }

    public boolean isBlockUnblock() {
        return blockUnblock;
    }

    public void setBlockUnblock(boolean blockUnblock) {
        this.blockUnblock = blockUnblock;
    }

    public String getBookingKey() {
        return bookingKey;
    }

    public void setBookingKey(String bookingKey) {
        this.bookingKey = bookingKey;
    }

    public boolean isBooked() {
        return IsBooked;
    }

    public void setBooked(boolean booked) {
        IsBooked = booked;
    }

    public boolean isWeekend() {
        return IsWeekend;
    }

    public void setWeekend(boolean weekend) {
        IsWeekend = weekend;
    }

    public int getMonthValue() {
        return monthValue;
    }

    public void setMonthValue(int monthValue) {
        this.monthValue = monthValue;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getGuestName() {
        return guestName;
    }

    public void setGuestName(String guestName) {
        this.guestName = guestName;
    }

    public String getNewStay() {
        return newStay;
    }

    public void setNewStay(String newStay) {
        this.newStay = newStay;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Builds a new instance and copies thirteen fields; strings are immutable and the rest are
     * primitives, so the copy shares no mutable state with p. blockDescription, IsCurrentDate and
     * IsBlockPreviously keep their defaults of "", false and false. For example, copying a cell
     * with IsCurrentDate true yields one with false, yet ModelCalander_compare still returns true
     * for the pair.
     */
    public static ModalCalendarView copy(ModalCalendarView p) {
        ModalCalendarView model = new ModalCalendarView();
        model.month = p.getMonth();
        model.day = p.getDay();
        model.date = p.getDate();
        model.price = p.getPrice();
        model.status = p.getStatus();
        model.guestName = p.getGuestName();
        model.newStay = p.getNewStay();
        model.blockUnblock = p.blockUnblock;
        model.id = p.getId();
        model.monthValue = p.getMonthValue();
        model.IsWeekend = p.IsWeekend;
        model.IsBooked = p.IsBooked;
        model.bookingKey = p.getBookingKey();

        return model;
    }

    /**
     * Field-by-field equality over the same thirteen fields copy carries, with equals for strings
     * and == for the int and booleans. The && chain stops at the first mismatch. A null string in
     * p1 throws NullPointerException, while a null in p2 just gives false. Two cells that differ
     * only in blockDescription or the current-date or previously-blocked flags count as equal.
     */
    public static boolean ModelCalander_compare(ModalCalendarView p1, ModalCalendarView p2) {
        return p1.getMonth().equals(p2.getMonth())
                && p1.getDay().equals(p2.getDay())
                && p1.getDate().equals(p2.getDate())
                && p1.getPrice().equals(p2.getPrice())
                && p1.getStatus().equals(p2.getStatus())
                && p1.getGuestName().equals(p2.getGuestName())
                && p1.getNewStay().equals(p2.getNewStay())
                && p1.getId().equals(p2.getId())
                && p1.getBookingKey().equals(p2.getBookingKey())
                && p1.getMonthValue() == p2.getMonthValue()
                && p1.isWeekend() == p2.isWeekend()
                && p1.isBooked() == p2.isBooked()
                && p1.blockUnblock == p2.blockUnblock;
    }

}
