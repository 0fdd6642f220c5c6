/*
 * Supplies a pager page whose view is inflated from the fragment_gray layout; the pager test
 * expects it as the second page.
 */
package bpst.met.fairytaillivewallpaper.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import bpst.met.fairytaillivewallpaper.R;

public class gray_fragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false returns the view unattached, leaving attachment to the container to the
        // fragment manager.
        return inflater.inflate(R.layout.fragment_gray, container, false);
    }
}
