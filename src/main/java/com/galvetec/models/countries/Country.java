/*
 * Plain mutable record for a country: a numeric id, a display name and an ISO code string, all set
 * by the constructor and each changed on its own through a setter.
 */
package com.galvetec.models.countries;

public class Country {

    int country_id = 0;
    String countryName = "";
    String iso_code = "";

    /**
     * Arguments come in the order id, name, code, and the field defaults are always overwritten
     * here.
     */
    public Country(int country_id, String countryName, String iso_code) {
        this.countryName = countryName;
        this.country_id = country_id;
        this.iso_code = iso_code;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public int getCountry_id() {
        return country_id;
    }

    public void setCountry_id(int country_id) {
        this.country_id = country_id;
    }

    public String getIso_code() {
        return iso_code;
    }

    public void setIso_code(String iso_code) {
        this.iso_code = iso_code;
    }
}
