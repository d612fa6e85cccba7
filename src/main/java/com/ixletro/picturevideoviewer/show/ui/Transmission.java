package com.ixletro.picturevideoviewer.show.ui;

/**
 * Hook from the viewer's long-press menu back to the app: forward a media item, or open a QR result.
 */
public class Transmission {
    public static Listener listener;

    public interface Listener {
        void Transmission(String fp);

        void IdentificationQRcode(String content);
    }
}
