/*
 * Callback passing a from/to date pair, a message, a gap type and a position.
 */
package com.galvetec.interfaces;

public interface CheckGapValidations {
    void getValidationDeatils(String fromDate, String ToDate, String message, String typeGap, int position);
}
