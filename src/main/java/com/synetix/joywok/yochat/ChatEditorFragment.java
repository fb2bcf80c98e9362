/*
 * Inflates the editor layout and turns its widgets into calls on the hosting activity, which must
 * be a ChatActivity because every button casts getActivity to it. Typed text goes to
 * ChatActivity.sendText; single inserted characters go to registered listeners; the checkbox only
 * updates isReceipt for others to read. setIsMUC may come before or after the view exists: the
 * flag is kept and applied in onCreateView, or right away when the view is there.
 */
package com.synetix.joywok.yochat;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.synetix.joywok.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat's editor: the input and send button; in a group room also the read-receipt toggle and
 * the voice and video call buttons. Listeners hear each character typed.
 */
public class ChatEditorFragment extends Fragment {

    public interface OnInputCharListener {
        void onInputChar(char inputChar);
    }

    /** Whether the next messages ask for read receipts. */
    public boolean isReceipt = false;
    /**
     * Only ever set to true; nothing here turns the room views off again.
     */
    private boolean mIsMUC = false;
    private final List<OnInputCharListener> mInputCharListeners = new ArrayList<OnInputCharListener>();

    public void addOnInputCharListener(OnInputCharListener l) {
        mInputCharListeners.add(l);
    }

    public void removeOnInputCharListener(OnInputCharListener l) {
        mInputCharListeners.remove(l);
    }

    /**
     * When called before the view exists, onCreateView applies the flag later through
     * showMUCViews.
     */
    public void setIsMUC() {
        mIsMUC = true;
        if (getView() != null) {
            showMUCViews(getView());
        }
    }

    private void showMUCViews(View view) {
        int visibility = mIsMUC ? View.VISIBLE : View.GONE;
        view.findViewById(R.id.chat_editor_receipt).setVisibility(visibility);
        view.findViewById(R.id.chat_editor_calls).setVisibility(visibility);
    }

    public EditText getInputEditText() {
        // Null before onCreateView and after the view is destroyed.
        return getView() == null ? null : (EditText) getView().findViewById(R.id.chat_editor_input);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chat_editor, container, false);
        final EditText input = (EditText) view.findViewById(R.id.chat_editor_input);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only a single character inserted without replacing anything is reported: pasting
                // "ab" (count 2) or overtyping a selection (before 1) is not. The inserted
                // character sits at start, so typing '@' at offset 3 reports s.charAt(3).
                if (count == 1 && before == 0) {
                    // A copy is iterated so a listener can remove itself during the callback
                    // without breaking the loop.
                    for (OnInputCharListener l : new ArrayList<OnInputCharListener>(mInputCharListeners)) {
                        l.onInputChar(s.charAt(start));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        view.findViewById(R.id.chat_editor_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so text of only spaces sends nothing and stays in the input.
                String text = input.getText().toString().trim();
                if (text.length() > 0) {
                    ((ChatActivity) getActivity()).sendText(text);
                    // sendText catches its own errors, so the input is cleared even when sending
                    // fails.
                    input.setText("");
                }
            }
        });
        ((CheckBox) view.findViewById(R.id.chat_editor_receipt)).setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton button, boolean checked) {
                        isReceipt = checked;
                    }
                });
        view.findViewById(R.id.chat_editor_voice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ChatActivity) getActivity()).onClickVoiceAction();
            }
        });
        view.findViewById(R.id.chat_editor_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ChatActivity) getActivity()).onClickVideoAction();
            }
        });
        showMUCViews(view);
        return view;
    }
}
