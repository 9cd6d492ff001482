/*
 * Declares the Retrofit endpoints of the app's server. Every call is a POST relative to the
 * client's base URL, and each one except upload sends the app's package_name. upload sends a
 * multipart description and file, and the others send form-encoded fields. Each method returns an
 * unexecuted Call that the caller runs with enqueue or execute, and Retrofit converts the response
 * body to the named model type with the client's converter.
 */
package com.video.india.video.status.utils;

import com.video.india.video.status.models.AdsSettingModel;
import com.video.india.video.status.models.AppListModel;
import com.video.india.video.status.models.BtnSettingModel;
import com.video.india.video.status.models.CheckVideoModel;
import com.video.india.video.status.models.DataModel;
import com.video.india.video.status.models.GlobalSettingModel;
import com.video.india.video.status.models.HomeModel;
import com.video.india.video.status.models.StoreVideoModel;
import com.video.india.video.status.models.VideoDetailsModel;
import com.video.india.video.status.models.VideoListModel;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface ApiRest {

    /**
     * Fetches app-wide settings for the package.
     */
    @FormUrlEncoded
    @POST("settings")
    Call<GlobalSettingModel> getSetting(@Field("package_name") String package_name);

    /**
     * Fetches one video's details by its id.
     */
    @FormUrlEncoded
    @POST("video/show")
    Call<VideoDetailsModel> getVideoDetails(@Field("package_name") String package_name,
                                            @Field("video_id") String video_id);

    // store token
    @FormUrlEncoded
    @POST("token")
    Call<DataModel> setToken(@Field("package_name") String package_name,
                             @Field("device_id") String device_id,
                             @Field("notification_id") String notification_id);

    // check video is Like or not
    @FormUrlEncoded
    @POST("check/video/like")
    Call<CheckVideoModel> getetCheckVideoLike(
            @Field("package_name") String package_name,
            @Field("video_id") String video_id,
            @Field("device_id") String device_id
    );

    // for store video like or not
    @FormUrlEncoded
    @POST("video/like")
    Call<StoreVideoModel> getetStoreVideoLike(
            @Field("package_name") String package_name,
            @Field("video_id") String video_id,
            @Field("device_id") String device_id,
            @Field("status") String status
    );

    /**
     * Fetches the home screen data for the package.
     */
    @FormUrlEncoded
    @POST("home")
    Call<HomeModel> getHomeList(@Field("package_name") String package_name);

    /**
     * start is the offset of the first item and length is the page size, both as strings. An empty
     * string is still sent as an empty field, while a null would be left out.
     */
    @FormUrlEncoded
    @POST("videos")
    Call<VideoListModel> getVideoList(
            @Field("package_name") String package_name,
            @Field("start") String start,
            @Field("length") String length,
            @Field("category_id") String category_id,
            @Field("order_column") String order_column,
            @Field("order_by") String order_by,
            @Field("device_id") String device_id
    );

    // store a video view
    @FormUrlEncoded
    @POST("video/view")
    Call<DataModel> setVideoView(
            @Field("package_name") String package_name,
            @Field("video_id") String video_id
    );

    /**
     * Same paging and sort fields as getVideoList, but this one has no device_id.
     */
    @FormUrlEncoded
    @POST("trending_video")
    Call<VideoListModel> getTrVideoList(
            @Field("package_name") String package_name,
            @Field("start") String start,
            @Field("length") String length,
            @Field("category_id") String category_id,
            @Field("order_column") String order_column,
            @Field("order_by") String order_by
    );

    /**
     * Fetches the ad configuration for the package.
     */
    @FormUrlEncoded
    @POST("ads_settings")
    Call<AdsSettingModel> getAdsSettings(@Field("package_name") String package_name);

    @FormUrlEncoded
    @POST("btn_settings")
    Call<BtnSettingModel> getBtnSettings(@Field("package_name") String package_name);

    /**
     * Paged like the video lists, but with only start and length.
     */
    @FormUrlEncoded
    @POST("app/list")
    Call<AppListModel> getAppList(
            @Field("package_name") String package_name,
            @Field("start") String start,
            @Field("length") String length
    );

    @Multipart
    @POST("videos/store")
    Call<ResponseBody> upload(@Part("description") RequestBody description, @Part MultipartBody.Part file);

}
