/*
 * Shows a WebView page for one item, whose id and display name arrive as intent extras. On
 * creation it makes sure there is a session before loading. With a license it loads at once.
 * Otherwise it refreshes the stored access token, or opens the web login for a result when there
 * is no token or the refresh fails, and a login result of 1001 then starts the load.
 * ForgeViewModel turns the item id into a URL and a loading flag, and those LiveData values drive
 * the WebView and the progress bar. Script in the page hands base64 images back through the
 * bridge, which writes them to the cache and shares them, or prints them.
 */
package com.evrinex.vaultmobile.ui.forge;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.print.PrintHelper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evrinex.vaultmobile.App;
import com.evrinex.vaultmobile.R;
import com.evrinex.vaultmobile.ui.login.SSO.WebLoginAccountActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * The forge activity
 */
public class ForgeActivity extends AppCompatActivity
{
    /**
     * Bridge called from javascript to share and print images
     */
    public class JavascriptBridge
    {
        /**
         * Constructor
         */
        public JavascriptBridge(Context context)
        {
        }

        /**
         * Called from javascript with the image name and content to share
         */
        @JavascriptInterface
        public void receiveFileContent(String fileName, String base64Data)
        {
            // JavaScript supplies both arguments, so the file name is checked against the cache
            // directory in saveAndShareImage before anything is written.
            saveAndShareImage(fileName, base64Data);
        }

        /**
         * Called from javascript to set print image content.
         */
        @JavascriptInterface
        public void receivePrintContent(String base64Data)
        {
            // The data is decoded straight into a bitmap and sent to the system print flow, with
            // no check on the input.
            printImage(base64Data);
        }
    }

    /**
     * The key for the item id that loadFileById passes to the view model.
     */
    private static final String KEY_FILE_ID = "file_id";
    /**
     * The key for the name used as the activity title.
     */
    private static final String KEY_FILE_NAME = "file_name";

    /**
     * The request code that onActivityResult matches to recognise a login result.
     */
    private static final int REQUEST_LOGIN = 11;

    @BindView(R.id.wv_forge)
    WebView mWebView;

    @BindView(R.id.progress_loading)
    ProgressBar mProgressBar;

    private ForgeViewModel viewModel;

    /**
     * Puts both extras in place. onCreate and loadFileById read the extras bundle without a null
     * check, so the activity should be started through this intent.
     */
    public static Intent createIntent(Context context, String entityId, String fileName)
    {
        Intent intent = new Intent(context, ForgeActivity.class);
        intent.putExtra(KEY_FILE_ID, entityId);
        intent.putExtra(KEY_FILE_NAME, fileName);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forge);
        ButterKnife.bind(this);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        WebChromeClient wvcc = new WebChromeClient();
        mWebView.setWebChromeClient(wvcc);
        // Page script reaches the same two methods under either name, window.saveMarkup or
        // window.print, each backed by its own bridge instance.
        mWebView.addJavascriptInterface(new JavascriptBridge(this), "saveMarkup");
        mWebView.addJavascriptInterface(new JavascriptBridge(this), "print");

        final ForgeActivity activity = this;
        viewModel = ViewModelProviders.of(activity, App.getComponent()).get(ForgeViewModel.class);

        // There are three paths. With a license, the file loads now. With a stored token, the
        // token is refreshed first. With no token, the login screen opens.
        if(!viewModel.isLoggedIn())
        {
            String accessToken = viewModel.getToken();
            if(accessToken != null)
            {
                Callable refreshSucceed = new Callable<Void>()
                {
                    @Override
                    public Void call()
                    {
                        loadFileById();
                        return null;
                    }
                };

                Callable refreshFailed = new Callable<Void>()
                {
                    @Override
                    public Void call()
                    {
                        startActivityForResult(WebLoginAccountActivity.createIntent(activity, WebLoginAccountActivity.DisplayMode.AUTHENTICATE), REQUEST_LOGIN);
                        return null;
                    }
                };

                // The view model calls exactly one of the callables from the refresh subscription.
                // On success the new token is saved before loadFileById runs.
                viewModel.refreshToken(accessToken, refreshSucceed, refreshFailed);
            }
            else
            {
                startActivityForResult(WebLoginAccountActivity.createIntent(activity, WebLoginAccountActivity.DisplayMode.AUTHENTICATE), REQUEST_LOGIN);
            }
        }
        else
        {
            loadFileById();
        }

        // The observers are registered after the load may have started. LiveData gives the latest
        // URL and loading state to a new observer, so a value posted earlier still reaches the
        // WebView.
        observeViewModel();
        setTitle(getIntent().getExtras().getString(KEY_FILE_NAME));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Other request codes go to the superclass. A login result with any code other than 1001
        // is ignored, so no load starts.
        if(requestCode != REQUEST_LOGIN)
        {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        else if(resultCode == 1001)
        {
            loadFileById();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if(viewModel != null)
        {
            // The view model is null only if onCreate stopped before assigning it. logout cancels
            // the upload and discards the outcome.
            viewModel.logout();
        }
    }

    private void observeViewModel()
    {
        // Both observers are tied to the activity lifecycle, so updates stop once it is destroyed.
        viewModel.getForgeUrl().observe(this, this::loadUrl);
        viewModel.getLoading().observe(this, this::setProgressVisible);
    }

    private void loadFileById()
    {
        String entityId = getIntent().getExtras().getString(KEY_FILE_ID);
        viewModel.loadForgeUrl(entityId);
    }

    private void loadUrl(String url)
    {
        // Empty and null values from the view model are skipped, which keeps the current page
        // instead of loading a blank one.
        if(url != null && !url.isEmpty())
        {
            mWebView.loadUrl(url);
        }
    }

    private void setProgressVisible(Boolean visible)
    {
        // INVISIBLE keeps the bar's layout space, so the WebView does not shift when loading ends.
        mProgressBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private void saveAndShareImage(String name, String content)
    {
        try
        {
            File cacheDir = getCacheDir();
            File file = new File(cacheDir, name);
            // Appending the separator stops a sibling directory whose name merely starts with the
            // cache path from passing. A name such as ../x.png resolves outside the cache, so
            // nothing is written or shared.
            if(!file.getCanonicalPath().startsWith(cacheDir.getCanonicalPath() + File.separator))
            {
                return;
            }

            byte[] imageData = null;
            // Null content ends the method without creating a file.
            if(content != null)
            {
                imageData = Base64.decode(content, android.util.Base64.DEFAULT);
            }
            else
            {
                return;
            }

            file.createNewFile();
            // FileOutputStream truncates, so a second image with the same name replaces the first.
            try(FileOutputStream fos = new FileOutputStream(file))
            {
                fos.write(imageData);
            }

            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            // The content URI from the FileProvider authority is set both as the stream extra and
            // as the data. The MIME type is always image/png, whatever the file name.
            share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "com.evrinex.vaultmobile.fileprovider", file));
            share.setType("image/png");
            share.setData(FileProvider.getUriForFile(this, "com.evrinex.vaultmobile.fileprovider", file));
            // This flag lets the app the user picks read the content URI without its own file
            // permission.
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(share, null));
        }
        catch(Exception e)
        {
            // Any failure is only printed, so the page script receives no error.
            e.printStackTrace();
        }
    }

    private void printImage(String base64Data)
    {
        byte[] byteArray = Base64.decode(base64Data, Base64.DEFAULT);
        Bitmap printImage = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);

        PrintHelper printHelper = new PrintHelper(this);
        // SCALE_MODE_FIT scales the whole bitmap to fit inside the page, with no cropping.
        printHelper.setScaleMode(PrintHelper.SCALE_MODE_FIT);
        printHelper.printBitmap("viewer-file.png", printImage);
    }
}
