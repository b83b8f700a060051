/*
 * Handles a pick from an image-source list shown in a dialog: position 0 starts the camera and any
 * other position starts a gallery pick. The dialog is dismissed afterwards on every path, and each
 * result returns to the fragment under the request code used here.
 */
package app.callbacks.addpost;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import androidx.core.content.ContextCompat;

import org.selteza.bellthecat.Activity.ui.addpost.AddPostFragment;

public class PostImageSourceListener implements AdapterView.OnItemClickListener {
    public final AddPostFragment fragment;
    public final Dialog dialog;

    public PostImageSourceListener(AddPostFragment fragment, Dialog dialog){
        this.fragment=fragment;
        this.dialog=dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            fragment.startActivityForResult(intent, 1888);
        } else {

            // Without storage permission, this tap only asks for it (code 1); the gallery opens on
            // a later tap once the permission is granted.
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
