/*
 * Collects a new post, by default a complaint, with a title, description, complaint category and
 * photo, and uploads it. onCreateView wires the views and reads the district, mobile, role and
 * user id from "MyPrefsFile". It then shows a blocking progress dialog and requests master data
 * from getMasterData.php under tag "1", with replies going to AddPostResponseHandler, built with
 * this fragment. The photo chooser dialog hands taps to PostImageSourceListener, and the chosen
 * image returns in onActivityResult, which stores it in photoBase64 as Base64 PNG text. Submit
 * validates the form according to spinnerPosition, then submitPost uploads the encrypted fields
 * and the photo to savePost.php under tag "2".
 */
package org.selteza.bellthecat.Activity.ui.addpost;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.addisonelliott.segmentedbutton.SegmentedButtonGroup;
import com.google.android.material.snackbar.Snackbar;

import app.callbacks.addpost.AddPostResponseHandler;
import app.callbacks.addpost.AddPostViewModel;
import app.callbacks.addpost.PostDialogDismissListener;
import app.callbacks.addpost.PostImageSourceListener;
import app.net.request.AesCipher;
import app.net.request.ImageRequest;
import app.net.request.ResponseCallback;
import app.net.request.TokenRequest;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.selteza.bellthecat.R;

public class AddPostFragment extends Fragment implements AdapterView.OnItemSelectedListener {

    public AddPostViewModel viewModel;
    public TokenRequest masterDataTask;
    public ImageRequest savePostTask;
    public SharedPreferences prefs;
    /**
     * Reassigned by submitPost, so it refers to the most recently shown dialog.
     */
    public Dialog progressDialog;
    /**
     * Rows of the photo source dialog, in this order; the listener gets the tapped row's position.
     */
    public String[] items = {"Take Photo", "Choose from Gallery"};

    // UI Elements
    public ImageView photoPreview;
    public EditText titleInput, descriptionInput;
    public Button submitButton, clearButton, photoButton, photoChooserButton;
    public LinearLayout spinnerContainer;
    public Spinner complaintSpinner;

    public ArrayAdapter spinnerAdapter;
    /**
     * Empty means no photo yet; onActivityResult fills it and clearForm empties it again.
     */
    public String photoBase64 = "";
    /**
     * Empty until a spinner row other than the prompt is picked.
     */
    public String complaintCategory = "";
    public String mobile, district, userId, role;
    public static final int DEFAULT_SELECTION = 0;
    /**
     * Only "COMPLAINT" adds the complaint flag and category in submitPost.
     */
    public String postType = "COMPLAINT";
    public TextView descriptionHint;

    /**
     * complaintTypes holds the spinner labels and complaintCategories the value stored for each;
     * they must stay index-aligned because onItemSelected reads a category by spinner position.
     */
    public List<String> complaintTypes = new ArrayList<>();
    public List<String> complaintCategories = new ArrayList<>();
    /**
     * Chooses which validation rules the submit button applies; it starts at DEFAULT_SELECTION.
     */
    public int spinnerPosition = DEFAULT_SELECTION;

    public ResponseCallback responseListener = null;
    public AesCipher requestEncoder = new AesCipher();

    @Override
    public View onCreateView(LayoutInflater inflater,
                  final ViewGroup container, Bundle savedInstanceState) {

        viewModel = ViewModelProviders.of(this).get(AddPostViewModel.class);
        View root = inflater.inflate(R.layout.fragment_addpost, container, false);
        viewModel.text.observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String value) {
                // The observed text is not shown on this screen
                String s = (String) value;
            }
        });

        // Both lists start with the same prompt so that index 0 lines up and real entries start at
        // 1.
        complaintTypes.add("Select Complaint Type");
        complaintCategories.add("Select Complaint Type");

        // UI Elements
        titleInput = root.findViewById(R.id.ed_title);
        descriptionInput = root.findViewById(R.id.ed_dec);
        spinnerContainer = root.findViewById(R.id.ln_spinner);
        descriptionHint = root.findViewById(R.id.txt_decription);
        photoPreview = root.findViewById(R.id.image);
        photoButton = root.findViewById(R.id.photo);
        complaintSpinner = root.findViewById(R.id.spinner);
        submitButton = root.findViewById(R.id.btn_search);
        clearButton = root.findViewById(R.id.btn_clear);
        photoChooserButton = root.findViewById(R.id.photo);

        // Set Submit Button Click Listeners
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String message;
                // Position 0 requires a category, a title and a description but no photo; checks
                // run in order and only the first missing field is reported.
                if (spinnerPosition == 0) {
                    if (complaintCategory.equals("")) {
                        message = "Please select complaint type";
                    } else if (titleInput.getText().length() == 0) {
                        message = "Please enter the title";
                    } else if (descriptionInput.getText().length() == 0) {
                        message = "Please enter the description";
                    } else {
                        message = null;
                    }
                } else if (spinnerPosition == 1) {
                    if (titleInput.getText().length() == 0) {
                        message = "Please enter the title";
                    } else if (descriptionInput.getText().length() == 0) {
                        message = "Please enter the description";
                    } else {
                        // Nothing is submitted for this position
                        throw new NullPointerException();
                    }
                } else {
                    // Any other position needs a title, a description and a captured photo.
                    if (titleInput.getText().length() == 0) {
                        message = "Please enter the title";
                    } else if (descriptionInput.getText().length() == 0) {
                        message = "Please enter the description";
                    } else if (photoBase64.equals("")) {
                        message = "Please capture the photo";
                    } else {
                        message = null;
                    }
                }

                // A null message means every check passed; otherwise the form stays as it is and
                // the snackbar names the first gap.
                if (message != null) {
                    Snackbar snackbar = Snackbar.make(getView(), message, Snackbar.LENGTH_LONG);
                    snackbar.setAction("Action", null);
                    snackbar.show();
                } else {
                    submitPost();
                }
            }
        });

        // Set Clear Button Click Listeners
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearForm();
            }
        });

        // Photo Chooser Listener
        photoChooserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chooser can't be cancelled by back or outside taps, so it closes only
                // through its list or cancel handlers.
                final Dialog dialog = new Dialog(getContext());
                dialog.setContentView(R.layout.custom_dialogue_pf_img);
                dialog.setCancelable(false);
                ListView cl = (ListView) dialog.findViewById(R.id.call_list);

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, android.R.id.text1, items);
                cl.setAdapter(adapter);

                cl.setOnItemClickListener(new PostImageSourceListener(AddPostFragment.this, dialog));

                TextView cancel_t = (TextView) dialog.findViewById(R.id.tv_cancel);
                cancel_t.setOnClickListener(new PostDialogDismissListener(AddPostFragment.this, dialog));
                dialog.show();
            }
        });

        // Prepare the response handler
        responseListener = new AddPostResponseHandler(this);

        // Missing keys fall back to the empty default, so the trims never see null.
        prefs = getActivity().getApplicationContext().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);

        // Get the User Details from Preferences
        district = prefs.getString("district", "").trim();
        mobile = prefs.getString("mobile", "").trim();
        role = prefs.getString("role", "").trim();
        userId = prefs.getString("user_id", "").trim();

        progressDialog = new Dialog(getContext());
        progressDialog.setContentView(R.layout.custom_dialog_lay);
        progressDialog.setCancelable(false);
        // Shown before the master data request; if encryption throws, the catch below dismisses it
        // because nothing was sent.
        progressDialog.show();


        Map<String, String> params = new HashMap<>();
        params.put("dist_id", district);
        params.put("mobile", mobile);

        // Get Master Data from Server
        masterDataTask = new TokenRequest(responseListener, getContext());
        try {
            // Only the district and mobile are sent, encrypted as one JSON string; tag "1" marks
            // the master data request.
            masterDataTask.sendRequest("https://app.example/covid19_btc_live/" + "getMasterData.php", requestEncoder.encrypt(new JSONObject(params).toString()), "1");
        } catch (Exception e) {
            e.printStackTrace();
            progressDialog.dismiss();
        }

        descriptionHint.setText("     Report any issues observed near the Polling Station to authorities immediately");

        final SegmentedButtonGroup segmentedButtonGroup = (SegmentedButtonGroup) root.findViewById(R.id.buttonGroup_lordOfTheRings);

        complaintSpinner.setOnItemSelectedListener(this);
        //Creating the ArrayAdapter instance having the complaint type list
        spinnerAdapter = new ArrayAdapter(getContext(), android.R.layout.simple_spinner_item, complaintTypes);

        // The open dropdown uses the platform's dropdown row layout, while the closed spinner uses
        // the simple item layout.
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        //Setting the ArrayAdapter data on the Spinner
        complaintSpinner.setAdapter(spinnerAdapter);

        // Position changes are not handled
        segmentedButtonGroup.setOnPositionChangedListener(new SegmentedButtonGroup.OnPositionChangedListener() {
            public void onPositionChanged(int position) { }
        });


        return root;
    }

    // Function that manages the result of the Photo Chooser Dialogue (Explicit Camera / Gallery Function)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A camera result carries its bitmap in the "data" extra, and only a RESULT_OK result is
        // used.
        if (requestCode == 1888 && resultCode == Activity.RESULT_OK) {
            // If the image is taken from Camera
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument 0 is ignored and the image is not degraded.
            photo.compress(Bitmap.CompressFormat.PNG, 0, byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            // Base64.DEFAULT inserts a line break every 76 characters, so the stored text spans
            // several lines.
            photoBase64 = Base64.encodeToString(byteArray, Base64.DEFAULT);
            photoPreview.setVisibility(View.VISIBLE);
            // The preview becomes visible only once a photo exists; clearForm hides it again.
            photoPreview.setImageBitmap(photo);
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {

            // if the image is taken from gallery
            Uri selectedImage = data.getData();
            // The gallery URI is turned into a file path by reading the MediaStore DATA column of
            // its first row.
            String[] filePath = {MediaStore.Images.Media.DATA};
            Cursor cursor = getActivity().getContentResolver().query(selectedImage, filePath, null, null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePath[0]);
            String picturePath = cursor.getString(columnIndex);
            // The cursor is closed as soon as the path is read, before the slower decode.
            cursor.close();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A 50 KB scratch buffer for the decoder.
            options.inTempStorage = new byte[50 * 1024];
            options.inJustDecodeBounds = false;
            // The decoder rounds a sample size down to a power of two, so 10 acts as 8: a
            // 4000x3000 photo decodes to 500x375, one sixty-fourth of the pixels.
            options.inSampleSize = 10;
            Bitmap src = BitmapFactory.decodeFile(picturePath, options);
            // A path that is missing or can't be read decodes to null; the form keeps its photo.
            if (src == null) {
                return;
            }
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            src.compress(Bitmap.CompressFormat.PNG, 0, byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            photoBase64 = Base64.encodeToString(byteArray, Base64.DEFAULT);
            photoPreview.setVisibility(View.VISIBLE);
            // The downsampled bitmap, not the original file, is both previewed and uploaded.
            photoPreview.setImageBitmap(src);
        }
    }

    // Opens the gallery once the requested permission has been granted
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                  int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                    startActivityForResult(galleryIntent, 1);
                }
                return;
            }
        }
    }


    /**
     * The position i reads complaintCategories, not the displayed label list, so picking row 2
     * stores complaintCategories.get(2).
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

        // When a user selects a category, it is stored in the class variable for further reference
        if (i != 0) {
            // Position 0 is the prompt, so choosing it again clears the stored category.
            complaintCategory = complaintCategories.get(i);
        } else {
            complaintCategory = "";
        }
    }

    /**
     * Nothing is cleared here, so complaintCategory keeps its last value.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {


    }

    //Function to clear the form
    public void clearForm() {

        /* Fills the Title and Description EditTexts with empty strings
         Clears the Photo String
         Sets the Photo Background to null to remove any set Backgrounds
         Sets Spinner Selection to 0
         Sets the Complaint Category Holder back to its default value*/

        titleInput.setText("");
        descriptionInput.setText("");
        photoBase64 = "";
        photoPreview.setBackground(null);
        // GONE also frees the preview's layout space until a new photo is chosen.
        photoPreview.setVisibility(View.GONE);
        complaintSpinner.setSelection(DEFAULT_SELECTION);
        // The category is cleared directly as well, so it is empty as soon as clearForm returns.
        complaintCategory = "";
    }

    public void submitPost() {

        // Each submit builds and shows a new blocking dialog, replacing the field's earlier one.
        progressDialog = new Dialog(getContext());
        progressDialog.setContentView(R.layout.custom_dialog_lay);
        progressDialog.setCancelable(false);
        progressDialog.show();

        //Hashmap with the Options Parameters and values
        Map<String, String> params = new HashMap<>();
        // ANDROID_ID is sent as "device_id"; the master data request sends none.
        String deviceId = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        params.put("device_id", deviceId);
        params.put("mobile", mobile);
        params.put("dist_id", district);
        params.put("post_type", postType);
        params.put("post_title", titleInput.getText().toString());
        params.put("post_description", descriptionInput.getText().toString());
        params.put("posted_user", userId);
        // Coordinates are always sent empty.
        params.put("lat_longs", "");
        // Complaint posts carry "t" plus the stored category; other post types send neither key.
        if (postType.equals("COMPLAINT")) {
            params.put("is_complaint_post", "t");
            params.put("complaint_category", complaintCategory);
        }
        // Only the "admin" role publishes publicly; every other role, including an empty one,
        // sends "f".
        if (role.equals("admin")) {
            params.put("is_public", "t");
        } else {
            params.put("is_public", "f");
        }
        Log.e("val",params.toString());

        try {
            savePostTask = new ImageRequest(responseListener, getContext());
            // The fields are encrypted as one JSON string, while photoBase64 goes as its own
            // argument and may be empty for a complaint; tag "2" marks the save request.
            savePostTask.sendRequest("https://app.example/covid19_btc_live/" + "savePost.php", requestEncoder.encrypt(new JSONObject(params).toString()), photoBase64, "2");
        } catch (Exception e) {
            e.printStackTrace();
            // Errors from building or encrypting the request are reported to onError under the
            // same "2" tag.
            responseListener.onError("Something went wrong, Please Try Later", "2");
        }

    }



}
