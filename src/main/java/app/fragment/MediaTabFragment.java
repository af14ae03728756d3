package app.fragment;

import androidx.fragment.app.d0_2;

/**
 * Extends FragmentException directly, unlike the files and links tabs, which go through
 * BaseTabFragment.
 */
public final class MediaTabFragment extends FragmentException {
    public MediaTabFragment(d0_2 d0Var, String str) {
        super(d0Var, str);
    }
}
