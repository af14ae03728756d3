/*
 * BaseTabFragment subtype that only forwards its two constructor arguments.
 */
package app.fragment;

import androidx.fragment.app.Fragment;

public final class LinksTabFragment extends BaseTabFragment {
    public LinksTabFragment(Fragment d0Var, String str) {
        super(d0Var, str);
    }
}
