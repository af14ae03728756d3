/*
 * BaseTabFragment subtype that only forwards its two constructor arguments.
 */
package app.fragment;

import androidx.fragment.app.Fragment;

public final class FilesTabFragment extends BaseTabFragment {
    public FilesTabFragment(Fragment d0Var, String str) {
        super(d0Var, str);
    }
}
