package milavan.pluginlib.plugin;

import android.content.Intent;
import android.support.multidex.MultiDexApplication;

public abstract class PluginApplication extends MultiDexApplication {

    public static final String PRIMARY_SCHEME = "milavan";

    private static PluginApplication instance;

    public PluginApplication() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    //provide an instance to get the main application instance
    public static PluginApplication instance() {
        if (instance == null)
            throw new RuntimeException("Application is not initialized");
        else
            return instance;
    }

    /**
     * put the intent to url mapper to check the mapping rules
     * @param targetIntent the intent to be mapped
     * @return the intent produced by the url mapping
     */
    public Intent urlMap(Intent targetIntent) {
        UrlMapping urlMapping = new UrlMapping(this, siteManager());
        return urlMapping.urlMap(targetIntent);
    }

    public abstract SiteManager siteManager();

    @Override
    public void startActivity(Intent intent) {
        Intent redirectedIntent = urlMap(intent);
        super.startActivity(redirectedIntent);
    }

    //provide easy access to repository manager
    public RepositoryManager repositoryManager() {
        return siteManager().repositoryManager();
    }
}
