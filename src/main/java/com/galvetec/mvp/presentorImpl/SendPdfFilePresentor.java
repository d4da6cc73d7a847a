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
    public void onSendPdfFilePresentor(String toEmailId, String subjects, String message, List<MultipartBody.Part> uri) {
        sendPdfFileIntractor.onSendPdfFileIntractor(toEmailId,subjects,message,uri,this);
    }

    @Override
    public void onSendWelcomeEmail(String email, String username, String password) {
        sendPdfFileIntractor.onSendWelcomeEmail(email,username,password,this);
    }
}
