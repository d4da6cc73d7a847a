/*
 * Groups the interfaces for sending mail. The view receives outcomes and the presenter takes
 * requests. The interactor does the network work and reports back through OnCompletionSendPdfFile,
 * whose two callbacks match the view's.
 */
package com.galvetec.mvp.contractorImpl;

import java.util.List;

import okhttp3.MultipartBody;

public interface SendPdfFileContract {

    interface SendPdfFileView {
        void onSuccessSendPdfFile(String msg);

        void onFailureSendPdfFile(String msg);
    }

    interface SendPdfFilePres {
        void onSendPdfFilePresentor(String toEmailId, String subject, String message, List<MultipartBody.Part> attachments);

        void onSendWelcomeEmail(String recipientEmail, String languageFolder, String ignored);
    }

    interface SendPdfFileIntr {

        /**
         * Interactor calls add the listener that the presenter calls lack, because their results
         * arrive asynchronously.
         */
        void onSendPdfFileIntractor(String toEmailId, String subject, String message, List<MultipartBody.Part> attachments, OnCompletionSendPdfFile finishedListner);

        void onSendWelcomeEmail(String recipientEmail, String languageFolder, String ignored, OnCompletionSendPdfFile finishedListner);
    }

    interface OnCompletionSendPdfFile {
        void onSuccessSendPdfFile(String msg);

        void onFailureSendPdfFile(String msg);
    }
}
