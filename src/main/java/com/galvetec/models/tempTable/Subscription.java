/*
 * Carries four subscription strings (room count, duration, end date and type) that start empty.
 * These are a subset of SubscriptionTable's seven, and the four-argument constructor takes them in
 * that order.
 */
package com.galvetec.models.tempTable;

import java.io.Serializable;

public class Subscription implements Serializable {

    public Subscription(String numOfRoomSubscribed, String subscriptionDuration, String subscriptionEndDate, String subType) {
        this.NumOfRoomSubscribed = numOfRoomSubscribed;
        this.SubscriptionDuration = subscriptionDuration;
        this.SubscriptionEndDate = subscriptionEndDate;
        this.SubscriptionType = subType;
    }

    public Subscription() {
    }

    public String NumOfRoomSubscribed = "", SubscriptionDuration = "", SubscriptionEndDate = "", SubscriptionType = "";


}
