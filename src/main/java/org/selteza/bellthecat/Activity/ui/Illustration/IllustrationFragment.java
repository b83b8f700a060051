/*
 * Shows the illustration layout only briefly: it pops the host activity's fragment back stack and
 * hands a PDF guideline address to whichever app handles viewing links.
 */
package org.selteza.bellthecat.Activity.ui.Illustration;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.selteza.bellthecat.R;

public class IllustrationFragment extends Fragment  {

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_illustration, container, false);


        // Fragment return back
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // popBackStack is queued rather than run at once, so the inflated view is still returned
        // below.
        fragmentManager.popBackStack();

        Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
        pdfIntent.setData(Uri.parse("https://app.example/covid19_btc_live/" + "pdf/illustrativeguideline.pdf"));
        startActivity(pdfIntent);

        return root;
    }
}
