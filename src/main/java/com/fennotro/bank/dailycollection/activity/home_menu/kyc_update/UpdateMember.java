/*
 * Lets the user upload one missing KYC document for a member. onCreate reads the member's details
 * from the intent and fills a spinner with each document type whose extra is empty or the text
 * "null". The preview image comes from the gallery (request 100) or the camera (request 101), once
 * the needed permission is granted; onActivityResult decodes the chosen image into ivDocument.
 * onSubmitClick checks that a document is selected and an image is shown. Then SubmitDocumentTask
 * shows a blocking progress dialog and queues a PhotoUploadRequest on a shared Volley queue.
 */
package com.fennotro.bank.dailycollection.activity.home_menu.kyc_update;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.core.content.FileProvider;

import app.kyc.ui.PhotoUploadRequest;
import app.kyc.ui.UploadErrorListener;
import app.kyc.ui.UploadSuccessListener;
import app.collection.account.AppConstants;
import app.collection.account.AppUtils;
import app.collection.account.AppUtils.DismissListener;
import app.bank.daily.collection.common.network.RequestQueueManager;

import com.fennotro.rokdeshwari_nidhi.dailycollection.R;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import com.android.volley.toolbox.Volley;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public final class UpdateMember extends AppCompatActivity {
    /**
     * Set from the ID extra in onCreate; it stays empty when any required extra is missing.
     */
    public String recordId = "";
    /**
     * Request codes passed to requestPermissions and matched in onRequestPermissionsResult; the
     * two must differ so the results can be told apart.
     */
    public final int storagePermissionRequestCode = 1234;
    public final int cameraPermissionRequestCode = 6874;
    /**
     * Display names of the documents still missing for this member, in the fixed order photo, ID
     * proof, address proof, PAN card, signature; this list backs the spinner.
     */
    public ArrayList<String> documents = new ArrayList<>();
    /**
     * Absolute path of the file the camera writes to; createImageFile sets it, and
     * onActivityResult reads it for request 101.
     */
    public String mCurrentPhotoPath;
    public HashMap viewCache;

    // Looks up each view once and keeps it by id.
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // Ids that resolve to null are stored but read back as misses, so they are looked up again
        // on each call.
        View cachedView = (View) this.viewCache.get(Integer.valueOf(id));
        if (cachedView != null) {
            return cachedView;
        }
        View foundView = findViewById(id);
        this.viewCache.put(Integer.valueOf(id), foundView);
        return foundView;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_update_member);
        // The action bar is fetched again for each setting, and each result is null-checked, since
        // getSupportActionBar can return null.
        androidx.appcompat.app.ActionBar upActionBar = getSupportActionBar();
        if (upActionBar != null) {
            upActionBar.setDisplayHomeAsUpEnabled(true);
        }
        androidx.appcompat.app.ActionBar homeActionBar = getSupportActionBar();
        if (homeActionBar != null) {
            homeActionBar.setHomeButtonEnabled(true);
        }
        Intent intent = getIntent();
        // All eight extras must be present; otherwise the screen has no title, the spinner gets no
        // adapter and recordId stays empty.
        if (intent.hasExtra("MemberID") && intent.hasExtra("MemberName") && intent.hasExtra("ID") && intent.hasExtra("Photo") && intent.hasExtra("IDProof") && intent.hasExtra("AddressProof") && intent.hasExtra("PANCard") && intent.hasExtra("Signature")) {
            androidx.appcompat.app.ActionBar subtitleActionBar = getSupportActionBar();
            if (subtitleActionBar != null) {
                StringBuilder sb = new StringBuilder();
                sb.append(getResources().getString(R.string.member_id));
                sb.append(": ");
                sb.append(intent.getStringExtra("MemberID"));
                subtitleActionBar.setSubtitle(sb.toString());
            }
            androidx.appcompat.app.ActionBar titleActionBar = getSupportActionBar();
            if (titleActionBar != null) {
                titleActionBar.setTitle(intent.getStringExtra("MemberName"));
            }
            String idExtra = intent.getStringExtra("ID");
            // Throws if the ID extra is present but not a string, since getStringExtra then
            // returns null.
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(idExtra, "intent.getStringExtra(\"ID\")");
            this.recordId = idExtra;
            String photo = intent.getStringExtra("Photo");
            String idProof = intent.getStringExtra("IDProof");
            String addressProof = intent.getStringExtra("AddressProof");
            String panCard = intent.getStringExtra("PANCard");
            String signature = intent.getStringExtra("Signature");
            this.documents = new ArrayList<>();
            // A document is listed only when its extra is exactly "" or "null"; for example, Photo
            // "" and Signature "null" with the other three filled gives a spinner of two entries.
            // A null extra matches neither test and is not listed.
            if (kotlin.jvm.internal.Intrinsics.areEqual(photo, "") || kotlin.jvm.internal.Intrinsics.areEqual(photo, "null")) {
                this.documents.add(getResources().getString(R.string.photo));
            }
            if (kotlin.jvm.internal.Intrinsics.areEqual(idProof, "") || kotlin.jvm.internal.Intrinsics.areEqual(idProof, "null")) {
                this.documents.add(getResources().getString(R.string.id_proof));
            }
            if (kotlin.jvm.internal.Intrinsics.areEqual(addressProof, "") || kotlin.jvm.internal.Intrinsics.areEqual(addressProof, "null")) {
                this.documents.add(getResources().getString(R.string.address_proof));
            }
            if (kotlin.jvm.internal.Intrinsics.areEqual(panCard, "") || kotlin.jvm.internal.Intrinsics.areEqual(panCard, "null")) {
                this.documents.add(getResources().getString(R.string.pan_card));
            }
            if (kotlin.jvm.internal.Intrinsics.areEqual(signature, "") || kotlin.jvm.internal.Intrinsics.areEqual(signature, "null")) {
                this.documents.add(getResources().getString(R.string.signature));
            }
            // Each spinner row uses the spinner_row layout and shows its string in that layout's
            // txt view.
            ArrayAdapter arrayAdapter = new ArrayAdapter(this, R.layout.spinner_row, R.id.txt, this.documents);
            Spinner spinner = (Spinner) findViewCached(R.id.spDocument);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(spinner, "spDocument");
            spinner.setAdapter(arrayAdapter);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.checkInternetConnection(this, this);
    }

    public final File createImageFile() throws IOException {
        String format = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        Spinner spinner = (Spinner) findViewCached(R.id.spDocument);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(spinner, "spDocument");
        // The file name prefix is the selected spinner text plus a timestamp, so with no selection
        // it begins with "null"; createTempFile adds its own random digits and the .jpg suffix in
        // the app's external pictures directory.
        File createTempFile = File.createTempFile(spinner.getSelectedItem() + format, ".jpg", getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(createTempFile, "image");
        String absolutePath = createTempFile.getAbsolutePath();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(absolutePath, "image.absolutePath");
        // Stored before returning so onActivityResult can read back the file the camera fills.
        this.mCurrentPhotoPath = absolutePath;
        return createTempFile;
    }

    public final byte[] getBytesFromBitmap(Bitmap bitmap) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(bitmap, "bitmap");
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // JPEG at quality 100, so the bytes are a re-encoding of the bitmap, not the bytes of the
        // source file.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(byteArray, "byteArrayOutputStream.toByteArray()");
        return byteArray;
    }

    public final void openCamera() {
        AppUtils.isNetworkReady = true;
        // The action string is the standard image-capture action; if resolveActivity finds no app
        // for it, nothing happens.
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        if (intent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                // If the file cannot be created, the error is printed and the camera is not
                // started.
                photoFile = createImageFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (photoFile != null) {
                // "output" is the extra key under which the capture app is told where to write the
                // full image; the URI comes from the FileProvider with the authority given here.
                intent.putExtra("output", FileProvider.getUriForFile(this, "com.sampleco.samplebank.dailycollection.fileprovider", photoFile));
                // Request code 101 routes the result to the camera branch of onActivityResult.
                startActivityForResult(intent, 101);
            }
        }
    }

    public final void onSelectImageClick(View view) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
        // Only the write permission is checked; when it is missing, both write and read are
        // requested and this method returns, and the picker is opened later from
        // onRequestPermissionsResult.
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE");
            androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, this.storagePermissionRequestCode);
            return;
        }
        AppUtils.isNetworkReady = true;
        // Request code 100 routes the picked image to the gallery branch of onActivityResult.
        startActivityForResult(new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 100);
    }

    public final void onSubmitClick(View view) {
        AlertDialog.Builder builder;
        DismissListener dismissListener = DismissListener.instance;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
        Spinner spinner = (Spinner) findViewCached(R.id.spDocument);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(spinner, "spDocument");
        String ivDocumentName = "ivDocument";
        String messageName = "message";
        // A position below zero means nothing is selected, as when the list is empty because every
        // document is present, or when the adapter was never set.
        if (spinner.getSelectedItemPosition() < 0) {
            String documentMessage = getResources().getString(R.string.please_select_document);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(documentMessage, "resources.getString(R.st\u2026g.please_select_document)");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(documentMessage, messageName);
            builder = new AlertDialog.Builder(this);
            builder.setMessage(documentMessage);
            builder.setPositiveButton(R.string.ok, dismissListener);
            builder.setCancelable(false);
        } else {
            ImageView imageView = (ImageView) findViewCached(R.id.ivDocument);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(imageView, ivDocumentName);
            // A drawable on the preview is the only check that an image was chosen before the
            // upload starts.
            if (imageView.getDrawable() != null) {
                new SubmitDocumentTask().execute(new Void[0]);
                return;
            }
            String imageMessage = getResources().getString(R.string.please_select_image);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(imageMessage, "resources.getString(R.string.please_select_image)");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(imageMessage, messageName);
            builder = new AlertDialog.Builder(this);
            builder.setMessage(imageMessage);
            builder.setPositiveButton(R.string.ok, dismissListener);
            builder.setCancelable(false);
        }
        // Both validation failures end in this one non-cancelable dialog with a single OK button.
        builder.create().show();
    }

    public final void onTakePhotoClick(View view) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
            // Both branches send the same request, so whether a rationale would be shown changes
            // nothing.
            if (androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.CAMERA")) {
                androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA"}, this.cameraPermissionRequestCode);
            } else {
                androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA"}, this.cameraPermissionRequestCode);
            }
        } else {
            openCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        DismissListener dismissListener = DismissListener.instance;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(permissions, "permissions");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(grantResults, "grantResults");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        String deniedCheck = "resources.getString(R.string.permission_denied)";
        String messageName = "message";
        if (requestCode == this.storagePermissionRequestCode) {
            // Only the first result decides. The storage request asks for write and read, but only
            // the write grant is checked. An empty array, as an interrupted request gives, counts
            // as denied.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                String deniedMessage = getResources().getString(R.string.permission_denied);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(deniedMessage, deniedCheck);
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(deniedMessage, messageName);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(deniedMessage);
                builder.setPositiveButton(R.string.ok, dismissListener);
                builder.setCancelable(false);
                builder.create().show();
                return;
            }
            AppUtils.isNetworkReady = true;
            startActivityForResult(new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 100);
        } else if (requestCode == this.cameraPermissionRequestCode) {
            // Same rule as the storage branch: only the first grant result counts, and a grant
            // opens the camera directly.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                String deniedMessage = getResources().getString(R.string.permission_denied);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(deniedMessage, deniedCheck);
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(deniedMessage, messageName);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(deniedMessage);
                builder.setPositiveButton(R.string.ok, dismissListener);
                builder.setCancelable(false);
                builder.create().show();
                return;
            }
            openCamera();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A successful gallery pick with data goes to the else branch.
        // Every other result lands here and returns unless it is a successful camera result (101).
        if (requestCode != 100 || resultCode != RESULT_OK || intent == null) {
            try {
                if (requestCode != 101 || resultCode != RESULT_OK) {
                    return;
                }
                // createImageFile sets mCurrentPhotoPath before the camera is launched; if it is
                // still null here, the call below throws UninitializedPropertyAccessException,
                // which the IOException catch does not take.
                if (this.mCurrentPhotoPath != null) {
                    // The image is read back from the file the camera wrote, not from the returned
                    // intent.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.fromFile(new File(this.mCurrentPhotoPath)));
                    if (bitmap != null) {
                        getBytesFromBitmap(bitmap);
                        ((ImageView) findViewCached(R.id.ivDocument)).setImageBitmap(bitmap);
                        return;
                    }
                    return;
                }
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mCurrentPhotoPath");
                throw null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // getBitmap throws IOException when the picked URI cannot be opened; that error is
            // printed and the preview stays as it was.
            Uri data = intent.getData();
            try {
                Bitmap pickedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(pickedBitmap, "bitmap");
                getBytesFromBitmap(pickedBitmap);
                ((ImageView) findViewCached(R.id.ivDocument)).setImageBitmap(pickedBitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // Shows a progress dialog and queues the document upload request.
    public final class SubmitDocumentTask extends AsyncTask {
        /**
         * Progress dialog created in onPreExecute; nothing in this task dismisses it or shows
         * btnSubmit again.
         */
        public Dialog dialog;
        public final UpdateMember activity = UpdateMember.this;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            ((Button) UpdateMember.this.findViewCached(R.id.btnSubmit)).setVisibility(View.GONE);
            this.dialog = new Dialog(UpdateMember.this);
            this.dialog.setContentView(R.layout.progress_dialog);
            // Not cancelable, so a back press cannot close it; the transparent window background
            // leaves only the progress_dialog layout visible.
            this.dialog.setCancelable(false);
            Window window = this.dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            this.dialog.show();
        }

        @Override
        public Object doInBackground(Object[] params) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter((Void[]) params, "voids");
            String url = AppConstants.ENDPOINT_29;
            // Method 1 is Volley's POST; the success and error listeners both receive this task.
            PhotoUploadRequest photoUploadRequest = new PhotoUploadRequest(this, 1, url, new UploadSuccessListener<>(this), new UploadErrorListener(this));
            Context baseContext = UpdateMember.this.getBaseContext();
            RequestQueueManager queueManager;
            // The shared RequestQueueManager is created here, under the class lock, only if none
            // exists yet, so later uploads reuse it.
            synchronized (RequestQueueManager.class) {
                if (RequestQueueManager.instance == null) {
                    RequestQueueManager.instance = new RequestQueueManager(baseContext);
                }
                queueManager = RequestQueueManager.instance;
            }
            // The Volley queue is also created only when missing, from the application context
            // held by RequestQueueManager, outside the class lock.
            if (queueManager.requestQueue == null) {
                queueManager.requestQueue = Volley.newRequestQueue(RequestQueueManager.context.getApplicationContext());
            }
            // add only queues the request, and Volley sends it on its own threads, so this returns
            // null before the upload finishes.
            queueManager.requestQueue.add(photoUploadRequest);
            return null;
        }
    }
}
