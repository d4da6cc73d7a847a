/*
 * Holds two enums of amenity names with 49 entries each, which appear to pair one-to-one but in
 * different orders and spellings. Amenities stores compact camelCase keys, while AmenitiesGet
 * stores readable labels with spaces. Because names, ordinals and values all differ between them,
 * converting one to the other needs an explicit per-entry mapping, not name or ordinal matching.
 */
package com.galvetec.utils.sqlite

object Enums {
    /**
     * Each value repeats its constant name exactly, so Amenities.valueOf(value) recovers the entry
     * from its stored string, e.g. "wlan" gives wlan.
     */
    enum class Amenities(val value : String){
        cleningAtEndStay("cleningAtEndStay"),
        dailyCleaning("dailyCleaning"),
        towels("towels"),
        linen("linen"),
        towelLinen("towelLinen"),
        parkingSpace("parkingSpace"),
        wlan("wlan"),
        petsAllowed("petsAllowed"),
        breakFast("breakFast"),
        lunch("lunch"),
        dinner("dinner"),
        pool("pool"),
    solarium("solarium"),
    sauna("sauna"),
    whirlpool("whirlpool"),
    payTv("payTv"),
    fridge("fridge"),
    stove("stove"),
    oven("oven"),
    microwave("microwave"),
    dishWasher("dishWasher"),
    washingMachine("washingMachine"),
    tumbleDryer("tumbleDryer"),
    dishes("dishes"),
    bathTub("bathTub"),
    shower("shower"),
    wc("wc"),
    hairDryer("hairDryer"),
    extraToilette("extraToilette"),
    bed("bed"),
    additionalBed("additionalBed"),
    wardRobe("wardRobe"),
    cupBoard("cupBoard"),
    sofa("sofa"),
    sofaBed("sofaBed"),
    armChair("armChair"),
    chimney("chimney"),
    smokingAllowed("smokingAllowed"),
    terrace("terrace"),
    balcony("balcony"),
    outdoorseating("outdoorseating"),
    garden("garden"),
    view("view"),
    tv("tv"),
    dvd("dvd"),
    blueRay("blueRay"),
    gamingConsole("gamingConsole"),
    surround("surround"),
    radio("radio");


    }

    /**
     * Values are display text: many replace the name's underscores with spaces, so valueOf("Daily
     * Cleaning") throws IllegalArgumentException; match on value instead.
     */
    enum class AmenitiesGet(val value : String){
        BreakFast("BreakFast"),
        Dinner("Dinner"),
        Lunch("Lunch"),
        Cleaning_At_End_Of_Stay("Cleaning At End Of Stay"),
        Daily_Cleaning("Daily Cleaning"),
        PayTv("PayTv"),
        Wlan("Wlan"),
        Parking_Space("Parking Space"),
        Pets_Allowed("Pets Allowed"),
        Linen("Linen"),
        Towels("Towels"),
        /**
         * Counterpart of Amenities.towelLinen, whose name follows a different pattern.
         */
        Towels_And_Linen("Towels And Linen"),
        Pool("Pool"),
        Sauna("Sauna"),
        Solarium("Solarium"),
        Whirlpool("Whirlpool"),
        Balcony("Balcony"),
        Outdoor_seating("Outdoor seating"),
        Garden("Garden"),
        Terrace("Terrace"),
        View("View"),
        Bathtub("Bathtub"),
        Extra_Toilette("Extra Toilette"),
        Hair_Dryer("Hair Dryer"),
        Shower("Shower"),
        WC("WC"),
        BlueRay("BlueRay"),
        DVD("DVD"),
        Gaming_Console("Gaming Console"),
        Radio("Radio"),
        Surround("Surround"),
        TV("TV"),
        Dishes("Dishes"),
        Dishwasher("Dishwasher"),
        Fridge("Fridge"),
        Microwave("Microwave"),
        Oven("Oven"),
        Stove("Stove"),
        Tumble_Dryer("Tumble Dryer"),
        Washing_Machine("Washing Machine"),
        /**
         * Plural here but singular in Amenities.additionalBed, so name-based matching across the
         * enums fails.
         */
        Additional_Beds("Additional Beds"),
        Armchair("Armchair"),
        Bed("Bed"),
        Chimney("Chimney"),
        Cupboard("Cupboard"),
        Sofa("Sofa"),
        Sofa_Bed("Sofa Bed"),
        Wardrobe("Wardrobe"),
        /**
         * This label alone adds a question mark, so it differs from its name by more than swapping
         * the underscore for a space.
         */
        Smoking_allowed("Smoking allowed?")
    }
}
