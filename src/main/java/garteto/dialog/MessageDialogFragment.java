/*
 * newInstance puts the message in the fragment's arguments under the key "message", and
 * onCreateDialog reads it back from there when the dialog is built.
 */
package garteto.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * Shows one message with an OK button.
 */
public class MessageDialogFragment extends DialogFragment {

    public static MessageDialogFragment newInstance(String message) {
        MessageDialogFragment fragment = new MessageDialogFragment();
        Bundle args = new Bundle();
        args.putString("message", message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getArguments() is null unless the fragment came from newInstance. The null listener lets
        // OK simply dismiss the dialog.
        return new AlertDialog.Builder(getActivity())
                .setMessage(getArguments().getString("message"))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
