/*
 * Holds one subscription's values as a flat row object for CSV export, each behind a public field
 * with a getter and setter. All seven fields are Strings that start empty, so an unset column
 * holds empty text rather than null. Setters assign whatever they receive, null included.
 */
package com.galvetec.helper.ExportCSV.Pojos;

public class Subscription_CsvPojo {


    /**
     * Counts and dates are kept as plain text, and nothing here parses or validates them.
     */
    public String NumOfRoomSubscribed = "";
    public String SubscriptionDuration = "";
    public String SubscriptionEndDate = "";
    public String SubscriptionReceipt = "";
    public String SubscriptionRenewDate = "";
    public String SubscriptionStartDate = "";
    public String SubscriptionType = "";

    public String getNumOfRoomSubscribed() {
        return NumOfRoomSubscribed;
    }

    /**
     * Assigns directly with no check, so null or any text is accepted.
     */
    public void setNumOfRoomSubscribed(String numOfRoomSubscribed) {
        NumOfRoomSubscribed = numOfRoomSubscribed;
    }

    public String getSubscriptionDuration() {
        return SubscriptionDuration;
    }

    public void setSubscriptionDuration(String subscriptionDuration) {
        SubscriptionDuration = subscriptionDuration;
    }

    public String getSubscriptionEndDate() {
        return SubscriptionEndDate;
    }

    public void setSubscriptionEndDate(String subscriptionEndDate) {
        SubscriptionEndDate = subscriptionEndDate;
    }

    public String getSubscriptionReceipt() {
        return SubscriptionReceipt;
    }

    public void setSubscriptionReceipt(String subscriptionReceipt) {
        SubscriptionReceipt = subscriptionReceipt;
    }

    public String getSubscriptionRenewDate() {
        return SubscriptionRenewDate;
    }

    public void setSubscriptionRenewDate(String subscriptionRenewDate) {
        SubscriptionRenewDate = subscriptionRenewDate;
    }

    public String getSubscriptionStartDate() {
        return SubscriptionStartDate;
    }

    public void setSubscriptionStartDate(String subscriptionStartDate) {
        SubscriptionStartDate = subscriptionStartDate;
    }

    public String getSubscriptionType() {
        return SubscriptionType;
    }

    public void setSubscriptionType(String subscriptionType) {
        SubscriptionType = subscriptionType;
    }

    @Override
    public String toString() {
        // Produces one string of all seven fields in declaration order. NumOfRoomSubscribed is
        // printed without quotes, the rest go inside single quotes, and null shows as the word
        // null.
        return "Subscription_CsvPojo{" +
                "NumOfRoomSubscribed=" + NumOfRoomSubscribed +
                ", SubscriptionDuration='" + SubscriptionDuration + '\'' +
                ", SubscriptionEndDate='" + SubscriptionEndDate + '\'' +
                ", SubscriptionReceipt='" + SubscriptionReceipt + '\'' +
                ", SubscriptionRenewDate='" + SubscriptionRenewDate + '\'' +
                ", SubscriptionStartDate='" + SubscriptionStartDate + '\'' +
                ", SubscriptionType='" + SubscriptionType + '\'' +

                '}';
    }
}
