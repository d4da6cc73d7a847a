package com.galvetec.models.termofLease;

import java.io.Serializable;

/**
 * One lease term of an object: its node name under TermsOfLease ("TL-<position>") and its text.
 * showIconDrag shows the drag handle in the list; itemVisible hides the row being edited.
 */
public class TermLease implements Serializable {
    String termName = "";
    String termValue = "";
    boolean showIconDrag = false;
    boolean itemVisible = true;

    public String getTermName() {
        return termName;
    }

    public void setTermName(String termName) {
        this.termName = termName;
    }

    public String getTermValue() {
        return termValue;
    }

    public void setTermValue(String termValue) {
        this.termValue = termValue;
    }

    public boolean isShowIconDrag() {
        return showIconDrag;
    }

    public void setShowIconDrag(boolean showIconDrag) {
        this.showIconDrag = showIconDrag;
    }

    public boolean isItemVisible() {
        return itemVisible;
    }

    public void setItemVisible(boolean itemVisible) {
        this.itemVisible = itemVisible;
    }
}
