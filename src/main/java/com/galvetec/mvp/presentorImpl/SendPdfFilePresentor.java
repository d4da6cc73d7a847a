/*
 * Passes PDF-mail and welcome-mail requests from a view to a SendPdfFileIntractor built in the
 * constructor, and relays the interactor's success or failure strings back to that view. The
 * presenter hands itself to the interactor as the completion callback, so each outcome comes back
 * through onSuccessSendPdfFile or onFailureSendPdfFile.
 */
package com.galvetec.mvp.presentorImpl;

import android.content.Context;

import com.galvetec.mvp.contractorImpl.SendPdfFileContract;
import com.galvetec.mvp.intractorImpl.SendPdfFileIntractor;

import java.util.List;

import okhttp3.MultipartBody;

public class SendPdfFilePresentor implements SendPdfFileContract.SendPdfFilePres, SendPdfFileContract.OnCompletionSendPdfFile {

    Context context;
    SendPdfFileContract.SendPdfFileView sendPdfFileView;

    SendPdfFileIntractor sendPdfFileIntractor;


    public SendPdfFilePresentor(Context context, SendPdfFileContract.SendPdfFileView sendPdfFileView) {
        this.context = context;
        sendPdfFileIntractor=new SendPdfFileIntractor(context);
        this.sendPdfFileView=sendPdfFileView;

    }

    @Override
    public void onSuccessSendPdfFile(String s) {
        sendPdfFileView.onSuccessSendPdfFile(s);
    }

    @Override
    public void onFailureSendPdfFile(String s) {
        sendPdfFileView.onFailureSendPdfFile(s);
    }

    @Override
    public void onSendPdfFilePresentor(String toEmailId, String subjects, String message, List<MultipartBody.Part> attachments) {
        sendPdfFileIntractor.onSendPdfFileIntractor(toEmailId,subjects,message,attachments,this);
    }

    @Override
    public void onSendWelcomeEmail(String recipientEmail, String languageFolder, String ignored) {
        // The third argument is passed on unchanged; this presenter never reads it.
        sendPdfFileIntractor.onSendWelcomeEmail(recipientEmail,languageFolder,ignored,this);
    }
}
