package app.ui;

import androidx.lifecycle.Observer;

import com.google.android.material.switchmaterial.SwitchMaterial;

/**
 * Observer for Switch status
 * Sets the Switch checked state given the change in LiveData
 */
public class CheckedObserver implements Observer<Boolean> {
    /**
     * The Switch control updated by this observer
     */
    private final SwitchMaterial switchView;

    /**
     * @param checkedLabel the Switch control to update
     */
    public CheckedObserver(SwitchMaterial checkedLabel) {
        switchView = checkedLabel;
    }

    @Override
    public void onChanged(Boolean isChecked) {
        // The Boolean is unboxed, so a null value throws. setChecked also fires any checked-change
        // listener on the switch.
        switchView.setChecked(isChecked);
    }
}
