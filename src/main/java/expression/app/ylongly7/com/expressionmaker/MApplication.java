/*
 * Configures the shared Universal Image Loader instance once when the application process starts,
 * before any screen loads images.
 */
package expression.app.ylongly7.com.expressionmaker;

import android.app.Application;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        //图片加载器在启动时初始化一次
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this);
        // Disk cache file names are MD5 hashes of the image URI, and the cache is capped at 50 *
        // 1024 * 1024 bytes.
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(50 * 1024 * 1024);//50M
        ImageLoader.getInstance().init(config.build());
    }
}
