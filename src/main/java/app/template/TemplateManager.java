/*
 * Provides one process-wide ResourceManager for templates, whose cache name is
 * <rootDir>/template/temp with the root taken from AppConfig. Also turns a file path into a
 * converted base name.
 */
package app.template;

import android.content.Context;

import cn.garmevio.resource.ResourceManager;
import cn.garmevio.system.AppConfig;
import cn.garmevio.tianutils.HttpClient;

import java.io.File;

public class TemplateManager extends ResourceManager {
    private static TemplateManager instance;

    private TemplateManager(Context context, String cacheName) {
        super(context, cacheName);
    }

    @Override
    protected void initRes(Context context) {

    }

    /**
     * The whole lookup runs under the class lock, so concurrent first calls create one instance.
     * Only the first caller's context reaches the constructor.
     */
    public static TemplateManager getInstance(Context context) {
        synchronized (TemplateManager.class) {
            if(instance == null) {
                synchronized (TemplateManager.class) {
                    if(instance == null) {
                        String cacheName = getTemplateDir() + File.separator + "temp";
                        instance = new TemplateManager(context, cacheName);
                    }
                }
            }
            return instance;
        }
    }

    public static String getRootDir(){
        return AppConfig.getInstance().rootDir;
    }

    public static String getTemplateDir() {
        return getRootDir() + File.separator + "template";
    }

    /**
     * "/a/b/pic.png" gives nameStart 5 and nameEnd 8, so "pic" is converted.
     */
    public static String getNameFromPath(String path) {
        if(path != null) {
            int nameStart = path.lastIndexOf('/') + 1;
            int nameEnd = path.lastIndexOf('.');
            // Without a dot after the last slash, as in "/a/b/pic", the name runs to the end of
            // the string. A path ending in a slash, such as "/a/b/", leaves an empty range and
            // returns null.
            if(nameEnd <= nameStart){
                nameEnd = path.length();
            }
            if(nameEnd > nameStart) {
                return HttpClient.convertName(path.substring(nameStart, nameEnd));
            }
        }
        return null;
    }
}
