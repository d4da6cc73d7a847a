/*
 * Turns app model objects into CSV tables through one CSVGenerator kept in a static field. Each
 * constructor call names the output after Utils.getCurrentDate() and replaces the shared
 * generator, so every instance feeds whichever generator was built last. Each generate method
 * copies one model into a flat pojo and adds it as a one-row table under a fixed title.
 * createCsvFile then asks the generator to generate and turns the resulting Uri into a File.
 */
package com.galvetec.helper.ExportCSV;

import android.content.Context;
import android.net.Uri;

import com.galvetec.helper.ExportCSV.Pojos.Subscription_CsvPojo;
import com.galvetec.helper.ExportCSV.Pojos.Temptable_CsvPojo;
import com.galvetec.helper.ExportCSV.Pojos.UesrData_ExportCsv;
import com.galvetec.models.subscription.SubscriptionTable;
import com.galvetec.models.tempTable.TempTable;
import com.galvetec.models.userModel.UserData;
import com.galvetec.utils.FireBaseInstance;
import com.galvetec.utils.Utils;
import com.galvetec.utils.csvfilegenerator.CSVGenerator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ExportCsv {
    static String filename = "";
    /**
     * The same one-element array is passed as the last argument of every addTable call in this
     * class.
     */
    static String[] exceptionUser = {"status"};
    /**
     * Static, so tables added through any instance go to the generator created by the most recent
     * constructor call.
     */
    static CSVGenerator csvGenerator;

    Context context;

    public ExportCsv(Context context) {
        this.context = context;

        // filename is static. Each new instance sets it to the current date.
        filename = Utils.getCurrentDate();

        // Replaces the generator for all instances, and tables added to the previous one can no
        // longer be reached through this class.
        csvGenerator = new CSVGenerator("GalveTec/Csv Files", filename);

    }

    /**
     * Returns null when generate yields no Uri, and otherwise a File built from the Uri's path.
     */
    public File createCsvFile() {
        Uri uri = csvGenerator.generate();
        if (uri != null)
            return new File(uri.getPath());
        return null;
    }

    public void generateUserCsv(UserData user) {
        String key = FireBaseInstance.getFirebaseUserId();
        key = key.substring(0, 16);

        List<UesrData_ExportCsv> list = new ArrayList<>();
        // Fields are copied one at a time, so a UserData value appears in the export only if it is
        // set here.
        UesrData_ExportCsv data = new UesrData_ExportCsv();
        data.setName(user.Name);
        data.setLastName(user.LastName);
        data.setFirstName(user.FirstName);
        data.setFBName(user.FBName);
        data.setEmail(user.Email);
        data.setCity(user.City);
        data.setCountry(user.Country);
        data.setPhoneNo(user.PhoneNo);
        data.setState(user.State);
        data.setZipCode(user.ZipCode);
        data.setImageName(user.ImageName);
        data.setLinkedWithFacebook(user.LinkedWithFacebook);
        data.setData_Privacy_Policy(user.Data_Privacy_Policy);
        data.setTerm_of_Ussage(user.Term_of_Ussage);
        data.setLanguage(user.Language);

        data.setLanguageCode(user.LanguageCode);
        data.setDbVersion(user.DbVersion);


        // addTable takes a list, so the single row is wrapped in a one-element list.
        list.add(data);
        csvGenerator.addTable("User Detail", list, exceptionUser);

    }

    public void generateSubscriptionCsv(SubscriptionTable subscription) {
        String key = FireBaseInstance.getFirebaseUserId();
        key = key.substring(0, 16);

        List<Subscription_CsvPojo> list = new ArrayList<>();
        // Every value is copied as-is, and no formatting of dates or counts happens here.
        Subscription_CsvPojo data = new Subscription_CsvPojo();
        data.setNumOfRoomSubscribed(subscription.NumOfRoomSubscribed);
        data.setSubscriptionDuration(subscription.SubscriptionDuration);
        data.setSubscriptionEndDate(subscription.SubscriptionEndDate);
        data.setSubscriptionReceipt(subscription.SubscriptionReceipt);

        data.setSubscriptionRenewDate(subscription.SubscriptionRenewDate);
        data.setSubscriptionStartDate(subscription.SubscriptionStartDate);
        data.setSubscriptionType(subscription.SubscriptionType);


        list.add(data);
        csvGenerator.addTable("Subscription list  Detail", list, exceptionUser);

    }

    public void generatetemptableCsv(TempTable temptable) {
        String key = FireBaseInstance.getFirebaseUserId();
        key = key.substring(0, 16);

        List<Temptable_CsvPojo> list = new ArrayList<>();
        Temptable_CsvPojo data = new Temptable_CsvPojo();
        data.setOwner(temptable.Owner);
        data.setUserData(temptable.UserData);
        // The owners list is stored by reference, so later changes to temptable.ownersArrayList
        // also show in the row object.
        data.setOwnersArrayList(temptable.ownersArrayList);
        data.setSubscription(temptable.Subscription);


        list.add(data);
        csvGenerator.addTable("Temp Table Data", list, exceptionUser);

    }

    public void generateRoomdetail() {
        String key = FireBaseInstance.getFirebaseUserId();
        key = key.substring(0, 16);

        List<Subscription_CsvPojo> list = new ArrayList<>();

    }
}
