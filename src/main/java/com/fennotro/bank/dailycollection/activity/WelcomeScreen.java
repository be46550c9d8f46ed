/*
 * Shows a welcome screen with an auto-advancing image slideshow that is filled from a server list.
 * onCreate starts a ServerRequestTask, binds ImagePagerAdapter to the shared bitmaps list, and
 * schedules a Timer whose SlideshowTimerTask posts a page-advance Runnable to a Handler. onResult
 * parses the reply and starts one LoadBitmapTask per non-blank "ap_file" entry. Each decoded
 * bitmap is appended in onPostExecute and the adapter is notified, so pages appear as downloads
 * finish. onDestroy cancels the timer, the two buttons open Registration or VerifyMobileNumber,
 * and back asks before exiting.
 */
package com.fennotro.bank.dailycollection.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import app.collection.account.AppConstants;
import app.collection.account.AppUtils;
import app.collection.account.CancelClickListener;
import app.collection.account.ExitClickListener;
import app.collection.account.ServerRequestTask;
import app.collection.account.ServerResponseListener;

import com.fennotro.rokdeshwari_nidhi.dailycollection.R;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class represents welcome screen of the application.
 *
 */

public final class WelcomeScreen extends AppCompatActivity implements ServerResponseListener {

    public ImagePagerAdapter imageAdapter;
    /**
     * This same list instance is handed to imageAdapter. Appending here and calling
     * notifyDataSetChanged is how new pages reach the pager.
     */
    public ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
    /**
     * Raw map from view id to View, created lazily by findViewCached.
     */
    public HashMap viewCache;
    /**
     * Set in onCreate and cancelled in onDestroy, so onDestroy relies on onCreate having run.
     */
    public Timer timer;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_screen);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getResources().getString(R.string.welcome_to)+" "+getResources().getString(R.string.app_name));
        }

        // The activity is passed both as the context and as the ServerResponseListener, so the
        // reply is handled in onResult.
        ServerRequestTask task= new ServerRequestTask(this,AppConstants.ENDPOINT_5,new HashMap(),this);
        task.execute();

        // Create an instance of ImagePagerAdapter
        imageAdapter = new ImagePagerAdapter(this, bitmaps);

        // Obtain reference of ViewPager from activity layout
        final ViewPager viewPager = (ViewPager) findViewCached(R.id.viewPager);

        // Set ImagePagerAdapter as pager adapter to view pager
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(viewPager, "viewPager");
        // The adapter starts with a count of 0 and gains pages only as bitmaps are downloaded.
        viewPager.setAdapter(imageAdapter);

        // Now start autoslide image in every 7 seconds
        final Handler handler = new Handler();
        // This runs on the Handler's thread, which was created in onCreate, so the ViewPager is
        // touched on the UI thread.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ViewPager vpSlider = (ViewPager) findViewCached(R.id.viewPager);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(vpSlider, "viewPager");
                int position = vpSlider.getCurrentItem();

                // After the last page it wraps to the first. With 3 images the pages go 0, 1, 2,
                // 0, 1.
                if (position == imageAdapter.getCount() - 1) {
                    position = 0;
                } else {
                    position++;
                }

                ViewPager vpSlider_active = (ViewPager) findViewCached(R.id.viewPager);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(vpSlider_active, "viewPager");
                vpSlider_active.setCurrentItem(position);
            }
        };

        // The first page change comes 5000 ms after creation, then one every 7000 ms, until the
        // screen is destroyed.
        timer = new Timer();
        // The task itself runs on the Timer's background thread and does nothing but post runnable
        // to handler.
        timer.schedule(new SlideshowTimerTask(handler, runnable), 5000, 7000);
    }

    @Override
    public void onDestroy() {
        // This stops further ticks. A runnable already posted to the handler is not removed.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public void onResult(String result, boolean error) {
        // When error is true the reply is ignored, and the slideshow stays without images.
        if (!error) {
            try {
                // The reply must be a top-level JSON array of objects, each with an "ap_file"
                // string. A parse error or a missing key jumps to the catch and stops the loop,
                // but downloads already started keep going.
                JSONArray jsonArray = new JSONArray(result);
                int size = jsonArray.length();
                for (int i = 0; i < size; i++) {
                    JSONObject data = jsonArray.getJSONObject(i);
                    String image = data.getString("ap_file");

                    // The trimmed value is only used to skip blank entries. The URL is built from
                    // the untrimmed image, so " a.jpg" becomes ENDPOINT_1 + " a.jpg".
                    String slideShowImageURL = kotlin.text.StringsKt.trim(image).toString();
                    if (!kotlin.jvm.internal.Intrinsics.areEqual(slideShowImageURL, "")) {
                        slideShowImageURL = AppConstants.ENDPOINT_1 + image;
                        new LoadBitmapTask().execute(slideShowImageURL);
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * doInBackground runs off the main thread for the network read. onPostExecute runs on the main
     * thread, which is why the shared list and the adapter are only changed there.
     */
    public final class LoadBitmapTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        public Bitmap doInBackground(String... urls) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(urls, "urls");
            // Only the first URL is used, which matches the single argument passed in onResult.
            String url = urls[0];
            Bitmap bmp = null;
            try {
                URL imageUrl = new URL(url);
                try (InputStream is = imageUrl.openStream()) {
                    // The try-with-resources block closes the stream. A failed download or
                    // undecodable data leaves bmp null.
                    bmp = BitmapFactory.decodeStream(is);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bmp;
        }

        @Override
        public void onPostExecute(Bitmap result) {
            super.onPostExecute(result);

            // Null results are dropped, so a failed image adds no empty page.
            if (result != null) {
                // Appending at the end keeps the positions of existing pages unchanged.
                bitmaps.add(result);

                imageAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Serves one page per bitmap and creates a fresh ImageView each time the pager asks for a
     * position.
     */
    public final class ImagePagerAdapter extends androidx.viewpager.widget.PagerAdapter {

        public Context context;
        public ArrayList<Bitmap> bitmaps;

        public ImagePagerAdapter(Context mContext, ArrayList<Bitmap> bitmapImages) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mContext, "mContext");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(bitmapImages, "bitmapImages");
            this.context = mContext;
            // This stores the caller's list reference, so count and contents follow later changes
            // to the activity's bitmaps.
            this.bitmaps = bitmapImages;
        }

        @Override
        public int getCount() {
            return bitmaps.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(object, "object");
            // The identity check works because instantiateItem returns the same ImageView it
            // added to the container.
            return view == ((ImageView) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(container, "container");

            ImageView imageView = new ImageView(context);
            // FIT_XY stretches the bitmap to fill the page, ignoring its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageBitmap(bitmaps.get(position));
            ((ViewPager) container).addView(imageView, 0);
            // The returned ImageView is the key object that the pager later passes to
            // isViewFromObject and destroyItem.
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(container, "container");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(object, "object");
            ((ViewPager) container).removeView((ImageView) object);
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back alone never closes the screen. "Yes" goes through
        // ExitClickListener and "No" uses the shared CancelClickListener instance.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.exit));
        builder.setMessage(R.string.are_you_sure_you_want_to_exit);
        builder.setIcon(R.mipmap.skilogon);
        builder.setPositiveButton(R.string.yes, new ExitClickListener(this));
        builder.setNegativeButton(R.string.no, CancelClickListener.instance);
        builder.show();
    }

    /* Open account button click.
    * @param v - View  of this activity.
    * When user clicks on Open account button, startActivity() method will open
    * the Registration activity.
    */
    public final void onOpenAccountClick(View v) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(v, "v");
        Intent intent = new Intent(this, Registration.class);
        startActivity(intent);
    }

    /** Already account button click.
     * @param v - View  of this activity.
     * When user clicks on already account button, startActivity() method will open
     * the VerifyMobileNumber activity.
     */
    public final void onAlreadyAccountClick(View v) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(v, "v");
        Intent intent = new Intent(this, VerifyMobileNumber.class);
        startActivity(intent);
        // Only this path sets a slide-in animation. The open-account path uses the default
        // transition.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The connection is checked on every resume, not only on first creation.
        AppUtils.checkInternetConnection(this, this);
    }

    /**
     * Ids are autoboxed as map keys. A null lookup result is stored but reads back as null, so a
     * missing view is searched again on the next call.
     */
    public View findViewCached(int id) {
        if (viewCache == null) viewCache = new HashMap();
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
