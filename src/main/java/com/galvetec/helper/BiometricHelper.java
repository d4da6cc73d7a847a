/*
 * Declares a public class that has no fields, constructors or methods.
 */
package com.galvetec.helper;

public class BiometricHelper {
}
