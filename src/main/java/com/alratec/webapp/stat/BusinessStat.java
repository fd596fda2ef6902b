/*
 * Collects analytics records in a static in-memory list, saves them to a database table in batches
 * and uploads the stored rows to the server. addStat formats each record as backtick-separated
 * fields and appends it under a shared lock. flush, called periodically from a worker thread,
 * saves the list at most once per save interval and starts an upload at most once per upload
 * interval while none is pending. The upload reports back through the RequestListener callbacks,
 * which clear the pending flag and, on success, delete the uploaded rows by the ids in the result.
 */
package com.alratec.webapp.stat;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alratec.webapp.lib.datadroid.requestmanager.Request;
import com.alratec.webapp.lib.datadroid.requestmanager.RequestManager;
import com.alratec.webapp.lib.log.L;
import com.alratec.webapp.lib.task.TaskExecutor;
import com.alratec.webapp.net.manager.MyRequestFactory;
import com.alratec.webapp.net.manager.MyRequestManager;
import com.alratec.webapp.storage.dao.StatDAO;
import com.alratec.webapp.storage.model.StatEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 统计数据处理类，包括存库管理、上传管理等
 */
public class BusinessStat implements RequestManager.RequestListener {
    private static BusinessStat sInstance;
    /**
     * Static list shared by every caller of addStat; every access goes through sLock.
     */
    private static final List<String> sStatMemoryCache = new ArrayList<>();
    private static final Object sLock = new Object();

    private Context mContext;
    private StatDAO mStatDAO;
    private long mLastSaveToDBTimestamp;        // 上次保存到数据库的时间
    private long mLastUploadToServerTimestamp;  // 上次上传到服务器的时间
    /**
     * Set under sLock in flush and cleared in the request callbacks; while true, flush starts no
     * new upload.
     */
    private boolean mUploading;                 // 是否正在上传

    private BusinessStat(Context context) {
        mContext = context;
        mStatDAO = new StatDAO(context);
    }

    /**
     * 获取该类的单例对象
     *
     * @param context 上下文
     * @return 该类的单例对象
     */
    public static synchronized BusinessStat getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BusinessStat(context);
        }
        return sInstance;
    }

    /**
     * 统计数据记录，保存接口
     *
     * @param action  动作，必填
     * @param values1 对应的值1，至少要传递三个
     * @param values2 对应值2
     * @param values3 对应值3
     */
    public static void addStat(String action, String values1, String values2,
                               String values3) {
        if (TextUtils.isEmpty(action)) {
            return;
        }
        StringBuilder sb = new StringBuilder();

        // Empty or null values become "", so there are always three separators and fields keep
        // their positions. For example, ("startup", null, "a", "") gives "startup``a`".
        values1 = TextUtils.isEmpty(values1) ? "" : values1;
        values2 = TextUtils.isEmpty(values2) ? "" : values2;
        values3 = TextUtils.isEmpty(values3) ? "" : values3;

        sb.append(action).append('`')
                .append(values1).append('`')
                .append(values2).append('`')
                .append(values3);
        addStat(sb.toString());
    }

    private static void addStat(String data) {
        synchronized (sLock) {
            L.d("%s addStat >>>>>> %s", "stat#", data);
            sStatMemoryCache.add(data);
        }
    }

    /**
     * 刷新埋点统计数据，会分开做两件事，首先要保存到数据库去，其次再上传到服务器<br>
     * 该方法会在子服务线程中调用，定时器不断判断是否由数据需要flush
     */
    public void flush() {
        synchronized (sLock) {
            if (sStatMemoryCache.size() == 0) {
                // 当前数据为空
                return;
            }

            L.d("%s flush !!", "stat#");
            long saveTimestamp = System.currentTimeMillis();
            // With the 1000 ms interval, after a save at t=5000 a flush at t=5800 keeps the
            // records in memory and one at t=6001 saves them. The timestamp advances even if
            // insert fails. The cache is cleared only when insert returns true, so failed records
            // stay for the next try.
            if (mLastSaveToDBTimestamp == 0
                    || mLastSaveToDBTimestamp + Configs.SAVE_STAT_TO_DB_INTERVAL < saveTimestamp) {
                // 从未存到数据库或者距离上次存数据库已经超过规定时间间隔，都允许这一次存
                // 必须首先存入数据库
                mLastSaveToDBTimestamp = saveTimestamp;
                if (mStatDAO.insert(sStatMemoryCache) == true) {
                    sStatMemoryCache.clear();
                }
            }

            // The upload check runs even when the save was skipped, because uploads read rows from
            // the database, not from memory.
            if (mUploading == false) {
                // 当前没有正在上传，判断能否上传
                long uploadTimestamp = System.currentTimeMillis();
                if (mLastUploadToServerTimestamp == 0
                        || mLastUploadToServerTimestamp + Configs.UPLOAD_STAT_TO_SERVER_INTERVAL < uploadTimestamp) {
                    // 从未上传过服务器或者间隔时间已经超过
                    mLastUploadToServerTimestamp = uploadTimestamp;
                    mUploading = true;
                    // Runs with sLock held, so addStat callers wait while the rows are queried and
                    // the request is queued.
                    uploadToServer();
                }
            }
        }
    }

    /**
     * 把统计数据保存到数据库，刷新内存数据，不想隔一段时间进行一次操作，而是立即进行
     */
    public void flushToDB() {
        // Unlike flush, this ignores the interval and does not upload.
        synchronized (sLock) {
            if (sStatMemoryCache.size() > 0) {
                L.d("%s flushToDB ", "stat#");
                if (mStatDAO.insert(sStatMemoryCache) == true) {
                    sStatMemoryCache.clear();
                }
            }
        }
    }

    /**
     * 把埋点统计上传到服务器去
     */
    private void uploadToServer() {
        List<StatEntry> statDatas = mStatDAO.queryAllStatDatas();
        if (statDatas != null && statDatas.size() > 0) {
            StringBuilder sbIds = new StringBuilder();
            StringBuilder sbDatas = new StringBuilder();
            // For rows with ids 3, 4 and 7, sbIds becomes "3,4,7," and each row's data goes on its
            // own line.
            for (StatEntry entry: statDatas) {
                sbIds.append(entry.id);
                sbIds.append(',');
                sbDatas.append(entry.data);
                sbDatas.append("\n");
            }
            // The list is non-empty, so there is always a trailing comma to remove.
            sbIds.deleteCharAt(sbIds.length()-1);
            L.d("%s upload Ids= %s", "stat#", sbIds.toString());
            L.d("%s upload datas=\n %s", "stat#", sbDatas.toString());
            MyRequestManager.getInstance(mContext).execute(
                    MyRequestFactory.getUploadStatRequest(sbIds.toString(), sbDatas.toString()), this);
        }
    }

    /**
     * 该方法只处理上传统计数据的请求类型
     */
    @Override
    public void onRequestFinished(Request request, Bundle resultData) {
        // Responses of other request types are ignored.
        if (request.getRequestType() == 10004) {
            mUploading = false;
            final String ids = resultData.getString("ids");
            if (TextUtils.isEmpty(ids) == false) {
                // 可以把这个线程改为子服务线程中来运行，让它们排队逐个执行任务
                TaskExecutor.executeTask(new Runnable() {
                    @Override
                    public void run() {
                        mStatDAO.delete(ids);
                    }
                });
            }
        }
    }

    @Override
    public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType) {
        if (request.getRequestType() == 10004) {
            // On error the rows stay in the database and are sent again by a later upload.
            mUploading = false;
        }
    }
}
