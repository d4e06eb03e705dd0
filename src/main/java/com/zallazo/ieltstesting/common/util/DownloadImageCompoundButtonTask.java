/*
 * Loads an image from a URL through the app-wide Volley ImageLoader held by AppController and
 * shows it as the right-hand compound drawable of the given button. execute uses only its first
 * argument, and the image is applied later in the listener rather than returned; failures are only
 * logged.
 */
package com.zallazo.ieltstesting.common.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.zallazo.ieltstesting.common.baseclass.AppController;

public class DownloadImageCompoundButtonTask {
    CompoundButton compoundButton;
    Bitmap bitmap=null;
    ImageLoader imageLoader;
    public DownloadImageCompoundButtonTask(CompoundButton compoundButton) {
        this.compoundButton = compoundButton;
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
                    if(response.getBitmap()!=null) {
                        bitmap = response.getBitmap();
                        BitmapDrawable drawable = new BitmapDrawable(compoundButton.getContext().getResources(), bitmap);
                        compoundButton.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                        // New wrap-content params with a 5 top margin replace whatever params the
                        // button had.
                        LinearLayout.LayoutParams params= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.setMargins(0,5,0,0);
                        compoundButton.setLayoutParams(params);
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
