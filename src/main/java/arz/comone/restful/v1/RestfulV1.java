/*
 * Declares a Retrofit service whose calls each POST one RestReq body under UUSmartHome/v1 and emit
 * the reply as an RxJava Observable of RestRsp.
 */
package arz.comone.restful.v1;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * restful接口
 */
public interface RestfulV1 {
    @POST("UUSmartHome/v1/device/user/shift")
    Observable<RestRsp<DeviceTransferInfo>> getTransferCode(@Body RestReq restReq);

    /**
     * Answers with a raw RestRsp, so any payload stays untyped.
     */
    @POST("UUSmartHome/v1/device/user/setshift")
    Observable<RestRsp> getTransferDevices(@Body RestReq restReq);

    @POST("UUSmartHome/v1/share/device/list")
    Observable<RestRsp<List<DeviceSharedInfo>>> getDeviceSharedInfo(@Body RestReq restReq);

    @POST("UUSmartHome/v1/share/user/memoname")
    Observable<RestRsp> changeSharedMemoName(@Body RestReq restReq);

    @POST("UUSmartHome/v1/device/view/add")
    Observable<RestRsp> uploadViewLog(@Body RestReq restReq);
}
