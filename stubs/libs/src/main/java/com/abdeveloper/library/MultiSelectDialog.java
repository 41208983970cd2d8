// Stand-in for the MultiSelectDialog library's com.abdeveloper.library.MultiSelectDialog: a dialog that lists names with
// check boxes; its positive button hands the checked ids and names (and the names joined) to the listener once at least
// the minimum number is checked, its negative button or a cancel calls onCancel.
package com.abdeveloper.library;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import java.util.ArrayList;

public class MultiSelectDialog extends AppCompatDialogFragment {

    public interface SubmitCallbackListener {
        void onSelected(ArrayList<Integer> selectedIds, ArrayList<String> selectedNames, String dataString);

        void onCancel();
    }

    private String mTitle = "";
    private float mTitleSize = 0f;
    private String mPositiveText = "";
    private String mNegativeText = "";
    private int mMinSelectionLimit = 1;
    private ArrayList<MultiSelectModel> mList = new ArrayList<>();
    private ArrayList<Integer> mPreSelectedIds = new ArrayList<>();
    private SubmitCallbackListener mListener;
    private boolean[] mChecked;

    public MultiSelectDialog title(String title) {
        mTitle = title;
        return this;
    }

    /** Title text size in sp. */
    public MultiSelectDialog titleSize(float size) {
        mTitleSize = size;
        return this;
    }

    public MultiSelectDialog positiveText(String text) {
        mPositiveText = text;
        return this;
    }

    public MultiSelectDialog negativeText(String text) {
        mNegativeText = text;
        return this;
    }

    public MultiSelectDialog setMinSelectionLimit(int limit) {
        mMinSelectionLimit = limit;
        return this;
    }

    public MultiSelectDialog multiSelectList(ArrayList<MultiSelectModel> list) {
        mList = list;
        return this;
    }

    public MultiSelectDialog preSelectIDsList(ArrayList<Integer> ids) {
        mPreSelectedIds = ids;
        return this;
    }

    public MultiSelectDialog onSubmit(SubmitCallbackListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] names = new String[mList.size()];
        mChecked = new boolean[mList.size()];
        for (int i = 0; i < mList.size(); i++) {
            names[i] = mList.get(i).getName() == null ? "" : mList.get(i).getName();
            mChecked[i] = mPreSelectedIds.contains(mList.get(i).getId());
        }
        TextView title = new TextView(requireContext());
        title.setText(mTitle);
        if (mTitleSize > 0f) title.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTitleSize);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        title.setPadding(padding + padding / 2, padding, padding, padding / 2);

        // This stub builds a plain check list with no search box, unlike the library's dialog,
        // which lets the user filter the names by typing before choosing.
        final AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setCustomTitle(title)
                .setMultiChoiceItems(names, mChecked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which, boolean isChecked) {
                        mChecked[which] = isChecked;
                    }
                })
                .setPositiveButton(mPositiveText, null)
                .setNegativeButton(mNegativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (mListener != null) mListener.onCancel();
                    }
                })
                .create();
        // The positive button is wired once shown, so that too few checks keep the dialog open.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submit();
                    }
                });
            }
        });
        return dialog;
    }

    private void submit() {
        ArrayList<Integer> ids = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {
            if (mChecked[i]) {
                ids.add(mList.get(i).getId());
                names.add(mList.get(i).getName());
            }
        }
        if (ids.size() < mMinSelectionLimit) {
            Toast.makeText(requireContext(), "Select at least " + mMinSelectionLimit, Toast.LENGTH_SHORT).show();
            return;
        }
        StringBuilder data = new StringBuilder();
        for (String name : names) {
            if (data.length() > 0) data.append(", ");
            data.append(name);
        }
        if (mListener != null) mListener.onSelected(ids, names, data.toString());
        dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mListener != null) mListener.onCancel();
    }
}
