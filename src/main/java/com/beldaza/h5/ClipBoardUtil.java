/*
 * Reads the text of the first clipboard item and empties the clipboard, tolerating a missing
 * clipboard service.
 */
package com.beldaza.h5;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

public class ClipBoardUtil {
    /**
     * Re-sets the current clip and then replaces it with an empty plain-text clip; any exception
     * along the way is printed and swallowed.
     */
    public static void clear(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            try {
                ClipData clip = clipboard.getPrimaryClip();
                clipboard.setPrimaryClip(clip);
                clipboard.setPrimaryClip(ClipData.newPlainText("", ""));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns "" when there is no clipboard service, no clip, a clip with zero items, or empty
     * first-item text, so callers never receive null.
     */
    public static String paste(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null && clipboard.hasPrimaryClip() && clipboard.getPrimaryClip().getItemCount() > 0) {
            // A clip that holds only a link or an intent has no text: it pastes as "".
            CharSequence text = clipboard.getPrimaryClip().getItemAt(0).getText();
            String content = text == null ? "" : text.toString();
            if (!TextUtils.isEmpty(content)) {
                return content;
            }
        }
        return "";
    }
}
