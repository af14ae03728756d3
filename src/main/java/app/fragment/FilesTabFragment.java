package app.fragment;

import androidx.fragment.app.d0_2;

/**
 * Files tab. It adds nothing beyond forwarding both constructor arguments to BaseTabFragment.
 */
public final class FilesTabFragment extends BaseTabFragment {
    public FilesTabFragment(d0_2 d0Var, String str) {
        super(d0Var, str);
    }
}
