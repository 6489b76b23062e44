// Stand-in for the emojicon library: holds the emoji-click listener the host activity implements (the grid is in EmojiconsFragment).
package com.rockerhieu.emojicon;

import com.rockerhieu.emojicon.emoji.Emojicon;

public class EmojiconGridFragment {

	public interface OnEmojiconClickedListener {
		void onEmojiconClicked(Emojicon emojicon);
	}
}
