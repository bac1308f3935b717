/*
 * Hands out temporary file paths in one directory and reuses paths once they are returned. Paths
 * come first from a pool of returned names and are otherwise built from a counter. Paths bound to
 * a PageStack are kept per owner hash, and releasing the owner puts them back in the pool without
 * deleting the files. All of this is static shared state, so the public entry points synchronize
 * on the class.
 */
package cn.garmevio.framework;

import android.content.Context;
import android.util.SparseArray;

import cn.garmevio.framework2.BaseFrameworkActivity;
import cn.garmevio.framework2.PageStack;

import java.io.File;
import java.util.ArrayList;

public class TempFileManager {

    protected static final ArrayList<String> pendingNames = new ArrayList<String>();
    protected static final SparseArray<ArrayList<String>> groupedNames = new SparseArray<ArrayList<String>>();
    protected static final SparseArray<ArrayList<String>> deferredNames = new SparseArray<ArrayList<String>>();

    protected static String dir = null;
    /**
     * Starts at a random value below 1,000,000, so numbering differs between process starts.
     */
    protected static int counter = (int)(Math.random() * 1000000);

    /**
     * Linear scan, so a name already in the pool is never added twice.
     */
    protected static void addUnique(ArrayList<String> list, String str) {
        int count = list.size();
        for (int i = 0; i < count; i++) {
            if (list.get(i).equals(str)) return;
        }
        list.add(str);
    }

    // Either deletes the listed files or returns their names to the pending pool
    protected static void recycleList(ArrayList<String> list, boolean delete) {
        if (delete) {
            try {
                int count = list.size();
                for (int i = 0; i < count; i++) {
                    // A throw here stops the rest of the loop, yet the list is still cleared
                    // below.
                    new File(list.get(i)).delete();
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        else {
            int count = list.size();
            for (int i = 0; i < count; i++) {
                addUnique(pendingNames, list.get(i));
            }
        }
        list.clear();
    }

    protected static String takeName() {
        // Reuses the oldest returned name first; only when the pool is empty is a new one built.
        return (pendingNames.size() > 0) ? pendingNames.remove(0) : buildName(null);
    }

    protected static String nameWithPrefix(String prefix) {
        // A non-empty prefix always gets a new name, never a pooled one.
        return (prefix != null && prefix.length() > 0) ? buildName(prefix) : takeName();
    }

    /**
     * setDirectory must already have set dir. For example, with dir "/cache", counter 41 and
     * prefix ".tmp", the counter becomes 42 and the result is "/cache/42.tmp", so the "prefix"
     * ends up after the number.
     */
    protected static String buildName(String prefix) {
        counter++;
        return dir + File.separator + counter + ((prefix == null) ? "" : prefix);
    }

    public static String nameForActivity(Context context) {
        // Any other Context gets null and no name.
        if (context instanceof BaseFrameworkActivity) {
            return bindName(((BaseFrameworkActivity)context).getSiteStack());
        }
        else {return null;}
    }

    public static synchronized String bindName(PageStack owner) {
        String fileName = null;

        if (owner != null) {
            fileName = takeName();
            // Grouping is by hashCode, so two owners with equal hashes share one list.
            ArrayList<String> list = groupedNames.get(owner.hashCode(), null);
            if (list == null) {
                list = new ArrayList<String>();
                groupedNames.put(owner.hashCode(), list);
            }
            list.add(fileName);
        }

        return fileName;
    }

    public static synchronized void deleteGroup(int ownerHashCode) {
        ArrayList<String> list = groupedNames.get(ownerHashCode, null);
        if (list != null) {
            groupedNames.remove(ownerHashCode);
            // The files are not deleted; their names go back into the pool for reuse.
            recycleList(list, false);
        }
    }

    public static synchronized String obtainName() {
        return takeName();
    }

    public static synchronized String nameFor(String prefix) {
        return nameWithPrefix(prefix);
    }

    public static synchronized void releasePage(BasePage page) {
        // Looks up the deferred map by the page hash, not the grouped one, and returns any names
        // found there to the pool.
        if (page != null) {deleteCachedGroup(page.hashCode());}
    }

    /**
     * Not synchronized itself, but deleteGroup takes the class lock.
     */
    public static void releaseOwner(PageStack owner) {
        if (owner != null) {deleteGroup(owner.hashCode());}
    }

    public static synchronized void deleteCachedGroup(int ownerHashCode) {
        ArrayList<String> list = deferredNames.get(ownerHashCode, null);
        if (list != null) {
            deferredNames.remove(ownerHashCode);
            recycleList(list, false);
        }
    }

    public static synchronized void setDirectory(String path, boolean reset) {
        // Only the first call takes effect; later paths and reset flags are ignored.
        if (dir == null) {
            dir = path;

            try {
                File file = new File(dir);
                if (file.exists()) {
                    if (reset) {
                        // With reset, only direct children are deleted, and File.delete fails on
                        // non-empty subdirectories.
                        File[] files = file.listFiles();
                        if (files != null) {
                            for (File f : files) {
                                f.delete();
                            }
                        }
                    }
                }
                else {file.mkdirs();}
            }
            catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
}
