/*
 * Stores, deletes and queries MediaData records in one ObjectBox box held in static fields, and
 * limits both query methods to the current user's id from AppCache. queryDateInfo lists the
 * distinct event dates under a month prefix. The queryMediaData overloads return one day's
 * records, newest first, optionally narrowed to a set of data types; the two-argument form builds
 * a filter and passes it to the filter form. Only saveMediaData is synchronized, so callers must
 * coordinate threads for the other methods.
 */
package arz.comone.ui.media;

import android.support.annotation.NonNull;

import arz.comone.app.AppCache;
import arz.comone.app.AppComOne;
import arz.comone.dao.MediaData;
import arz.comone.dao.MediaDataFilter;
import arz.comone.dao.MediaData_;
import arz.comone.utils.Llog;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;
import io.objectbox.query.QueryFilter;

import java.util.Collection;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Description: 媒体文件管理 Box化的影音管理，注意线程访问
 */
public class MediaDataManager {

    /**
     * Both statics are resolved when the class loads, so the app's BoxStore must already exist the
     * first time this class is used.
     */
    private static BoxStore boxStore = AppComOne.getInstance().getBoxStore();
    private static Box<MediaData> mediaDataBox = boxStore.boxFor(MediaData.class);

    public synchronized static void saveMediaData(MediaData mediaData) {
        mediaDataBox.put(mediaData);
    }


    public static void remove(MediaData mediaData){
        mediaDataBox.remove(mediaData);
    }
    public static void remove(@Nullable Collection<MediaData> mediaDataList){
        mediaDataBox.remove(mediaDataList);
    }

    /**
     * 查询时间的有效性
     *
     * @param eventMonth 查询的月份前缀
     * @return 有数据的日期（去重）
     */
    public static String[] queryDateInfo(String eventMonth) {
        // A null user from AppCache makes this throw a NullPointerException, because getUser() is
        // dereferenced directly.
        String userName = AppCache.getInstance().getUser().getUser_id();
        Llog.info("年份月份前缀："+eventMonth);
        Query<MediaData> notesQuery = mediaDataBox.query()
                .equal(MediaData_.userID, userName)
                .startsWith(MediaData_.eventDate, eventMonth)
                .build();
        // startsWith matches the prefix as text, so a month prefix picks every eventDate string
        // that begins with it; distinct then drops repeats, leaving one entry per day that has
        // records.
        String[] result = notesQuery.property(MediaData_.eventDate).distinct().findStrings();
        return result;
    }

    /**
     * 媒体查询
     *
     * @param dataFilter 查询的对象封装
     * @return 返回媒体数据列表
     */
    public static List<MediaData> queryMediaData(final MediaDataFilter dataFilter) {

        String userName = AppCache.getInstance().getUser().getUser_id();
        QueryBuilder<MediaData> queryBuilder = mediaDataBox.query()
                .equal(MediaData_.userID, userName)
                .equal(MediaData_.eventDate, dataFilter.getDateStr())
                .orderDesc(MediaData_.eventTimeStamp);
        // An empty type set means no type filtering. The QueryFilter runs in Java on each record
        // after the database match, so it does not narrow what ObjectBox reads.
        if (!dataFilter.getDataTypes().isEmpty()) {
            queryBuilder.filter(new QueryFilter<MediaData>() {
                @Override
                public boolean keep(@NonNull MediaData entity) {
                    return dataFilter.getDataTypes().contains(entity.getDataType());
                }
            });
        }
        Query<MediaData> mediaQuery = queryBuilder.build();
        return mediaQuery.find();
    }




    /**
     * 媒体查询
     *
     * @param dataType 数据类型
     * @param dateStr 日期
     * @return 返回媒体数据列表
     */
    public static List<MediaData> queryMediaData(int dataType, String dateStr){
        // The same query as the overload above, with a filter of this one type and day: records
        // of the type from that date come back, newest first.
        MediaDataFilter dataFilter = new MediaDataFilter();
        dataFilter.getDataTypes().add(dataType);
        dataFilter.setDateStr(dateStr);
        return queryMediaData(dataFilter);
    }

}
