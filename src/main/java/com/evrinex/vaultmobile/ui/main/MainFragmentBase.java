/*
 * Builds the fragment transactions that put side content into the container each subclass names
 * through getContainerId, all on the child fragment manager with reordering allowed and a fade
 * transition. addBrowserFragment always adds a back-stack entry, and showNamedFragment adds one
 * only off tablets. showInfoFragment adds one off tablets, or when the caller's tag names one of
 * the fragments this class itself places, so on tablets a chain of info panels can be backed out
 * of.
 */
package com.evrinex.vaultmobile.ui.main;

import androidx.fragment.app.FragmentTransaction;

import com.evrinex.vaultmobile.ui.admin.AdminFragment;
import com.evrinex.vaultmobile.ui.browser.AdditionalBrowserFragment;
import com.evrinex.vaultmobile.ui.eco_info.EcoInfoFragment;
import com.evrinex.vaultmobile.ui.file_info.FileInfoFragment;
import com.evrinex.vaultmobile.ui.folder_info.FolderInfoFragment;
import com.evrinex.vaultmobile.ui.item_info.ItemInfoFragment;
import com.evrinex.vaultmobile.ui.settings.AdvancedSettingsFragment;
import com.evrinex.vaultmobile.ui.settings.PropertiesSettingsFragment;
import com.evrinex.vaultmobile.ui.socials.SocialsFragment;
import com.evrinex.vaultmobile.ui.support.AboutFragment;
import com.evrinex.vaultmobile.ui.support.SupportFragment;
import com.evrinex.vaultmobile.ui.vns.VaultNotificationFragment;

import app.ui.BaseFragment;

import app.docmodel.FileInfo;
import app.docmodel.Folder2;
import app.docmodel.ItemRevision;
import app.docmodel.Request;

import app.browser.BrowserEntry;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public abstract class MainFragmentBase extends BaseFragment {

    /**
     * The tags this class assigns to info and additional-browser fragments; the incoming source
     * tag is checked against them.
     */
    private static final Set<String> infoFragmentTags = new HashSet<>(Arrays.asList(
            "FileInfoFragment",
            "FolderInfoFragment",
            "ItemInfoFragment",
            "EcoInfoFragment",
            "AdditionalBrowserFragment"
    ));

    public void addBrowserFragment(Folder2 folder) {
        int containerId = getContainerId();
        // The same string serves as tag and back-stack name, so it matches the tag set when this
        // fragment is later the source of an info request.
        getChildFragmentManager().beginTransaction()
                .replace(containerId, AdditionalBrowserFragment.newInstance(folder), "AdditionalBrowserFragment")
                .setReorderingAllowed(true)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .addToBackStack("AdditionalBrowserFragment")
                .commit();
    }

    public abstract int getContainerId();

    public void showNamedFragment(String name) {
        int containerId = getContainerId();
        FragmentTransaction transaction = getChildFragmentManager()
                .beginTransaction();

        // An unrecognised name adds no replace, yet the transaction is still committed, with a
        // back-stack entry on phones.
        switch (name) {
            case "SocialsFragment":
                transaction.replace(containerId, new SocialsFragment(), "SocialsFragment");
                break;

            case "SupportFragment":
                transaction.replace(containerId, new SupportFragment(), "SupportFragment");
                break;
            case "AdvancedSettingsFragment":
                transaction.replace(containerId, new AdvancedSettingsFragment(), "AdvancedSettingsFragment");
                break;

            case "PropertiesSettingsFragment":
                transaction.replace(containerId, new PropertiesSettingsFragment(), "PropertiesSettingsFragment");
                break;

            case "AboutFragment":
                transaction.replace(containerId, new AboutFragment(), "AboutFragment");
                break;

            case "VaultNotificationFragment":
                transaction.replace(containerId, new VaultNotificationFragment(), "VaultNotificationFragment");
                break;

            case "AdminFragment":
                transaction.replace(containerId, new AdminFragment(), "AdminFragment");
                break;
        }

        // On tablets a named fragment replaces the panel with no back-stack entry, so back presses
        // and popToRoot there act on the container directly.
        if (!isTablet())
            transaction.addToBackStack(name);
        transaction
                .setReorderingAllowed(true)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .commit();
    }

    public void showInfoFragment(BrowserEntry entry, String tag) {
        int containerId = getContainerId();
        FragmentTransaction transaction = getChildFragmentManager()
                .beginTransaction();

        // An entry of none of the four types leaves value null and adds no replace, yet the
        // transaction still commits.
        String value = null;
        if (entry instanceof FileInfo) {
            FileInfo fi = (FileInfo) entry;
            transaction.replace(containerId, FileInfoFragment.newInstance(fi), "FileInfoFragment");

            value = "FileInfoFragment";
        } else if (entry instanceof Folder2) {
            transaction.replace(containerId, FolderInfoFragment.newInstance((Folder2) entry), "FolderInfoFragment");

            value = "FolderInfoFragment";
        } else if (entry instanceof ItemRevision) {
            transaction.replace(containerId, ItemInfoFragment.newInstance((ItemRevision) entry), "ItemInfoFragment");

            value = "ItemInfoFragment";
        } else if (entry instanceof Request) {
            transaction.replace(containerId, EcoInfoFragment.newInstance((Request) entry), "EcoInfoFragment");
            value = "EcoInfoFragment";
        }

        // Example: on a tablet, a folder opened from a FileInfoFragment (tag "FileInfoFragment")
        // adds a "FolderInfoFragment" entry, while a source tag outside the set replaces the panel
        // with no entry.
        if (!isTablet() || infoFragmentTags.contains(tag))
            transaction.addToBackStack(value);
        transaction
                .setReorderingAllowed(true)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .commit();
    }


}
