/*
 * Builds and sends the app's parking-service requests. Each public method turns its arguments into
 * a request body and passes it, together with a header map from RequestHeaders, to one ApiService
 * method, then returns the Flowable that call gives back. Most bodies are JSON objects sent with
 * RequestHeaders.JSON_MEDIA_TYPE. The profile, vehicle and feedback uploads go as multipart forms
 * instead, built by the private toFormParts, toFilePart and toFileParts helpers at the end. One
 * static ApiService is set by getInstance before any instance reaches a caller. JSONException and
 * ParseException are printed and swallowed, so a body can go out with some keys missing.
 */
package com.ixtetor.belroza.publics.api;

import android.text.TextUtils;

import com.ixtetor.http.model.ApiResponse;
import com.ixtetor.http.client.ApiClient;
import com.ixtetor.belroza.main.model.UserInfo;
import com.ixtetor.belroza.mine.model.AccountRecordList;
import com.ixtetor.belroza.mine.model.ElectronicInvoice;
import com.ixtetor.belroza.mine.model.FeedbackPage;
import com.ixtetor.belroza.mine.model.FeedbackResult;
import com.ixtetor.belroza.mine.model.FeedbackType;
import com.ixtetor.belroza.mine.model.InvoiceApply;
import com.ixtetor.belroza.mine.model.InvoiceList;
import com.ixtetor.belroza.mine.model.InvoiceResult;
import com.ixtetor.belroza.mine.model.MineProfile;
import com.ixtetor.belroza.mine.model.PagedResult;
import com.ixtetor.belroza.mine.model.ParkingOrder;
import com.ixtetor.belroza.mine.model.ParkingPermit;
import com.ixtetor.belroza.mine.model.ParkingStatus;
import com.ixtetor.belroza.mine.model.RechargePlan;
import com.ixtetor.belroza.mine.model.RenewalRecord;
import com.ixtetor.belroza.near.parking.CarInfo;
import com.ixtetor.belroza.near.parking.CarPark;
import com.ixtetor.belroza.near.parking.NearbyPark;
import com.ixtetor.belroza.near.parking.ParkListResult;
import com.ixtetor.belroza.near.parking.ParkOrder;
import com.ixtetor.belroza.near.parking.ParkRecord;
import com.ixtetor.belroza.near.parking.ServiceStatus;
import com.ixtetor.belroza.publics.network.api.ApiService;
import com.ixtetor.belroza.publics.bean.Advertisement;
import com.ixtetor.belroza.publics.bean.DataMessage;
import com.ixtetor.belroza.publics.bean.DataResult;
import com.ixtetor.belroza.publics.bean.PayChannel;
import com.ixtetor.belroza.publics.bean.TreeNode;
import com.ixtetor.belroza.publics.bean.VersionInfo;
import com.ixtetor.belroza.publics.bean.WxPayInfo;
import com.ixtetor.belroza.publics.util.DateUtils;
import com.ixtetor.belroza.publics.util.DensityUtils;
import com.ixtetor.belroza.publics.util.MimeUtils;
import com.ixtetor.belroza.publics.util.TextHelper;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import io.reactivex.Flowable;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class AppApi {

    /**
     * Shared by every instance method. It is assigned only in getInstance, and only while it is
     * still null, so after the first call the same service object serves all requests.
     */
    private static ApiService apiService;//api服务
    /**
     * Lazily created singleton. It is read and written only inside the synchronized getInstance.
     */
    private static AppApi instance;

    /**
     * Private, so the only way to obtain an AppApi is getInstance. That method assigns apiService
     * before returning, so no instance method can run before the service field has been set.
     */
    private AppApi() {

    }

    /**
     * Synchronized on the class, so two threads calling at the same moment cannot build two
     * instances or two services. The two null checks are independent: each object is built on the
     * first call and reused on every later call.
     */
    public static synchronized AppApi getInstance() {
        if (instance == null) {
            instance = new AppApi();
        }
        if (apiService == null) {
            apiService = ApiClient.getInstance().getService(ApiService.class, "https://api.parking.example/");
        }
        return instance;
    }

    /**
     * Sends no body, only the header map. The reply is read as VersionInfo.
     */
    public Flowable<VersionInfo> getApkVersion() {
        TreeMap<String, Object> headers = RequestHeaders.headersWithAuthority();
        return apiService.postQueryVersion("https://api.parking.example/cloud/app/license/getApkVersion", headers);
    }

    /**
     * 用户登录
     */
    public Flowable<UserInfo> login(String phone, String authCode) {
        // Uses defaultHeaders rather than headersWithAuthority. Only login, sendSmsCode and
        // getLicenseUrl do this in this class. Phone and code are sent as given, with no trimming
        // or format check here. A null value makes JSONObject.put remove the key, so that field is
        // simply absent from the body.
        TreeMap<String, Object> headers = RequestHeaders.defaultHeaders();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", phone);
            jsonObject.put("authCode", authCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON body is serialized now, when the method is called, not when the returned
        // Flowable is subscribed. The same holds for every method in this class.
        RequestBody data = RequestBody.create(RequestHeaders.JSON_MEDIA_TYPE, jsonObject.toString());
        return apiService.postLogin("https://api.parking.example/cloud/app/user/doLogin", headers, data);
    }

    /**
     * 获取验证码
     */
    public Flowable<ApiResponse> sendSmsCode(String phone) {
        // Only the phone number goes in the body. The reply is read as a plain ApiResponse rather
        // than a typed model.
        TreeMap<String, Object> headers = RequestHeaders.defaultHeaders();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody data = RequestBody.create(RequestHeaders.JSON_MEDIA_TYPE, jsonObject.toString());
        return apiService.postSendSmsCode("https://api.parking.example/cloud/app/user/sendMes", headers, data);
    }

    /**
     * 我的车辆
     */
    public Flowable<ParkingStatus> getMyCar() {
        // Body-less request. Everything the server receives comes from the header map built just
        // here.
        TreeMap<String, Object> headers = RequestHeaders.headersWithAuthority();
        return apiService.postQueryMyCar("https://api.parking.example/cloud/app/user/myCar", headers);
    }

    /**
     * 车辆绑定
     */
    public Flowable<ApiResponse> bindCar(String carNum, int type) {
        // type is put as an int, so it travels as a JSON number, while carNum stays a JSON string.
        TreeMap<String, Object> headers = RequestHeaders.headersWithAuthority();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("carNum", carNum);
            jsonObject.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody data = RequestBody.create(RequestHeaders.JSON_MEDIA_TYPE, jsonObject.toString());
        return apiService.postForResponse("https://api.parking.example/cloud/app/user/bindCar", headers, data);
    }

    /**
     * ===========================我的车位================================
     */
    public Flowable<CarPark> getParkInfoList(String lng, String lat, String pageNum) {
        // lng, lat and pageNum are passed through as strings. pageSize is the fixed string "10" on
        // every call. Nothing here tracks pages, so the caller must advance pageNum itself, for
        // example "1", then "2".
        TreeMap<String, Object> headers = RequestHeaders.headersWithAuthority();
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("lng", lng);
            jsonObject.put("lat", lat);
            jsonObject.put("pageNum", pageNum);
            jsonObject.put("pageSize", "10");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody data = RequestBody.create(RequestHeaders.JSON_MEDIA_TYPE, jsonObject.toString());
        // Shares postCarParks and the CarPark reply type with getCardOpenParkInfo,
        // getDefaultCardOpenParkInfo and getSubParkList. A change to that ApiService method
        // affects all four calls.
        return apiService.postCarParks("https://api.parking.example/cloud/app/sub/getParkInfoList", headers, data);
    }

    public Flowable<ParkingOrder> getBerthSubscribeList(String pageNum) {
        // Paged like getParkInfoList but with no location: the body holds only pageNum and the
        // fixed pageSize "10".
        TreeMap<String, Object> headers = RequestHeaders.headersWithAuthority();
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("pageNum", pageNum);
            jsonObject.put("pageSize", "10");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody data = RequestBody.create(RequestHeaders.JSON_MEDIA_TYPE, jsonObject.toString());
        return apiService.postBerthSubscribeList("https://api.parking.example/cloud/app/sub/getBerthSubscribeList", headers, data);
    }

    public Flowable<ParkOrder> getBerthSubscribeInfo(String id) {
        // Sends one id and reads a ParkOrder. getBerthSubscribeById uses the same ApiService
        // method and reply type against a different path.
        TreeMap<String, Object> headers = RequestHeaders.headersWithAuthority();
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody data = RequestBody.create(RequestHeaders.JSON_MEDIA_TYPE, jsonObject.toString());
        return apiService.postBerthSubscribeInfo("https://api.parking.example/cloud/app/sub/getBerthSubscribeInfo", headers, data);
    }

    /**
     * ============================搜索车位==========================
     */
    public Flowable<ServiceStatus> getParkInfoById(String carParkId) {
        // carParkId is the only key in the body. The reply is read as ServiceStatus through
        // postParkInfo.
        TreeMap<String, Object> headers = RequestHeaders.headersWithAuthority();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("carParkId", carParkId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody data = RequestBody.create(RequestHeaders.JSON_MEDIA_TYPE, jsonObject.toString());
        return apiService.postParkInfo("https://api.parking.example/cloud/app/sub/getParkInfoById", headers, data);
    }

    public Flowable<NearbyPark> queryParkInfo(String sample, String pageNum) {
        // sample is sent unchanged alongside the paging fields. An empty string reaches the server
        // as an empty value; it is not dropped. A null sample removes the key from the body.
        TreeMap<String, Object> headers = RequestHeaders.headersWithAuthority();
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("sample", sample);
            jsonObject.put("pageNum", pageNum);
            jsonObject.put("pageSize", "10");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody data = RequestBody.create(RequestHeaders.JSON_MEDIA_TYPE, jsonObject.toString());
        return apiService.postParkSearch("https://api.parking.example/cloud/app/sub/queryParkInfo", headers, data);
    }

    /**
     * ==========================获取停车场信息========================
     */
    public Flowable<CarPark> getCardOpenParkInfo(String lng, String lat) {
        // Unlike getParkInfoList, this sends coordinates with no paging fields. It posts to the
        // card path that getDefaultCardOpenParkInfo also uses.
        TreeMap<String, Object> headers = RequestHeaders.headersWithAuthority();
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("lng", lng);
            jsonObject.put("lat", lat);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody data = RequestBody.create(RequestHeaders.JSON_MEDIA_TYPE, jsonObject.toString());
        return apiService.postCarParks("https://api.parking.example/cloud/app/card/appCardOpenParkInfo", headers, data);
    }

    /**
     * Same path, ApiService method and CarPark reply as getCardOpenParkInfo. This body adds the
     * carParkId key, and its coordinates are not parameters of the method.
     */
    public Flowable<CarPark> getDefaultCardOpenParkInfo(String carParkId) {
        TreeMap<String, Object> headers = RequestHeaders.headersWithAuthority();
        JSONObject jsonObject = new JSONObject();
        try {

            // Only carParkId comes from the caller. The coordinates below are one fixed point, each
            // under its own key, sent whatever the device's position is.
            jsonObject.put("carParkId", carParkId);
            jsonObject.put("lng", "106.54540606");
            jsonObject.put("lat", "29.60259395");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody data = RequestBody.create(RequestHeaders.JSON_MEDIA_TYPE, jsonObject.toString());
        return apiService.postCarParks("https://api.parking.example/cloud/app/card/appCardOpenParkInfo", headers, data);
    }

    public Flowable<CarInfo> getUserCardInfo(String carParkId) {
        // Sends carParkId alone to the same path and ApiService method as getUserCardInfoByCarNum.
        // Both read a CarInfo.
        TreeMap<String, Object> headers = RequestHeaders.headersWithAuthority();
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("carParkId", carParkId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody data = RequestBody.create(RequestHeaders.JSON_MEDIA_TYPE, jsonObject.toString());
        return apiService.postUserCardInfo("https://api.parking.example/cloud/app/card/appUserCardInfo", headers, data);
    }

    public Flowable<CarInfo> getUserCardInfoByCarNum(String carParkId, String carNum) {
        // Adds carNum to the body of getUserCardInfo. If carNum is null, JSONObject.put removes
        // that key, and the request becomes identical to getUserCardInfo for the same park.
        TreeMap<String, Object> headers = RequestHeaders.headersWithAuthority();
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("carParkId", carParkId);
            jsonObject.put("carNum", carNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody data = RequestBody.create(RequestHeaders.JSON_MEDIA_TYPE, jsonObject.toString());
        return apiService.postUserCardInfo("https://api.parking.example/cloud/app/card/appUserCardInfo", headers, data);
    }

    public Flowable<DataResult> getLicenseUrl(int type) {
        TreeMap<String, Object> headers = RequestHeaders.defaultHeaders();
        // The type is part of the path, not of a body. For example, type 3 gives a path ending in
        // /url/3. No JSON is built, and defaultHeaders are used here instead of
        // headersWithAuthority.
        String param = "https://api.parking.example/cloud/app/license/url/" + type;
        return apiService.postQueryLicenseUrl(param, headers);
    }

    /**
     * 我的停车证
     */
    public Flowable<ParkingPermit> getUserCardList() {
        // Takes no caller input. The request carries the headersWithAuthority map and a fixed
        // body, and the reply is read as ParkingPermit.
        TreeMap<String, Object> headers = RequestHeaders.headersWithAuthority();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody data = RequestBody.create(RequestHeaders.JSON_MEDIA_TYPE, jsonObject.toString());
        return apiService.postUserCardList("https://api.parking.example/cloud/app/card/appUserCardList", headers, data);
    }

    /**
     * 记录
     */
    public Flowable<RenewalRecord> getUserCardRenewInfo() {
        // Same fixed-body pattern as getUserCardList, with the reply read as RenewalRecord through
        // its own ApiService method.
        TreeMap<String, Object> headers = RequestHeaders.headersWithAuthority();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody data = RequestBody.create(RequestHeaders.JSON_MEDIA_TYPE, jsonObject.toString());
        return apiService.postUserCardRenewInfo("https://api.parking.example/cloud/app/card/appUserCardRenewInfo", headers, data);
    }

    /**
     * 首页
     */
    public Flowable<UserInfo> getUserHomeInfo() {
        // Same fixed body as getUserCardList. It shares postUserInfo and the UserInfo reply with
        // getMyProfile; only the paths differ.
        TreeMap<String, Object> headers = RequestHeaders.headersWithAuthority();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody data = RequestBody.create(RequestHeaders.JSON_MEDIA_TYPE, jsonObject.toString());
        return apiService.postUserInfo("https://api.parking.example/cloud/app/card/appUserHomeInfo", headers, data);
    }

    /**
     * ====================个人信息====================================
     */
    public Flowable<UserInfo> getMyProfile() {
        // Reads the profile as UserInfo, the same model that updateMyProfile takes as input.
        TreeMap<String, Object> headers = RequestHeaders.headersWithAuthority();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody data = RequestBody.create(RequestHeaders.JSON_MEDIA_TYPE, jsonObject.toString());
        return apiService.postUserInfo("https://api.parking.example/cloud/app/user/myProfile", headers, data);
    }

    public Flowable<ApiResponse> updateMyProfile(UserInfo userInfo) {
        TreeMap<String, Object> headers = RequestHeaders.headersWithAuthority();
        // Empty or null name, sex and birthday are left out of the form, so only filled-in fields
        // are sent. An all-empty UserInfo whose headPic is empty or a web address sends an empty
        // multipart form. userInfo itself must not be null, because its getters are called
        // directly.
        TreeMap<String, String> params = new TreeMap<>();
        if(!TextUtils.isEmpty(userInfo.getUserName())){
            params.put("userName", userInfo.getUserName());
        }
        if(!TextUtils.isEmpty(userInfo.getSex())){
            params.put("sex", userInfo.getSex());
        }
        if(!TextUtils.isEmpty(userInfo.getBirthday())){
            params.put("birthday", userInfo.getBirthday());
        }
        // only a local image path is uploaded as a file
        if(!TextUtils.isEmpty(userInfo.getHeadPic()) && !userInfo.getHeadPic().startsWith("http://")
                && !userInfo.getHeadPic().startsWith("https://")){
            return apiService.postMultipartWithPart("https://api.parking.example/cloud/app/user/updateMyProfile", headers,
                    toFormParts(params), toFilePart("imgFile", new File(userInfo.getHeadPic())));
        }

        return apiService.postMultipart("https://api.parking.example/cloud/app/user/updateMyProfile", headers, toFormParts(params));
    }

    /**
     * ====================电子发票=========================
     *
     * @param pageNum       页码
     * @return ElectronicInvoice
     */
    public Flowable<ElectronicInvoice> queryInvoiceRecords(int invoiceStatus, int pageNum) {
        // The parameter named invoiceStatus is sent under the key invoiceType. Because pageNum is
        // an int here, it is sent as a JSON number, unlike the other paged calls, which send it as
        // a string. pageSize stays the string "10".
        TreeMap<String, Object> headers = RequestHeaders.headersWithAuthority();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("invoiceType", invoiceStatus);
            jsonObject.put("pageNum", pageNum);
            jsonObject.put("pageSize", "10");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody data = RequestBody.create(RequestHeaders.JSON_MEDIA_TYPE, jsonObject.toString());
        return apiService.postInvoiceRecords(
                "https://api.parking.example/cloud/app/invoice/invoiceRecordQuery", headers, data);
    }

    /**
     * 公司开票
     *
     * @param invoiceRecords 发票ID
     * @param invoiceAmount  发票总金额
     * @param invoiceTitle   发票抬头
     * @param taxNo          税号
     * @param email          邮箱
     */
    public Flowable<ApiResponse> submitCompanyInvoice(int invoiceStatus, String invoiceRecords, String invoiceAmount,
                                                  String invoiceTitle,
                                                  String taxNo, String email) {
        // checkType is 1 here and is sent with the title, tax number and email.
        // submitCompanyInvoiceUnchecked posts to the same path with checkType 0 and only the type,
        // ids and total. invoiceRecords is one string under invoiceIds, so any joining of several
        // ids happens before this call.
        TreeMap<String, Object> headers = RequestHeaders.headersWithAuthority();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("invoiceType", invoiceStatus);
            jsonObject.put("checkType", 1);
            jsonObject.put("invoiceIds", invoiceRecords);
            jsonObject.put("totalMoney", invoiceAmount);
            jsonObject.put("invoiceCompanyName", invoiceTitle);
            jsonObject.put("taxNo", taxNo);
            jsonObject.put("email", email);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody data = RequestBody.create(RequestHeaders.JSON_MEDIA_TYPE, jsonObject.toString());
        return apiService.postForResponse(
                "https://api.parking.example/cloud/app/invoice/invoicingCompany", headers, data);
    }

    public Flowable<InvoiceApply> submitCompanyInvoiceUnchecked(int invoiceStatus, String invoiceRecords,
                                                            String invoiceAmount) {
        // Same path and key names as submitCompanyInvoice, but checkType is 0 and there is no
        // title, tax number or email. The reply is read as InvoiceApply through postInvoiceApply,
        // not as ApiResponse.
        TreeMap<String, Object> headers = RequestHeaders.headersWithAuthority();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("invoiceType", invoiceStatus);
            jsonObject.put("checkType", 0);
            jsonObject.put("invoiceIds", invoiceRecords);
            jsonObject.put("totalMoney", invoiceAmount);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody data = RequestBody.create(RequestHeaders.JSON_MEDIA_TYPE, jsonObject.toString());
        return apiService.postInvoiceApply(
                "https://api.parking.example/cloud/app/invoice/invoicingCompany", headers, data);
    }

    /**
     * 给自己开票
     *
     * @param invoiceRecords 发票ID
     * @param invoiceAmount  发票总金额
     * @param realName       用户名
     * @param email          邮箱
     */
    public Flowable<ApiResponse> submitOwnInvoice(int invoiceStatus, String invoiceRecords, String invoiceAmount,
                                              String realName,
                                              String email) {
        // Mirrors submitCompanyInvoice without taxNo. realName is sent under invoiceCompanyName,
        // the key the company variant uses for the invoice title.
        TreeMap<String, Object> headers = RequestHeaders.headersWithAuthority();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("invoiceType", invoiceStatus);
            jsonObject.put("checkType", 1);
            jsonObject.put("invoiceIds", invoiceRecords);
            jsonObject.put("totalMoney", invoiceAmount);
            jsonObject.put("invoiceCompanyName", realName);
            jsonObject.put("email", email);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody data = RequestBody.create(RequestHeaders.JSON_MEDIA_TYPE, jsonObject.toString());
        return apiService.postForResponse(
                "https://api.parking.example/cloud/app/invoice/invoicingOwn", headers, data);
    }

    public Flowable<InvoiceApply> submitOwnInvoiceUnchecked(int invoiceStatus, String invoiceRecords,
                                                        String invoiceAmount) {
        // checkType 0 and the InvoiceApply reply, as in submitCompanyInvoiceUnchecked, but on the
        // own-invoice path.
        TreeMap<String, Object> headers = RequestHeaders.headersWithAuthority();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("invoiceType", invoiceStatus);
            jsonObject.put("checkType", 0);
            jsonObject.put("invoiceIds", invoiceRecords);
            jsonObject.put("totalMoney", invoiceAmount);
            // These two values are constants, not caller input. submitOwnInvoice sends the
            // caller's realName and email under the same two keys.
            jsonObject.put("invoiceCompanyName", "有限公司");
            jsonObject.put("email", "invoice@mail.example");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody data = RequestBody.create(RequestHeaders.JSON_MEDIA_TYPE, jsonObject.toString());
        return apiService.postInvoiceApply(
                "https://api.parking.example/cloud/app/invoice/invoicingOwn", headers, data);
    }

    public Flowable<InvoiceList> queryInvoicedHistoryList() {
        // No arguments and no paging keys are sent. The reply is read as one InvoiceList.
        TreeMap<String, Object> headers = RequestHeaders.headersWithAuthority();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody data = RequestBody.create(RequestHeaders.JSON_MEDIA_TYPE, jsonObject.toString());
        return apiService.postInvoicedHistoryList(
                "https://api.parking.example/cloud/app/invoice/queryInvoicedHistoryList", headers, data);
    }

    public Flowable<InvoiceResult> getInvoicedHistoryDetail(String id) {
        // The invoice id goes under the key id. resendInvoice uses the same key for its invoiceId
        // argument.
        TreeMap<String, Object> headers = RequestHeaders.headersWithAuthority();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody data = RequestBody.create(RequestHeaders.JSON_MEDIA_TYPE, jsonObject.toString());
        return apiService.postInvoicedHistoryDetail(
                "https://api.parking.example/cloud/app/invoice/queryInvoicedHistoryDetail", headers, data);
    }

    public Flowable<ApiResponse> resendInvoice(String invoiceId, String email) {
        // invoiceId is sent under id, next to the email given for this call.
        TreeMap<String, Object> headers = RequestHeaders.headersWithAuthority();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", invoiceId);
            jsonObject.put("email", email);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody data = RequestBody.create(RequestHeaders.JSON_MEDIA_TYPE, jsonObject.toString());
        return apiService.postForResponse(
                "https://api.parking.example/cloud/app/invoice/invoiceResend", headers, data);
    }

    /**
     * 充值活动
     */
    public Flowable<RechargePlan> getRechargeActivityDiscounts() {
        // Header-only request, like getApkVersion. The reply is read as RechargePlan.
        TreeMap<String, Object> headers = RequestHeaders.headersWithAuthority();
        return apiService.postQueryRechargeDiscounts("https://api.parking.example/cloud/app/wallet/getRechargeActivityDiscountsNow", headers);
    }

    /**
     * ===========================无感支付=========================
     *
     * @param appCarInfoId 车辆信息ID
     * @param wgStatus     无感支付状态
     * @return ApiResponse
     */
    public Flowable<ApiResponse> openAutoPay(String appCarInfoId, int wgStatus) {
        // wgStatus is an int and goes as a JSON number. Its value is taken from the caller
        // unchanged, with no range check here.
        TreeMap<String, Object> headers = RequestHeaders.headersWithAuthority();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appCarInfoId", appCarInfoId);
            jsonObject.put("wgStatus", wgStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody data = RequestBody.create(RequestHeaders.JSON_MEDIA_TYPE, jsonObject.toString());
        return apiService.postForResponse("https://api.parking.example/cloud/app/autoPay/openAutoPay", headers, data);
    }

    /**
     * 车辆信息上传
     *
     * @param carNum     车牌号
     * @param carCode    车辆代码
     * @param engineCode 引擎号
     * @param filePath   文件路径
     */
    public Flowable<ApiResponse> uploadCarInfo(String carNum,
                                           String carCode,
                                           String engineCode,
                                           String filePath) {
        TreeMap<String, Object> headers = RequestHeaders.headersWithAuthority();
        // All three text fields are added even when null. toFormParts turns a null value into an
        // empty part instead of skipping it. updateMyProfile works differently: it drops empty
        // fields before building the form.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("carCode", carCode);
        params.put("carNum", carNum);
        params.put("engineCode", engineCode);
        // The file is always attached, under the part name filenames. filePath must be non-null,
        // because new File(null) throws a NullPointerException. toFilePart takes the media type
        // from MimeUtils.getMimeInfo for that path.
        return apiService.postMultipartWithPart("https://api.parking.example/cloud/app/wallet/appCarInfoUpload", headers,
                toFormParts(params), toFilePart("filenames", new File(filePath)));
    }

    /**
     * ===================找车位-搜索车位=======================
     */
    public Flowable<CarPark> getSubParkList(String lng, String lat, String pageNum) {
        // Same body shape as getParkInfoList: lng, lat, pageNum and pageSize "10". It posts to a
        // different path and reads CarPark through the shared postCarParks.
        TreeMap<String, Object> headers = RequestHeaders.headersWithAuthority();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lng", lng);
            jsonObject.put("lat", lat);
            jsonObject.put("pageNum", pageNum);
            jsonObject.put("pageSize", "10");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody data = RequestBody.create(RequestHeaders.JSON_MEDIA_TYPE, jsonObject.toString());
        return apiService.postCarParks("https://api.parking.example/cloud/app/sub/getSubParkList", headers, data);
    }

    public Flowable<ParkRecord> getUserBerthSubscribeList() {
        // Takes no caller input. The fixed body is sent and the reply is read as ParkRecord.
        TreeMap<String, Object> headers = RequestHeaders.headersWithAuthority();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody data = RequestBody.create(RequestHeaders.JSON_MEDIA_TYPE, jsonObject.toString());
        return apiService.postUserBerthSubscribeList("https://api.parking.example/cloud/app/sub/getUserBerthSubscribeListById", headers, data);
    }

    public Flowable<ParkOrder> submitBerthSubscribe(String parkId, String parkName, String startTime) {
        TreeMap<String, Object> headers = RequestHeaders.headersWithAuthority();
        JSONObject jsonObject = new JSONObject();
        try {
            // parkId is sent under the key carParkId, which most park calls in this class use.
            jsonObject.put("carParkId", parkId);
            jsonObject.put("parkName", parkName);
            // The inner try stops a date that fails to parse from ending the body early. carParkId
            // and parkName are already in, and only startTime is missing from what is sent.
            try {
                // The output pattern drops the minutes. An input ending 09:45 in yyyy-MM-dd HH:mm
                // form is sent ending 09, so only the hour survives. Input that does not match the
                // input pattern raises ParseException.
                jsonObject.put("startTime", DateUtils.reformatDate(startTime, "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH"));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody data = RequestBody.create(RequestHeaders.JSON_MEDIA_TYPE, jsonObject.toString());
        return apiService.postBerthSubscribe("https://api.parking.example/cloud/app/sub/berthSubscribeInfo", headers, data);
    }

    /**
     * ================找车位-车场信息======================
     */
    public Flowable<ParkOrder> getBerthSubscribeById(String id) {
        TreeMap<String, Object> headers = RequestHeaders.headersWithAuthority();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody data = RequestBody.create(RequestHeaders.JSON_MEDIA_TYPE, jsonObject.toString());
        return apiService.postBerthSubscribeInfo("https://api.parking.example/cloud/app/sub/getBerthSubscribeById", headers, data);
    }

    public Flowable<ApiResponse> modifyBerthSubscribe(String orderId, int hour, String startTime, String carNum) {
        TreeMap<String, Object> headers = RequestHeaders.headersWithAuthority();
        JSONObject jsonObject = new JSONObject();
        try {
            // id carries the order to change; hour is an int and goes as a JSON number.
            jsonObject.put("id", orderId);
            jsonObject.put("hour", hour);
            // Here the output pattern adds seconds to the yyyy-MM-dd HH:mm input. Because this
            // call has its own try, a parse failure leaves out only startTime, and carNum is still
            // put on the next line.
            try {
                jsonObject.put("startTime", DateUtils.reformatDate(startTime, "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm:ss"));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            jsonObject.put("carNum", carNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody data = RequestBody.create(RequestHeaders.JSON_MEDIA_TYPE, jsonObject.toString());
        return apiService.postForResponse("https://api.parking.example/cloud/app/sub/modifyBerthSubscribe", headers, data);
    }

    /**
     * ============================统一支付==========================
     */
    public Flowable<PayChannel> querySupportPayWays() {
        TreeMap<String, Object> headers = RequestHeaders.headersWithAuthority();
        // Header-only request. It shares postQueryPayWays and the PayChannel reply with
        // getRechargePayWays, which asks a different path.
        return apiService.postQueryPayWays("https://api.parking.example/cloud/app/pay/querySupportPayWay", headers);
    }

    /**
     * The three createPayment methods build the same body and differ only in payChannel and
     * in the reply type: 14 gives WxPayInfo, 11 gives DataMessage and 8 gives ApiResponse. The
     * parking-pay, pay-in-back and card-manage groups follow the same split.
     */
    public Flowable<WxPayInfo> createPaymentByWeChat(String money, String parkId, int hour, String startTime, String carNum) {
        TreeMap<String, Object> headers = RequestHeaders.headersWithAuthority();
        JSONObject jsonObject = new JSONObject();
        try {
            // money is sent as a string under totalFee, so its formatting is whatever the caller
            // passes. The hour is an int and becomes a JSON number.
            jsonObject.put("totalFee", money);
            jsonObject.put("payChannel", 14);
            jsonObject.put("carParkId", parkId);
            jsonObject.put("hour", hour);
            // reformatDate sits in the outer try here. A ParseException therefore jumps past both
            // startTime and carNum. totalFee, payChannel, carParkId and hour are already in and
            // are still sent.
            jsonObject.put("startTime", DateUtils.reformatDate(startTime, "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm:ss"));
            jsonObject.put("carNum", carNum);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        RequestBody data = RequestBody.create(RequestHeaders.JSON_MEDIA_TYPE, jsonObject.toString());
        return apiService.postWeChatPay("https://api.parking.example/cloud/app/pay/payment", headers, data);
    }

    public Flowable<DataMessage> createPaymentByAliPay(String money, String parkId, int hour, String startTime, String carNum) {
        TreeMap<String, Object> headers = RequestHeaders.headersWithAuthority();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("totalFee", money);
            jsonObject.put("payChannel", 11);
            jsonObject.put("carParkId", parkId);
            jsonObject.put("hour", hour);
            // As in createPaymentByWeChat, a parse failure here also skips carNum.
            jsonObject.put("startTime", DateUtils.reformatDate(startTime, "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm:ss"));
            jsonObject.put("carNum", carNum);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        RequestBody data = RequestBody.create(RequestHeaders.JSON_MEDIA_TYPE, jsonObject.toString());
        // Same payment path as the other two createPayment calls. The reply is read as DataMessage
        // through postAliPay.
        return apiService.postAliPay("https://api.parking.example/cloud/app/pay/payment", headers, data);
    }

    public Flowable<ApiResponse> createPaymentByWallet(String money, String parkId, int hour, String startTime, String carNum) {
        TreeMap<String, Object> headers = RequestHeaders.headersWithAuthority();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("totalFee", money);
            jsonObject.put("payChannel", 8);
            jsonObject.put("carParkId", parkId);
            jsonObject.put("hour", hour);
            // As in createPaymentByWeChat, a parse failure here also skips carNum.
            jsonObject.put("startTime", DateUtils.reformatDate(startTime, "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm:ss"));
            jsonObject.put("carNum", carNum);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        RequestBody data = RequestBody.create(RequestHeaders.JSON_MEDIA_TYPE, jsonObject.toString());
        // The wallet variant reuses the generic postForResponse, so its reply is a plain
        // ApiResponse.
        return apiService.postForResponse("https://api.parking.example/cloud/app/pay/payment", headers, data);
    }

    public Flowable<ApiResponse> cancelSubscription(String id) {
        // Uses its own postCancelSubscription rather than postForResponse, although the reply type
        // is also ApiResponse.
        TreeMap<String, Object> headers = RequestHeaders.headersWithAuthority();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody data = RequestBody.create(RequestHeaders.JSON_MEDIA_TYPE, jsonObject.toString());
        return apiService.postCancelSubscription("https://api.parking.example/cloud/app/sub/cancelSubInfo", headers, data);
    }

    /**
     * 开锁
     *
     * @return ApiResponse
     */
    public Flowable<ApiResponse> lockQrCode(String lock, String carParkId) {
        // lock and carParkId are passed through unchanged. Neither is checked for null or empty
        // here; a null value removes its key from the body.
        TreeMap<String, Object> headers = RequestHeaders.headersWithAuthority();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lock", lock);
            jsonObject.put("carParkId", carParkId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody data = RequestBody.create(RequestHeaders.JSON_MEDIA_TYPE, jsonObject.toString());
        return apiService.postForResponse("https://api.parking.example/cloud/app/sub/qrLock", headers, data);
    }

    /**
     * 停车缴费
     */
    public Flowable<WxPayInfo> createParkingPayByWeChat(String carNum, String money,
                                                     String orderId, String type) {
        TreeMap<String, Object> headers = RequestHeaders.headersWithAuthority();
        // carNum, orderId, money and type are all strings put as given. Unlike
        // createPaymentByWeChat, there is no date to reformat, so only a JSONException can cut the
        // body short.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("carNum", carNum);
            jsonObject.put("orderId", orderId);
            jsonObject.put("totalFee", money);
            jsonObject.put("type", type);
            jsonObject.put("payChannel", 14);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody data = RequestBody.create(RequestHeaders.JSON_MEDIA_TYPE, jsonObject.toString());
        return apiService.postWeChatPay("https://api.parking.example/cloud/app/pay/parkingPay", headers, data);
    }

    /**
     * 停车缴费
     */
    public Flowable<DataMessage> createParkingPayByAliPay(String carNum, String money,
                                                       String orderId, String type) {
        TreeMap<String, Object> headers = RequestHeaders.headersWithAuthority();
        // Same body as createParkingPayByWeChat except payChannel. The reply is read as
        // DataMessage.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("carNum", carNum);
            jsonObject.put("orderId", orderId);
            jsonObject.put("totalFee", money);
            jsonObject.put("type", type);
            jsonObject.put("payChannel", 11);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody data = RequestBody.create(RequestHeaders.JSON_MEDIA_TYPE, jsonObject.toString());
        return apiService.postAliPay("https://api.parking.example/cloud/app/pay/parkingPay", headers, data);
    }

    /**
     * 停车缴费
     */
    public Flowable<ApiResponse> createParkingPayByWallet(String carNum, String money,
                                                      String orderId, String type) {
        TreeMap<String, Object> headers = RequestHeaders.headersWithAuthority();
        // Same body as the other two parkingPay calls, with the wallet channel. The reply is the
        // plain ApiResponse of postForResponse.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("carNum", carNum);
            jsonObject.put("orderId", orderId);
            jsonObject.put("totalFee", money);
            jsonObject.put("type", type);
            jsonObject.put("payChannel", 8);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody data = RequestBody.create(RequestHeaders.JSON_MEDIA_TYPE, jsonObject.toString());
        return apiService.postForResponse("https://api.parking.example/cloud/app/pay/parkingPay", headers, data);
    }

    /**
     * 缴费
     */
    public Flowable<WxPayInfo> createPayInBackByWeChat(String money, String id, int historyType,
                                                    String orderType) {
        TreeMap<String, Object> headers = RequestHeaders.headersWithAuthority();
        // In all three payInBack variants, payType is fixed at 1 and couponId at -1. The caller
        // cannot supply a coupon id through these methods.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);//停车记录id
            jsonObject.put("money", money);//金额
            jsonObject.put("payLevel", historyType);//停车记录类型
            // The orderType argument is sent as it is, and historyType goes under
            // payLevel.
            jsonObject.put("orderType", orderType);
            jsonObject.put("payType", 1);
            jsonObject.put("couponId", -1);//优惠券id
            jsonObject.put("payChannel", 14);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody data = RequestBody.create(RequestHeaders.JSON_MEDIA_TYPE, jsonObject.toString());
        return apiService.postWeChatPay("https://api.parking.example/cloud/app/history/payInBack", headers, data);
    }

    /**
     * 缴费
     */
    public Flowable<DataMessage> createPayInBackByAliPay(String money, String id, int historyType,
                                                      String orderType) {
        TreeMap<String, Object> headers = RequestHeaders.headersWithAuthority();
        // Same body as createPayInBackByWeChat. Only payChannel and the ApiService method differ,
        // and the reply is DataMessage.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);//停车记录id
            jsonObject.put("money", money);//金额
            jsonObject.put("payLevel", historyType);//停车记录类型
            jsonObject.put("orderType", orderType);
            jsonObject.put("payType", 1);
            jsonObject.put("couponId", -1);//优惠券id
            jsonObject.put("payChannel", 11);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody data = RequestBody.create(RequestHeaders.JSON_MEDIA_TYPE, jsonObject.toString());
        return apiService.postAliPay("https://api.parking.example/cloud/app/history/payInBack", headers, data);
    }

    /**
     * 缴费
     */
    public Flowable<ApiResponse> createPayInBackByWallet(String money, String id, int historyType,
                                                     String orderType) {
        TreeMap<String, Object> headers = RequestHeaders.headersWithAuthority();
        // Same body as the other payInBack calls with the wallet channel. The reply is a plain
        // ApiResponse.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);//停车记录id
            jsonObject.put("money", money);//金额
            jsonObject.put("payLevel", historyType);//停车记录类型
            jsonObject.put("orderType", orderType);
            jsonObject.put("payType", 1);
            jsonObject.put("couponId", -1);//优惠券id
            jsonObject.put("payChannel", 8);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody data = RequestBody.create(RequestHeaders.JSON_MEDIA_TYPE, jsonObject.toString());
        return apiService.postForResponse("https://api.parking.example/cloud/app/history/payInBack", headers, data);
    }

    public Flowable<WxPayInfo> createCardManageByWeChat(MineProfile cardProfile) {
        TreeMap<String, Object> headers = RequestHeaders.headersWithAuthority();
        JSONObject jsonObject = new JSONObject();
        try {
            // MineProfile's numbered text slots map by position to request keys, from text1 as
            // companyId through text11 as cardInvoice. text7 and text8 also feed the price
            // difference below, and unit comes from getCount. The profile must not be null.
            jsonObject.put("companyId", cardProfile.getText1());
            jsonObject.put("carParkId", cardProfile.getText2());
            jsonObject.put("carParkName", cardProfile.getText3());
            jsonObject.put("startDate", cardProfile.getText4());
            jsonObject.put("endDate", cardProfile.getText5());

            jsonObject.put("carNum", cardProfile.getText6());
            jsonObject.put("remainingMoney", cardProfile.getText7());//原价

            // Both prices start at 0.0. Each is parsed only when TextHelper accepts its text as a
            // decimal or as digits only; otherwise it stays 0.0. Any exception thrown during
            // parsing is printed and the zero is kept.
            Double originalPrice, currentPrice;
            originalPrice = currentPrice = 0.0d;
            try {
                if (TextHelper.isDecimalNumber(cardProfile.getText7()) || TextHelper.isDigitsOnly(cardProfile.getText7()))
                    originalPrice = Double.parseDouble(cardProfile.getText7());
                if (TextHelper.isDecimalNumber(cardProfile.getText8()) || TextHelper.isDigitsOnly(cardProfile.getText8()))
                    currentPrice = Double.parseDouble(cardProfile.getText8());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Worked example: text7 "120" and text8 "100" give 120.0 - 100.0 = 20.0, which is then
            // formatted with formatDecimal to 2 places. If text8 were "n/a", it would stay 0.0,
            // and favourableMoney would come from 120.0 - 0.0 = 120.0.
            jsonObject.put("favourableMoney", DensityUtils.formatDecimal(String.valueOf(originalPrice - currentPrice), 2));//优惠
            jsonObject.put("freePayMoney", cardProfile.getText8());


            jsonObject.put("renewType", cardProfile.getText9());//续费方式
            // txDate is stamped when this method runs, not when the returned Flowable is
            // subscribed. A subscription made later still sends this earlier time.
            jsonObject.put("txDate", DateUtils.currentDateTime());//续费时间
            jsonObject.put("renewNum", cardProfile.getText10());//续费数量
            jsonObject.put("cardInvoice", cardProfile.getText11());//是否开票

            jsonObject.put("renewType", cardProfile.getText9());
            // unit is the only field taken from getCount rather than from a text slot. payType is
            // the string "1" here, whereas the payInBack calls send the number 1.
            jsonObject.put("unit", cardProfile.getCount());
            jsonObject.put("payType", "1");//支付方式
            jsonObject.put("payChannel", 14);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody data = RequestBody.create(RequestHeaders.JSON_MEDIA_TYPE, jsonObject.toString());
        return apiService.postWeChatPay("https://api.parking.example/cloud/app/card/appCardManage", headers, data);
    }

    public Flowable<DataMessage> createCardManageByAliPay(MineProfile cardProfile) {
        TreeMap<String, Object> headers = RequestHeaders.headersWithAuthority();
        JSONObject jsonObject = new JSONObject();
        try {
            // Same body as createCardManageByWeChat, including the zero fallback for unparseable
            // prices. Only payChannel and the reply type differ.
            jsonObject.put("companyId", cardProfile.getText1());
            jsonObject.put("carParkId", cardProfile.getText2());
            jsonObject.put("carParkName", cardProfile.getText3());
            jsonObject.put("startDate", cardProfile.getText4());
            jsonObject.put("endDate", cardProfile.getText5());

            jsonObject.put("carNum", cardProfile.getText6());
            jsonObject.put("remainingMoney", cardProfile.getText7());//原价

            Double originalPrice, currentPrice;
            originalPrice = currentPrice = 0.0d;
            try {
                if (TextHelper.isDecimalNumber(cardProfile.getText7()) || TextHelper.isDigitsOnly(cardProfile.getText7()))
                    originalPrice = Double.parseDouble(cardProfile.getText7());
                if (TextHelper.isDecimalNumber(cardProfile.getText8()) || TextHelper.isDigitsOnly(cardProfile.getText8()))
                    currentPrice = Double.parseDouble(cardProfile.getText8());
            } catch (Exception e) {
                e.printStackTrace();
            }
            jsonObject.put("favourableMoney", DensityUtils.formatDecimal(String.valueOf(originalPrice - currentPrice), 2));//优惠
            jsonObject.put("freePayMoney", cardProfile.getText8());


            jsonObject.put("renewType", cardProfile.getText9());//续费方式
            jsonObject.put("txDate", DateUtils.currentDateTime());//续费时间
            jsonObject.put("renewNum", cardProfile.getText10());//续费数量
            jsonObject.put("cardInvoice", cardProfile.getText11());//是否开票

            jsonObject.put("renewType", cardProfile.getText9());
            jsonObject.put("unit", cardProfile.getCount());
            jsonObject.put("payType", "1");//支付方式
            jsonObject.put("payChannel", 11);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody data = RequestBody.create(RequestHeaders.JSON_MEDIA_TYPE, jsonObject.toString());
        // Same body as the WeChat variant, sent through postAliPay, so the reply parses as
        // DataMessage.
        return apiService.postAliPay("https://api.parking.example/cloud/app/card/appCardManage", headers, data);
    }

    public Flowable<ApiResponse> createCardManageByWallet(MineProfile cardProfile) {
        TreeMap<String, Object> headers = RequestHeaders.headersWithAuthority();
        JSONObject jsonObject = new JSONObject();
        try {
            // Same body as createCardManageByWeChat, including the zero fallback for unparseable
            // prices. Only payChannel and the reply type differ.
            jsonObject.put("companyId", cardProfile.getText1());
            jsonObject.put("carParkId", cardProfile.getText2());
            jsonObject.put("carParkName", cardProfile.getText3());
            jsonObject.put("startDate", cardProfile.getText4());
            jsonObject.put("endDate", cardProfile.getText5());

            jsonObject.put("carNum", cardProfile.getText6());
            jsonObject.put("remainingMoney", cardProfile.getText7());//原价

            Double originalPrice, currentPrice;
            originalPrice = currentPrice = 0.0d;
            try {
                if (TextHelper.isDecimalNumber(cardProfile.getText7()) || TextHelper.isDigitsOnly(cardProfile.getText7()))
                    originalPrice = Double.parseDouble(cardProfile.getText7());
                if (TextHelper.isDecimalNumber(cardProfile.getText8()) || TextHelper.isDigitsOnly(cardProfile.getText8()))
                    currentPrice = Double.parseDouble(cardProfile.getText8());
            } catch (Exception e) {
                e.printStackTrace();
            }
            jsonObject.put("favourableMoney", DensityUtils.formatDecimal(String.valueOf(originalPrice - currentPrice), 2));//优惠
            jsonObject.put("freePayMoney", cardProfile.getText8());


            jsonObject.put("renewType", cardProfile.getText9());//续费方式
            jsonObject.put("txDate", DateUtils.currentDateTime());//续费时间
            jsonObject.put("renewNum", cardProfile.getText10());//续费数量
            jsonObject.put("cardInvoice", cardProfile.getText11());//是否开票

            jsonObject.put("renewType", cardProfile.getText9());
            jsonObject.put("unit", cardProfile.getCount());
            jsonObject.put("payType", "1");//支付方式
            jsonObject.put("payChannel", 8);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody data = RequestBody.create(RequestHeaders.JSON_MEDIA_TYPE, jsonObject.toString());
        // Same body with the wallet channel. postForResponse gives a plain ApiResponse.
        return apiService.postForResponse("https://api.parking.example/cloud/app/card/appCardManage", headers, data);
    }

    /**
     * ===================公告=======================
     *
     * @param pageNum 页码
     * @return Announcement
     */
    public Flowable<com.ixtetor.belroza.mine.model.Announcement> getSystemMessages(String pageNum) {
        // Paged with pageSize "10". The reply type is written fully qualified in the signature
        // because Announcement is not among the imports.
        TreeMap<String, Object> headers = RequestHeaders.headersWithAuthority();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pageNum", pageNum);
            jsonObject.put("pageSize", "10");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody data = RequestBody.create(RequestHeaders.JSON_MEDIA_TYPE, jsonObject.toString());
        return apiService.postSystemMessages(
                "https://api.parking.example/cloud/app/systemMessage/systemMessageList", headers, data);
    }

    /**
     * ==============我的停车-停车记录================
     */
    public Flowable<PagedResult> getParkingHistoryRecords(String pageNum) {
        // Shares postParkingRecords and PagedResult with getWaitingPayRecords; only the path
        // differs. Both send the same pageNum and pageSize body.
        TreeMap<String, Object> headers = RequestHeaders.headersWithAuthority();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pageNum", pageNum);
            jsonObject.put("pageSize", "10");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody data = RequestBody.create(RequestHeaders.JSON_MEDIA_TYPE, jsonObject.toString());
        return apiService.postParkingRecords(
                "https://api.parking.example/cloud/app/history/queryParkingHistoryRecord", headers, data);
    }

    public Flowable<ParkListResult> getParkingOrderDetail(String id, String orderType) {
        // id and orderType both go as strings. The reply is ParkListResult, the same type
        // queryOrderByCarNum reads.
        TreeMap<String, Object> headers = RequestHeaders.headersWithAuthority();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
            jsonObject.put("orderType", orderType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody data = RequestBody.create(RequestHeaders.JSON_MEDIA_TYPE, jsonObject.toString());
        return apiService.postParkingOrderDetail(
                "https://api.parking.example/cloud/app/history/queryParkingOrderDetail", headers, data);
    }

    /**
     * ===============我的停车-待缴费记录==================
     */
    public Flowable<PagedResult> getWaitingPayRecords(String pageNum) {
        // Same request shape and ApiService method as getParkingHistoryRecords. Only the path
        // differs, so a change to postParkingRecords affects both lists.
        TreeMap<String, Object> headers = RequestHeaders.headersWithAuthority();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pageNum", pageNum);
            jsonObject.put("pageSize", "10");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody data = RequestBody.create(RequestHeaders.JSON_MEDIA_TYPE, jsonObject.toString());
        return apiService.postParkingRecords(
                "https://api.parking.example/cloud/app/history/queryWaittingPayRecord", headers, data);
    }

    /**
     * 首页公告
     */
    public Flowable<TreeNode> getHomeSystemMessage() {
        // Header-only request. The reply is read as a TreeNode.
        TreeMap<String, Object> headers = RequestHeaders.headersWithAuthority();
        return apiService.postQueryHomeMessages("https://api.parking.example/cloud/app/systemMessage/homeSystemMessage", headers);
    }

    /**
     * ==========================钱包充值 + 统一充值=============================
     */
    public Flowable<PayChannel> getRechargePayWays() {
        // Same ApiService method as querySupportPayWays, so both lists parse into PayChannel.
        TreeMap<String, Object> headers = RequestHeaders.headersWithAuthority();
        return apiService.postQueryPayWays("https://api.parking.example/cloud/app/pay/queryRechargePayWay", headers);
    }

    /**
     * ====================我的钱包======================================
     */
    public Flowable<UserInfo> getMyWallet() {
        // Header-only request. The wallet reply is read as a UserInfo.
        TreeMap<String, Object> headers = RequestHeaders.headersWithAuthority();
        return apiService.postQueryWallet("https://api.parking.example/cloud/app/wallet/myAppWallet", headers);
    }

    public Flowable<AccountRecordList> getWalletDetail() {
        // Header-only request. The reply is an AccountRecordList, with no paging keys sent.
        TreeMap<String, Object> headers = RequestHeaders.headersWithAuthority();
        return apiService.postQueryWalletDetail("https://api.parking.example/cloud/app/wallet/appWalletDetail", headers);
    }

    public Flowable<WxPayInfo> rechargeByWeChat(String account) {
        // account is the only key, and no payChannel is sent. The WeChat and AliPay recharge calls
        // differ by path, by ApiService method and by reply type.
        TreeMap<String, Object> headers = RequestHeaders.headersWithAuthority();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("account", account);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody data = RequestBody.create(RequestHeaders.JSON_MEDIA_TYPE, jsonObject.toString());
        return apiService.postWeChatPay("https://api.parking.example/cloud/app/wallet/weChatRechare", headers, data);
    }

    public Flowable<DataMessage> rechargeByAliPay(String account) {
        // Same body as rechargeByWeChat. postAliPay reads the reply as DataMessage.
        TreeMap<String, Object> headers = RequestHeaders.headersWithAuthority();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("account", account);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody data = RequestBody.create(RequestHeaders.JSON_MEDIA_TYPE, jsonObject.toString());
        return apiService.postAliPay("https://api.parking.example/cloud/app/wallet/aliPayRechare", headers, data);
    }

    /**
     * ========================广告宣传======================
     */
    public Flowable<Advertisement> getAdvertisingBySite(String position) {
        // The caller's position argument is sent under the key site.
        TreeMap<String, Object> headers = RequestHeaders.headersWithAuthority();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("site", position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody data = RequestBody.create(RequestHeaders.JSON_MEDIA_TYPE, jsonObject.toString());
        return apiService.postAdvertising("https://api.parking.example/cloud/app/adver/advertisingBySite", headers, data);
    }

    public Flowable<ApiResponse> updateAdvertStats(String advertId, String entryNum, String clickNum, String stayTime) {
        // Keys do not follow parameter names. entryNum goes under clickCount, clickNum under
        // showCount, and stayTime under stay. All four are strings.
        TreeMap<String, Object> headers = RequestHeaders.headersWithAuthority();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", advertId);
            jsonObject.put("clickCount", entryNum);
            jsonObject.put("showCount", clickNum);
            jsonObject.put("stay", stayTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody data = RequestBody.create(RequestHeaders.JSON_MEDIA_TYPE, jsonObject.toString());
        return apiService.postForResponse("https://api.parking.example/cloud/app/adver/advertUpdate", headers, data);
    }

    /**
     * ====================找车缴费====================
     */
    public Flowable<ParkListResult> queryOrderByCarNum(String carNum) {
        // carNum is the only key. The reply shares ParkListResult with getParkingOrderDetail.
        TreeMap<String, Object> headers = RequestHeaders.headersWithAuthority();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("carNum", carNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody data = RequestBody.create(RequestHeaders.JSON_MEDIA_TYPE, jsonObject.toString());
        return apiService.postOrdersByCarNum("https://api.parking.example/cloud/app/order/queryOrderbyCarNum", headers, data);
    }

    public Flowable<PayChannel> getPayWayList(String parkId) {
        // parkId is sent under companyId, not under carParkId as in most park calls here.
        TreeMap<String, Object> headers = RequestHeaders.headersWithAuthority();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("companyId", parkId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody data = RequestBody.create(RequestHeaders.JSON_MEDIA_TYPE, jsonObject.toString());
        return apiService.postPayWayList("https://api.parking.example/cloud/app/order/queryPayWayList", headers, data);
    }

    /**
     * ====================意见反馈==================
     *
     * @param pageNum 页码
     * @return FeedbackPage
     */
    public Flowable<FeedbackPage> getFeedbackList(String pageNum) {
        // Paged like the other list calls, with pageNum as a string and pageSize "10".
        TreeMap<String, Object> headers = RequestHeaders.headersWithAuthority();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pageNum", pageNum);
            jsonObject.put("pageSize", "10");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody data = RequestBody.create(RequestHeaders.JSON_MEDIA_TYPE, jsonObject.toString());
        return apiService.postFeedbackList(
                "https://api.parking.example/cloud/app/feedback/appFeedbackList", headers, data);
    }

    /**
     * ====================意见反馈详情==================
     *
     * @param id 反馈id
     * @return FeedbackResult
     */
    public Flowable<FeedbackResult> getFeedbackById(String id) {
        // The feedback id goes under id, and the reply is read as FeedbackResult.
        TreeMap<String, Object> headers = RequestHeaders.headersWithAuthority();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody data = RequestBody.create(RequestHeaders.JSON_MEDIA_TYPE, jsonObject.toString());
        return apiService.postFeedbackDetail(
                "https://api.parking.example/cloud/app/feedback/appFeedbackById", headers, data);
    }

    /**
     * ====================意见反馈类型==================
     *
     * @return FeedbackType list
     */
    public Flowable<FeedbackType> getFeedbackTypes() {
        // Header-only request. The reply is read as FeedbackType.
        TreeMap<String, Object> headers = RequestHeaders.headersWithAuthority();
        return apiService.postQueryFeedbackTypes(
                "https://api.parking.example/cloud/app/feedback/appFeedbackType", headers);
    }

    public Flowable<ApiResponse> submitFeedback(String carNum,
                                            String feedbackCompany,
                                            String content,
                                            String typeCode,
                                            String typeName,
                                            List<File> files) {
        TreeMap<String, Object> headers = RequestHeaders.headersWithAuthority();
        // All five text fields are added even when null. toFormParts sends a null value as an
        // empty string. feedbackCompany goes under parkName, and typeCode under feedbackTypeId.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("carNum", carNum);
        params.put("parkName", feedbackCompany);
        params.put("content", content);
        params.put("feedbackTypeId", typeCode);
        params.put("feedbackTypeName", typeName);
        // files must not be null, because size() is called on it. An empty list takes the
        // plain-form branch. In a non-empty list, each file becomes one imgFiles part.
        if (files.size() > 0)
            return apiService.postMultipartWithParts("https://api.parking.example/cloud/app/feedback/appAddFeedBack", headers, toFormParts(params), toFileParts(files));
        else
            return apiService.postMultipart("https://api.parking.example/cloud/app/feedback/appAddFeedBack", headers, toFormParts(params));
    }

    /**
     * Wraps each text value as its own part typed multipart/form-data, replacing null with an
     * empty string so that every key is kept. The result is a new HashMap, so the key order of the
     * TreeMap passed in is not carried over; params is only read.
     */
    private static Map<String, RequestBody> toFormParts(Map<String, String> params) {
        Map<String, RequestBody> dataMap = new HashMap<>();
        for (String s : params.keySet()) {
            // Example: {carNum=null, content=hi} yields two parts, carNum with an empty body and
            // content with the text hi.
            RequestBody data = RequestBody.create(MediaType.parse("multipart/form-data"),
                    params.get(s) == null ? "" : params.get(s));
            dataMap.put(s, data);
        }
        return dataMap;
    }

    /**
     * Every file uses the same part name, imgFiles, so the form carries repeated fields under that
     * name. The file name comes from the File, and the media type from MimeUtils for its path.
     * OkHttp reads each file's bytes when the body is written, not here.
     */
    private List<MultipartBody.Part> toFileParts(List<File> files) {
        List<MultipartBody.Part> parts = new ArrayList<>();
        for (File file : files) {
            RequestBody data = RequestBody.create(MediaType.parse(MimeUtils.getMimeInfo(file.getPath()).mimeType), file);
            MultipartBody.Part part = MultipartBody.Part.createFormData("imgFiles", file.getName(), data);
            parts.add(part);
        }
        return parts;
    }

    /**
     * Single-file counterpart of toFileParts with a part name chosen by the caller: imgFile for
     * the profile picture in updateMyProfile and filenames for the vehicle upload in
     * uploadCarInfo.
     */
    private MultipartBody.Part toFilePart(String field, File file) {
        RequestBody data = RequestBody.create(MediaType.parse(MimeUtils.getMimeInfo(file.getPath()).mimeType), file);
        return MultipartBody.Part.createFormData(field, file.getName(), data);
    }

}
