/*
 * Static helpers that read and write local records through the database manager held by AppComOne.
 * They save or delete any object, replace a device's stored distortion parameters and live status,
 * update album index flags, and list or delete device rows. The replace helpers run find, then
 * delete, then save, so that one current record per key remains. Each helper catches database
 * errors and only prints or logs them, so callers get nothing, null or an empty list and must
 * treat those as possible outcomes.
 */
package arz.comone.dao;

import android.text.TextUtils;

import arz.comone.app.AppComOne;
import arz.comone.beans.DistortionBean;
import arz.comone.beans.ViewDeviceJson;
import arz.comone.beans_local.AlbumIndexBean;
import arz.comone.beans_local.DeviceLiveStatus;
import arz.comone.utils.Llog;

import java.util.ArrayList;
import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * 数据库本地操作 帮助类
 *
 */

public class DDbUtils {


    /**
     * 保存数据
     *
     * @param object 要保存的对象
     */
    public static void saveObj(Object object) {
        // A failed save is swallowed after the stack trace is printed, so the caller cannot tell
        // whether the row was written.
        try {
            AppComOne.getInstance().getDbManager().save(object);

        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    /**
     * 删除数据。
     * @param object 要删除的对象
     */
    @Deprecated //此方法已废弃
    public static void deleteObj(Object object) {
        try {
            AppComOne.getInstance().getDbManager().delete(object);

        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    /**
     * 保存畸变参数，先删除本地已有的对应记录
     *
     * @param distortionBean 畸变参数
     */
    public static void saveDistortion(DistortionBean distortionBean) {
        DistortionBean b = null;
        // This branch decides which old record is replaced: with a device ID, every row of that ID
        // is deleted by query. Without one, findDistortion is called with the literal device ID
        // "no_device_id", so the row found matches that ID or, failing that, the fish ID.
        if (!TextUtils.isEmpty(distortionBean.getDevice_id())) {
            //包含返回参数查询
            Llog.info("参数包含deviceID");
            // Every stored row of the device goes, also one with an empty param_content, which
            // findDistortion would skip.
            try {
                AppComOne.getInstance().getDbManager().delete(DistortionBean.class,
                        WhereBuilder.b("device_id", "=", distortionBean.getDevice_id()));
            } catch (DbException e) {
                e.printStackTrace();
            }
        } else {
            Llog.info("参数 不包含deviceID");
            //未含有返回参数查询
            b = findDistortion("no_device_id", distortionBean.getDevice_fish_id());
        }

        // Without a device ID only the row findDistortion returns is removed; a stored record with
        // an empty param_content is not returned by it and stays beside the new row.
        if (b != null)
            deleteObj(b);

        // The new row is saved in both branches, even when the delete above failed and its
        // exception was only printed.
        saveObj(distortionBean);
    }

    /**
     * 通过服务器解析得到的ViewJson 来检索本地的畸变数据
     *
     * @param model 设备信息
     * @return 畸变参数，无则返回null
     */
    public static DistortionBean findDistortion(ViewDeviceJson model) {
        // Example: a model with device_id "A" and fish ID "F" gets the "A" row if it holds
        // parameters, else the "F" row, else null.
        return findDistortion(model.getDevice_id(), model.getDevice_fish_id());
    }


    /**
     * 查询与此设备相关的畸变参数 如果畸变参数包含在此设备里，则返回，如果无参数返回null
     *
     * @param deviceID      :常规设备ID
     * @param deviceFishID: 鱼眼Id，如果设备id不存在则返回这一个
     * @return 畸变参数，无则返回null
     */
    public static DistortionBean findDistortion(String deviceID, String deviceFishID) {
        DistortionBean b = null;
        try {
            // Only the first row with this device ID is checked; if its param_content is empty,
            // the search moves on to the fish ID rather than to later rows of the same device.
            b = AppComOne.getInstance().getDbManager().selector(DistortionBean.class)
                    .where("device_id", "=", deviceID).findFirst();
            Llog.i("查询结果：" + b);

            //如果有畸变参数
            if (b != null && !TextUtils.isEmpty(b.getParam_content())) {
                Llog.info("本地有畸变参数 对应 device_id");
                return b;
            }

            // This is also reached when the device ID matched a row without parameters, so a
            // device row with empty content plus a fish row with content yields the fish row.
            b = AppComOne.getInstance().getDbManager().selector(DistortionBean.class)
                    .where("device_fish_id", "=", deviceFishID).findFirst();
            Llog.d("查询结果：" + b);
            if (b != null && !TextUtils.isEmpty(b.getParam_content())) {
                Llog.info("本地有畸变参数 对应 fish_id");
                return b;
            }

        } catch (DbException e) {
            Llog.info("查询畸变数据异常： " + e);
        }
        // Null covers three cases: no match, only matches with empty param_content, or a query
        // that threw.
        return null;
    }


    /**
     * 存储设备状态信息
     *
     * @param deviceLiveStatus 设备状态
     */
    public static void saveDeviceLiveStatus(DeviceLiveStatus deviceLiveStatus) {
        // Only the first stored status for this device is removed before the save, so any further
        // rows with the same ID stay.
        DeviceLiveStatus lStatus = findDeviceLiveStatus(deviceLiveStatus.getDeviceId());
        if (lStatus != null) {
            deleteObj(lStatus);
        }
        saveObj(deviceLiveStatus);
    }

    /**
     * 查询设备状态信息
     *
     * @param device_id 设备ID
     * @return 设备状态，无则返回null
     */
    public static DeviceLiveStatus findDeviceLiveStatus(String device_id) {
        DeviceLiveStatus b = null;
        try {
            // A DbException is logged and null is returned, the same result as when no row
            // matches.
            b = AppComOne.getInstance().getDbManager().selector(DeviceLiveStatus.class)
                    .where("device_id", "=", device_id).findFirst();
        } catch (DbException e) {
            Llog.info("查询畸变数据异常： " + e);
        }
        return b;
    }


    /**
     * 更新索引文件状态。
     * @param brinnoIndexBean 索引信息
     */
    @Deprecated  //此方法已废弃
    public static void updateBrinno(AlbumIndexBean brinnoIndexBean) {
        Llog.debug("更新缩时拍获取状态，brinnoIndexBean：" + brinnoIndexBean.toString());
        try {
            // Only the two named columns are written; other fields of the stored row keep their
            // values.
            AppComOne.getInstance().getDbManager().update(brinnoIndexBean, "albumIndexPath", "albumIndexIsReceived");
        } catch (DbException e) {
            e.printStackTrace();
            Llog.waring("更新缩时拍状态信息 异常 ： " + e);
        }
    }

    /**
     * 删除与设备有关的数据信息
     *
     * @param device_id 设备ID
     */
    public static void deleteDeviceViaID(String device_id) {
        try {
            // Every ViewDeviceJson row with this ID is removed; the device's distortion and
            // live-status rows are not touched here.
            AppComOne.getInstance().getDbManager().delete(ViewDeviceJson.class,
                    WhereBuilder.b("device_id", "=", device_id));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    /**
     * 保存设备信息。
     *
     * @param object 设备信息
     */
    public static void saveDevice(Object object) {
        try {
            AppComOne.getInstance().getDbManager().save(object);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询出已添加设备的列表。
     *
     * @return 设备列表
     */
    public static List<ViewDeviceJson> getDeviceList() {
        // This empty list is what the caller gets if the query throws; on success it is replaced
        // by the result of findAll.
        List<ViewDeviceJson> mDeviceList = new ArrayList<>();
        try {
            mDeviceList = AppComOne.getInstance().getDbManager().selector(ViewDeviceJson.class).findAll();
        } catch (DbException e) {
            Llog.error("查询数据库异常： " + e);
        }
        return mDeviceList;
    }

}
