/*
 * Hosts a member detail fragment below a collapsing app bar and animates the header as the bar
 * scrolls. onCreate makes the toolbar the action bar, adds MemberDetailFragment with the incoming
 * "item_id" extra on first creation only, reads dimension resources and views, then registers an
 * offset listener. That listener measures thresholds once, fades the large title, swaps in a
 * coloured background and a single-line title when collapse crosses 80%, and shrinks and moves the
 * avatar once collapse passes collapseThreshold. The up arrow leads to MemberListActivity.
 */
package com.fennotro.bank.dailycollection.activity.navigation_menu.members;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.member.detail.MemberDetailFragment;

import com.google.android.material.appbar.AppBarLayout;
import com.fennotro.rokdeshwari_nidhi.dailycollection.R;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import kotlin.Pair;

import java.util.HashMap;

public final class MemberDetailActivity extends AppCompatActivity {
   /**
    * Lazily created map from view id to view; used here only for the toolbar.
    */
   public HashMap viewCache;
   public AppBarLayout appBarLayout;
   public Toolbar toolbar;
   public ImageView ivUserAvatar;
   public AppCompatTextView titleToolbarText;
   public AppCompatTextView titleToolbarTextSingle;
   public AppCompatTextView invisibleTextViewWorkAround;
   public FrameLayout background;
   /**
    * The three sizes are pixel values read from dimension resources in onCreate.
    */
   public float expandedImageSize;
   public float collapsedImageSize;
   public float activityMargin;
   /**
    * Set on the first offset callback, so the three derived values below are computed once, when
    * the layout already has real heights.
    */
   public boolean hasInitialized;
   /**
    * Equals 1 / (1 - collapseThreshold); it stretches the progress span above the threshold to the
    * range 0 to 1.
    */
   public float scaleFactor;
   /**
    * Twice the gap between toolbar height and collapsed avatar size; used to place the avatar
    * vertically.
    */
   public float toolbarOffset;
   /**
    * Collapse fraction after which the avatar starts shrinking.
    */
   public float collapseThreshold;
   /**
    * Last (state, switched) pair; null before the first callback, so no switch animation runs on
    * that first call.
    */
   public Pair<Integer, Integer> previousState;

   @Override
   public void onBackPressed() {
      super.onBackPressed();
      this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_member_detail);
      if (this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View cachedToolbar = (View)this.viewCache.get(R.id.anim_toolbar);
      if (cachedToolbar == null) {
         cachedToolbar = this.findViewById(R.id.anim_toolbar);
         this.viewCache.put(R.id.anim_toolbar, cachedToolbar);
      }

      this.setSupportActionBar((Toolbar)cachedToolbar);
      androidx.appcompat.app.ActionBar actionBar = this.getSupportActionBar();
      if (actionBar != null) {
         actionBar.setDisplayHomeAsUpEnabled(true);
      }

      // Only on first creation; after a configuration change the fragment manager restores the
      // existing fragment, and adding another would stack a duplicate.
      if (savedInstanceState == null) {
         Fragment fragment = new MemberDetailFragment();
         Bundle arguments = new Bundle();
         // Forwards the caller's item_id extra as is; if it is absent the fragment receives null.
         arguments.putString("item_id", this.getIntent().getStringExtra("item_id"));
         fragment.setArguments(arguments);
         FragmentManager fragmentManager = this.getSupportFragmentManager();
         // places the detail fragment into its container
         androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
         transaction.add(R.id.member_detail_container, fragment, null);
         transaction.commit();
      }

      this.expandedImageSize = this.getResources().getDimension(R.dimen.default_expanded_image_size);
      this.collapsedImageSize = this.getResources().getDimension(R.dimen.default_collapsed_image_size);
      this.activityMargin = this.getResources().getDimension(R.dimen.activity_margin);
      this.appBarLayout = (AppBarLayout) this.findViewById(R.id.app_bar_layout);
      this.toolbar = (Toolbar) this.findViewById(R.id.anim_toolbar);
      this.ivUserAvatar = (ImageView) this.findViewById(R.id.imgb_avatar_wrap);
      this.titleToolbarText = (AppCompatTextView) this.findViewById(R.id.tv_profile_name);
      this.titleToolbarTextSingle = (AppCompatTextView) this.findViewById(R.id.tv_profile_name_single);
      this.background = (FrameLayout) this.findViewById(R.id.fl_background);
      this.invisibleTextViewWorkAround = (AppCompatTextView) this.findViewById(R.id.tv_workaround);
      this.toolbar.getHeight();
      this.appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
         @Override
         public final void onOffsetChanged(AppBarLayout layout, int verticalOffset) {
            MemberDetailActivity activity = MemberDetailActivity.this;
            // sizes are measured once, on the first offset change
            if (!activity.hasInitialized) {
               float layoutHeight = layout.getHeight();
               // Example: layout height 600, expanded image 200, margin 40 and scroll range 450
               // give |(600 - 240) / 450| = 0.8, so scaleFactor becomes 1 / 0.2 = 5.
               activity.collapseThreshold = Math.abs((layoutHeight - (activity.expandedImageSize + activity.activityMargin)) / layout.getTotalScrollRange());
               activity.scaleFactor = 1.0F / (1.0F - activity.collapseThreshold);
               float toolbarHeight = activity.toolbar.getHeight();
               // Example: toolbar height 112 and collapsed image 40 give (112 - 40) * 2 = 144.
               activity.toolbarOffset = (toolbarHeight - activity.collapsedImageSize) * 2;
               activity.hasInitialized = true;
            }

            // verticalOffset runs from 0 down to minus the total scroll range, so progress is 0
            // when fully expanded and 1 when fully collapsed.
            float progress = Math.abs((float)verticalOffset / layout.getTotalScrollRange());
            if (progress >= 0.15F && progress <= 1.0F) {
               if (activity.titleToolbarText.getVisibility() != View.VISIBLE) {
                  activity.titleToolbarText.setVisibility(View.VISIBLE);
               }

               // The large title fades as the bar collapses: at 0.15 its alpha is 0.85 * 0.35 ≈
               // 0.30, at 1 it is 0.
               activity.titleToolbarText.setAlpha((1 - progress) * 0.35F);
            } else if (progress >= 0.0F && progress <= 0.15F) {
               // Exactly 0.15 takes the branch above, so this branch covers values below 0.15.
               activity.titleToolbarText.setAlpha(1.0F);
               activity.ivUserAvatar.setAlpha(1.0F);
            }

            // first value: 0 below 80% collapse, 1 from there on; second value: whether the last change switched the state
            int previousFlag;
            if (activity.previousState != null && activity.previousState.getSecond() != null) {
               previousFlag = activity.previousState.getSecond();
            } else {
               previousFlag = 0;
            }

            Pair<Integer, Integer> newState;
            if (progress < 0.8F) {
               newState = new Pair<>(0, previousFlag);
            } else {
               newState = new Pair<>(1, previousFlag);
            }

            Pair<Integer, Integer> previousState = activity.previousState;
            // newState copies the previous second value, so the pairs differ only when the first
            // value changes; the animations therefore run once per crossing of 80% and not on
            // every scroll step.
            if (previousState != null && !previousState.equals(newState)) {
               int state = newState.getFirst();
               if (state == 0) {
                  activity.ivUserAvatar.setTranslationX(0.0F);
                  activity.background.setBackgroundColor(androidx.core.content.ContextCompat.getColor(activity, R.color.color_transparent));
                  activity.titleToolbarTextSingle.setVisibility(View.INVISIBLE);
               } else if (state == 1) {
                  activity.background.setAlpha(0.0F);
                  activity.background.setBackgroundColor(androidx.core.content.ContextCompat.getColor(activity, R.color.colorPrimary));
                  // The coloured background fades in over 250 ms and the single-line title over
                  // 500 ms.
                  activity.background.animate().setDuration(250L).alpha(1.0F);
                  activity.titleToolbarTextSingle.setVisibility(View.VISIBLE);
                  activity.titleToolbarTextSingle.setAlpha(0.0F);
                  activity.titleToolbarTextSingle.animate().setDuration(500L).alpha(1.0F);
               }

               // A second value of 1 marks that a switch just happened; the else branch resets it
               // to 0 on the next unchanged callback.
               activity.previousState = new Pair<>(newState.getFirst(), 1);
            } else {
               activity.previousState = new Pair<>(newState.getFirst(), 0);
            }

            ImageView avatar = activity.ivUserAvatar;
            if (progress > activity.collapseThreshold) {
               // Example with threshold 0.8 and scaleFactor 5: progress 0.9 gives scale 0.5, so
               // with sizes 200 and 40 the avatar is 200 - 160 * 0.5 = 120; at progress 1 it
               // reaches 40.
               float scale = (progress - activity.collapseThreshold) * activity.scaleFactor;
               float size = activity.expandedImageSize - (activity.expandedImageSize - activity.collapsedImageSize) * scale;
               ViewGroup.LayoutParams params = avatar.getLayoutParams();
               params.height = Math.round(size);
               params.width = Math.round(size);
               activity.invisibleTextViewWorkAround.setTextSize(TypedValue.COMPLEX_UNIT_PX, progress);
               float horizontalSpace = activity.appBarLayout.getWidth() - activity.activityMargin - size;
               // Shifts the avatar right by half the width left beside it, scaled; e.g. width
               // 1080, margin 40 and size 40 give 1000, so 500 at full collapse.
               avatar.setTranslationX(horizontalSpace / 2 * scale);
               // Example at full collapse: (112 - 144 - 40) / 2 = -36, which moves the avatar up
               // by 36 pixels.
               avatar.setTranslationY((activity.toolbar.getHeight() - activity.toolbarOffset - size) / 2 * scale);
            } else {
               ViewGroup.LayoutParams params = avatar.getLayoutParams();
               int expandedSize = (int)activity.expandedImageSize;
               // Resets the size only when it differs, because setLayoutParams requests a new
               // layout and this branch runs on every scroll step below the threshold.
               if (params.height != expandedSize) {
                  params.height = expandedSize;
                  params.width = expandedSize;
                  avatar.setLayoutParams(params);
               }

               avatar.setTranslationX(0.0F);
            }
         }
      });
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      boolean handled;
      // android.R.id.home is the up arrow enabled in onCreate; it navigates explicitly to
      // MemberListActivity and returns true to consume the event.
      if (item.getItemId() == android.R.id.home) {
         this.navigateUpTo(new Intent(this, MemberListActivity.class));
         handled = true;
      } else {
         handled = super.onOptionsItemSelected(item);
      }

      return handled;
   }
}
