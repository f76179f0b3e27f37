package app.ui;

import androidx.fragment.app.Fragment;

import com.evrinex.vaultmobile.R;

/**
 * BaseFragment
 * <p/>
 * Base class for Fragment
 *
 */
public class BaseFragment extends Fragment {

    /**
     * Read from resources, so the result follows the resource qualifiers of the current
     * configuration.
     */
    public boolean isTablet() {
        return getResources().getBoolean(R.bool.is_Tablet);
    }
}
