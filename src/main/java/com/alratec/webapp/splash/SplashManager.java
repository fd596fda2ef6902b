/*
 * Keeps one splash image and its click link in local storage. A server JSON reply goes to
 * handleSplashResult, which builds a SplashInfo. Only when its image URL differs from the one
 * saved in shared preferences does it download the image into a temporary file, rename that over
 * the final file, and then save the link and download URL. The final image path is the temporary
 * path without its suffix, both under the app's private files directory. getSplashImage and
 * getSplashLink read back what the last successful download stored.
 */
package com.alratec.webapp.splash;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alratec.webapp.base.MyApplication;
import com.alratec.webapp.lib.log.L;
import com.alratec.webapp.util.BitmapUtils;
import com.alratec.webapp.util.FileUtils;
import com.alratec.webapp.util.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * description: 启动页管理器
 * 客户端需要将启动页数据保存起来（名称、link以及id），等到开机第一屏show时抽取出该数据，然后获取相应图片进行show
 */
public class SplashManager {
    public static final String DOWN_SPLASH_IMAGE_DIR = "splash";           // 存放图片的目录
    public static final String SHARED_PREFERENCES_NAME = "splash";
    public static final String SHARED_KEY_LINK_URL = "link_url";
    public static final String SHARED_KEY_DOWN_URL = "down_url";

    public static final String SPLASH_IMAGE_NAME = "splash_image";         // 图片名称， 要结合具体后缀名，避免和其他文件混淆
    public static final String SUFFIX = ".tmp";

    private Context mContext;
    private String mImagePath;          // 图片存放路径，可能需要格式化（这样使用时就不用重复格式化）
    private String mDownloadingImagePath;
    private SharedPreferences mSplashPreferences;

    public SplashManager(Context context) {
        mContext = context;
        // getImagePath(true) gives, for example, <filesDir>/splash/splash_image.tmp, and cutting
        // at ".tmp" leaves <filesDir>/splash/splash_image. The call also creates the splash
        // directory when missing, so constructing this object touches the file system.
        mDownloadingImagePath = getImagePath(true);
        mImagePath = mDownloadingImagePath.substring(0, mDownloadingImagePath.indexOf(SUFFIX));
    }

    /**
     * 解析服务器响应过来的结果并保存
     * @param jsonObject json格式的对象
     */
    public void handleSplashResult(JSONObject jsonObject) {
        // optString returns an empty string for a missing "imageSrc", so a reply without an image
        // returns here and leaves the old image and preferences as they are.
        final SplashInfo splashInfo = createSplashInfo(jsonObject);
        if (TextUtils.isEmpty(splashInfo.downUrl)) {
            // 没有返回下载链接地址，说明没有对应的广告,也没必要删除旧信息了
            return;
        }

        String oldDownloadUrl = getSplashDownloadUrl();
        // The stored URL defaults to "" and downUrl is non-empty here, so the first reply always
        // downloads. The saved URL changes only after a successful download, so a failed download
        // is retried on the next reply with the same URL.
        if (splashInfo.downUrl.equals(oldDownloadUrl) == false) {
            // 请求成功后，判断是否同一个参与推广的开机屏广告，是，则不用下载新的图片，否则保存相关信息，并下载图片
            downloadImageFile(splashInfo);
        }
    }

    /**
     * 获取本地存放的启动页图片（应该压缩处理，not oom!），适合在ui线程调用
     * @return bitmap 启动页图片
     */
    public Bitmap getSplashImage() {
        Bitmap bmp = null;
        File imageFile = new File(mImagePath);
        // Returns null until a download has completed. Decoding is sampled to the screen size to
        // limit memory use.
        if (imageFile.exists()) {
            bmp = BitmapUtils.decodeSampledBitmapFromFile(mImagePath, MyApplication.getScreenWidth(), MyApplication.getScreenHeight());
        }
        return bmp;
    }

    /**
     * 获取启动页图片的链接地址
     */
    public String getSplashLink() {
        return getSplashPreferences().getString(SHARED_KEY_LINK_URL, "");
    }

    /**
     * 获取启动页图片的下载地址
     */
    private String getSplashDownloadUrl() {
        return getSplashPreferences().getString(SHARED_KEY_DOWN_URL, "");
    }

    /**
     * 下载图片，若下载成功，则保存下载后的图片覆盖旧图片，同变更SharedPreferences中的数据
     * @param splashInfo 启动页广告信息
     */
    private void downloadImageFile(SplashInfo splashInfo) {
        File tempImage = new File(mDownloadingImagePath);
        // 先删除旧文件再新建
        FileUtils.deleteFileIfExists(tempImage);
        FileUtils.createFile(tempImage);

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(tempImage);
            // On failure the temporary file may hold partial data, but the final image and the
            // preferences are untouched. On success the image is moved into place before the
            // preferences record the new URL.
            if (download(splashInfo.downUrl, out) == true) {
                // 下载成功, 更改下载图片名称，同时保存Info信息到SharedPreferences中
                L.d("%s splash download success", DOWN_SPLASH_IMAGE_DIR);
                renameImage();
                saveSplashInfoWithPreferences(splashInfo);
            }
        } catch (FileNotFoundException e) {
            L.w(e);
        } finally {
            Utils.closeCloseable(out);
        }
    }

    /**
     * 下载网络资源文件，适合在后台线程或下载线程调用
     * @param imgUrl 图片网络链接
     * @param output 存放点
     */
    private boolean download(String imgUrl, OutputStream output) {
        boolean result = false;
        InputStream input = null;
        HttpURLConnection connection = null;
        try {
            URL imageUrl = new URL(imgUrl);
            connection = (HttpURLConnection) imageUrl.openConnection();
            // Connect wait is 15 s and read wait is 10 s; exceeding either throws, which is logged
            // below and returns false.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("GET");

            // Any status other than 200 returns false without writing. result becomes true only
            // after the whole body has been copied.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                input = connection.getInputStream();
                byte[] buffer = new byte[8192];
                int len = 0;
                // Copies in 8 KB chunks until read returns -1 at end of stream.
                while ((len = input.read(buffer)) != -1) {
                    output.write(buffer, 0, len);
                }
                result = true;
            }
        } catch (Exception e) {
            L.w(e);
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
            } catch (Exception e) {
            }
            if (connection != null) {
                connection.disconnect();
            }
        }

        return result;
    }

    /**
     * 获取图片存放路径，即使目录不存在也会进行创建，这能给用户的存放麻烦减小
     * @param needSuffix 是否需要后缀，即目标图片名称还是中转图片名称
     */
    private String getImagePath(boolean needSuffix) {
        // Builds <filesDir>/splash, creating it if needed, then appends the file name. Passing
        // true gives the temporary ".tmp" name and false gives the final name.
        String dir = mContext.getFilesDir().getAbsolutePath();
        StringBuffer pathBuilder = new StringBuffer();
        pathBuilder.append(dir).append(File.separator).append(DOWN_SPLASH_IMAGE_DIR);
        dir = pathBuilder.toString();
        if (FileUtils.exists(dir) == false) {
            FileUtils.createDir(dir);
        }

        pathBuilder.append(File.separator).append(SPLASH_IMAGE_NAME);
        if (needSuffix == true) {
            pathBuilder.append(SUFFIX);
        }
        return pathBuilder.toString();
    }

    /**
     * 重命名下载的图片
     */
    private void renameImage() {
        File targetImage = new File(mImagePath);
        File sourceImage = new File(mDownloadingImagePath);
        // 先直接删除旧文件，再重命名
        FileUtils.deleteFileIfExists(targetImage);
        sourceImage.renameTo(targetImage);
    }

    /**
     * 保存启动页信息
     */
    private void saveSplashInfoWithPreferences(SplashInfo splashInfo) {
        SharedPreferences.Editor editor = getSplashPreferences().edit();
        editor.putString(SHARED_KEY_LINK_URL, splashInfo.linkUrl);
        editor.putString(SHARED_KEY_DOWN_URL, splashInfo.downUrl);
        // 提交修改
        editor.apply();
    }

    /**
     * 若还没有获取SharedPreferences实体，则先获取
     */
    private SharedPreferences getSplashPreferences() {
        // The preferences object is fetched once and cached for later reads and writes.
        if (mSplashPreferences == null) {
            mSplashPreferences = mContext.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        }
        return mSplashPreferences;
    }

    /**
     * 根据jsonObject创建SplashInfo对象并赋值（服务器返回的真实数据）
     */
    private SplashInfo createSplashInfo(JSONObject jsonObject) {
        SplashInfo splashInfo = new SplashInfo();
        // Missing keys give 0 or an empty string rather than throwing.
        splashInfo.id = jsonObject.optInt("admId");
        splashInfo.downUrl = jsonObject.optString("imageSrc");
        splashInfo.linkUrl = jsonObject.optString("url");

        return splashInfo;
    }
}
