/*
 * Pager adapter that turns each Card into a padded ImageView showing the card's image resource,
 * with a tap passing the card to the ClickListener. Pages are added to and removed from the
 * ViewPager container directly, and the adapter keeps no saved state.
 */
package org.vv.children.story;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

import org.vv.vo.Card;

public class PageAdapter extends PagerAdapter {

	private Context mContext;
	private List<Card> cards;
	private int screenWidth;
	private ClickListener clickListener;

	public interface ClickListener {
		void click(Card card);
	};

	public PageAdapter(Context context, int screenWidth, List<Card> cards, ClickListener clickListener) {
		// The application context is kept so the adapter does not hold on to the activity that
		// created it.
		this.mContext = context.getApplicationContext();
		this.screenWidth = screenWidth;
		this.cards = cards;
		this.clickListener = clickListener;
	}

	@Override
	public int getCount() {
		return cards.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's key object is the ImageView itself, as returned by instantiateItem.
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public Object instantiateItem(View container, int position) {

		final Card card = cards.get(position);

		final ImageView iv = new ImageView(mContext);
		// 5% of the screen width in pixels, turned into dp so that dip2px gives those pixels back. A
		// width of 1080 gives 54 px of padding on each side.
		float padding = px2dip(screenWidth * 0.05f);
		iv.setPadding(dip2px(padding), dip2px(padding), dip2px(padding),
				dip2px(padding));

		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inPreferredConfig = Bitmap.Config.ARGB_8888;
		o.inPurgeable = true;
		o.inInputShareable = true;
		// A sample size of 1 decodes the image at full resolution.
		o.inSampleSize = 1;
		
		iv.setImageBitmap(BitmapFactory.decodeResource(
				mContext.getResources(), card.getImgId(), o));

		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The card is final and captured here, so each page reports its own card.
				clickListener.click(card);
			}
		});

		((ViewPager) container).addView(iv, 0);

		return iv;
	}

	@Override
	public void finishUpdate(View container) {

	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {

	}

	@Override
	public Parcelable saveState() {
		// Returning null means nothing is saved, matching the empty restoreState.
		return null;
	}

	@Override
	public void startUpdate(View container) {

	}

	public int px2dip(float pxValue) {
		final float scale = mContext.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	public int dip2px(float dpValue) {
		final float scale = mContext.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
