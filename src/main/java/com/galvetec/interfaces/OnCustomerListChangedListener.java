package com.galvetec.interfaces;

import com.galvetec.models.termofLease.TermLease;

import java.util.List;

/**
 * Delivers the changed TermLease list with pushPosition, count and reyTag.
 */
public interface OnCustomerListChangedListener {
    void onNoteListChanged(List<TermLease> noteList, int pushPosition, int count, String reyTag);
}
