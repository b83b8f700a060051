/*
 * Handles a pick from the voter image-source list: position 0 starts the camera and any other
 * position starts a gallery pick. The dialog is dismissed afterwards on every path, and each
 * result returns to the fragment under the request code used here.
 */
package app.callbacks.addvoter;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import androidx.core.content.ContextCompat;

import org.selteza.bellthecat.Activity.ui.addvoter.AddVoterFragment;

public class VoterImageSourceListener implements AdapterView.OnItemClickListener {
    public final AddVoterFragment fragment;
    public final Dialog dialog;

    public VoterImageSourceListener(AddVoterFragment fragment, Dialog dialog){
        this.fragment=fragment;
        this.dialog=dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            fragment.startActivityForResult(intent, 1888);
        } else {

            // Without storage permission, this tap only asks for it (code 1), so the gallery opens
            // only on a later tap once the permission is granted.
            if (ContextCompat.checkSelfPermission(fragment.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                fragment.requestPermissions(permissions, 1);

            } else {
                Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                fragment.startActivityForResult(galleryIntent, 1);
            }
        }
        dialog.dismiss();
    }
}
