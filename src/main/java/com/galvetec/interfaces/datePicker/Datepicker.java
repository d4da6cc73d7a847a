/*
 * Callback passing a date string together with a second string named modalDateEdit.
 */
package com.galvetec.interfaces.datePicker;

public interface Datepicker {
    void getDate(String date, String modalDateEdit);
}
