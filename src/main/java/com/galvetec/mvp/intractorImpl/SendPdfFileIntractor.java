/*
 * Sends a mail with file attachments, or a welcome mail, through Retrofit and reports each outcome
 * to the given listener. The constructor builds one ApiService from a fixed base URL, and both
 * methods use it. Each method enqueues its call and returns at once, so results arrive later
 * through Retrofit's callback. Both read the reply the same way: only HTTP 200 with a body whose
 * JSON has "success" equal to "1" is a success, reported with an empty message. Every other
 * outcome is a failure, carrying the server's msg, "Try Again Later" on a transport error, or "".
 */
package com.galvetec.mvp.intractorImpl;

import android.content.Context;

import com.galvetec.mvp.contractorImpl.SendPdfFileContract;
import com.galvetec.services.retrofit.ApiService;
import com.galvetec.services.retrofit.ApiUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SendPdfFileIntractor implements SendPdfFileContract.SendPdfFileIntr {
    private ApiService mApiService;
    private ApiUtils apiUtils;
    Context context;

    /**
     * Builds the client once per instance, so both requests share the base URL set here.
     */
    public SendPdfFileIntractor(Context context) {
        this.context = context;
        apiUtils = new ApiUtils("https://prod-calendar.app.example/createIcs/");
        mApiService = apiUtils.getAPIService();
    }


    @Override
    public void onSendPdfFileIntractor(String toEmailId, String subject, String message, List<MultipartBody.Part> attachments, final SendPdfFileContract.OnCompletionSendPdfFile finishedListner) {
        // Each text field travels as its own multipart part labelled as JSON, alongside the file
        // parts in attachments.
        RequestBody requestToEmailId = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), toEmailId);
        RequestBody requestSubject = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), subject);
        RequestBody requestMessage = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), message);


        Call<ResponseBody> call = mApiService.sendPdfFile(requestToEmailId, requestSubject, requestMessage, attachments);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only exactly 200 counts. A 201 or 204 falls to the final else and reports
                // failure with "", as does a 500 whose body holds an error message.
                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {
                            // string() reads the whole body, which OkHttp allows only once; a read
                            // error lands in the IOException branch.
                            String result = response.body().string();
                            if (result != null) {
                                JSONObject jsonObject = new JSONObject(result);
                                // getString throws JSONException when a key is missing, and msg is
                                // read before success is checked. A reply of {"success":"1"}
                                // without msg therefore still reports failure with "".
                                String msg = jsonObject.getString("msg");
                                String success = jsonObject.getString("success");

                                // On success the server's msg is dropped and the listener gets "".
                                // Only a failure passes msg on; for example,
                                // {"success":"0","msg":"Invalid address"} reports "Invalid
                                // address".
                                if (success.equals("1")) {
                                    finishedListner.onSuccessSendPdfFile("");
                                } else {
                                    finishedListner.onFailureSendPdfFile(msg);
                                }
                            } else {
                                finishedListner.onFailureSendPdfFile("");
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            finishedListner.onFailureSendPdfFile("");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            finishedListner.onFailureSendPdfFile("");
                        }
                    } else {
                        finishedListner.onFailureSendPdfFile("");
                    }
                } else {
                    finishedListner.onFailureSendPdfFile("");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Runs for transport problems such as no connection or a timeout, not for HTTP
                // error codes, which arrive in onResponse.
                finishedListner.onFailureSendPdfFile("Try Again Later");
            }
        });
    }

    /**
     * The ignored argument goes into no request.
     */
    @Override
    public void onSendWelcomeEmail(String recipientEmail, String languageFolder, String ignored, final SendPdfFileContract.OnCompletionSendPdfFile finishedListner) {
        // Sends recipientEmail and languageFolder as plain parameters rather than multipart. The
        // response is parsed the same way as for the PDF upload.
        Call<ResponseBody> call = mApiService.sendWelcomeEmail(recipientEmail, languageFolder);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Same reply handling as the attachment mail, path for path; a change to one
                // should be made to the other so both report outcomes alike.
                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {
                            String result = response.body().string();
                            if (result != null) {
                                JSONObject jsonObject = new JSONObject(result);
                                String msg = jsonObject.getString("msg");
                                String success = jsonObject.getString("success");

                                if (success.equals("1")) {
                                    finishedListner.onSuccessSendPdfFile("");
                                } else {
                                    finishedListner.onFailureSendPdfFile(msg);
                                }
                            } else {
                                finishedListner.onFailureSendPdfFile("");
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            finishedListner.onFailureSendPdfFile("");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            finishedListner.onFailureSendPdfFile("");
                        }
                    } else {
                        finishedListner.onFailureSendPdfFile("");
                    }
                } else {
                    finishedListner.onFailureSendPdfFile("");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // As above, only transport errors reach here. The listener must not be null, since
                // every path calls it.
                finishedListner.onFailureSendPdfFile("Try Again Later");
            }
        });
    }
}
