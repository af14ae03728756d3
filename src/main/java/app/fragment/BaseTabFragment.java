package app.fragment;

import androidx.fragment.app.d0_2;

/**
 * Abstract base for the files and links tabs. It forwards both arguments to FragmentException.
 */
public abstract class BaseTabFragment extends FragmentException {
    public BaseTabFragment(d0_2 d0Var, String str) {
        super(d0Var, str);
    }
}
