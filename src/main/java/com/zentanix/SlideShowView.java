/*
 * Shows a full-size ViewPager of remote images with a row of small round dots at the bottom
 * centre, and steps it on a timer while the view is attached to a window. The constructor builds
 * both children, empties the static imageUrls array and starts a LoadAdsTask for this view. When
 * onAdsLoaded is called, it turns each non-null URL into a page and a dot, installs a fresh
 * adapter and page listener, and starts the timer. The timer thread's SlideTask and the pager's
 * page listener both write currentItem, and updateDots highlights the dot for that index.
 * startPlay and stopPlay are tied to attach and detach, so at most one scheduler runs at a time.
 */
package com.zentanix;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Home page ad banner: a pager of the ad images (loaded by LoadAdsTask into imageUrls) with a dot
 * per page, moving on to the next one every five seconds while on screen.
 */
public class SlideShowView extends FrameLayout {
	/**
	 * Used as both the first delay and the period of the timer, so the first page stays for five
	 * seconds after startPlay before the first step.
	 */
	private static final int SLIDE_SECONDS = 5;

	/**
	 * Shared by every instance. The constructor empties it before each load and onAdsLoaded skips
	 * null slots, so a load that fills fewer than ten slots gives that many pages.
	 */
	public static String[] imageUrls = new String[10];

	Context context;
	ViewPager viewPager;
	/**
	 * Index of the shown page. It is written by the timer thread in SlideTask and by the page
	 * listener on the main thread, and updateDots highlights this index.
	 */
	int currentItem = 0;
	/**
	 * Volatile because SlideTask reads it on the scheduler thread. Zero means there are no pages,
	 * and then SlideTask does nothing.
	 */
	private volatile int pageCount = 0;

	private final List<View> imageViews = new ArrayList<View>();
	private final List<View> dotViews = new ArrayList<View>();
	private LinearLayout dotLayout;
	private Handler handler = new SlideShowHandler(this);
	/**
	 * Null whenever no timer runs. startPlay checks this, so a second attach or load never starts
	 * a second executor.
	 */
	private ScheduledExecutorService scheduler;

	public SlideShowView(Context context) {
		this(context, null);
	}

	public SlideShowView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlideShowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		viewPager = new ViewPager(context);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		dotLayout = new LinearLayout(context);
		dotLayout.setOrientation(LinearLayout.HORIZONTAL);
		int padding = dpToPx(8);
		dotLayout.setPadding(padding, padding, padding, padding);
		addView(dotLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		// Cleared before the task starts so that URLs left by an earlier banner are not shown
		// again.
		Arrays.fill(imageUrls, null);
		new LoadAdsTask(this).execute();
	}

	private int dpToPx(int dp) {
		// Rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, which becomes 5.
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Builds one page per loaded URL and starts the slide show.
	 */
	void onAdsLoaded(Context context) {
		// The old timer is stopped first so it does not step through pages that are about to be
		// replaced. startPlay at the end creates a new one.
		stopPlay();
		imageViews.clear();
		dotViews.clear();
		dotLayout.removeAllViews();
		for (String url : imageUrls) {
			if (url == null)
				continue;
			SimpleDraweeView imageView = new SimpleDraweeView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setImageURI(Uri.parse(url));
			imageViews.add(imageView);

			View dot = new View(context);
			GradientDrawable shape = new GradientDrawable();
			shape.setShape(GradientDrawable.OVAL);
			shape.setColor(Color.WHITE);
			dot.setBackgroundDrawable(shape);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dpToPx(6), dpToPx(6));
			params.leftMargin = params.rightMargin = dpToPx(3);
			dotLayout.addView(dot, params);
			dotViews.add(dot);
		}
		// Every slot was null, so the banner is hidden as if loading had failed rather than
		// showing an empty pager.
		if (imageViews.isEmpty()) {
			onLoadFailed();
			return;
		}
		setVisibility(View.VISIBLE);
		currentItem = 0;
		// Set before startPlay, which refuses to start with fewer than two pages.
		pageCount = imageViews.size();
		viewPager.setAdapter(new SlidePagerAdapter(imageViews));
		viewPager.setOnPageChangeListener(new SlidePageChangeListener(this));
		updateDots();
		startPlay();
	}

	/**
	 * Without ads the banner takes no room.
	 */
	void onLoadFailed() {
		stopPlay();
		pageCount = 0;
		setVisibility(View.GONE);
	}

	void updateDots() {
		for (int i = 0; i < dotViews.size(); i++) {
			// The current page's dot gets full opacity and the rest get 110 of 255.
			dotViews.get(i).getBackground().setAlpha(i == currentItem ? 255 : 110);
		}
	}

	private void startPlay() {
		// There is no timer for a single page, and none while detached (no window token).
		// onAttachedToWindow calls this again once the view is attached.
		if (scheduler != null || pageCount < 2 || getWindowToken() == null)
			return;
		scheduler = Executors.newSingleThreadScheduledExecutor();
		scheduler.scheduleAtFixedRate(new SlideTask(this), SLIDE_SECONDS, SLIDE_SECONDS, TimeUnit.SECONDS);
	}

	private void stopPlay() {
		if (scheduler != null) {
			// shutdownNow also cancels the repeating task. The field is cleared so that startPlay
			// can create a fresh executor later.
			scheduler.shutdownNow();
			scheduler = null;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startPlay();
	}

	@Override
	protected void onDetachedFromWindow() {
		stopPlay();
		super.onDetachedFromWindow();
	}

	/**
	 * Timer step: picks the next page and lets SlideShowHandler show it on the main thread.
	 */
	static class SlideTask implements Runnable {
		final SlideShowView view;

		SlideTask(SlideShowView view) {
			this.view = view;
		}

		@Override
		public void run() {
			// Read once so the modulo uses a single value even if a load changes pageCount
			// meanwhile. With 3 pages, item 2 becomes (2 + 1) % 3 = 0, which wraps back to the
			// first page. The count check avoids a division by zero after onLoadFailed.
			int count = view.pageCount;
			if (count > 0) {
				view.currentItem = (view.currentItem + 1) % count;
				view.handler.sendEmptyMessage(0);
			}
		}
	}

	/**
	 * Keeps currentItem and the dots in step when the user swipes, so the next timer step
	 * continues from the page the user swiped to.
	 */
	static class SlidePageChangeListener implements ViewPager.OnPageChangeListener {
		final SlideShowView view;

		SlidePageChangeListener(SlideShowView view) {
			this.view = view;
		}

		@Override
		public void onPageSelected(int position) {
			view.currentItem = position;
			view.updateDots();
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	static class SlidePagerAdapter extends PagerAdapter {
		private final List<View> pages;

		SlidePagerAdapter(List<View> pages) {
			// Copied because onAdsLoaded clears and refills imageViews on the next load while this
			// adapter may still be installed.
			this.pages = new ArrayList<View>(pages);
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so an identity comparison
			// is the right test.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = pages.get(position);
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the view. pages keeps it, so instantiateItem can add it again later.
			container.removeView((View) object);
		}
	}
}
