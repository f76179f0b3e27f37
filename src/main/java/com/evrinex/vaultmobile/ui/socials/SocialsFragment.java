/*
 * Shows a screen of social and blog buttons, where each click reads a URL from the settings view
 * model's external links and passes it to the system in an ACTION_VIEW intent. ButterKnife binds
 * the click handlers when the view is created and unbinds them when it is destroyed. The view
 * model is fetched only in onActivityCreated, so the handlers rely on that step having already
 * run. The view model is requested from the hosting activity, so any fragment of that activity
 * asking for the same class gets the same instance.
 */
package com.evrinex.vaultmobile.ui.socials;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.evrinex.vaultmobile.App;
import com.evrinex.vaultmobile.R;
import com.evrinex.vaultmobile.ui.settings.VaultSettingsViewModel;
import com.google.android.material.button.MaterialButton;

public class SocialsFragment extends Fragment {

    /**
     * Owned by the hosting activity; assigned in onActivityCreated and read by every click
     * handler.
     */
    private VaultSettingsViewModel viewModel;

    /**
     * Handle returned by ButterKnife.bind, released in onDestroyView so the button listeners do
     * not outlive the view.
     */
    private Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_socials, container, false);
        // Bind UI elements
        unbinder = ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Clear bindings
        unbinder.unbind();
        // Dropped after unbinding because the binding cannot be reused, and a second unbind call
        // throws IllegalStateException.
        unbinder = null;
        super.onDestroyView();
    }

    /**
     * Each button handler follows the same steps: read one URL from the external links, put it in
     * a view intent, and let the system choose the app that opens it.
     */
    @OnClick({R.id.btn_faceBook})
    public void onFacebookBtnClick(MaterialButton btnFacebook){
        String facebookUrl = viewModel.getExternalLinks().getFacebookUrl();
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(facebookUrl));
        startActivity(i);
    }

    @OnClick({R.id.btn_linkedin})
    public void onLinkedinBtnClick(MaterialButton btnLinkedin){
        String linkedinUrl = viewModel.getExternalLinks().getLinkedinUrl();
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(linkedinUrl));
        startActivity(i);
    }

    @OnClick({R.id.btn_twitter})
    public void onTwitterBtnClick(MaterialButton btnTwitter){
        String twitterUrl = viewModel.getExternalLinks().getTwitterUrl();
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(twitterUrl));
        startActivity(i);
    }


    @OnClick({R.id.btn_youTube})
    public void onYouTubeBtnClick(MaterialButton btnYouTube){
        String youTubeUrl = viewModel.getExternalLinks().getYoutubeUrl();
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(youTubeUrl));
        startActivity(i);
    }

    @OnClick({R.id.btn_vaultBlog})
    public void onVaultBlogBtnClick(MaterialButton btnVaultBlog){
        // The blog button uses the same flow, with the blog URL from the same external links
        // object.
        String youVaultBlogUrl = viewModel.getExternalLinks().getVaultBlogUrl();
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(youVaultBlogUrl));
        startActivity(i);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Using the activity as owner returns the same view model across configuration changes,
        // with App.getComponent() supplying the factory that builds it.
        viewModel = ViewModelProviders.of(getActivity(), App.getComponent()).get(VaultSettingsViewModel.class);

        // Runs on every activity creation, including recreation after a rotation, unlike
        // onScreenOpened below.
        viewModel.init();

        // Set title
        getActivity().setTitle(R.string.label_setting_socials);

        // A null saved state means a fresh open rather than a recreation, so onScreenOpened fires
        // once per visit and not on each rotation.
        if (savedInstanceState == null) {
             viewModel.onScreenOpened();
        }
    }

}
