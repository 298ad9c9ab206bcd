/*
 * Declares the server calls as Retrofit methods that each return a Flowable of the parsed reply.
 * Every method takes the full URL and a header map per call, so the base URL and the headers live
 * with the caller. Calls that need input take a prebuilt RequestBody or multipart parts. No
 * request is made until the Flowable is subscribed, each subscription sends it again, and a
 * non-2xx reply reaches subscribers as an error.
 */
package com.ixtetor.belroza.publics.network.api;
import com.ixtetor.belroza.main.model.UserInfo;
import com.ixtetor.belroza.mine.model.AccountRecordList;
import com.ixtetor.belroza.mine.model.Announcement;
import com.ixtetor.belroza.mine.model.ElectronicInvoice;
import com.ixtetor.belroza.mine.model.FeedbackPage;
import com.ixtetor.belroza.mine.model.FeedbackResult;
import com.ixtetor.belroza.mine.model.FeedbackType;
import com.ixtetor.belroza.mine.model.InvoiceApply;
import com.ixtetor.belroza.mine.model.InvoiceList;
import com.ixtetor.belroza.mine.model.InvoiceResult;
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
import com.ixtetor.belroza.publics.bean.Advertisement;
import com.ixtetor.belroza.publics.bean.DataMessage;
import com.ixtetor.belroza.publics.bean.DataResult;
import com.ixtetor.belroza.publics.bean.PayChannel;
import com.ixtetor.belroza.publics.bean.TreeNode;
import com.ixtetor.belroza.publics.bean.VersionInfo;
import com.ixtetor.belroza.publics.bean.WxPayInfo;
import com.ixtetor.http.model.ApiResponse;

import java.util.List;
import java.util.Map;

import io.reactivex.Flowable;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Url;
/**
 * The Retrofit service behind AppApi: every call is a POST to the absolute URL AppApi passes, with
 * the headers it builds, and a JSON body or multipart parts where it sends them.
 */
public interface ApiService {
    @POST
    Flowable<VersionInfo> postQueryVersion(@Url String url, @HeaderMap Map<String, Object> headers);

    @POST
    Flowable<DataResult> postQueryLicenseUrl(@Url String url, @HeaderMap Map<String, Object> headers);

    @POST
    Flowable<ParkingStatus> postQueryMyCar(@Url String url, @HeaderMap Map<String, Object> headers);

    @POST
    Flowable<TreeNode> postQueryHomeMessages(@Url String url, @HeaderMap Map<String, Object> headers);

    @POST
    Flowable<RechargePlan> postQueryRechargeDiscounts(@Url String url, @HeaderMap Map<String, Object> headers);

    /**
     * postQueryWallet, postLogin and postUserInfo all parse into UserInfo, so a change to that
     * model affects all three.
     */
    @POST
    Flowable<UserInfo> postQueryWallet(@Url String url, @HeaderMap Map<String, Object> headers);

    @POST
    Flowable<AccountRecordList> postQueryWalletDetail(@Url String url, @HeaderMap Map<String, Object> headers);

    /**
     * Returns the same PayChannel type as postPayWayList, which sends a body.
     */
    @POST
    Flowable<PayChannel> postQueryPayWays(@Url String url, @HeaderMap Map<String, Object> headers);

    @POST
    Flowable<FeedbackType> postQueryFeedbackTypes(@Url String url, @HeaderMap Map<String, Object> headers);

    /**
     * postCancelSubscription, postForResponse and postSendSmsCode yield only the common
     * ApiResponse, so callers learn the outcome without extra data; the content type is whatever
     * the caller gave its RequestBody.
     */
    @POST
    Flowable<ApiResponse> postCancelSubscription(@Url String url, @HeaderMap Map<String, Object> headers, @Body RequestBody body);

    @POST
    Flowable<ApiResponse> postForResponse(@Url String url, @HeaderMap Map<String, Object> headers, @Body RequestBody body);

    @POST
    Flowable<ApiResponse> postSendSmsCode(@Url String url, @HeaderMap Map<String, Object> headers, @Body RequestBody body);

    @POST
    Flowable<UserInfo> postLogin(@Url String url, @HeaderMap Map<String, Object> headers, @Body RequestBody body);

    @POST
    Flowable<Announcement> postSystemMessages(@Url String url, @HeaderMap Map<String, Object> headers, @Body RequestBody body);

    /**
     * Parses into the general PagedResult rather than a parking-specific model.
     */
    @POST
    Flowable<PagedResult> postParkingRecords(@Url String url, @HeaderMap Map<String, Object> headers, @Body RequestBody body);

    /**
     * Shares ParkListResult with postOrdersByCarNum, so both depend on that model's shape.
     */
    @POST
    Flowable<ParkListResult> postParkingOrderDetail(@Url String url, @HeaderMap Map<String, Object> headers, @Body RequestBody body);

    @POST
    Flowable<CarPark> postCarParks(@Url String url, @HeaderMap Map<String, Object> headers, @Body RequestBody body);

    @POST
    Flowable<ParkingOrder> postBerthSubscribeList(@Url String url, @HeaderMap Map<String, Object> headers, @Body RequestBody body);

    @POST
    Flowable<CarInfo> postUserCardInfo(@Url String url, @HeaderMap Map<String, Object> headers, @Body RequestBody body);

    @POST
    Flowable<ElectronicInvoice> postInvoiceRecords(@Url String url, @HeaderMap Map<String, Object> headers, @Body RequestBody body);

    @POST
    Flowable<InvoiceApply> postInvoiceApply(@Url String url, @HeaderMap Map<String, Object> headers, @Body RequestBody body);

    @POST
    Flowable<InvoiceList> postInvoicedHistoryList(@Url String url, @HeaderMap Map<String, Object> headers, @Body RequestBody body);

    @POST
    Flowable<InvoiceResult> postInvoicedHistoryDetail(@Url String url, @HeaderMap Map<String, Object> headers, @Body RequestBody body);

    @POST
    Flowable<ParkingPermit> postUserCardList(@Url String url, @HeaderMap Map<String, Object> headers, @Body RequestBody body);

    @POST
    Flowable<RenewalRecord> postUserCardRenewInfo(@Url String url, @HeaderMap Map<String, Object> headers, @Body RequestBody body);

    @POST
    Flowable<ServiceStatus> postParkInfo(@Url String url, @HeaderMap Map<String, Object> headers, @Body RequestBody body);

    @POST
    Flowable<NearbyPark> postParkSearch(@Url String url, @HeaderMap Map<String, Object> headers, @Body RequestBody body);

    /**
     * postBerthSubscribe and postBerthSubscribeInfo both parse into ParkOrder.
     */
    @POST
    Flowable<ParkOrder> postBerthSubscribe(@Url String url, @HeaderMap Map<String, Object> headers, @Body RequestBody body);

    /**
     * Parses the WeChat reply into WxPayInfo, while postAliPay below returns a DataMessage
     * instead.
     */
    @POST
    Flowable<WxPayInfo> postWeChatPay(@Url String url, @HeaderMap Map<String, Object> headers, @Body RequestBody body);

    @POST
    Flowable<DataMessage> postAliPay(@Url String url, @HeaderMap Map<String, Object> headers, @Body RequestBody body);

    @POST
    Flowable<ParkOrder> postBerthSubscribeInfo(@Url String url, @HeaderMap Map<String, Object> headers, @Body RequestBody body);

    @POST
    Flowable<Advertisement> postAdvertising(@Url String url, @HeaderMap Map<String, Object> headers, @Body RequestBody body);

    @POST
    Flowable<ParkListResult> postOrdersByCarNum(@Url String url, @HeaderMap Map<String, Object> headers, @Body RequestBody body);

    @POST
    Flowable<PayChannel> postPayWayList(@Url String url, @HeaderMap Map<String, Object> headers, @Body RequestBody body);

    @POST
    Flowable<UserInfo> postUserInfo(@Url String url, @HeaderMap Map<String, Object> headers, @Body RequestBody body);

    @POST
    Flowable<ParkRecord> postUserBerthSubscribeList(@Url String url, @HeaderMap Map<String, Object> headers, @Body RequestBody body);

    @POST
    Flowable<FeedbackPage> postFeedbackList(@Url String url, @HeaderMap Map<String, Object> headers, @Body RequestBody body);

    @POST
    Flowable<FeedbackResult> postFeedbackDetail(@Url String url, @HeaderMap Map<String, Object> headers, @Body RequestBody body);

    @Multipart
    @POST
    Flowable<ApiResponse> postMultipart(@Url String url, @HeaderMap Map<String, Object> headers,
                                         @PartMap Map<String, RequestBody> params);

    /**
     * A MultipartBody.Part carries its own name and, for a file, a filename, so it is passed apart
     * from the map.
     */
    @Multipart
    @POST
    Flowable<ApiResponse> postMultipartWithPart(@Url String url, @HeaderMap Map<String, Object> headers,
                                                @PartMap Map<String, RequestBody> params, @Part MultipartBody.Part file);

    /**
     * Sends each element of the list as its own part, for several files in one request.
     */
    @Multipart
    @POST
    Flowable<ApiResponse> postMultipartWithParts(@Url String url, @HeaderMap Map<String, Object> headers,
                                                 @PartMap Map<String, RequestBody> params, @Part List<MultipartBody.Part> files);
}
