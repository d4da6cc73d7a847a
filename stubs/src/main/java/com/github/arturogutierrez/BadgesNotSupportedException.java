// Stand-in for the Badges library's com.github.arturogutierrez.BadgesNotSupportedException (not served).
package com.github.arturogutierrez;

public class BadgesNotSupportedException extends Exception {

    public BadgesNotSupportedException(String message) {
        super(message);
    }
}
