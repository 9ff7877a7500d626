/*
 * Sets up the FileDownloader library with the application context when the application is created.
 */
package co.galtemex.galtemex;

import android.app.Application;

import com.liulishuo.filedownloader.FileDownloader;

public class GalteMexApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        FileDownloader.setup(this);
    }
}
