package com.galvetec.utils;

/**
 *  common all string constants for Firebase login and register
 */

public class FragmentsConstant {
    /**
     * Values must stay distinct so each tag names exactly one fragment.
     */
    public static final String VERIFICATION_EMAIL_FRAGMENT = "verification_fragment";
    public static final String FACEBOOK_VIEW_FRAGMENT = "facebook_fragment";
    public static final String LOGIN_FRAGMENT = "login_fragment";
    public static final String REGISTER_FRAGMENT = "register_fragment";

}
