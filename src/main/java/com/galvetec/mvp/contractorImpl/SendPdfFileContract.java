package com.galvetec.mvp.contractorImpl;

import java.util.List;

import okhttp3.MultipartBody;

/**
 * The view receives results, the presenter forwards requests, and the interactor performs the
 * calls and reports back through OnCompletionSendPdfFile.
 */
public interface SendPdfFileContract {

    interface SendPdfFileView {
        void onSuccessSendPdfFile(String msg);

        void onFailureSendPdfFile(String msg);
    }

    interface SendPdfFilePres {
        void onSendPdfFilePresentor(String language, String action, String fileName, List<MultipartBody.Part> partpart);

        void onSendWelcomeEmail(String action, String hohoId, String language);
    }

    interface SendPdfFileIntr {

        void onSendPdfFileIntractor(String language, String action, String fileName, List<MultipartBody.Part> partpart, OnCompletionSendPdfFile finishedListner);

        void onSendWelcomeEmail(String action, String hohoId, String language, OnCompletionSendPdfFile finishedListner);
    }

    /**
     * Messages passed here may be empty strings as well as server text.
     */
    interface OnCompletionSendPdfFile {
        void onSuccessSendPdfFile(String msg);

        void onFailureSendPdfFile(String msg);
    }
}
