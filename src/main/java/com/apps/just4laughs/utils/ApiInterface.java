/*
 * Declares the backend calls as a Retrofit service. Each method sends a JsonObject as the POST
 * body and returns an unexecuted Call<JsonObject>, which the caller must execute or enqueue. Paths
 * are resolved against the base URL given to the Retrofit builder that creates this interface.
 */
package com.apps.just4laughs.utils;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ApiInterface {

    @POST("api/appInit")
    Call<JsonObject> appInit(@Body JsonObject object);

    @POST("api/getOTP")
    Call<JsonObject> getOtp(@Body JsonObject object);

    /**
     * This path carries its endpoint as a query string on api.php, unlike the "api/..." paths;
     * Retrofit allows a query in the relative URL.
     */
    @POST("api.php?endpoint=setting")
    Call<JsonObject> updateSetting(@Body JsonObject object);

    @POST("api/accountInit")
    Call<JsonObject> accountInit(@Body JsonObject object);

    @POST("api/pushToken")
    Call<JsonObject> pushToken(@Body JsonObject object);

    @POST("api/requestAppData")
    Call<JsonObject> requestAppData(@Body JsonObject object);

    @POST("api/contactUs")
    Call<JsonObject> contactUs(@Body JsonObject object);

    @POST("api/getFaqData")
    Call<JsonObject> getFaqData(@Body JsonObject object);

    @POST("api/checkBalance")
    Call<JsonObject> checkBalance(@Body JsonObject object);

    @POST("api/getPacks")
    Call<JsonObject> getPacks(@Body JsonObject object);

    @POST("api/initiateTransaction")
    Call<JsonObject> initiateTransaction(@Body JsonObject object);

    @POST("api/completePayment")
    Call<JsonObject> completePayment(@Body JsonObject object);

    @POST("api/captureAppEvents")
    Call<JsonObject> captureAppEvents(@Body JsonObject object);

    @POST("api/notifyAdView")
    Call<JsonObject> notifyAdView(@Body JsonObject object);

    @POST("api/notifyAdError")
    Call<JsonObject> notifyAdError(@Body JsonObject object);

    @POST("api/submitCallError")
    Call<JsonObject> submitCallError(@Body JsonObject object);

    @POST("api/verifysub")
    Call<JsonObject> verifySub(@Body JsonObject object);

    @POST("api/saveReferrerData")
    Call<JsonObject> saveReferrerData(@Body JsonObject object);

    @POST("api/showAdsStatus")
    Call<JsonObject> showAdsStatus(@Body JsonObject object);



    /**
     * The method name differs from the endpoint "referrallink", so search by path when tracing
     * server behaviour.
     */
    @POST("api.php?endpoint=referrallink")
    Call<JsonObject> referUrl(@Body JsonObject object);

    @POST("api.php?endpoint=scratchReferralCoupon")
    Call<JsonObject> scratchReferralCoupon(@Body JsonObject object);

    /**
     * Named redeemOffer but posts to getReferralOptions; the annotation decides what is called.
     */
    @POST("api/getReferralOptions")
    Call<JsonObject> redeemOffer(@Body JsonObject object);

    @POST("api.php?endpoint=redeemRefBalance")
    Call<JsonObject> redeemRefBalance(@Body JsonObject object);

    /**
     * Named referRequest but posts to insertReferrerData.
     */
    @POST("api.php?endpoint=insertReferrerData")
    Call<JsonObject> referRequest(@Body JsonObject object);


}
