/*
 * Common parent of two tab types; it only forwards both arguments to FragmentException.
 */
package app.fragment;

import androidx.fragment.app.Fragment;

public abstract class BaseTabFragment extends FragmentException {
    public BaseTabFragment(Fragment d0Var, String str) {
        super(d0Var, str);
    }
}
