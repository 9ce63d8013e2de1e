package com.cyvavio.youandi.api;

import com.cyvavio.youandi.entity.Codeentity;
import com.cyvavio.youandi.entity.Contactentity;
import com.cyvavio.youandi.entity.Diaryentity;
import com.cyvavio.youandi.entity.Fencingentity;
import com.cyvavio.youandi.entity.LocationBean;
import com.cyvavio.youandi.entity.Photoentity;
import com.cyvavio.youandi.entity.UserInfoentity;

import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

/**
 * The app's server calls. Every call is a form POST; userToken is the "userID" stored at login.
 */
public interface ApiService {

    //登录
    @FormUrlEncoded
    @POST("user/login")
    Observable<UserInfoentity> login(@Field("phone") String phone, @Field("joinType") String joinType);

    //个人信息
    @FormUrlEncoded
    @POST("user/getUserInfo")
    Observable<UserInfoentity> getUserInfo(@Field("userToken") String userToken, @Field("joinType") String joinType);

    //情侣信息
    @FormUrlEncoded
    @POST("user/getUserInfos")
    Observable<String> getUserInfos(@Field("userToken") String userToken);

    //绑定情侣
    @FormUrlEncoded
    @POST("qinglv/addQinglv")
    Observable<Codeentity> addQinglv(@Field("userToken") String userToken, @Field("phone") String phone);

    //日记列表
    @FormUrlEncoded
    @POST("riji/getdiary")
    Observable<Diaryentity> getdiary(@Field("userToken") String userToken, @Field("page") String page, @Field("size") String size);

    //新增或修改日记
    @POST("riji/addOrUpdateRiji")
    Observable<Codeentity> addOrUpdateRiji(@Body RequestBody body);

    //删除日记
    @FormUrlEncoded
    @POST("riji/deleteRiji")
    Observable<Codeentity> deleteRiji(@Field("userToken") String userToken, @Field("rijiId") String rijiId);

    //围栏列表
    @FormUrlEncoded
    @POST("weilan/getfencing")
    Observable<Fencingentity> getfencing(@Field("userToken") String userToken, @Field("type") String type);

    //新增围栏
    @FormUrlEncoded
    @POST("weilan/addfencing")
    Observable<Codeentity> addfencing(@Field("userToken") String userToken, @Field("joinType") String joinType, @Field("beinvitedUid") String beinvitedUid,
                                      @Field("addr") String addr, @Field("radius") String radius, @Field("latitude") String latitude, @Field("longitude") String longitude);

    //修改围栏
    @FormUrlEncoded
    @POST("weilan/updatefencing")
    Observable<Codeentity> updatefencing(@Field("userToken") String userToken, @Field("id") String id,
                                         @Field("addr") String addr, @Field("radius") String radius, @Field("latitude") String latitude, @Field("longitude") String longitude);

    //删除围栏
    @FormUrlEncoded
    @POST("weilan/delWeilan")
    Observable<Codeentity> delWeilan(@Field("userToken") String userToken, @Field("id") String id);

    //好友位置
    @POST("location/getMeLocation")
    Observable<LocationBean> getMeLocation(@Body RequestBody body);

    //照片列表
    @FormUrlEncoded
    @POST("photo/getPhotoByUid")
    Observable<Photoentity> getPhotoByUid(@Field("userToken") String userToken, @Field("uid") String uid, @Field("page") String page, @Field("size") String size);

    //上传贴贴照片（PNG，Base64）
    @FormUrlEncoded
    @POST("photo/addPhoto")
    Observable<Codeentity> addPhoto(@Field("userToken") String userToken, @Field("image") String image);

    //删除照片
    @FormUrlEncoded
    @POST("photo/deletePhote")
    Observable<Codeentity> deletePhote(@Field("userToken") String userToken, @Field("type") String type, @Field("ids") String ids);

    //联系我们二维码
    @FormUrlEncoded
    @POST("app/getCode")
    Observable<Contactentity> getCode(@Field("joinType") String joinType);

    //应用试用
    @FormUrlEncoded
    @POST("user/maketryOuts")
    Observable<Codeentity> maketryOuts(@Field("userToken") String userToken);
}
