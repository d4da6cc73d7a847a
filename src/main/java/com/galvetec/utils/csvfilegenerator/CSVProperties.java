/*
 * Shared punctuation strings (comma, curly braces, apostrophe, newline) kept as constants for
 * building text.
 */
package com.galvetec.utils.csvfilegenerator;

public class CSVProperties {

    public static final String COMMA = ",";
    public static final String BRACKET_OPEN = "{";
    public static final String BRACKET_CLOSE = "}";
    public static final String APOSTROPHE="'";
    public static final String NEW_LINE="\n";


}
