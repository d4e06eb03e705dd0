/*
 * An Html.ImageGetter that gives TextView HTML either inline base64 images, decoded at once, or
 * remote images loaded through an AsyncTask. For remote sources it returns an empty URLDrawable
 * straight away, then fills it in and re-sets the container's text once the download finishes.
 * Remote images are drawn at three times their intrinsic size, with width and height each capped
 * separately at the display size taken from LayoutUtil. The Context must be an Activity, and the
 * container must be a TextView.
 */
package com.zallazo.ieltstesting.common.baseclass;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.zallazo.ieltstesting.common.util.LayoutUtil;

import java.io.InputStream;
import java.net.URL;

public class URLImageParser implements Html.ImageGetter {
    /**
     * Cast to Activity when the display size is measured, so a non-Activity context fails at that
     * point.
     */
    Context c;
    View container;

    /***
     * Construct the URLImageParser which will execute AsyncTask and refresh the container
     * @param container
     * @param c
     */
    public URLImageParser(View container, Context c) {
        this.c = c;
        this.container = container;
    }

    @Override
    public Drawable getDrawable(String source) {
        // Greedy matching: replaceAll strips everything from "data:image" through the last
        // "base64", and only the remainder is decoded.
        if (source.matches("data:image.*base64.*")) {
            //base64
            byte[] decodedString = Base64.decode(source.replaceAll("data:image.*base64", ""), Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            Drawable d = new BitmapDrawable(c.getResources(), bitmap);
            int start = 0;
            d.setBounds(start, start, start + d.getIntrinsicWidth(), start + d.getIntrinsicHeight());
            return d;
        } else {
            // URLDrawable starts empty; onPostExecute later sets its bounds and its drawable
            // field.
            URLDrawable urlDrawable = new URLDrawable();
            ImageGetterAsyncTask asyncTask = new URLImageParser.ImageGetterAsyncTask(urlDrawable);
            asyncTask.execute(source);
            // return reference to URLDrawable where I will change with actual image from
            // the src tag
            return urlDrawable;
        }
    }

    /**
     * An inner class, so it can reach the outer Context and container.
     */
    public class ImageGetterAsyncTask extends AsyncTask<String, Void, Drawable> {
        URLDrawable urlDrawable;

        public ImageGetterAsyncTask(URLDrawable d) {
            this.urlDrawable = d;
        }

        @Override
        protected Drawable doInBackground(String... params) {
            String source = params[0];
            return fetchDrawable(source);
        }

        @Override
        protected void onPostExecute(Drawable result) {
            // On a failed fetch the placeholder stays empty and the text is not re-set.
            if (result == null) {
                return;
            }
            // set the correct bound according to the result from HTTP call
            int width = result.getIntrinsicWidth() * 3;
            if (width > LayoutUtil.getDisplayWidth((Activity) c))
                width = LayoutUtil.getDisplayWidth((Activity) c);

            int height = result.getIntrinsicHeight() * 3;
            if (height > LayoutUtil.getDisplayHeight((Activity) c))
                height = LayoutUtil.getDisplayHeight((Activity) c);

            urlDrawable.setBounds(0, 0, width, height);
            // change the reference of the current drawable to the result
            // from the HTTP call
            urlDrawable.drawable = result;

            // set the text again, so the container lays the image's line out at its height
            ((TextView) URLImageParser.this.container).setText(((TextView) URLImageParser.this.container).getText());
        }

        /**
         * Runs on the background thread and returns null on any exception, including an
         * unreachable URL or a stream Drawable cannot decode.
         */
        public Drawable fetchDrawable(String urlString) {
            try {
                InputStream is = (InputStream) new URL(urlString).getContent();
                Drawable d = Drawable.createFromStream(is, "src");
                is.close();
                // Uses the same sizing as onPostExecute, which then applies these bounds to the
                // URLDrawable.
                int width = d.getIntrinsicWidth() * 3;
                if (width > LayoutUtil.getDisplayWidth((Activity) c))
                    width = LayoutUtil.getDisplayWidth((Activity) c);

                int height = d.getIntrinsicHeight() * 3;
                if (height > LayoutUtil.getDisplayHeight((Activity) c))
                    height = LayoutUtil.getDisplayHeight((Activity) c);

                d.setBounds(0, 0, width, height);
                return d;
            } catch (Exception e) {
                return null;
            }
        }

    }

}
