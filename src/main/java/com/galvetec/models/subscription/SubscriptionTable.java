/*
 * Carries one subscription record as seven strings that start empty; the full constructor fills
 * all of them, and the empty one leaves them as empty strings.
 */
package com.galvetec.models.subscription;

import java.io.Serializable;

public class SubscriptionTable implements Serializable {

    /**
     * Positional order is room count, duration, end date, receipt, renew date, start date, type,
     * so the start date is the sixth argument and comes after the renew date.
     */
    public SubscriptionTable(String numOfRoomSubscribed, String subscriptionDuration, String subscriptionEndDate,  String sreceipt,String renewDate,String subscriptionStartDate,String subscType) {
        this.NumOfRoomSubscribed = numOfRoomSubscribed;
        this.SubscriptionDuration = subscriptionDuration;
        this.SubscriptionEndDate = subscriptionEndDate;
        this.SubscriptionReceipt = sreceipt;
        this.SubscriptionRenewDate = renewDate;
        this.SubscriptionStartDate = subscriptionStartDate;
        this.SubscriptionType = subscType;
    }

    public SubscriptionTable() {
    }

    public String NumOfRoomSubscribed = "", SubscriptionDuration = "", SubscriptionEndDate = "", SubscriptionReceipt = "", SubscriptionRenewDate = "", SubscriptionStartDate = "", SubscriptionType = "";


}
