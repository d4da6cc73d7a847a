/*
 * Holds one shared string constant, HOME, whose value is "home".
 */
package com.galvetec.enums;

public class Events {

    public static final String HOME = "home";

}
