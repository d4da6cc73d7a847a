/*
 * Serializable bean for one channel's settings: its name, link, id and last update, plus the link
 * verification, payment process, confirmation and iCal link states.
 */
package com.galvetec.models.channeladministration;

import java.io.Serializable;

public class ModalChannelDetails implements Serializable
{
    /**
     * Every field, including the flag-like IsLinkVerified, confirmation and icalLinkActive, is a
     * String that starts empty, so there is no separate unset value. Code that treats these as yes
     * or no must agree on the exact text stored, because nothing here converts or checks it.
     */
    String channelName="",channelLink="",lastUpdate="",IsLinkVerified="",paymentProcess="",confirmation="",icalLinkActive="",channelId="";

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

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

    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public String getIsLinkVerified() {
        return IsLinkVerified;
    }

    public void setIsLinkVerified(String isLinkVerified) {
        IsLinkVerified = isLinkVerified;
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

    public String getIcalLinkActive() {
        return icalLinkActive;
    }

    public void setIcalLinkActive(String icalLinkActive) {
        this.icalLinkActive = icalLinkActive;
    }
}
