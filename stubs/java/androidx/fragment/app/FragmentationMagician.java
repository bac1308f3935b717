// Stand-in for the Fragmentation library's FragmentationMagician (androidx.fragment.app helper,
// not served). It sits in androidx.fragment.app to reach the fragment manager's package members.
package androidx.fragment.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentationMagician {

    /** The fragments the manager holds now, in the order they were added. */
    public static List<Fragment> getActiveFragments(FragmentManager fragmentManager) {
        return new ArrayList<>(fragmentManager.getFragments());
    }

    /** Pops the back stack up to the entry named name, even after the state was saved. */
    public static void popBackStackAllowingStateLoss(FragmentManager fragmentManager, String name, int flags) {
        if (!(fragmentManager instanceof FragmentManagerImpl)) {
            fragmentManager.popBackStack(name, flags);
            return;
        }
        FragmentManagerImpl impl = (FragmentManagerImpl) fragmentManager;
        boolean stateSaved = impl.mStateSaved;
        boolean stopped = impl.mStopped;
        impl.mStateSaved = false;
        impl.mStopped = false;
        try {
            impl.popBackStack(name, flags);
        } finally {
            impl.mStateSaved = stateSaved;
            impl.mStopped = stopped;
        }
    }
}
