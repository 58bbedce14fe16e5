/*
 * Declares the Retrofit service for account, face recognition, device sharing and binding,
 * upgrade, payment, alarm and cloud storage calls; Retrofit builds the implementation from these
 * annotations. Every method except uploadImage POSTs its single UURequest as the body to a path
 * resolved against the Retrofit base URL, under either the system/ or the device/ prefix. Each
 * call returns an RxJava Observable that emits the decoded reply once subscribed. Most replies are
 * a UUResponse typed with their payload, some use a bare UUResponse, and getPayBill yields a raw
 * Gson JsonObject.
 */
package arz.comone.restful.v0;

import arz.comone.beans.AlarmInfoRest;
import arz.comone.beans.AppInfoJson;
import arz.comone.beans.BeanCheckWatchList;
import arz.comone.beans.BeanCustomer;
import arz.comone.beans.ClientVersionJson;
import arz.comone.beans.CloudAliyunServerInfo;
import arz.comone.beans.CloudCheckPayResult;
import arz.comone.beans.CloudOrderBean;
import arz.comone.beans.DistortionBean;
import arz.comone.beans.FaceAddFaceDetectBean;
import arz.comone.beans.FaceAddPersonBean;
import arz.comone.beans.FaceGroupBean;
import arz.comone.beans.GetGifFileListBean;
import arz.comone.beans.P2PPathState;
import arz.comone.beans.UserJson;
import arz.comone.beans.ViewDeviceJson;
import arz.comone.beans.idevicerestful.response.OssDeviceBean;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

import rx.Observable;

/**
 * 设备相关接口
 */

public interface IDeviceRestful {

    //创建人脸信息
    @POST("system/Customer!CreateDetectGroup.action")
    Observable<UUResponse<FaceAddPersonBean>> createFaceDetectGroup(@Body UURequest params);
    /**
     * 查询人脸信息
     */
    @POST("system/Customer!QueryDetect.action")
    Observable<UUResponse<FaceGroupBean>> getFaceGroup(@Body UURequest params);
    /**
     * 添加人脸
     */
    @POST("system/Customer!AddDetectPerson.action")
    Observable<UUResponse<FaceAddPersonBean>> addFacePerson(@Body UURequest params);

    /**
     * 重新识别
     */
    @POST("system/Customer!AddDetectFace.action")
    Observable<UUResponse<FaceAddFaceDetectBean>> addDetectFace(@Body UURequest params);
    /**
     *  删除人脸
     */
    @POST("system/Customer!DeleteDetectPerson.action")
    Observable<UUResponse<FaceAddFaceDetectBean>> deleteDetectPerson(@Body UURequest params);
    /**
     * 修改人脸
     */
    @POST("system/Customer!ModifyDetectPerson.action")
    Observable<UUResponse> modifyDetectPerson(@Body UURequest params);
    /**
     * 意见反馈
     */
    @POST("system/Customer!Feedback.action")
    Observable<UUResponse> uploadFeedback(@Body UURequest params);
    /**
     * 获取图片上传的OSS信息
     */
    @POST("system/Customer!GetCStoN.action")
    Observable<UUResponse<Map<String ,OssDeviceBean>>> OssUploadImage(@Body UURequest uuRequest);

    /**
     * 注册
     */
    @POST("system/Index!Register.action")
    Observable<UUResponse<BeanCustomer>> register(@Body UURequest registerRequest);

    /**
     * 登录
     */
    @POST("system/Index!Login.action")
    Observable<UUResponse<UserJson>> login(@Body UURequest registerRequest);
    /**
     * 获取鱼眼参数
     */
    @POST("system/Customer!SearchDeviceFishArgument.action")
    Observable<UUResponse<DistortionBean>> getFishArgument(@Body UURequest registerRequest);

    /**
     * 重设密码
     */
    @POST("system/Index!ResetPassword.action")
    Observable<UUResponse> resetPassword(@Body UURequest registerRequest);

    /**
     * 发送邮箱验证码
     */
    @POST("system/Customer!SendMailCode.action")
    Observable<UUResponse> getEmailVerifyCode(@Body UURequest registerRequest);

    /**
     * 获取用户信息
     */
    @POST("system/Customer!Show.action")
    Observable<UUResponse<BeanCustomer>> getCustomerInfo(@Body UURequest params);

    /**
     * 获取分享码
     */
    @POST("device/DeviceRelation!GetSCode.action")
    Observable<UUResponse<String>> getShareCode(@Body UURequest params);

    /**
     * 通过分享码获取设备
     */
    @POST("system/DeviceRelation!UseSCode.action")
    Observable<UUResponse> getShareDeviceByCode(@Body UURequest params);

    /**
     * 升级状态
     */
    @POST("system/Device!UpgradeStatus.action")
    Observable<UUResponse<Integer>> checkDeviceUpgradeStatus(@Body UURequest params);

    /**
     * 获取支付状态
     */
    @POST("system/Device!PayResult.action")
    Observable<UUResponse<CloudCheckPayResult>> checkPayResult(@Body UURequest params);

    /**
     * 获取new分享设备
     */
    @POST("system/DeviceRelation!GetNew.action")
    Observable<UUResponse<List<ViewDeviceJson>>> getNewBindDevice(@Body UURequest params);

    /**
     * 获取已分享设备
     */
    @POST("system/DeviceRelation!Load.action")
    Observable<UUResponse<RowsObjBean<ViewDeviceJson>>> deviceRelationLoad(@Body UURequest params);

    /**
     * 查询设备最新版本
     */
    @POST("system/Device!GetLatestVersion.action")
    Observable<UUResponse<ClientVersionJson>> checkDeviceLatestVersion(@Body UURequest params);

    /**
     * 获取充值支付结果
     */
    @Deprecated
    @POST("system/Device!ConverPay.action")
    Observable<UUResponse<ViewDeviceJson>> getConverPayInfo(@Body UURequest params);

    /**
     * bind new device
     */
    @POST("system/DeviceRelation!ReqBind.action")
    Observable<UUResponse<ViewDeviceJson>> bindNewDeviceViaMD5(@Body UURequest params);

    /**
     * bind new device
     */
    @POST("system/Device!AppBindDevice.action")
    Observable<UUResponse<ViewDeviceJson>> bindNewDeviceViaID(@Body UURequest params);

    /**
     * share Device
     */
    @POST("system/DeviceRelation!Create.action")
    Observable<UUResponse> shareDeviceViaPhone(@Body UURequest params);

    /**
     * delete device
     */
    @POST("system/DeviceRelation!Delete.action")
    Observable<UUResponse> deviceRelationDelete(@Body UURequest params);

    /**
     * modify ruthority
     */
    @POST("system/DeviceRelation!ModifyRuthority.action")
    Observable<UUResponse> deviceRelationModifyRuthority(@Body UURequest params);

    /**
     * modify device name
     */
    @POST("system/Device!ModifyCamera.action")
    Observable<UUResponse> renameDevice(@Body UURequest params);


    @Multipart
    @POST
    @Deprecated
    Observable<String> uploadImage(@Url String url,@Part MultipartBody.Part part);

    /**
     * 检查APP的版本是否需要更新
     */
    @Deprecated
    @POST("system/ClientVersion!GetClientVersion.action")
    Observable<UUResponse<AppInfoJson>> checkAppVersion(@Body UURequest params);

    /**
     * 获取报警信息
     */
    @Deprecated
    @POST("system/Device!GetDeviceAlarm.action")
    Observable<UUResponse<List<AlarmInfoRest>>> getAlarmInfo(@Body UURequest params);

    /**
     * 获取人脸报警信息
     */
    @POST("system/Device!GetDeviceFaceAlarm2.action")
    Observable<UUResponse<List<AlarmInfoRest>>> getFaceAlarmInfo(@Body UURequest params);

    /**
     * 获取接收关注列表
     */
    @POST("device/Device!WSReport.action")
    Observable<UUResponse<BeanCheckWatchList>> getWatchList(@Body UURequest params);

    /**
     * 获取设备支付参数
     */
    @POST("system/Device!Pay.action")
    Observable<JsonObject> getPayBill(@Body UURequest params);

    /**
     * 获取P2P路径状态
     */
    @Deprecated
    @POST("system/Customer!GetP2pPath.action")
    Observable<UUResponse<P2PPathState>> getP2PPathState(@Body UURequest params);

    /**
     * 获取指定时间的幻灯片信息
     */
    @POST("system/Device!TAMGet.action")
    Observable<UUResponse<GetGifFileListBean>> getTAMInfos(@Body UURequest params);

    /**
     * 获取客户端运行OSS信息
     */
    @POST("system/Device!GetCloudStoreAddrCc.action")
    Observable<UUResponse<List<CloudAliyunServerInfo>>> getCloudAddrs(@Body UURequest params);

    /**
     * 获取设备的流量包信息
     */
    @POST("system/Device!SearchDeviceStoreCloudStatus.action")
    Observable<UUResponse<List<CloudOrderBean>>> getCloudDeviceInfo(@Body UURequest params);

    /**
     * 获取设备流量包状态信息
     */
    @Deprecated
    @POST("system/Device!SearchStoreCloudStatus.action")
    Observable<UUResponse<ViewDeviceJson>> getCloudDeviceStatus(@Body UURequest params);

    /**
     * 获取云存储设备列表
     */
    @POST("system/Device!SearchStoreCloudStatusID.action")
    Observable<UUResponse<List<ViewDeviceJson>>> getCloudDeviceList(@Body UURequest params);

    /**
     * 使用卡购买云存储时长
     */
    @POST("system/Device!ModifyStoreCloudTime.action")
    Observable<UUResponse<CloudCheckPayResult>> buyCloudUseCard(@Body UURequest params);

}
