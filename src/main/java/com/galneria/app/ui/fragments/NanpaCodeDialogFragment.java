/*
 * newInstance puts the code info into the arguments bundle and sets a title-less dialog style;
 * onCreate reads it back into mCodeInfo, onCreateView inflates the layout and onViewCreated fills
 * the three texts and wires the copy and close buttons. Passing the info through the arguments
 * lets it come back when the system recreates the fragment.
 */
package com.galneria.app.ui.fragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galneria.app.R;
import com.galneria.app.data.model.NanpaCodeInfo;
import com.galneria.app.utils.ToastUtils;

/**
 * Shows a bought contact: its kind ("wx", "qq" or "phone"), the contact itself and the code that
 * goes with the purchase. The copy button puts the contact on the clipboard.
 */
public class NanpaCodeDialogFragment extends AppCompatDialogFragment {

    /**
     * Set in onCreate, which runs before onViewCreated reads it.
     */
    private NanpaCodeInfo mCodeInfo;

    /**
     * The argument key must match the one read in onCreate.
     */
    public static NanpaCodeDialogFragment newInstance(NanpaCodeInfo codeInfo) {
        Bundle args = new Bundle();
        args.putParcelable("code_info", codeInfo);
        NanpaCodeDialogFragment fragment = new NanpaCodeDialogFragment();
        // setStyle takes effect only before the dialog is built, so it is called here, before the
        // fragment is shown.
        fragment.setStyle(AppCompatDialogFragment.STYLE_NO_TITLE, R.style.AppTheme_Dialog);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCodeInfo = getArguments().getParcelable("code_info");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the DialogFragment places the view in its dialog itself.
        return inflater.inflate(R.layout.view_nanpa_code_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView tvContactType = view.findViewById(R.id.tv_contact_type);
        TextView tvContact = view.findViewById(R.id.tv_contact);
        TextView tvCode = view.findViewById(R.id.tv_code);
        Button btnCopy = view.findViewById(R.id.btn_copy);
        Button btnClose = view.findViewById(R.id.btn_close);

        // A type other than "wx", "qq" or "phone" leaves tv_contact_type with the layout's own
        // text.
        if ("wx".equals(mCodeInfo.getType())) {
            tvContactType.setText(R.string.nanpa_type_wx);
        } else if ("qq".equals(mCodeInfo.getType())) {
            tvContactType.setText(R.string.nanpa_type_qq);
        } else if ("phone".equals(mCodeInfo.getType())) {
            tvContactType.setText(R.string.nanpa_type_phone);
        }
        tvContact.setText(mCodeInfo.getBuyInfo());
        // getString fills the buy code into the placeholder of the nanpa_code string.
        tvCode.setText(getString(R.string.nanpa_code, mCodeInfo.getBuyCode()));

        btnCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getActivity()
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                // Only the contact goes on the clipboard, not the code; "contact" is the clip's
                // label.
                clipboard.setPrimaryClip(ClipData.newPlainText("contact", mCodeInfo.getBuyInfo()));
                ToastUtils.showYellowToast(getActivity(), getString(R.string.nanpa_copied));
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only dismisses; nothing is handed back to the caller.
                dismiss();
            }
        });
    }
}
