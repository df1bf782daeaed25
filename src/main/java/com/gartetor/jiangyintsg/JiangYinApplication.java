/*
 * Configures the shared modules for this build. The static block runs once, when the class is
 * initialized, which is before any instance exists. It fills static fields of other modules with
 * the product identity, folder paths, action names and content URIs. Order inside the block
 * matters: packageName and provider_package_name are set first because later strings are built
 * from them, and homeFolder must exist before the PathUtil and video paths copy it.
 */
package com.gartetor.jiangyintsg;

import android.net.Uri;
import android.os.Environment;

import com.baidu.push.PushConfig;
import com.elnoren.core.util.AppGlobalConfig;
import com.elnoren.other.util.ConstantModule;
import com.elnoren.share.Constants;
import com.elnoren.video.document.AudioActionModule;
import com.elnoren.video.util.VideoModuleConfig;
import com.gartetor.ApplicationConfig;
import com.gartetor.GarteTorRoboApplication;
import com.gartetor.imagecache.util.PathUtil;
import com.gartetor.scholarship.ScholarshipConfig;
import com.gartetor.util.ProductConfig;
import com.gartetor.weibo.WeiboApplicationConfig;

import java.io.File;

/**
 * application configuration
 */
public class JiangYinApplication extends GarteTorRoboApplication {

    static {
        // Product identity fields read by the shared modules.
        ProductConfig.version = "6.1.1"; //版本号
        ProductConfig.clientType = "androidphone";
        ProductConfig.productId = 18;

		// Must stay ahead of every action string below, each of which is this value plus a suffix.
		ConstantModule.packageName = "com.gartetor.jiangyintushuguan";//主包名
		ConstantModule.provider_package_name = "com.gartetor.jiangyinshitu.dao";    //providor的包名,即域名，在Manifest.xml中的描述

        // get file folder root
        ConstantModule.homeFolder = new File(Environment.getExternalStorageDirectory(),
                "elnoren/jiangyinshitu");

        // Copies the path as a string, so a later change to homeFolder does not reach PathUtil.
        PathUtil.homeFolerPath = ConstantModule.homeFolder.getAbsolutePath();

        // Repeats the home folder path as a literal; keep it in step with homeFolder, e.g.
        // <external>/elnoren/jiangyinshitu/Users/.
        ConstantModule.USER_ROOT_DIR = Environment.getExternalStorageDirectory()
                + "/elnoren/jiangyinshitu/Users/";

        // homeFolder's absolute path with "/video" appended.
        VideoModuleConfig.videoFolderPath = ConstantModule.homeFolder.getAbsolutePath() + "/video";

        // Fixed literals; they do not follow ProductConfig.version above.
        ConstantModule.USER_AGENT = "SSREADER/3.9.4.2010_ANDROID_2.6";
        ConstantModule.SS_VER = "android2.2_SSREADER/4.0.0.0001";
        ConstantModule.isAutoRetryDownload = false;
        ConstantModule.oneUserDb = true;

        Constants.APP_ID_WEIXIN = "YOUR_WEIXIN_APP_ID";

        // Each action is packageName plus a suffix, e.g.
        // "com.gartetor.jiangyintushuguan.reader.ReaderEx".
        ConstantModule.ReaderExAction = ConstantModule.packageName + ".reader.ReaderEx";
        ConstantModule.PathRequestActivityAction = ConstantModule.packageName + ".pathserver.PathRequestActivity";
        ConstantModule.BookShelfAction = ConstantModule.packageName + ".bookshelf.BookShelf";

        ConstantModule.HttpServerAction = ConstantModule.packageName + ".HttpAsyncService";
        ConstantModule.BookDownloadManagerAction = ConstantModule.packageName + ".SsreaderBookDownloadManager";
        ConstantModule.BookUploadManagerAction = ConstantModule.packageName + ".SsreaderBookUploadManager";
        // Same string as BookShelfAction, so the host action and the bookshelf action resolve to
        // one target.
        ConstantModule.HostActivityAction = ConstantModule.BookShelfAction;

        ConstantModule.RSSDownloadServiceAction = ConstantModule.packageName + ".logic.RssDownloadService";

        ConstantModule.BooksProviderModel_ALL_BOOKS_URI =
                Uri.parse("content://" + ConstantModule.provider_package_name + "/books");
        ConstantModule.BooksProviderModel_BOOK_BY_ID_URI =
                Uri.parse("content://" + ConstantModule.provider_package_name + "/book/");

        ConstantModule.BooksProviderModel_BOOK_BY_PATH_URI =
                Uri.parse("content://" + ConstantModule.provider_package_name + "/bookpath");

        // The "simple" shelf URIs sit under /shelf/simple, next to the full /shelf URIs below.
        ConstantModule.ShlefProviderModel_ALL_BOOKS_URI_S =
                Uri.parse("content://" + ConstantModule.provider_package_name + "/shelf/simple/books");
        ConstantModule.ShlefProviderModel_BOOK_BY_ID_URI_S =
                Uri.parse("content://" + ConstantModule.provider_package_name + "/shelf/simple/book/");

        ConstantModule.ShlefProviderModel_ALL_BOOKS_URI =
                Uri.parse("content://" + ConstantModule.provider_package_name + "/shelf/books");
        ConstantModule.ShlefProviderModel_BOOK_BY_ID_URI =
                Uri.parse("content://" + ConstantModule.provider_package_name + "/shelf/book/");

        // Feature switches read by the shared UI modules.
        ApplicationConfig.isShowNewsNavigationActivity = false;

        // 是否显示 联系我们的电子邮件
        ApplicationConfig.isVisibleContactUsEmail = true;

        ApplicationConfig.LoginAction = ConstantModule.packageName + ".login";

        // 是否显示微博
        ApplicationConfig.isVisibleContactUsWeibo = true;

        // 是否可以更新版本号

        ApplicationConfig.isUpdateVersion = true;

        ApplicationConfig.isVisibleAbout = true;
        ApplicationConfig.loadNextPageAction = ConstantModule.packageName + ".loadNextPageAction";
        ApplicationConfig.notifyDataAction = ConstantModule.packageName + ".notifyDataAction";

        ScholarshipConfig.isAddResourceToFavorite = true;

        ScholarshipConfig.isUseAction4TitledWebviewer = true;
        // Takes effect together with isUseAction4TitledWebviewer above.
        ScholarshipConfig.titledWebviewerAction = ConstantModule.packageName + ".WebAppViewer";

        // 视频音频Service广播地址
        // Built from the literal jiangyinshitu prefix, not packageName, so these do not follow a
        // packageName change.
        AudioActionModule.PAUSE_ACTION = "com.gartetor.jiangyinshitu.audioservice.pause";
        AudioActionModule.PLAY_ACTION = "com.gartetor.jiangyinshitu.audioservice.play";

        // 百度推送

        PushConfig.APP_MAIN_ACTIVITY = "com.gartetor.jiangyintsg.Logo";
        // APP_MAIN_ACTIVITY above names this package's Logo class as a literal, so a rename or
        // move of Logo must be mirrored there.
        PushConfig.OPEN_PUSH = true;


        WeiboApplicationConfig.APP_DOWNLOAD_URL = "http://apps.download.example/apis/other/apk.jspx?apkid=com.gartetor.jiangyintushuguan";

        // Start and stop actions are likewise packageName plus a suffix.
        AppGlobalConfig.STARTACTIVITY = ConstantModule.packageName + ".startactivity";
        AppGlobalConfig.STOPACTIVITY = ConstantModule.packageName + ".stopactivity";

    }

    @Override
    public void onCreate() {
        // Adds nothing to the parent; all configuration is already in place because the class is
        // initialized before any instance is created.
        super.onCreate();
    }

}
