/*
 * Holds one channel's settings as eight public text fields: name, link, payment process,
 * confirmation, key, iCal-link-active value, last update and link-verified value, each with a
 * plain getter and setter. The no-argument constructor leaves every field as "", while the
 * eight-argument constructor assigns its parameters in that order, so callers must pass arguments
 * in the same order. Flag-like values are stored as text and never parsed here.
 */
package com.galvetec.models.objectAndRooms;

import java.io.Serializable;

public class ModalChannelAdminstartion implements Serializable
{
    /**
     * Field initialisers run before this empty body, so every field stays "".
     */
    public ModalChannelAdminstartion()
    {}

    public ModalChannelAdminstartion(String channelName, String channelLink, String paymentProcess, String confirmation, String channelKey, String icalLinkActive, String lastUpdate, String isLinkVerified) {
        this.channelName = channelName;
        this.channelLink = channelLink;
        this.paymentProcess = paymentProcess;
        this.confirmation = confirmation;
        this.channelKey = channelKey;
        this.icalLinkActive = icalLinkActive;
        this.lastUpdate = lastUpdate;
        // The field starts upper-case while the parameter does not, so no this. is needed for this
        // one assignment.
        IsLinkVerified = isLinkVerified;
    }

    public String getIsLinkVerified() {
        return IsLinkVerified;
    }

    public void setIsLinkVerified(String isLinkVerified) {
        IsLinkVerified = isLinkVerified;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public String getIcalLinkActive() {
        return icalLinkActive;
    }

    public void setIcalLinkActive(String icalLinkActive) {
        this.icalLinkActive = icalLinkActive;
    }

    /**
     * Declared below the constructors, but the "" initialisers still run first, so the
     * eight-argument constructor's assignments replace them.
     */
    public String channelName="",channelLink="",paymentProcess="",confirmation="",channelKey="",icalLinkActive="",lastUpdate="",IsLinkVerified="";

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelLink() {
        return channelLink;
    }

    public void setChannelLink(String channelLink) {
        this.channelLink = channelLink;
    }

    public String getPaymentProcess() {
        return paymentProcess;
    }

    public void setPaymentProcess(String paymentProcess) {
        this.paymentProcess = paymentProcess;
    }

    public String getConfirmation() {
        return confirmation;
    }

    public void setConfirmation(String confirmation) {
        this.confirmation = confirmation;
    }

    public String getChannelKey() {
        return channelKey;
    }

    public void setChannelKey(String channelKey) {
        this.channelKey = channelKey;
    }


}
