package com.ixletro.picturevideoviewer.show.ui;

import androidx.fragment.app.Fragment;

/**
 * A fragment that gets the first say on back. On start it makes itself the host's selected fragment
 * when the host is a BackHandledInterface.
 */
public abstract class BackHandledFragment extends Fragment {

    /**
     * @return true when the fragment consumed back
     */
    public abstract boolean onBackPressed();

    @Override
    public void onStart() {
        super.onStart();
        if (getActivity() instanceof BackHandledInterface) {
            ((BackHandledInterface) getActivity()).setSelectedFragment(this);
        }
    }
}
