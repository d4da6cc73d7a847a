/*
 * Holds eight subscription-related String values, each starting as an empty string, behind get/set
 * pairs. No constructor is declared, so instances come only from the implicit no-argument one.
 * They are then filled through setters or direct package access.
 */
package com.galvetec.models;

import java.io.Serializable;

/**
 * Serializable with no serialVersionUID, so the runtime computes one from the class shape, and
 * changing the set of fields alters it for stored forms. Getters return null only if a setter or
 * package code stored null.
 */
public class SubscriptionModel implements Serializable {
    /**
     * These fields are package-private, so code in com.galvetec.models can read and write them
     * without going through the accessors. Setters store any value unchecked, including null,
     * which then replaces the empty-string default.
     */
    String administrationOf = "";
    String freeOfCharge = "";
    String advanceSubscriptionMonthly = "";
    String advanceSubscriptionYearly = "";
    String plannedStatus = "";
    String subscriptionFeaturedType = "";
    String subscriptionFeatureFree = "";
    String subscriptionFeatureAdvance = "";


    /**
     * Each getter returns the field exactly as last stored. There is no trimming or substitution
     * of a default, so a value that was never set reads as the empty string.
     */
    public String getAdministrationOf() {
        return administrationOf;
    }

    public void setAdministrationOf(String administrationOf) {
        this.administrationOf = administrationOf;
    }

    public String getFreeOfCharge() {
        return freeOfCharge;
    }

    public void setFreeOfCharge(String freeOfCharge) {
        this.freeOfCharge = freeOfCharge;
    }

    public String getAdvanceSubscriptionMonthly() {
        return advanceSubscriptionMonthly;
    }

    public void setAdvanceSubscriptionMonthly(String advanceSubscriptionMonthly) {
        this.advanceSubscriptionMonthly = advanceSubscriptionMonthly;
    }

    public String getAdvanceSubscriptionYearly() {
        return advanceSubscriptionYearly;
    }

    public void setAdvanceSubscriptionYearly(String advanceSubscriptionYearly) {
        this.advanceSubscriptionYearly = advanceSubscriptionYearly;
    }

    public String getPlannedStatus() {
        return plannedStatus;
    }

    public void setPlannedStatus(String plannedStatus) {
        this.plannedStatus = plannedStatus;
    }

    /**
     * subscriptionFeaturedType, subscriptionFeatureFree and subscriptionFeatureAdvance are
     * independent fields. Setting one leaves the other two unchanged.
     */
    public String getSubscriptionFeaturedType() {
        return subscriptionFeaturedType;
    }

    public void setSubscriptionFeaturedType(String subscriptionFeaturedType) {
        this.subscriptionFeaturedType = subscriptionFeaturedType;
    }

    public String getSubscriptionFeatureFree() {
        return subscriptionFeatureFree;
    }

    public void setSubscriptionFeatureFree(String subscriptionFeatureFree) {
        this.subscriptionFeatureFree = subscriptionFeatureFree;
    }

    public String getSubscriptionFeatureAdvance() {
        return subscriptionFeatureAdvance;
    }

    public void setSubscriptionFeatureAdvance(String subscriptionFeatureAdvance) {
        this.subscriptionFeatureAdvance = subscriptionFeatureAdvance;
    }
}
