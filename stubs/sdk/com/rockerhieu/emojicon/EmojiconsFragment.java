// Stand-in for the emojicon library: a grid of a few emoji and a backspace key, calling the host activity's listeners.
package com.rockerhieu.emojicon;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rockerhieu.emojicon.emoji.Emojicon;

public class EmojiconsFragment extends Fragment {

	private static final String[] EMOJIS = { "😀", "😂", "😊", "😍", "😘", "😜", "😎", "😭", "😡", "😱",
			"👍", "👎", "👏", "🙏", "💪", "🌹", "🎉", "💔", "🔥", "☕" };
	private static final int COLUMNS = 7;

	public static EmojiconsFragment newInstance(boolean useSystemDefault) {
		// The flag is ignored here, whereas the library keeps it in the fragment's arguments to
		// choose system emoji or its bundled emoji images.
		return new EmojiconsFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout grid = new LinearLayout(getActivity());
		grid.setOrientation(LinearLayout.VERTICAL);
		LinearLayout row = null;
		for (int i = 0; i <= EMOJIS.length; i++) {
			if (i % COLUMNS == 0) {
				row = new LinearLayout(getActivity());
				grid.addView(row);
			}
			TextView key = new TextView(getActivity());
			key.setGravity(Gravity.CENTER);
			key.setTextSize(24);
			if (i < EMOJIS.length) {
				final Emojicon emojicon = new Emojicon(EMOJIS[i]);
				key.setText(emojicon.getEmoji());
				key.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((EmojiconGridFragment.OnEmojiconClickedListener) getActivity()).onEmojiconClicked(emojicon);
					}
				});
			} else {
				key.setText("⌫");
				key.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((OnEmojiconBackspaceClickedListener) getActivity()).onEmojiconBackspaceClicked(v);
					}
				});
			}
			row.addView(key, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		return grid;
	}

	/** Puts the emoji in place of the selection, or at the end when there is no cursor. */
	public static void input(EditText editText, Emojicon emojicon) {
		int start = editText.getSelectionStart();
		int end = editText.getSelectionEnd();
		if (start < 0) {
			editText.append(emojicon.getEmoji());
		} else {
			editText.getText().replace(Math.min(start, end), Math.max(start, end), emojicon.getEmoji());
		}
	}

	/** Deletes the selection, or one code point before the cursor. */
	public static void backspace(EditText editText) {
		Editable text = editText.getText();
		int start = editText.getSelectionStart();
		int end = editText.getSelectionEnd();
		if (start != end) {
			text.delete(Math.min(start, end), Math.max(start, end));
		} else if (start > 0) {
			// Deletes the text directly, whereas the library's backspace dispatches a KEYCODE_DEL
			// key event to the EditText and leaves deleting to it.
			text.delete(Character.offsetByCodePoints(text, start, -1), start);
		}
	}

	public interface OnEmojiconBackspaceClickedListener {
		void onEmojiconBackspaceClicked(View v);
	}
}
