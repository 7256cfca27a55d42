/*
 * Shows one forum post item: its text, rendered with emotion markup, and an image fetched by URL
 * into the inflated post item layout. The constructor does all of the work. It inflates the
 * layout, styles the text grey, lifts the image size limits, then posts the text rendering to a
 * Handler and starts the image load. The image is registered with this view as its click listener.
 */
package com.welvilin.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilin.R;
import com.welvilin.cache.ImageLoader;
import com.welvilin.community_sub.ForumContent;
import com.welvilin.util.Utils;

public class CustomReplyView extends LinearLayout implements View.OnClickListener{
	private ForumContent entity;
	private ImageView image;
	private TextView text;
	private Context context;
	
	/**
	 * The entity must not be null, because the main constructor calls getSrc on it right away.
	 */
	public CustomReplyView(Context context,  ForumContent entity) {
	    this(context, null, entity);
    }
	
	public CustomReplyView(Context context, AttributeSet attrs, ForumContent entity) {
	    super(context, attrs);
	    this.context = context;
	    this.entity = entity;
		LayoutInflater inflater = LayoutInflater.from(context);
		View selectTab = inflater.inflate(R.layout.post_item_view, this);
		// Each reply view creates its own loader instance. Passing false as the third argument to
		// DisplayImage below is a loader option whose meaning is defined in ImageLoader.
		final ImageLoader mImageLoader = new ImageLoader(context);
		image = (ImageView)selectTab.findViewById(R.id.post_item_image);
		text = (TextView)selectTab.findViewById(R.id.post_item_text);
		text.setTextColor(0xff666666);
		// Both maximums are set to 10000 so that in practice the image is not capped by
		// setMaxHeight or setMaxWidth.
		image.setMaxHeight(10000);
		image.setMaxWidth(10000);
		image.setOnClickListener(this);
		String url = entity.getSrc();
		
		// The Handler is bound to the constructing thread's Looper, so the text is set or hidden
		// on a later pass of that message loop and not inside the constructor.
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				// An entity with no text hides the TextView, so only the image takes up space.
				if(Utils.isExistValue(entity.getText())) {
					Utils.showEmotionText(context, text, entity.getText());
				} else {
					text.setVisibility(View.GONE);
				}
			}
		});
		mImageLoader.DisplayImage(url, image, false);
    }

	@Override
    public void onClick(View v) {
	    switch (v.getId()) {
	    case R.id.post_item_image:
	    	break;

		default:
			break;
		}
    }

}
