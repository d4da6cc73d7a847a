/*
 * Declares the Retrofit calls the app makes, each returning a raw ResponseBody for the caller to
 * parse. Every path is an absolute URL from ApiConstants, so Retrofit uses it in place of the
 * client's base URL. Several calls post to the same script and differ only in which form fields
 * they send and the values placed in "type", "data" and "userid". Form calls encode @Field values
 * as url-encoded body pairs. sendPdfFile is the only multipart call.
 */
package com.galvetec.services.retrofit;

import com.galvetec.utils.ApiConstants;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface ApiService {

    /**
     * DATE_BLOCK_ID holds the same URL as ROOM_EVENT_ID, so this posts to the same script as the
     * calls below. The room id travels in the "filename" field.
     */
    @FormUrlEncoded
    @POST(ApiConstants.DATE_BLOCK_ID)
    Call<ResponseBody> GetBlockDateId(@Field("DESCRIPTION") String description,
                                      @Field("dstart") String stringStartDate,
                                      @Field("dend") String stringEndDate,
                                      @Field("filename") String room_id,
                                      @Field("SUMMARY") String summary,
                                      @Field("type") String type,
                                      @Field("data") String data,
                                      @Field("userid") String userid);

    /**
     * Unlike the other ROOM_EVENT_ID calls, this one sends "UID" with the room event id and sends
     * no "userid".
     */
    @FormUrlEncoded
    @POST(ApiConstants.ROOM_EVENT_ID)
    Call<ResponseBody> GetRoomEventId(@Field("dstart") String fromMysqlDate,
                                      @Field("dend") String toMysqlDate,
                                      @Field("filename") String room_id,
                                      @Field("SUMMARY") String description_message,
                                      @Field("type") String type,
                                      @Field("data") String event_id,
                                      @Field("UID") String room_event_id);

    /**
     * Has the same field names as GetCancelUpdate below, so the two requests differ only in the
     * values callers pass.
     */
    @FormUrlEncoded
    @POST(ApiConstants.ROOM_EVENT_ID)
    Call<ResponseBody> UnBlockCalendarDate(@Field("dstart") String dstart,
                                                @Field("dend") String dend,
                                                @Field("filename") String room_id,
                                                @Field("SUMMARY") String SUMMARY,
                                                 @Field("type") String type,
                                                 @Field("data") String data,
                                                 @Field("userid") String userid);

    //Calling for cancel booking or update booking
    @FormUrlEncoded
    @POST(ApiConstants.ROOM_EVENT_ID)
    Call<ResponseBody> GetCancelUpdate(@Field("dstart") String dstart,
                        @Field("dend") String dend,
                        @Field("filename") String room_id,
                        @Field("SUMMARY") String summary,
                        @Field("type") String type,
                        @Field("data") String data,
                        @Field("userid") String userid);

    //Calling for blocking multiple dates
    @FormUrlEncoded
    @POST(ApiConstants.ROOM_EVENT_ID)
    Call<ResponseBody> GetBlockDateIdMultiple(@Field("DESCRIPTION") String description,
                                              @Field("filename") String room_id,
                                              @Field("SUMMARY") String summary,
                                              @Field("type") String type,
                                              @Field("data") String data,
                                              @Field("blockingData") String blockingData,
                                              @Field("userid") String userid);

    //reject given booking using status and room_event_id
    @FormUrlEncoded
    @POST(ApiConstants.REJECT_EVENT)
    Call<ResponseBody> rejectBookingEvent(@Field("STATUS") String status,
                       @Field("filename") String room_id,
                       @Field("UID") String room_event_id);

    /**
     * The smallest ROOM_EVENT_ID request: only "type" and the room id in "filename".
     */
    @FormUrlEncoded
    @POST(ApiConstants.ROOM_EVENT_ID)
    Call<ResponseBody> getroomkey(@Field("type") String type,
                                    @Field("filename") String room_id
                                          );

    @Multipart
    @POST(ApiConstants.SEND_PDF_FILE)
    Call<ResponseBody> sendPdfFile(
            @Part("toEmailId") RequestBody toEmailId,
            @Part("subjects") RequestBody subjects,
            @Part("message") RequestBody message,
            @Part List<MultipartBody.Part> image

    );

    /**
     * "folder" receives the caller's language folder string.
     */
    @FormUrlEncoded
    @POST(ApiConstants.SEND_WELCOME_EMAIL)
    Call<ResponseBody> sendWelcomeEmail(@Field("recipient_email") String recipient_email, @Field("folder") String folder);

    /**
     * Posts a single url-encoded "channel_link" field.
     */
    @FormUrlEncoded
    @POST(ApiConstants.TEST_LINK)
    Call<ResponseBody> verifyChannelLink(@Field("channel_link") String channelLink);

    /**
     * GET with a JSON Content-Type header, though the request has no body.
     */
    @Headers("Content-Type: application/json")
    @GET(ApiConstants.GET_CHANNEL_LIST)
    Call<ResponseBody> GetChannelList();

    /**
     * Same header as the channel list call. The response body is returned unparsed.
     */
    @Headers("Content-Type: application/json")
    @GET(ApiConstants.GET_POLICY_FILE)
    Call<ResponseBody> GetPolicyFile();

}
