/*
 * Declares an empty public class with no fields or methods.
 */
package com.galvetec.activities.settings.guestAdministrationSetting;

public class AdapterSearchGuest  {

}
