/*
 * Static lookups of a fragment in a FragmentManager: by the newest back stack entry name, by class
 * among active fragments, or by tag.
 */
package com.velrivex.common.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentationMagician;

import java.util.List;

public class FragmentStackUtils {

    public static Fragment getTopFragment(FragmentManager fm) {
        return getTopFragment(fm, 0);
    }

    /**
     * Returns the fragment whose tag equals the newest back stack entry's name, or null for an
     * empty stack; the container id plays no part. It matches BaseActivity and BaseFragment, which
     * use the class name for both.
     */
    public static Fragment getTopFragment(FragmentManager fm, int containerId) {
        int index = fm.getBackStackEntryCount() - 1;
        while (index >= 0) {
            FragmentManager.BackStackEntry backStackEntry = fm.getBackStackEntryAt(index);
            String tag = backStackEntry.getName();
            return fm.findFragmentByTag(tag);
        }
        return null;
    }

    public static <T extends Fragment> T findFragment(FragmentManager fragmentManager, Class<T> fragmentClass) {
       return findFragmentByClassOrTag(fragmentClass, null, fragmentManager);
    }

    /**
     * 通过Class或TAG查找栈内的Fragment，内部使用
     */
    static <T extends Fragment> T findFragmentByClassOrTag(Class<T> fragmentClass, String toFragmentTag, FragmentManager fragmentManager) {
        Fragment destFragment = null;

        if (toFragmentTag == null) {
            List<Fragment> fragmentList = FragmentationMagician.getActiveFragments(fragmentManager);
            if (fragmentList == null) {
                return null;
            }
            // Scans from the end so the last active instance of the class wins; names are compared
            // exactly, so subclasses do not match.
            for (int i = fragmentList.size() - 1; i >= 0; i--) {
                Fragment fragment = fragmentList.get(i);
                if (fragment.getClass().getName().equals(fragmentClass.getName())) {
                    destFragment = fragment;
                    break;
                }
            }
            return (T) destFragment;
        } else {
            destFragment = fragmentManager.findFragmentByTag(toFragmentTag);
            if (destFragment == null) {
                return null;
            }
        }

        return (T) destFragment;
    }

}
