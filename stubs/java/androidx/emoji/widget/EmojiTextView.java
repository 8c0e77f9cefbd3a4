/*
 * Stand-in for androidx.emoji's EmojiTextView, which the registry does not serve: a plain
 * TextView under that name, so the screens' casts stay. No EmojiCompat processing.
 */
package androidx.emoji.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class EmojiTextView extends AppCompatTextView {

    public EmojiTextView(Context context) {
        super(context);
    }

    public EmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
