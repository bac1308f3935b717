/*
 * Creates fragments of a given class by reflection with an argument bundle attached, and caches
 * that bundle in onCreate so subclasses can read it from a protected field.
 */
package com.elnenor.socialitylib.chat.emotiongifts.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
    protected Bundle args;

    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T newInstance(Class clazz, Bundle bundle) {
        Fragment fragment = null;
        try {
            fragment = (Fragment) clazz.newInstance();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        fragment.setArguments(bundle);
        return (T) fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null if no bundle was set; it is only available from onCreate onward.
        args = getArguments();
    }
}
