/*
 * Shows a camera barcode scanner in portrait and returns the first decoded text to the caller. The
 * scanner view is created in onCreate and added to a container, and its camera runs between
 * onResume and onPause with this activity as result handler. On a result it shows a toast with the
 * content and format, sets RESULT_OK with the text under "scanReaderResult" and finishes. The up
 * button finishes without setting a result.
 */
package com.evrinex.vaultmobile.ui.search;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.evrinex.vaultmobile.R;

import com.google.zxing.Result;

public class SimpleScannerActivity extends AppCompatActivity implements me.dm7.barcodescanner.zxing.ZXingScannerView.ResultHandler {

    private me.dm7.barcodescanner.zxing.ZXingScannerView scannerView;

    private void restartScanning() {
        scannerView.resumeCameraPreview(this);
    }

    @Override
    public void handleResult(Result rawResult) {
        Toast.makeText(this, "Contents = " + rawResult.getText() +
                ", Format = " + rawResult.getBarcodeFormat().toString(), Toast.LENGTH_SHORT).show();

        // Handler for restarting scanning in 2 seconds
        Handler handler = new Handler();
        handler.postDelayed(() -> restartScanning(), 2000);

        Intent resultIntent = new Intent();
        // Callers read the scanned text from the returned intent under this key.
        resultIntent.putExtra("scanReaderResult", rawResult.getText());
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_scanner);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Circle back button
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) { actionBar.setDisplayHomeAsUpEnabled(true); }

        // Programmatically initialize the scanner view
        scannerView = new me.dm7.barcodescanner.zxing.ZXingScannerView(this);

        // Add the scanner view to its container
        ViewGroup contentFrame = (ViewGroup) findViewById(R.id.scanner_container);
        contentFrame.addView(scannerView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the camera whenever the activity leaves the foreground; onResume starts it
        // again.
        scannerView.stopCamera();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The handler is set before the camera starts, on every resume, so decoded results reach
        // handleResult.
        scannerView.setResultHandler(this);
        scannerView.startCamera();
    }
}
