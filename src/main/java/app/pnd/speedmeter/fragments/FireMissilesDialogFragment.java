/*
 * A dialog fragment subclass that adds no fields or behavior.
 */
package app.pnd.speedmeter.fragments;

import android.app.DialogFragment;

public class FireMissilesDialogFragment extends DialogFragment {
}
