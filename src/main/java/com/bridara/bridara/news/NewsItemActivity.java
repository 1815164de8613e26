/*
 * Shows the full page for one news item, received as the Serializable extra item that visitNews
 * sends. onCreate expects that extra to be present. It fills in the title, a line with the date
 * and subtitle, the body rendered as HTML and the image. A button hands the article's web URL to
 * whatever app handles ACTION_VIEW.
 */
package com.bridara.bridara.news;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridara.bridara.MActivity;
import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.R;
import com.bridara.bridara.ui.LazyListAdapter;
import com.bridara.bridara.util.UiUtil;
import com.bridara.bridara.util.UrlApi;
import com.bridara.bridara.util.caching.ImageCache;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NewsItemActivity extends MActivity {
	
	private ImageCache mImgCache;
	private NewsActivity.NewsItem mNewItem;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mImgCache = ((RalrerixApplication)getApplication()).getImageCache();
		setContentView(R.layout.newsitem_activity);
		
		mNewItem = (NewsActivity.NewsItem) getIntent().getSerializableExtra("item");
		
		ImageView img = (ImageView) findViewById(R.id.newspageImg);
		
		TextView title = (TextView) findViewById(R.id.newspageTitle);
		
		// The timestamp is in seconds, so it is scaled to milliseconds. This screen always puts
		// the day first, unlike the list, which picks the order by locale.
		Date dateObj = new Date(mNewItem.mTimestamp*1000);
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        String date = df.format(dateObj);
		
		TextView subtitle = (TextView) findViewById(R.id.newspageSubtitle);
		TextView txt = (TextView) findViewById(R.id.newspageTxt);
		
		subtitle.setText(date + " - " + mNewItem.mSubtitle);
		
		title.setTypeface(getFont(this));
		subtitle.setTypeface(getFont(this));
		
		title.setText(mNewItem.mTitle);
		// The body is parsed as HTML, so its tags are rendered as formatting rather than shown as
		// text.
		txt.setText(Html.fromHtml(mNewItem.mText));
		
		LazyListAdapter.setImageAsync(img, mNewItem.mUrlImg, mNewItem.mUrlImg, mImgCache);
		
		final Button btn = (Button) findViewById(R.id.readMoreWebsite);

		UiUtil.styleButton(this, btn, 2);

		// The URL is the API base followed by website/article/ and the item id; for example, id 42
		// ends in website/article/42.
		final String url =	UrlApi.getApiURL()+"website/article/"+mNewItem.mId;
		
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(i);
			}
		});
	}

	@Override
	public String getName() {
		return "NewsItem";
	}
}
