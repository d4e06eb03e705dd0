/*
 * Loads an image from a URL through the app-wide Volley ImageLoader held by AppController and sets
 * it on the given ImageView. Only the first execute argument is used, the bitmap is applied later
 * in the listener, and failures are just logged.
 */
package com.zallazo.ieltstesting.common.util;

import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.zallazo.ieltstesting.common.baseclass.AppController;

public class DownloadImageTask {
    ImageView bmImage;
    Bitmap bitmap=null;
    ImageLoader imageLoader;
    public DownloadImageTask(ImageView bmImage) {
        this.bmImage = bmImage;
        imageLoader = AppController.getInstance().getImageLoader();
    }

    public void execute(String... strings){
        String url=strings[0];

        if (!url.toUpperCase().startsWith("HTTP://") && !url.toUpperCase().startsWith("HTTPS://"))
        {
            url = "http://" + url;
        }
        try
        {
            imageLoader.get(url, new ImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Error",String.valueOf(error.getMessage()));
                }

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {

                    // A null bitmap comes when Volley answers at once without a cached image; the
                    // real one arrives in a later call.
                    if(response.getBitmap()!=null) {
                        bitmap = response.getBitmap();
                        bmImage.setImageBitmap(bitmap);
                        // New wrap-content params with a 5 top margin replace the view's existing
                        // layout params.
                        LinearLayout.LayoutParams params= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.setMargins(0,5,0,0);
                        bmImage.setLayoutParams(params);

                    }
                }

            });
        }
        catch (Exception e)
        {
            Log.e("Error",e.getMessage());
        }
    }

}
