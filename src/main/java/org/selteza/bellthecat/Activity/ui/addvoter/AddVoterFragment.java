/*
 * Collects an assisted voter's serial number, remarks and photo, then submits them as one
 * encrypted request. The photo arrives through onActivityResult, either as a gallery pick or as a
 * camera thumbnail. It is held as a Base64 string in imageBase64, which the submit handler checks
 * and clearForm resets. On submit, values stored in SharedPreferences and the form fields go into
 * a map, which is serialised to JSON and encrypted with AesCipher. ImageRequest then sends that
 * payload together with the image, and AddVoterResponseHandler receives the outcome. The photo
 * dialog hands source choices to VoterImageSourceListener, and a gallery pick launches only after
 * permission request code 1 is granted.
 */
package org.selteza.bellthecat.Activity.ui.addvoter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.google.android.material.snackbar.Snackbar;

import app.callbacks.addvoter.AddVoterResponseHandler;
import app.callbacks.addvoter.AddVoterViewModel;
import app.callbacks.addvoter.VoterDialogDismissListener;
import app.callbacks.addvoter.VoterImageSourceListener;
import app.net.request.AesCipher;
import app.net.request.ImageRequest;
import app.net.request.ResponseCallback;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.selteza.bellthecat.R;

/**
 * The selection callbacks index complaintTypeValues by list position, so complaintTypes and
 * complaintTypeValues must stay index-aligned. Both lists begin with the same placeholder at
 * DEFAULT_POSITION.
 */
public class AddVoterFragment extends Fragment implements android.widget.AdapterView.OnItemSelectedListener {

    public static final int DEFAULT_POSITION = 0;
    public EditText titleEdit; public EditText remarksEdit; public TextView descriptionText;
    public ImageView imageView; public Button searchButton; public Button clearButton; public Button photoButton;
    public SharedPreferences prefs; public String districtId; public Dialog progressDialog;
    public ResponseCallback responseCallback = null;
    public ImageRequest imageRequest; public AesCipher aesCipher = new AesCipher();
    public String mobile; public String userId; public AddVoterViewModel addVoterViewModel;
    public String[] photoOptions = {"Take Photo"};
    /**
     * An empty string means no photo is attached. onActivityResult fills it, the submit handler
     * refuses to send while it is empty, and clearForm empties it again.
     */
    public String imageBase64 = "";
    public List<String> complaintTypes = new ArrayList<>();
    public List<String> complaintTypeValues = new ArrayList<>();
    public String hpc; public String lac; public String ps;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view model is scoped to this fragment, and the observer registered on its text
        // ignores every value.
        addVoterViewModel = ViewModelProviders.of(this).get(AddVoterViewModel.class);

        View root = inflater.inflate(R.layout.fragment_addvoter, container, false);
        addVoterViewModel.text.observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String value) {

            }
        });

        // The placeholder goes into both lists at index 0, so index 0 means the same thing in
        // each.
        complaintTypes.add("Select Complaint Type");
        complaintTypeValues.add("Select Complaint Type");

        titleEdit = root.findViewById(R.id.ed_title);
        remarksEdit = root.findViewById(R.id.ed_dec);
        descriptionText = root.findViewById(R.id.txt_decription);
        imageView = root.findViewById(R.id.image);
        Button btnCamera= root.findViewById(R.id.photo);
        searchButton = root.findViewById(R.id.btn_search);
        clearButton = root.findViewById(R.id.btn_clear);
        photoButton = root.findViewById(R.id.photo);

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order, serial number first and then photo, so a click with
                // both missing shows only the serial-number message.
                if(titleEdit.getText().length()==0) {
                    Snackbar snackbar = Snackbar.make(getView(), "Please enter Voters Serial Number", Snackbar.LENGTH_LONG);
                    snackbar.setAction("Action",null);
                    snackbar.show();
                }else if(imageBase64.equals("")){
                    Snackbar snackbar = Snackbar.make(getView(), "Assisted Voters Photo Capturing is Manadatory", Snackbar.LENGTH_LONG);
                    snackbar.setAction("Action",null);
                    snackbar.show();
                }else{
                    // Constituency codes are read at submit time, not in onCreateView, so values saved after
                    // the fragment was created are still picked up.
                    hpc = prefs.getString("hpc", "").trim();
                    lac = prefs.getString("lac", "").trim();
                    ps = prefs.getString("ps", "").trim();
                    prefs.getString("psname", "").trim();

                    // Because the dialog is not cancelable, back presses and outside touches can't
                    // close it while the request is outstanding.
                    progressDialog = new Dialog(getContext());
                    progressDialog.setContentView(R.layout.custom_dialog_lay);
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                    // Missing preference keys were read with a default of "", so they are sent as
                    // empty strings rather than left out. district, mobile and user_id come from
                    // values read in onCreateView, while hpc, lac and ps are read just above.
                    HashMap valuesMap = new HashMap();
                    valuesMap.put("device_id", Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID));
                    valuesMap.put("mobile", mobile);
                    valuesMap.put("dist_id", districtId);
                    valuesMap.put("v_serial", titleEdit.getText().toString());
                    valuesMap.put("remarks", remarksEdit.getText().toString());
                    valuesMap.put("posted_user", userId);

                    valuesMap.put("hpc", hpc);
                    valuesMap.put("lac", lac);
                    valuesMap.put("ps", ps);

                    Log.e("val", valuesMap.toString());

                    try {
                        // A new request object is built on each submit with the callback created
                        // in onCreateView; the click can only happen after it finishes, so the callback is
                        // already set.
                        imageRequest = new ImageRequest(responseCallback, getContext());
                        // Only the field map is encrypted. The image travels beside it as its own
                        // Base64 argument rather than inside the JSON.
                        JSONObject jsonObject = new JSONObject(valuesMap);
                        String encryptedPayload = aesCipher.encrypt(jsonObject.toString());
                        imageRequest.sendRequest("https://voters.example/covid19_btc_live/" + "addAssistedVote.php", encryptedPayload,imageBase64,"2");

                    } catch (Exception e) {
                        // Failures while building, encrypting or sending go to the same onError of
                        // responseCallback, so they reach the same handler as a request that
                        // returns an error.
                        e.printStackTrace();
                        responseCallback.onError("Something went wrong, Please Try Later", "2");
                    }
                }
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearForm();
            }
        });

        photoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap, listing photoOptions. The dialog is passed
                // to both listeners so each can act on it.
                Dialog dialog = new Dialog(getContext());
                dialog.setContentView(R.layout.custom_dialogue_pf_img);
                dialog.setCancelable(false);
                ListView listView = (ListView) dialog.findViewById(R.id.call_list);
                listView.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, android.R.id.text1, photoOptions));
                listView.setOnItemClickListener(new VoterImageSourceListener(AddVoterFragment.this, dialog));
                TextView cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
                cancel.setOnClickListener(new VoterDialogDismissListener(AddVoterFragment.this, dialog));
                dialog.show();
            }
        });

        // prefs must be assigned here because the submit handler reads hpc, lac and ps through it.
        // District, mobile and user id are read only once per view creation, so later changes to
        // them are not seen until the view is built again.
        responseCallback = new AddVoterResponseHandler(this);
        prefs = getActivity().getApplicationContext().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        districtId = prefs.getString("district", "").trim();
        mobile = prefs.getString("mobile", "").trim();
        prefs.getString("role", "").trim();
        userId = prefs.getString("user_id", "").trim();
        descriptionText.setText("     Upload the ASD Voters Details.");
        return root;
    }

    // Request code 1: image picked from the gallery; 1888: thumbnail returned in the "data" extra
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Stays "" unless a branch below decodes an image, and is then copied into imageBase64.
        String base64 = "";
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    Uri selectedImage = data.getData();
                    // Asks the content resolver for the DATA column of the picked item to get a
                    // file path that BitmapFactory.decodeFile can open.
                    String[] filePath = { MediaStore.Images.Media.DATA };
                    Cursor cursor = getActivity().getContentResolver().query(selectedImage, filePath, null, null, null);
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePath[0]);
                    String picturePath = cursor.getString(columnIndex);
                    cursor.close();

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Gives the decoder a 50 KiB scratch buffer to reuse instead of allocating its
                    // own.
                    options.inTempStorage = new byte[50 * 1024];
                    options.inJustDecodeBounds = false;
                    // BitmapFactory rounds a sample size down to a power of two, so 10 acts as 8.
                    // A 4000x3000 photo therefore decodes to 500x375, which keeps the bitmap and
                    // the Base64 text small.
                    options.inSampleSize = 10;
                    Bitmap bitmap = BitmapFactory.decodeFile(picturePath, options);
                    // A path that is missing or can't be read decodes to null; the form keeps its
                    // photo.
                    if (bitmap == null) {
                        return;
                    }
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

                    // PNG is lossless, so the quality argument 0 has no effect. Base64.DEFAULT
                    // inserts line breaks about every 76 characters of output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 0, byteArrayOutputStream);
                    byte[] byteArray = byteArrayOutputStream.toByteArray();
                    base64 = Base64.encodeToString(byteArray, Base64.DEFAULT);
                    imageBase64 = base64;
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageBitmap(bitmap);
                }
            }
        } else if (requestCode == 1888 && resultCode == Activity.RESULT_OK) {
            // The camera result carries only a small thumbnail bitmap in the extras, so it is
            // encoded as-is without subsampling.
            Bitmap thumbnail = (Bitmap)data.getExtras().get("data");
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            thumbnail.compress(Bitmap.CompressFormat.PNG, 0, byteArrayOutputStream);
            base64 = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
            imageBase64 = base64;
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageBitmap(thumbnail);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only request code 1 is handled. The gallery opens only when the first permission in the
        // results was granted, and a denial or empty results leave the form unchanged.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // Request code 1 here must match the requestCode == 1 branch in onActivityResult, which reads
                    // the picked image.
                    startActivityForResult(pickPhoto, 1);
                }
        }
    }



    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Position 0 is the "Select Complaint Type" placeholder added in onCreateView, so it carries no real
        // value.
        if (i == DEFAULT_POSITION) {

        } else {
            String type = complaintTypeValues.get(i);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    /**
     * Resets every input the submit handler checks, so a new serial number and photo are required
     * before the next send.
     */
    public void clearForm(){
        titleEdit.setText("");
        remarksEdit.setText("");
        imageBase64 = "";
        // Only the background is cleared; the bitmap set by onActivityResult stays on the view but is hidden by
        // GONE.
        imageView.setBackground(null);
        imageView.setVisibility(View.GONE);
    }
}
