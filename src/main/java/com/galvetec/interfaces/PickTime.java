/*
 * Callback that hands a time, as a single string, to its implementer.
 */
package com.galvetec.interfaces;

public interface PickTime {
    void getTime(String Time);
}
