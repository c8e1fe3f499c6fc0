// Stand-in for the UMeng share SDK (not served): a web-page card (link, title, thumbnail, description) to share;
// nothing is shared for real (see ShareAction), so its parts are not kept.
package com.umeng.socialize.media;

public class UMWeb {

    public UMWeb(String url) {
    }

    public void setTitle(String title) {
    }

    public void setThumb(UMImage thumb) {
    }

    public void setDescription(String description) {
    }
}
