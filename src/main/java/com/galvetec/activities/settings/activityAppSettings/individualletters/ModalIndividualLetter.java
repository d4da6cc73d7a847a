/*
 * Serializable holder for one object's letter: its key, display name, storage image path and
 * letter text. Each field starts as an empty string, so it is non-null until a setter stores null.
 * The adapter reads ObjectName, ObjectImage and letterDetails directly and rewrites letterDetails
 * on every edit.
 */
package com.galvetec.activities.settings.activityAppSettings.individualletters;

import java.io.Serializable;

public class ModalIndividualLetter implements Serializable {
    String letterDetails = "";
    String ObjectKey = "";
    String ObjectName = "";
    String ObjectImage = "";

    public String getObjectImage() {
        return ObjectImage;
    }

    public void setObjectImage(String objectImage) {
        ObjectImage = objectImage;
    }

    public String getObjectName() {
        return ObjectName;
    }

    public void setObjectName(String objectName) {
        ObjectName = objectName;
    }

    public String getLetterDetails() {
        return letterDetails;
    }

    public void setLetterDetails(String letterDetails) {
        this.letterDetails = letterDetails;
    }

    public String getObjectKey() {
        return ObjectKey;
    }

    public void setObjectKey(String objectKey) {
        ObjectKey = objectKey;
    }
}
