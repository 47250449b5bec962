// Stand-in for the Hyphenate IM SDK (com.hyphenate.chat.EMImageMessageBody): a picture, kept as
// the path of the file on this device (nothing is uploaded).
package com.hyphenate.chat;

import java.io.File;

public class EMImageMessageBody extends EMMessageBody {
    private final String localUrl;

    public EMImageMessageBody(File imageFile) {
        this.localUrl = imageFile.getAbsolutePath();
    }

    public String getLocalUrl() {
        return localUrl;
    }
}
