package com.galvetec.helper.biometric;

import java.io.Serializable;

/**
 * One account stored for biometric sign-in: the e-mail and the plain password that are replayed
 * to Firebase Auth after a successful biometric prompt. Stored as JSON by PrefData.saveAuthUsers.
 */
public class ModalUserAuthDetails implements Serializable {

    private String emailId = "";
    private String password = "";
    private boolean link;

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isLink() {
        return link;
    }

    public void setLink(boolean link) {
        this.link = link;
    }
}
