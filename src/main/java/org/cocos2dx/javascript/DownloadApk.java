/*
 * Downloads an APK through the system DownloadManager into the public Downloads folder, tracks
 * each download by file name, and when it completes reports the outcome to the JavaScript layer
 * and opens the package installer. downloadAPK enqueues the request, stores its id in the shared
 * map and registers a one-shot completion receiver. checkDownloadStatus then reads the final
 * status and clears the map entry, while queryProgress polls the same map for byte counts. The
 * other static helpers check for a downloaded file or an installed package and launch another app
 * by package name. All methods share the activity captured when the class loads and the name-to-id
 * map.
 */
package org.cocos2dx.javascript;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class DownloadApk {
    /**
     * Read once when the class is first initialized, so AppActivity.app must already be set before
     * any method here runs; emitJs reads AppActivity.app directly instead.
     */
    private static AppActivity appActivity = AppActivity.app;
    /**
     * Maps file name to DownloadManager id; an entry lives from enqueue until checkDownloadStatus
     * sees success or failure, and while present it blocks a second download of the same name.
     */
    private static HashMap<String,Long> hashMap=new HashMap<String,Long>();

    public static void downloadAPK(String url,final String apkName) {
        // A tracked name means a download is still pending, so the call returns without enqueuing
        // a duplicate or registering another receiver.
        if (hashMap.containsKey(apkName)){
            return;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        //设置漫游状态下是否可以下载
        request.setAllowedOverRoaming(false);

        // Despite the variable name this holds the extension, e.g. "apk" for a URL ending in
        // game.apk, which the next line maps to a MIME type.
        String mime = MimeTypeMap.getFileExtensionFromUrl(url);
        request.setMimeType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(mime));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setVisibleInDownloadsUi(true);

        // The destination path, Downloads plus apkName, is the same one installAPK and
        // checkApkExist rebuild, so apkName must be the bare file name.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,apkName);

        DownloadManager mDownloadManager = (DownloadManager) appActivity.getSystemService(Context.DOWNLOAD_SERVICE);
        //将下载请求放入队列
        long downloadId = mDownloadManager.enqueue(request);

        // Stored before the receiver exists so checkDownloadStatus can find the id when the
        // completion broadcast arrives.
        hashMap.put(apkName,downloadId);
        //注册下载广播
       final BroadcastReceiver receiver = new BroadcastReceiver() {
           @Override
           public void onReceive(Context context, Intent intent) {
               // The completion broadcast fires for every DownloadManager download, so only the
               // one carrying this request's id goes on; the receiver unregisters itself first so
               // the status check runs at most once.
               if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
                   return;
               }
               appActivity.unregisterReceiver(this);
               checkDownloadStatus(apkName);
           }
       };
        appActivity.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    // 检查下载状态
    private static void checkDownloadStatus(String apkName) {
        if (hashMap.containsKey(apkName)){
            DownloadManager.Query query = new DownloadManager.Query();
            //通过下载的id查找
            query.setFilterById(hashMap.get(apkName));
            DownloadManager downloadManager = (DownloadManager) appActivity.getSystemService(Context.DOWNLOAD_SERVICE);
            Cursor c = downloadManager.query(query);
            // If the query returns no row, the map entry is kept and nothing is sent to
            // JavaScript.
            if (c.moveToFirst()) {
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                // Only the successful and failed states remove the map entry and notify
                // JavaScript; the other states only log.
                switch (status) {
                    //下载暂停
                    case DownloadManager.STATUS_PAUSED:
                        Log.i("download",">>>下载暂停");
                    //下载延迟
                    case DownloadManager.STATUS_PENDING:
                        Log.i("download",">>>下载延迟");
                    //正在下载
                    case DownloadManager.STATUS_RUNNING:
                        Log.i("download", ">>>正在下载");
                        break;
                    //下载完成
                    case DownloadManager.STATUS_SUCCESSFUL:
                        Log.i("download", ">>>下载完成");
                        hashMap.remove(apkName);
                        // JavaScript hears of success before the installer is started; the
                        // progress argument is passed as 0.
                        emitJs("downloadOk",apkName,0);
                        installAPK(apkName);
                        break;
                    //下载失败
                    case DownloadManager.STATUS_FAILED:
                        Log.e("download", ">>>下载失败");
                        hashMap.remove(apkName);
                        emitJs("downloadError",apkName,0);
                        break;
                }
            }
            c.close();
        }else {
            Log.i("download", ">>>不存在该下载任务");
        }

    }

    //安卓安装
    public static void installAPK(String apkName) {
        // Rebuilds the path downloadAPK saved to, so installing a name that was never downloaded
        // still builds an intent for a missing file.
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()+File.separator+apkName;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        try {
            Uri uri;
            if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.N){
                uri = FileProvider.getUriForFile(appActivity,"com.qm.rsdyj.fileprovider",new File(path));
                intent.setAction(Intent.ACTION_INSTALL_PACKAGE);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }else {
                uri = Uri.fromFile(new File(path));
                intent.setAction(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            }
            intent.setDataAndType(uri,"application/vnd.android.package-archive");
            appActivity.startActivity(intent);
        }catch (IllegalArgumentException e) {
            e.printStackTrace();
        }catch (ActivityNotFoundException a){
            a.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Checks only that the file path exists; it does not consult the download map.
     */
    public static boolean checkApkExist(String apkName) {
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()+File.separator+apkName;
        File file =new File(path);
        return file.exists();
    }

    /**
     * An unknown package name throws NameNotFoundException, which is printed and leaves
     * packageInfo null, so the result is false.
     */
    public static boolean checkPackInfo(String packName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = appActivity.getPackageManager().getPackageInfo(packName,0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return packageInfo != null;
    }

    /**
     * Lists every launcher activity on the device and takes the first whose package matches;
     * returns null when the package has none. The NEW_TASK flag lets the intent be started from a
     * context that is not an activity.
     */
    public static Intent getAppOpenIntentByPackageName(String packageName){
        String mainAct = null;

        PackageManager pkgMag = appActivity.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        List<ResolveInfo> list = pkgMag.queryIntentActivities(intent,PackageManager.GET_ACTIVITIES);

        for (int i = 0; i < list.size(); i++) {
            ResolveInfo info = list.get(i);
            if (info.activityInfo.packageName.equals(packageName)){
                mainAct = info.activityInfo.name;
                break;
            }
        }
        if (TextUtils.isEmpty(mainAct)){
            return null;
        }
        intent.setComponent(new ComponentName(packageName,mainAct));
        return intent;
    }

    /**
     * Returns the activity itself for this app's own package, otherwise a context for the other
     * package, or null when that package is not installed.
     */
    public static Context getPackageContext(String packageName) {
        Context plugin = null;
        if (appActivity.getPackageName().equals(packageName)){
            plugin = appActivity;
        }else {
            try {
                plugin = appActivity.createPackageContext(packageName,Context.CONTEXT_IGNORE_SECURITY|Context.CONTEXT_INCLUDE_CODE);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return plugin;
    }

    /**
     * Starts the launcher activity only when both a context and a launch intent were found, and
     * returns whether it did.
     */
    public static boolean openPackage(String packageName) {
        Context goPackageContext = getPackageContext(packageName);
        Intent goIntent = getAppOpenIntentByPackageName(packageName);
        if (goPackageContext != null && goIntent != null) {
            goPackageContext.startActivity(goIntent);
            return true;
        }
        return false;
    }

    public static float queryProgress(String apkName) {
        // Names not in the map, including downloads that already finished or failed, report 0.
        if (!hashMap.containsKey(apkName)) {
            return 0;
        }
        DownloadManager.Query query = new DownloadManager.Query();
        // 通过下载的id查找
        query.setFilterById(hashMap.get(apkName));
        DownloadManager downloadManager = (DownloadManager)appActivity.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = downloadManager.query(query);
        if (cursor != null && cursor.moveToFirst()) {

            int totalSize = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);

            int downloaded = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
            long size = cursor.getLong(totalSize);
            long downloadSize = cursor.getLong(downloaded);
            cursor.close();
            // Fraction of bytes received, e.g. 512 of 2048 bytes gives 0.25; the cursor is closed
            // before returning.
            return (float)downloadSize/size;
        }
        if (cursor != null) {
            cursor.close();
        }
        return 0;
    }
    /**
     * Posts to the GL thread, where the JavaScript bridge is evaluated, a call such as
     * __DownloadApk.downloadApkCall("downloadOk","game.apk","0.0"); every argument, the number
     * included, is passed as a quoted string.
     */
    public static void emitJs(final String ptype, final String apkName,final float downloadProgress) {
        AppActivity.app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                 String ptype2 =  "\"" + ptype + "\"";
                 String apkName2 = "\"" + apkName + "\"" ;
                 String downloadProgress2 =  "\"" + downloadProgress + "\"" ;
                Log.i("download","__DownloadApk" + '.' + "downloadApkCall(" + ptype2 + ","+apkName2 + ","+downloadProgress2+")");
                Cocos2dxJavascriptJavaBridge.evalString("__DownloadApk" + '.' + "downloadApkCall(" + ptype2 + ","+apkName2 + ","+downloadProgress2+")");
            }
        });
    }
}
