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
    Flowable<DataResult> postQueryB(@Url String url, @HeaderMap Map<String, Object> headers);

    @POST
    Flowable<ParkingStatus> postQueryC(@Url String url, @HeaderMap Map<String, Object> headers);

    @POST
    Flowable<TreeNode> postQueryD(@Url String url, @HeaderMap Map<String, Object> headers);

    @POST
    Flowable<RechargePlan> postQueryE(@Url String url, @HeaderMap Map<String, Object> headers);

    @POST
    Flowable<UserInfo> postQueryF(@Url String url, @HeaderMap Map<String, Object> headers);

    @POST
    Flowable<AccountRecordList> postQueryG(@Url String url, @HeaderMap Map<String, Object> headers);

    @POST
    Flowable<PayChannel> postQueryH(@Url String url, @HeaderMap Map<String, Object> headers);

    @POST
    Flowable<FeedbackType> postQueryI(@Url String url, @HeaderMap Map<String, Object> headers);

    @POST
    Flowable<ApiResponse> postUploadA(@Url String url, @HeaderMap Map<String, Object> headers, @Body RequestBody body);

    @POST
    Flowable<ApiResponse> postUploadB(@Url String url, @HeaderMap Map<String, Object> headers, @Body RequestBody body);

    @POST
    Flowable<ApiResponse> postUploadC(@Url String url, @HeaderMap Map<String, Object> headers, @Body RequestBody body);

    @POST
    Flowable<UserInfo> postUploadD(@Url String url, @HeaderMap Map<String, Object> headers, @Body RequestBody body);

    @POST
    Flowable<Announcement> postUploadE(@Url String url, @HeaderMap Map<String, Object> headers, @Body RequestBody body);

    @POST
    Flowable<PagedResult> postUploadF(@Url String url, @HeaderMap Map<String, Object> headers, @Body RequestBody body);

    @POST
    Flowable<ParkListResult> postUploadG(@Url String url, @HeaderMap Map<String, Object> headers, @Body RequestBody body);

    @POST
    Flowable<CarPark> postUploadH(@Url String url, @HeaderMap Map<String, Object> headers, @Body RequestBody body);

    @POST
    Flowable<ParkingOrder> postUploadI(@Url String url, @HeaderMap Map<String, Object> headers, @Body RequestBody body);

    @POST
    Flowable<CarInfo> postUploadJ(@Url String url, @HeaderMap Map<String, Object> headers, @Body RequestBody body);

    @POST
    Flowable<ElectronicInvoice> postUploadK(@Url String url, @HeaderMap Map<String, Object> headers, @Body RequestBody body);

    @POST
    Flowable<InvoiceApply> postUploadL(@Url String url, @HeaderMap Map<String, Object> headers, @Body RequestBody body);

    @POST
    Flowable<InvoiceList> postUploadM(@Url String url, @HeaderMap Map<String, Object> headers, @Body RequestBody body);

    @POST
    Flowable<InvoiceResult> postUploadN(@Url String url, @HeaderMap Map<String, Object> headers, @Body RequestBody body);

    @POST
    Flowable<ParkingPermit> postUploadO(@Url String url, @HeaderMap Map<String, Object> headers, @Body RequestBody body);

    @POST
    Flowable<RenewalRecord> postUploadP(@Url String url, @HeaderMap Map<String, Object> headers, @Body RequestBody body);

    @POST
    Flowable<ServiceStatus> postUploadR(@Url String url, @HeaderMap Map<String, Object> headers, @Body RequestBody body);

    @POST
    Flowable<NearbyPark> postUploadS(@Url String url, @HeaderMap Map<String, Object> headers, @Body RequestBody body);

    @POST
    Flowable<ParkOrder> postUploadT(@Url String url, @HeaderMap Map<String, Object> headers, @Body RequestBody body);

    @POST
    Flowable<WxPayInfo> postUploadU(@Url String url, @HeaderMap Map<String, Object> headers, @Body RequestBody body);

    @POST
    Flowable<DataMessage> postUploadV(@Url String url, @HeaderMap Map<String, Object> headers, @Body RequestBody body);

    @POST
    Flowable<ParkOrder> postUploadW(@Url String url, @HeaderMap Map<String, Object> headers, @Body RequestBody body);

    @POST
    Flowable<Advertisement> postUploadX(@Url String url, @HeaderMap Map<String, Object> headers, @Body RequestBody body);

    @POST
    Flowable<ParkListResult> postUploadY(@Url String url, @HeaderMap Map<String, Object> headers, @Body RequestBody body);

    @POST
    Flowable<PayChannel> postUploadZ(@Url String url, @HeaderMap Map<String, Object> headers, @Body RequestBody body);

    @POST
    Flowable<UserInfo> postDynamicUrl(@Url String url, @HeaderMap Map<String, Object> headers, @Body RequestBody body);

    @POST
    Flowable<ParkRecord> postNearbyCompanies(@Url String url, @HeaderMap Map<String, Object> headers, @Body RequestBody body);

    @POST
    Flowable<FeedbackPage> postMineItemB(@Url String url, @HeaderMap Map<String, Object> headers, @Body RequestBody body);

    @POST
    Flowable<FeedbackResult> postMineItemC(@Url String url, @HeaderMap Map<String, Object> headers, @Body RequestBody body);

    @Multipart
    @POST
    Flowable<ApiResponse> postMultipartA(@Url String url, @HeaderMap Map<String, Object> headers,
                                         @PartMap Map<String, RequestBody> params);

    @Multipart
    @POST
    Flowable<ApiResponse> postMultipartWithPart(@Url String url, @HeaderMap Map<String, Object> headers,
                                                @PartMap Map<String, RequestBody> params, @Part MultipartBody.Part file);

    @Multipart
    @POST
    Flowable<ApiResponse> postMultipartWithParts(@Url String url, @HeaderMap Map<String, Object> headers,
                                                 @PartMap Map<String, RequestBody> params, @Part List<MultipartBody.Part> files);
}
