/*
 * Groups summary rows under one heading string: mainInfoName plus a list of ModalNewStayChild
 * entries. The list is null until set and is returned by reference. This class is the top of a
 * parent, child and sub-child structure.
 */
package com.galvetec.models.newStay.newStaySummary;

import java.io.Serializable;
import java.util.ArrayList;

public class ModalNewStayParent implements Serializable
    {
        String mainInfoName="";
        ArrayList<ModalNewStayChild> arrayListChildData;

        public String getMainInfoName() {
            return mainInfoName;
        }

        public void setMainInfoName(String mainInfoName) {
            this.mainInfoName = mainInfoName;
        }

        public ArrayList<ModalNewStayChild> getArrayListChildData() {
            return arrayListChildData;
        }

        public void setArrayListChildData(ArrayList<ModalNewStayChild> arrayListChildData) {
            this.arrayListChildData = arrayListChildData;
        }
    }
