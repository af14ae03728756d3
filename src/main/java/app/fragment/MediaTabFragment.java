/*
 * Extends FragmentException directly, not BaseTabFragment, and only forwards its arguments.
 */
package app.fragment;

import androidx.fragment.app.Fragment;

public final class MediaTabFragment extends FragmentException {
    public MediaTabFragment(Fragment d0Var, String str) {
        super(d0Var, str);
    }
}
