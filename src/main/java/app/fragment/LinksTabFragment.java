package app.fragment;

import androidx.fragment.app.d0_2;

/**
 * Links tab. It adds nothing beyond forwarding both constructor arguments to BaseTabFragment.
 */
public final class LinksTabFragment extends BaseTabFragment {
    public LinksTabFragment(d0_2 d0Var, String str) {
        super(d0Var, str);
    }
}
