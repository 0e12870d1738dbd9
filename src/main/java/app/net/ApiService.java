/*
 * Declares the Retrofit endpoints the app calls, each returning an RxJava Flowable that emits the
 * one HTTP result. Every method takes its target through @Url, so each call passes either a full
 * URL or one resolved against the Retrofit base URL. GET methods return the raw ResponseBody or
 * let the configured converter parse the body into BaseResponse. POST methods send their arguments
 * as form-url-encoded fields under the names given in @Field. HttpClient.ServiceHolder creates the
 * instance that callers share.
 */
package app.net;

import com.qpd.autoarr.http.response.BaseResponse;

import io.reactivex.Flowable;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ApiService {
    /**
     * fetchData, fetchUpdate, fetchNotice and fetchRaw have the same shape and differ only in the
     * URL the caller passes; the body is left unparsed.
     */
    @GET
    Flowable<ResponseBody> fetchData(@Url String url);

    @GET
    Flowable<ResponseBody> fetchUpdate(@Url String url);

    @GET
    Flowable<ResponseBody> fetchNotice(@Url String url);

    @GET
    Flowable<BaseResponse> fetchStatus(@Url String url);

    @GET
    Flowable<ResponseBody> fetchRaw(@Url String url);

    /**
     * The int id is sent as its decimal text in the usertaskid field, and Retrofit leaves a null
     * String argument out of the form body.
     */
    @FormUrlEncoded
    @POST
    Flowable<BaseResponse> uploadTaskError(@Url String url,
                                               @Field("usertaskid") int id,
                                               @Field("screenxml") String screenxml,
                                               @Field("stepxml") String stepxml,
                                               @Field("errordesc") String errordesc,
                                               @Field("errorimg") String errorimg);

    @FormUrlEncoded
    @POST
    Flowable<BaseResponse> uploadScriptError(@Url String url,
                                               @Field("scriptid") int id,
                                               @Field("screenxml") String screenxml,
                                               @Field("stepxml") String stepxml,
                                               @Field("errordesc") String errordesc);

    @FormUrlEncoded
    @POST
    Flowable<ResponseBody> submitAlipayAccount(@Url String url,
                                               @Field("alipayaccount") String alipayaccount,
                                               @Field("alipayname")String alipayname);

    @FormUrlEncoded
    @POST
    Flowable<ResponseBody> updateAlipayAccount(@Url String url,
                                               @Field("alipayaccount") String alipayaccount,
                                               @Field("alipayname")String alipayname);

    @FormUrlEncoded
    @POST
    Flowable<ResponseBody> reportApp(@Url String url,
                                     @Field("packagename") String packagename,
                                     @Field("reason")String reason,
                                     @Field("other")String other,
                                     @Field("imagebase64")String imagebase64);
}
