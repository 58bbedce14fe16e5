package arz.comone.ui.cloud.aliyun;

import arz.comone.app.AppComOne;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.model.DeleteObjectRequest;
import com.alibaba.sdk.android.oss.model.DeleteObjectResult;
import com.alibaba.sdk.android.oss.model.ListObjectsRequest;
import com.alibaba.sdk.android.oss.model.ListObjectsResult;

/**
 * OSS access of one endpoint. Recordings lie in folders "deviceId/yyyy-MM-dd/unixSec/". The client
 * gets temporary (STS) credentials from the app server ("UUSmartHome/sts" beside the REST base,
 * setting uush.backend).
 */
public class AliyunManager {
    private final OSS oss;

    public AliyunManager(String endPoint) {
        String stsUrl = System.getProperty("uush.backend", "https://backend.example:8080/") + "UUSmartHome/sts";
        oss = new OSSClient(AppComOne.getInstance(), endPoint, new OSSAuthCredentialsProvider(stsUrl));
    }

    public OSS getOss() {
        return oss;
    }

    /** The recording folders of one device and UTC day, as common prefixes. */
    public ListObjectsResult listFoldersSync(String deviceId, String day, String bucketName, int maxKeys)
            throws ClientException, ServiceException {
        ListObjectsRequest request = new ListObjectsRequest(bucketName, deviceId + "/" + day + "/", null, "/", maxKeys);
        return oss.listObjects(request);
    }

    /** The objects under a prefix. */
    public ListObjectsResult listObjsSync(String prefix, String bucketName, int maxKeys)
            throws ClientException, ServiceException {
        return oss.listObjects(new ListObjectsRequest(bucketName, prefix, null, null, maxKeys));
    }

    public DeleteObjectResult deleteObjSync(String bucketName, String objKey)
            throws ClientException, ServiceException {
        return oss.deleteObject(new DeleteObjectRequest(bucketName, objKey));
    }

    /**
     * The endpoint of an object URL in the given bucket: "http(s)://bucket.endpoint/key" gives
     * "http(s)://endpoint", a path-style "http(s)://endpoint/bucket/key" gives "http(s)://endpoint".
     */
    public static String getEndPoint(String imgUrl, String bucketName) {
        int hostStart = imgUrl.indexOf("://") + 3;
        int hostEnd = imgUrl.indexOf('/', hostStart);
        String host = imgUrl.substring(hostStart, hostEnd < 0 ? imgUrl.length() : hostEnd);
        if (host.startsWith(bucketName + ".")) {
            host = host.substring(bucketName.length() + 1);
        }
        return imgUrl.substring(0, hostStart) + host;
    }

    /** The object key of an object URL in the given bucket (either form of getEndPoint), without the query. */
    public static String getObjKeyFromImgUrl(String imgUrl, String bucketName) {
        int query = imgUrl.indexOf('?');
        String url = query < 0 ? imgUrl : imgUrl.substring(0, query);
        int hostStart = url.indexOf("://") + 3;
        int pathStart = url.indexOf('/', hostStart);
        String path = pathStart < 0 ? "" : url.substring(pathStart + 1);
        if (!url.substring(hostStart).startsWith(bucketName + ".") && path.startsWith(bucketName + "/")) {
            path = path.substring(bucketName.length() + 1);
        }
        return path;
    }
}
