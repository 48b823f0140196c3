package quadenor.quadenor;

import android.graphics.Bitmap;

/** One cell of the ad's photo or video grid. The title holds the photo's file or the video's link. */
public class ImageItem {

    private Bitmap image;
    private String title;

    public Bitmap getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
