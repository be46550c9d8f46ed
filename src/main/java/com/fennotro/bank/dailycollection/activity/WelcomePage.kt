/*
 * Shows a set of intro slides in a ViewPager, with a row of dot indicators and Skip and Next
 * buttons. The slide layout ids in layouts set the adapter's page count, the number of dots and
 * the last-page check. Paging through the slides restyles the dots and relabels the buttons. Skip,
 * or Next on the last slide, goes through openAppScreen, which writes false under the
 * first-time-launch key, starts AppScreen and finishes this activity. Pressing Back asks for
 * confirmation before exiting.
 */
package com.fennotro.bank.dailycollection.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.collection.account.CancelClickListener
import app.collection.account.ExitClickListener
import app.collection.account.WelcomePrefs
import com.fennotro.rokdeshwari_nidhi.dailycollection.R

class WelcomePage : AppCompatActivity() {
    private lateinit var viewPager: ViewPager
    private lateinit var adapter: IntroPagerAdapter
    private lateinit var dotsLayout: LinearLayout
    private lateinit var dots: Array<TextView?>
    private lateinit var layouts: IntArray
    private lateinit var btnSkip: Button
    private lateinit var btnNext: Button
    private lateinit var prefManager: WelcomePrefs
    /**
     * On the last slide, Next reads as start and Skip is hidden; any earlier slide restores both.
     * With the single slide in layouts, position 0 is already the last one.
     */
    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageSelected(position: Int) {
            updateDots(position)
            if (position == layouts.size - 1) {
                btnNext.text = getString(R.string.start)
                btnSkip.setVisibility(View.GONE)
            } else {
                btnNext.text = getString(R.string.next)
                btnSkip.setVisibility(View.VISIBLE)
            }
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        override fun onPageScrollStateChanged(state: Int) {
        }
    }

    /**
     * Back does not close the screen directly. The choice is passed to ExitClickListener, built
     * with this activity, or to the shared CancelClickListener instance.
     */
    override fun onBackPressed() {
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.exit))
            .setMessage(R.string.are_you_sure_you_want_to_exit)
            .setIcon(R.mipmap.skilogon)
            .setPositiveButton(R.string.yes, ExitClickListener(this))
            .setNegativeButton(R.string.no, CancelClickListener.instance)
            .show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome_page)
        prefManager = WelcomePrefs(this)
        val decorView = window.decorView
        // Lets the layout extend under the status bar; the transparent status bar set further down
        // completes this.
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        setContentView(R.layout.activity_welcome_page)
        viewPager = findViewById<View>(R.id.view_pager) as ViewPager
        dotsLayout = findViewById<View>(R.id.layoutDots) as LinearLayout
        btnSkip = findViewById<View>(R.id.btn_skip) as Button
        btnNext = findViewById<View>(R.id.btn_next) as Button
        // This array drives getCount, the dot count and the last-page test, so adding a layout id
        // here adds a slide everywhere.
        layouts = intArrayOf(R.layout.welcome_slide1)
        // This must run after dotsLayout is found, because updateDots writes into it.
        updateDots(INITIAL_INDEX)
        val window = this.window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        adapter = IntroPagerAdapter()
        viewPager?.setAdapter(adapter)
        viewPager.addOnPageChangeListener(pageChangeListener)
        // The first argument selects the action in NavClickListener: 0 skips straight to the app
        // screen, 1 advances a slide.
        btnSkip.setOnClickListener(NavClickListener(0,this))
        btnNext.setOnClickListener(NavClickListener(1,this))
    }

    /**
     * Rebuilds every dot on each call instead of recolouring the existing ones. The colour arrays
     * are indexed by page position, so each must hold at least layouts.size entries.
     */
    private fun updateDots(position: Int) {
        val current: Int = position
        val res = resources
        val activeColors = res.getIntArray(R.array.array_dot_active)
        val inactiveColors = resources.getIntArray(R.array.array_dot_inactive)
        dotsLayout.removeAllViews()
        dots = kotlin.arrayOfNulls(layouts.size)
        for (index in dots.indices) {
            dots[index] = TextView(this)
            dots[index]?.setText("•")
            dots[index]?.setTextSize(35.0f)
            dots[index]?.setTextColor(inactiveColors[position])
            dotsLayout.addView(dots[index])
        }
        // Guards the highlight step when layouts is empty and there are no dots.
        if (dots.size > 0) {
            dots[current]?.setTextColor(activeColors[current])
        }
    }

    /**
     * Shared by both buttons and told apart by kind; any value other than 0 or 1 does nothing.
     */
    class NavClickListener(id : Int, welcomePage: WelcomePage) : View.OnClickListener{
        private val page = welcomePage
        private val kind = id
        override fun onClick(view: View?) {
            when (kind) {
                0 -> {
                    openAppScreen(page)
                }
                1 -> {

                    // checking for last page
                    // if last page home screen will be launched
                    val current: Int = page.viewPager.currentItem + 1
                    // Example: with one slide, currentItem 0 gives current 1, which is not below
                    // size 1, so the app screen opens.
                    if (current < page.layouts.size) {
                        // move to next screen
                        page.viewPager.setCurrentItem(current)
                    } else {
                        openAppScreen(page)
                    }
                }
            }
        }
    }

    /**
     * Inner, so it reads the activity's layouts. Each page object is the inflated view itself,
     * which is why isViewFromObject compares by identity.
     */
    inner class IntroPagerAdapter(): PagerAdapter() {
        private lateinit var inflater: LayoutInflater
        override fun getCount(): Int {
            return layouts.size
        }
        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view === obj
        }
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // Inflated with attachToRoot false, because the next line adds the view to the
            // container itself.
            val view: View = inflater.inflate(layouts[position], container, false)
            container.addView(view)
            return view
        }
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            val view = obj as View
            container.removeView(view)
        }
    }

    companion object {
        const val INITIAL_INDEX = 0

        /**
         * The flag is committed before AppScreen starts. Calling finish keeps this screen from
         * staying on the back stack behind AppScreen.
         */
        private fun openAppScreen(page : WelcomePage){
            var prefManager = page.prefManager
            prefManager.editor.putBoolean(prefManager.firstTimeLaunchKey, false)
            prefManager.editor.commit()
            val intent = Intent(page, AppScreen::class.java)
            page.startActivity(intent)
            page.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out)
            page.finish()
        }
    }
}
