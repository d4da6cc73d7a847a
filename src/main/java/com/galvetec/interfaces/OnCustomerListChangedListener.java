package com.galvetec.interfaces;

import com.galvetec.models.termofLease.TermLease;

import java.util.List;

/**
 * Delivers the changed TermLease list with positionIndex, parentItemIndex and objectKey.
 */
public interface OnCustomerListChangedListener {
    void onNoteListChanged(List<TermLease> termLeaseList, int positionIndex, int parentItemIndex, String objectKey);
}
