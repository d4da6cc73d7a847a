/*
 * Keeps a user's profile, policy, locale and device settings in public fields, built empty, from a
 * long argument list, or by copying another instance. copy_userdata and userdata_compare form a
 * pair: a caller can snapshot an instance and later test whether the compared fields changed. The
 * copy is shallow, so both instances share the same policy objects. A change made inside one
 * policy object therefore shows in the snapshot too, and the compare cannot detect it, since
 * Objects.equals matches identical references.
 */
package com.galvetec.models.userModel;

import com.galvetec.models.policy.Data_Privacy_Policy;
import com.galvetec.models.policy.Term_of_Ussage;

import java.io.Serializable;
import java.util.Objects;

/**
 * Flat profile record with public fields. Every String defaults to "" and the two policies to
 * null, so the comparison below does not meet null on a default-built instance.
 */
public class UserData implements Serializable {
    public String Name = "";
    public String LastName = "";
    public String FirstName = "";
    public String FBName = "";
    public String Email = "";
    /**
     * Both policies stay null unless set through the long constructor or by direct assignment,
     * since neither has a default.
     */
    public Data_Privacy_Policy Data_Privacy_Policy;
    public Term_of_Ussage Term_of_Ussage;
    public String City = "";
    public String Country = "";
    public String PhoneNo = "";
    public String State = "";
    public String Street = "";
    public String ZipCode = "";
    public String ImageName = "";
    public String LinkedWithFacebook = "";
    public String Language = "";
    public String LanguageCode = "";
    public String DbVersion = "";
    public String GuestVersion = "";
    public String BlockDataVersion = "";
    public String AppCurrency = "";
    public String DecimalDivider = "";
    public String Measurement = "";
    public String DateFormat = "";
    public String welcomeEmailSent = "";
    public String channelAdminstrationUpdate = "";
    public String deviceToken = "";
    public String deviceType = "";


    public UserData() {

    }

    /**
     * Takes its arguments in an order that differs from the field order: linkedWithFacebook comes
     * before imageName, and guestVersion and blockDataVersion come after measurement, so a
     * positional mistake between same-typed Strings still compiles. DateFormat has no parameter
     * and stays "". A null argument is stored as is, replacing the "" default, and makes
     * userdata_compare throw when this instance is its first argument.
     */
    public UserData(String name, String lastName, String firstName, String FBName,
                    String email, Data_Privacy_Policy Data_Privacy_Policy, Term_of_Ussage Term_of_Ussage,
                    String city, String country, String phoneNo, String state, String street,
                    String zipCode, String linkedWithFacebook, String imageName,
                    String language, String languageCode, String dbVersion, String appCurrency,
                    String decimalDivider, String measurement, String guestVersion, String blockDataVersion,
                    String welcomeEmailSent, String channelAdminstrationUpdate, String deviceToken, String deviceType) {
        Name = name;
        LastName = lastName;
        FirstName = firstName;
        this.FBName = FBName;
        Email = email;
        this.Data_Privacy_Policy = Data_Privacy_Policy;
        this.Term_of_Ussage = Term_of_Ussage;
        City = city;
        Country = country;
        PhoneNo = phoneNo;
        State = state;
        Street = street;
        ZipCode = zipCode;
        LinkedWithFacebook = linkedWithFacebook;
        ImageName = imageName;
        this.Language = language;
        this.LanguageCode = languageCode;
        this.DbVersion = dbVersion;
        AppCurrency = appCurrency;
        DecimalDivider = decimalDivider;
        Measurement = measurement;
        GuestVersion = guestVersion;
        BlockDataVersion = blockDataVersion;
        this.welcomeEmailSent = welcomeEmailSent;
        this.channelAdminstrationUpdate = channelAdminstrationUpdate;
        this.deviceToken = deviceToken;
        this.deviceType = deviceType;
    }

    /**
     * Copies all 28 fields one by one, including DateFormat, which the long constructor cannot
     * set. A null copy_user throws NullPointerException at the first read.
     */
    public static UserData copy_userdata(UserData copy_user) {
        UserData userData = new UserData();
        userData.Name = copy_user.Name;
        userData.LastName = copy_user.LastName;
        userData.FirstName = copy_user.FirstName;
        userData.FBName = copy_user.FBName;
        userData.Email = copy_user.Email;
        userData.Data_Privacy_Policy = copy_user.Data_Privacy_Policy;
        userData.Term_of_Ussage = copy_user.Term_of_Ussage;
        userData.City = copy_user.City;
        userData.Country = copy_user.Country;
        userData.PhoneNo = copy_user.PhoneNo;
        userData.State = copy_user.State;
        userData.Street = copy_user.Street;
        userData.ZipCode = copy_user.ZipCode;
        userData.LinkedWithFacebook = copy_user.LinkedWithFacebook;
        userData.ImageName = copy_user.ImageName;
        userData.Language = copy_user.Language;
        userData.LanguageCode = copy_user.LanguageCode;
        userData.DbVersion = copy_user.DbVersion;
        userData.GuestVersion = copy_user.GuestVersion;
        userData.BlockDataVersion = copy_user.BlockDataVersion;
        userData.AppCurrency = copy_user.AppCurrency;
        userData.DecimalDivider = copy_user.DecimalDivider;
        userData.Measurement = copy_user.Measurement;
        userData.DateFormat = copy_user.DateFormat;
        userData.welcomeEmailSent = copy_user.welcomeEmailSent;
        userData.channelAdminstrationUpdate = copy_user.channelAdminstrationUpdate;
        userData.deviceToken = copy_user.deviceToken;
        userData.deviceType = copy_user.deviceType;
        return userData;
    }

    /**
     * Returns true only when every listed field matches; fields not listed may differ. The
     * policies may be null on either side. A null String field in copy_user throws
     * NullPointerException, while a null in current_user only yields false. Either argument being
     * null throws.
     */
    public static boolean userdata_compare(UserData copy_user, UserData current_user) {
        // Checks 16 fields and stops at the first mismatch. Country, Language, GuestVersion,
        // BlockDataVersion, AppCurrency, DecimalDivider, Measurement, DateFormat,
        // welcomeEmailSent, channelAdminstrationUpdate and the two device fields are ignored. Two
        // users that differ only in AppCurrency, say "EUR" versus "USD", therefore compare as
        // equal. The policies use Objects.equals, so two nulls match, and otherwise the policy
        // classes' own equals decides.
        return copy_user.Name.equals(current_user.Name) && copy_user.LastName.equals(current_user.LastName)
                && copy_user.FirstName.equals(current_user.FirstName) && copy_user.FBName.equals(current_user.FBName)
                && copy_user.Email.equals(current_user.Email) && Objects.equals(copy_user.Data_Privacy_Policy, current_user.Data_Privacy_Policy)
                && Objects.equals(copy_user.Term_of_Ussage, current_user.Term_of_Ussage) && copy_user.City.equals(current_user.City)
                && copy_user.Street.equals(current_user.Street) && copy_user.State.equals(current_user.State)
                && copy_user.PhoneNo.equals(current_user.PhoneNo) && copy_user.LinkedWithFacebook.equals(current_user.LinkedWithFacebook)
                && copy_user.ZipCode.equals(current_user.ZipCode) && copy_user.ImageName.equals(current_user.ImageName)
                && copy_user.LanguageCode.equals(current_user.LanguageCode) && copy_user.DbVersion.equals(current_user.DbVersion);

    }
}
