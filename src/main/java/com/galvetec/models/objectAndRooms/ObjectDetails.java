/*
 * Holds an object's details as public text fields, two lists of image names and channels, and an
 * untyped TermsOfLease value, with static helpers to compare two instances and to copy one.
 * compare returns true only when both lists match exactly and every compared text field matches
 * ignoring case. copy builds a new instance with fresh lists holding the same strings. Because
 * copy carries over every field that compare checks and compare treats a null list as empty,
 * compare(copy(x), x) is true whenever x's text fields are non-null.
 */
package com.galvetec.models.objectAndRooms;

import java.io.Serializable;
import java.util.ArrayList;

public class ObjectDetails implements Serializable {
    /**
     * Leaves every text field as "" and both lists null.
     */
    public ObjectDetails()
    {}

    /**
     * Assigns the 24 arguments to their fields in order. The two lists are stored by reference,
     * not copied, so later changes to the caller's lists show up here, and TermsOfLease is left
     * null.
     */
    public ObjectDetails(String objectName, String objectStyle, String objectStreet, String objectZip, String objectCity, String country, String state, String objectPhone, String objectEmail, String cityTaxBool, String visitorTaxBool, String objectWebsite, String ownerKey, String ownerName, String cityTaxType, String description, String objectCreationDate, String objectFacebookPage, String objectImage, String objectLastModificationDate, String validFrom, String validTo, ArrayList<String> nameOfImages, ArrayList<String> channels) {
        ObjectName = objectName;
        ObjectStyle = objectStyle;
        ObjectStreet = objectStreet;
        ObjectZip = objectZip;
        ObjectCity = objectCity;
        Country = country;
        State = state;
        this.objectPhone = objectPhone;
        ObjectEmail = objectEmail;
        CityTaxBool = cityTaxBool;
        VisitorTaxBool = visitorTaxBool;
        ObjectWebsite = objectWebsite;
        this.ownerKey = ownerKey;
        this.ownerName = ownerName;
        CityTaxType = cityTaxType;
        Description = description;
        ObjectCreationDate = objectCreationDate;
        ObjectFacebookPage = objectFacebookPage;
        ObjectImage = objectImage;
        ObjectLastModificationDate = objectLastModificationDate;
        ValidFrom = validFrom;
        ValidTo = validTo;
        this.nameOfImages = nameOfImages;
        Channels = channels;
    }

    /**
     * Checks the channel and image lists first, then the text fields, stopping at the first
     * mismatch because && short-circuits. Text fields match ignoring case, so "Main St" equals
     * "main st", while list entries must match exactly and in order. Country and TermsOfLease play
     * no part in the result. Every compared text field of one must be non-null because
     * equalsIgnoreCase is called on it, whereas a null field in two just compares as unequal.
     */
    public static boolean compare(ObjectDetails one, ObjectDetails two)
    {
        return checkChannelList(two.Channels,one.Channels)&&
                checkImageList(two.nameOfImages,one.nameOfImages) && one.ObjectName.equalsIgnoreCase(two.ObjectName)
                && one.ObjectStyle.equalsIgnoreCase(two.ObjectStyle) && one.ObjectStreet.equalsIgnoreCase(two.ObjectStreet)
                && one.ObjectZip.equalsIgnoreCase(two.ObjectZip) && one.ObjectCity.equalsIgnoreCase(two.ObjectCity)
                && one.State.equalsIgnoreCase(two.State) && one.objectPhone.equalsIgnoreCase(two.objectPhone)
                && one.ObjectEmail.equalsIgnoreCase(two.ObjectEmail) && one.CityTaxBool.equalsIgnoreCase(two.CityTaxBool)
                && one.VisitorTaxBool.equalsIgnoreCase(two.VisitorTaxBool) && one.ObjectWebsite.equalsIgnoreCase(two.ObjectWebsite)
                && one.ownerName.equalsIgnoreCase(two.ownerName) && one.ownerKey.equalsIgnoreCase(two.ownerKey)
                && one.CityTaxType.equalsIgnoreCase(two.CityTaxType) && one.Description.equalsIgnoreCase(two.Description)
                && one.ObjectCreationDate.equalsIgnoreCase(two.ObjectCreationDate) && one.ObjectFacebookPage.equalsIgnoreCase(two.ObjectFacebookPage)
                && one.ObjectImage.equalsIgnoreCase(two.ObjectImage) && one.ObjectLastModificationDate.equalsIgnoreCase(two.ObjectLastModificationDate)
                && one.ValidFrom.equalsIgnoreCase(two.ValidFrom) && one.ValidTo.equalsIgnoreCase(two.ValidTo);
    }

    /**
     * Replaces a null list with an empty one first, so null against an empty list returns true.
     * After that, ArrayList.equals needs the same size and equal, case-sensitive elements position
     * by position, so ["a","b"] against ["b","a"] returns false.
     */
    private static boolean checkImageList(ArrayList<String> imageNames, ArrayList<String> imageNamesActual)
    {
        if (imageNames==null)imageNames = new ArrayList<>();
        if (imageNamesActual==null)imageNamesActual = new ArrayList<>();
        if(imageNames!=null && imageNamesActual!=null)
        {
                if (imageNames.equals(imageNamesActual))return true;
                else return false;
        }
        else return true;
    }

    /**
     * Follows the image-list rule: null counts as empty, then the lists must be equal element by
     * element and in order.
     */
    private static boolean checkChannelList(ArrayList<String> channels, ArrayList<String> channelsActual)
    {
        if (channels==null)channels = new ArrayList<>();
        if (channelsActual==null)channelsActual = new ArrayList<>();
        if(channels!=null && channelsActual!=null)
        {
                if (channels.equals(channelsActual))return true;
                else return false;
        }
        else return true;
    }

    /**
     * Reads the source's fields directly, so a null argument throws NullPointerException. String
     * fields are shared, which Java strings allow since they cannot change, but both lists are
     * rebuilt, so editing the copy's lists leaves the source untouched. TermsOfLease is not copied
     * and stays null in the result.
     */
    public static ObjectDetails copy(ObjectDetails objectDetails)
    {
        ObjectDetails newObjectDetails = new ObjectDetails();

        ArrayList<String> imageNameList = new ArrayList<>();
        // The null and size checks only decide whether the loop runs; either way the copy gets a
        // new list, empty when the source had null or no entries.
        if(objectDetails.nameOfImages!=null && objectDetails.nameOfImages.size()>0)
        {
            for(int i=0;i<objectDetails.nameOfImages.size();i++)
            {
                imageNameList.add(objectDetails.nameOfImages.get(i));
            }
        }

        ArrayList<String> channelList = new ArrayList<>();
        if(objectDetails.Channels!=null && objectDetails.Channels.size()>0)
        {
            for(int i=0;i<objectDetails.Channels.size();i++)
            {
                channelList.add(objectDetails.Channels.get(i));
            }
        }
        newObjectDetails.Channels = channelList;
        newObjectDetails.CityTaxBool = objectDetails.CityTaxBool;
        newObjectDetails.CityTaxType = objectDetails.CityTaxType;
        newObjectDetails.Country = objectDetails.Country;
        newObjectDetails.Description = objectDetails.Description;
        newObjectDetails.nameOfImages = imageNameList;
        newObjectDetails.ObjectCity = objectDetails.ObjectCity;
        newObjectDetails.ObjectCreationDate = objectDetails.ObjectCreationDate;
        newObjectDetails.ObjectEmail = objectDetails.ObjectEmail;
        newObjectDetails.ObjectFacebookPage = objectDetails.ObjectFacebookPage;
        newObjectDetails.ObjectImage = objectDetails.ObjectImage;
        newObjectDetails.ObjectLastModificationDate = objectDetails.ObjectLastModificationDate;
        newObjectDetails.ObjectName = objectDetails.ObjectName;
        newObjectDetails.objectPhone = objectDetails.objectPhone;
        newObjectDetails.ObjectStreet = objectDetails.ObjectStreet;
        newObjectDetails.ObjectWebsite = objectDetails.ObjectWebsite;
        newObjectDetails.ObjectZip = objectDetails.ObjectZip;
        newObjectDetails.ObjectStyle = objectDetails.ObjectStyle;
        newObjectDetails.ownerKey = objectDetails.ownerKey;
        newObjectDetails.ownerName = objectDetails.ownerName;
        newObjectDetails.State = objectDetails.State;
        newObjectDetails.ValidFrom = objectDetails.ValidFrom;
        newObjectDetails.ValidTo = objectDetails.ValidTo;
        newObjectDetails.VisitorTaxBool = objectDetails.VisitorTaxBool;
        return newObjectDetails;
    }

    public String ObjectName="",ObjectStyle="",ObjectStreet="",ObjectZip="",ObjectCity="",Country="",State="",objectPhone=""
            ,ObjectEmail="",CityTaxBool="",VisitorTaxBool="",ObjectWebsite="",ownerKey="",ownerName="",CityTaxType="",Description="",ObjectCreationDate="",
            ObjectFacebookPage="",ObjectImage="",ObjectLastModificationDate="",ValidFrom="",ValidTo="";

    /**
     * Both lists start as null, which compare treats the same as an empty list.
     */
    public ArrayList<String> nameOfImages,Channels;
    /**
     * Untyped and null by default; neither constructor, compare nor copy reads or sets it.
     */
    public Object TermsOfLease = null;
}
