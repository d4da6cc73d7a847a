/*
 * Holds one social-login profile as six public strings set together by the constructor; being
 * Serializable, it can be written into an Intent or Bundle.
 */
package com.galvetec.helper;

import java.io.Serializable;

/**
 * Profile data read from a social login (Facebook Graph /me).
 */
public class ModalSocialLoginData implements Serializable {

    /**
     * The "" defaults are replaced by whatever the constructor receives, null included.
     */
    public String id = "", email = "", firstName = "", lastName = "", userName = "", profilePicture = "";

    public ModalSocialLoginData(String id, String email, String firstName, String lastName, String userName, String profilePicture) {
        this.id = id;
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
        this.userName = userName;
        this.profilePicture = profilePicture;
    }
}
