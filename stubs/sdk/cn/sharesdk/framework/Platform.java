// Stand-in for the ShareSDK (a sharing service no registry serves): a platform records and logs what
// it is handed to share.
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.util.Log;

public class Platform {
    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;

    public static class ShareParams {
        public String title;
        public String text;
        public String url;
        public Bitmap imageData;
        public int shareType;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }

    private final String name;
    private PlatformActionListener listener;

    protected Platform(String name) {
        this.name = name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike ShareSDK, which shares and reports to the listener, this stub only records and logs
     * the params and never calls the listener.
     */
    public void share(ShareParams params) {
        ShareSDK.shared.add(params);
        Log.i("ShareSDK", name + " share: " + params.title + " / " + params.text + " / " + params.url);
    }
}
