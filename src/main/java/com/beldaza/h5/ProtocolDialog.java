package com.beldaza.h5;

import android.content.Context;

/**
 * The h5 shell's consent dialog: the SDK's dialog with its own callback name and its own consent
 * flag (protocol_h5_sp / SP_H5_PROTOCOL_KEY).
 */
public class ProtocolDialog extends com.beldaza.utils.ProtocolDialog {

    public interface ProtocolDialogCallback extends ProtocolListener {
    }

    public ProtocolDialog(Context context) {
        // Its own preferences file and key, so consent stored by the SDK's dialog does not count
        // here.
        super(context, "protocol_h5_sp", "SP_H5_PROTOCOL_KEY");
    }

    public void setCallback(ProtocolDialogCallback callback) {
        setProtocolListener(callback);
    }
}
