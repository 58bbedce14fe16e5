/*
 * Download callbacks tied to a ReplayCloudActivity: an error or a completed task ends the
 * activity's busy state and shows a failure or success dialog, while progress is only logged.
 */
package arz.comone.ui.cloud.aliyun;

import arz.comone.ui.dialog.CommonDialog;
import arz.comone.utils.FileDownloadManager;
import arz.comone.utils.Llog;

import cn.weltavex.uush.R;

import com.liulishuo.filedownloader.BaseDownloadTask;

class ReplayDownloadListener extends FileDownloadManager.MyFileDownloadListener {
    final ReplayCloudActivity activity;

    ReplayDownloadListener(ReplayCloudActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void error(BaseDownloadTask task, Throwable e) {
        super.error(task, e);
        Llog.debug("下载文件失败，" + task.getPath());
        activity.busyFinish();
        CommonDialog.createDialog(activity)
                .setTitle(activity.getString(R.string.replay_cloud_tip_download_failed))
                .setSureText(activity.getString(R.string.i_see_btn_text))
                .showDialog();
    }

    @Override
    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        super.progress(task, soFarBytes, totalBytes);
        Llog.debug("下载文件进度：" + soFarBytes + "/" + totalBytes);
    }

    @Override
    protected void completed(BaseDownloadTask task) {
        // Unlike the per-segment listener inside ReplayCloudActivity, any completed task reports
        // success straight away, and no files are merged.
        super.completed(task);
        Llog.debug("下载文件成功：" + task.getFilename());
        activity.busyFinish();
        CommonDialog.createDialog(activity)
                .setTitle(activity.getString(R.string.replay_cloud_tip_download_success))
                .setSureText(activity.getString(R.string.i_see_btn_text))
                .showDialog();
    }
}
