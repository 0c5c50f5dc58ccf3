/*
 * Downloads one APK as parallel HTTP byte ranges that can resume, then checks it against an
 * expected MD5. startTask reuses an earlier copy whose MD5 matches; otherwise getGameApkInfo reads
 * the length on a background thread, preallocates the file and calls startDownThreades, which
 * gives each DownLoadThread one range. Each thread writes at its own offset in the shared file and
 * saves its byte count in a side text file for resuming. The last thread of a start removes the
 * side files and checks the MD5; a mismatch or a returning network starts again, and the
 * downloadRun counter stops threads of older starts.
 */
package cn.mividor.extension.thirdparty.updategame;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import cn.mividor.extension.util.FileUtil;
import cn.mividor.extension.util.LogUtil;
import cn.mividor.extension.util.ThreadPool;
import cn.mividor.extension.util.UIThreadUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.NumberFormat;
import java.util.Locale;

public class ThreadsDownloadUtil {
    ThreadsDownloadListener listener;
    String apkUrl;
    String downloadPath;
    int mThreadCount;
    /**
     * Content length from the 200 response; the divisor for both the range split and the
     * percentage.
     */
    protected int mSumApkLength;
    Context mContext;
    /**
     * Last percent sent to onCurrentProgress; -1 makes the first computed value always report.
     */
    int tempProgress = -1;
    /**
     * Static, so every instance shares it; reset to 0 by each start and after the last thread
     * finishes.
     */
    static int finishedThread;
    String fileName;
    String fileMd5;
    private IntentFilter counterActionFilter;
    private BroadcastReceiver connNetReceiver;
    boolean receiverIsRunning = false;
    private ThreadPool threadPool;
    /**
     * While 0, the next available-network broadcast is only counted; any other value makes such a
     * broadcast restart the download.
     */
    int netReceiverFlag = 0;
    /**
     * Bytes held for the current start, including those resumed from side files; changed only
     * while holding the lock on path.
     */
    int currentProgress;
    // Counts the starts of the download threads; a thread of an earlier start stops.
    volatile int downloadRun;

    /**
     * Creates the download directory, then either reports an earlier copy whose MD5 matches
     * through onIsDownloaded and stops, or clears the directory and fetches again. fileMd5 is
     * dereferenced in every MD5 check, so it must not be null.
     */
    public void startTask(Context context, String apkUrl, String downloadPath, int threadsNum, String fileMd5,
                          ThreadsDownloadListener listener) {
        this.apkUrl = apkUrl;
        this.mContext = context;
        this.listener = listener;
        this.downloadPath = downloadPath;
        this.mThreadCount = threadsNum;
        this.fileMd5 = fileMd5;
        File file = new File(downloadPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        fileName = FileUtil.getFileNameByEndString(apkUrl);
        //判断是否对这个文件下载过
        if (FileUtil.checkApkIsDownloaded(fileName)) {
            //验证MD5
            String md5 = FileUtil.getMd5ByFile(new File(downloadPath, fileName));
            if (fileMd5.equalsIgnoreCase(md5)) {
                if (listener != null) {
                    listener.onIsDownloaded(downloadPath, fileName);
                }
                return;
            } else {
                //删除所有文件
                FileUtil.deleteAllFilesOfDir(new File(downloadPath));
            }
        }
        getGameApkInfo(apkUrl);
    }

    //开始下载APK前,获取APK资源大小
    private void getGameApkInfo(final String apkUrl) {
        Log.e("GYYX_SDK", "apk资源路径" + apkUrl);
        if (threadPool == null) {
            threadPool = ThreadPool.getThreadPool();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(apkUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    int code = conn.getResponseCode();
                    if (code == 200) {
                        int length = conn.getContentLength();
                        Log.e("GYYX_SDK", "apk资源总大小：" + length);
                        File file = new File(downloadPath, fileName);

                        Log.e("GYYX_SDK", "downloadPath is =" + downloadPath);
                        // Setting the length up front lets every range thread seek and write its
                        // own part in any order; when the length is unchanged the bytes already
                        // written stay, which resuming relies on.
                        RandomAccessFile raf = new RandomAccessFile(file, "rwd");
                        raf.setLength(length);
                        raf.close();
                        mSumApkLength = length;
                        if (listener != null) {
                            listener.onSumProgress(100);
                        }
                        startDownThreades();
                    } else {
                        if (listener != null) {
                            listener.onError("initError", "获取apk大小失败！");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onError("initError", "获取apk大小崩溃！");
                    }
                }
            }

        }).start();
    }

    //根据线程数量分段,开启下载线程
    private void startDownThreades() {
        currentProgress = 0;
        finishedThread = 0;
        downloadRun++;
        File file = new File(downloadPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        // Registers the connectivity receiver once; the flag is cleared only when the last thread
        // finishes, so a restart does not register it twice.
        if (!receiverIsRunning) {
            counterActionFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            connNetReceiver = new ConnNetReceiver();
            // CONNECTIVITY_ACTION is a sticky broadcast, so the receiver gets one delivery right
            // after registering; netReceiverFlag lets that first one pass without a restart.
            mContext.registerReceiver(connNetReceiver, counterActionFilter);
            receiverIsRunning = true;
        }
        // Example: 1000 bytes over 3 threads gives blockSize 333 and ranges 0-332, 333-665 and
        // 666-999, the last range taking the remainder. A thread count of 0 makes this division
        // throw, which getGameApkInfo reports as initError.
        int blockSize = mSumApkLength / mThreadCount; // 每个线程要下载.apk文件的 大小
        for (int i = 0; i < mThreadCount; i++) {
            // 给每个线程分配一个位置 开始位置和结束为止
            int startIndex = i * blockSize;
            int endIndex = (i + 1) * blockSize - 1;
            if (i == mThreadCount - 1) {// 如果是最后一个区间 平分是份除尽的
                endIndex = mSumApkLength - 1;
            }
            // 开启线程 开始下载
            if (threadPool == null) {
                threadPool = ThreadPool.getThreadPool();
            }
            new DownLoadThread(startIndex, endIndex, i, downloadPath, fileName).start();
        }
    }

    /**
     * Downloads one inclusive byte range [startIndex, endIndex] into the shared file, resuming
     * from its side file named fileName plus threadId plus ".txt".
     */
    class DownLoadThread extends Thread {
        int startIndex;
        int endIndex;
        int threadId;
        String path;
        String fileName;
        /**
         * Field initializer runs at construction, after startDownThreades has incremented
         * downloadRun, so it holds the number of the start that created this thread.
         */
        int run = downloadRun;

        public DownLoadThread(int startIndex, int endIndex, int threadId, String path, String fileName) {
            this.path = path;
            this.fileName = fileName;
            this.startIndex = startIndex;
            this.endIndex = endIndex;
            this.threadId = threadId;
        }

        @Override
        public void run() {
            try {
                int total = 0; // 本次一共下载了多少数据
                File progressFile = new File(path, fileName + threadId + ".txt");

                if (progressFile.exists()) { // 读取上次该下载的总进度
                    FileInputStream fis = new FileInputStream(progressFile);
                    BufferedReader reader = new BufferedReader(new InputStreamReader(
                            fis));
                    // The side file holds only the bytes already written for this range, so the
                    // count is added to total and moves startIndex forward. Example: range 333-665
                    // with 100 saved asks the server for 433-665.
                    int progress = Integer.parseInt(reader.readLine());
                    total += progress; // 本次下载总进度
                    startIndex += progress; // 今后服务器继续返回的开始位置
                    Log.e("GYYX_SDK", threadId + "线程开始进度：" + progress);
                    // Every thread receives the same downloadPath reference, so locking on path
                    // gives all of them one monitor for currentProgress and finishedThread.
                    synchronized (path) {
                        currentProgress += progress;
                    }
                    fis.close();
                }
                URL url = new URL(apkUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);

                // 设置要下载的apk资源范围.
                conn.setRequestProperty("Range", "bytes=" + startIndex + "-" + endIndex);
                int code = conn.getResponseCode();
                // 206 Partial Content means the server honored the Range header.
                if (code == 206) {// 表示请求服务器资源成功
                    InputStream is = conn.getInputStream();

                    byte[] buffer = new byte[1024];
                    int len;

                    File file = new File(path, fileName);
                    RandomAccessFile raf = new RandomAccessFile(file, "rwd");
                    raf.seek(startIndex); // 设置保存开始位置
                    // Checking run before each read lets a newer start stop this loop within one
                    // buffer.
                    while (run == downloadRun && (len = is.read(buffer)) != -1) {
                        raf.write(buffer, 0, len);

                        total += len; // 线程下载的总进度
                        // Rewrites the count from offset 0 on every buffer; total only grows, so
                        // its new digits always cover the old ones and the file parses cleanly.
                        // Example: "999" becomes "1023".
                        RandomAccessFile progressRaf = new RandomAccessFile(progressFile, "rwd");
                        progressRaf.write((total + "").getBytes());
                        progressRaf.close();
                        synchronized (path) {
                            currentProgress += len;
                        }
                        Log.e("GYYX_SDK", threadId + "长度：" + len);
                        Log.e("GYYX_SDK", threadId + "当前进度=" + currentProgress);
                        compareCallbackProgress(currentProgress);
                    }
                    raf.close();
                }
                // A thread of an older start returns here, so it neither counts as finished nor
                // triggers the MD5 check.
                if (run != downloadRun) {
                    return;
                }

                try {
                    synchronized (path) {
                        // finishedThread is static and shared by every instance. It counts each
                        // thread of the latest start that gets here, whether or not it received a
                        // 206.
                        finishedThread++;
                        // Rearms the receiver so the next available-network broadcast after a
                        // thread finishes is only counted.
                        netReceiverFlag = 0;
                        // Only the thread that brings the count to mThreadCount runs completion;
                        // the shared lock keeps two threads from both seeing that value.
                        if (finishedThread == mThreadCount) {
                            Log.e("GYYX_SDK", "unregisterReceiver之前");
                            receiverIsRunning = false;
                            mContext.unregisterReceiver(connNetReceiver);
                            FileUtil.recordApkIsDownloaded(fileName);
                            // 删除临时文件
                            for (int i = 0; i < mThreadCount; i++) {
                                File f = new File(path, fileName + i + ".txt");
                                if (f.exists()) {
                                    f.delete();
                                }
                            }
                            finishedThread = 0;
                            //md5再次校验,md5不同删除文件、重新发请求
                            String md5 = FileUtil.getMd5ByFile(new File(downloadPath, fileName));
                            if (fileMd5.equalsIgnoreCase(md5)) {
                                if (listener != null) {
                                    // Success is posted to the UI thread, unlike the callbacks
                                    // made from getGameApkInfo.
                                    UIThreadUtil.runRunable(mContext, new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onDownloadSuccess(path, fileName);
                                        }
                                    });
                                }
                            } else {
                                LogUtil.e("md5不同----synchronized");
                                FileUtil.deleteAllFilesOfDir(new File(downloadPath));
                                getGameApkInfo(apkUrl);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception in the completion block, for example from unregisterReceiver,
                    // lands here and runs the same record and MD5 check, without unregistering or
                    // deleting the side files.
                    FileUtil.recordApkIsDownloaded(fileName);
                    String md5 = FileUtil.getMd5ByFile(new File(downloadPath, fileName));
                    if (fileMd5.equalsIgnoreCase(md5)) {
                        if (listener != null) {
                            UIThreadUtil.runRunable(mContext, new Runnable() {
                                @Override
                                public void run() {
                                    listener.onDownloadSuccess(path, fileName);
                                }
                            });
                        }
                    } else {
                        LogUtil.e("md5不同----Exception");
                        FileUtil.deleteAllFilesOfDir(new File(downloadPath));
                        getGameApkInfo(apkUrl);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e("exception --------------false");
                // Only a thread of the latest start reports downloadError; threads already
                // replaced fail quietly.
                if (listener != null && run == downloadRun) {
                    listener.onError("downloadError", "下载apk崩溃！");
                }
            }
        }
    }

    /**
     * Turns a byte count into an integer percent and posts it to the UI thread only when that
     * integer changes. Locale.US gives a '.' separator that Double.parseDouble accepts. Example:
     * 333 of 1000 gives 33.3, truncated to 33; 99.996 is rounded by the format to "100", so 100
     * can be reported before the last bytes arrive.
     */
    private void compareCallbackProgress(int total) {
        NumberFormat format = NumberFormat.getInstance(Locale.US);
        format.setMaximumFractionDigits(2);
        int intRes = (int) Double.parseDouble(format.format((double) total / mSumApkLength * 100));
        if (tempProgress != intRes) {
            tempProgress = intRes;
            UIThreadUtil.runRunable(mContext, new Runnable() {
                @Override
                public void run() {
                    listener.onCurrentProgress(intRes);
                }
            });
        }
    }

    /**
     * onDownloadSuccess and onCurrentProgress arrive through UIThreadUtil; the other callbacks
     * come on the caller's thread or a download thread.
     */
    public interface ThreadsDownloadListener {

        void onDownloadSuccess(String filePath, String fileName);

        void onIsDownloaded(String filePath, String fileName);

        void onError(String requestCode, String errorMsg);

        void onSumProgress(int sumLength);

        /**
         * Receives an integer percent of bytes held over mSumApkLength.
         */
        void onCurrentProgress(int currentPro);
    }


    /**
     * Restarts the download when connectivity returns, through getGameApkInfo, which increments
     * downloadRun so current threads stop while new threads resume from their side files.
     */
    public class ConnNetReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo networkInfo = manager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isAvailable()) {
                    networkInfo.getTypeName();
                    // 首次广播只计数,之后网络恢复时重新开始下载
                    if (netReceiverFlag != 0) {
                        LogUtil.e("md5不同----ConnNetReceiver");
                        ThreadsDownloadUtil.this.getGameApkInfo(apkUrl);
                    } else {
                        netReceiverFlag ++;
                    }
                }
            }
        }
    }
}
