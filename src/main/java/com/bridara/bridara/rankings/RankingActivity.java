/*
 * Shows the leaderboard for the category passed in the intent, with the user's own position, up to
 * three reward images and a countdown. onCreate picks the colour theme, builds the header and the
 * user's own row, calls loadData and attaches the adapter. loadData's listener fills mRanking and
 * the own-row views, then starts the countdown. The countdown reposts itself on mHandler every
 * second until onDestroy removes it. The first time a category is opened, its help panel is shown
 * automatically; after that it only toggles from a button.
 */
package com.bridara.bridara.rankings;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bridara.bridara.MActivity;
import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.R;
import com.bridara.bridara.core.User;
import com.bridara.bridara.social.SocialCalls;
import com.bridara.bridara.ui.RalrerixProgressDialog;
import com.bridara.bridara.util.RalrerixPreferences;
import com.bridara.bridara.util.RequestListener;
import com.bridara.bridara.util.UrlImage;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankingActivity extends MActivity {

	/**
	 * Permet de ne pas afficher le ranking personnel si on est dans le top 50.
	 */
	private static final int MAX_RANK_DISPLAYED = 50;
	
	/*
	 * 1ere couleur :  bandeau de l'écran (BANNER)
	 * 2eme couleur :  background 1er ranking
	 * 3eme couleur :  background 2e ranking
	 * 4eme entrée  :  image du haut (TOP)
	 * 5eme entrée  :  gradient du titre de la catégorie (GRADIENT)
	 */
	public static final String RANK_HALLOFFAME = "halloffame";
	/**
	 * The same constants serve as the "cat" extra values, the request category, the theme, title
	 * and help keys, and the prefix of the help preference key.
	 */
	public static final String RANK_FIGHTS = "fight";
	public static final String RANK_CAPTURES = "capture";
	public static final String RANK_TRADER = "trade";
	public static final String RANK_PARRAIN = "godfather";
	public static final String RANK_BROADCAST = "share";
	
	/**
	 * Chosen once in onCreate from mCategory and read by the header setup and by RankingAdapter's
	 * colours.
	 */
	private int[] mTheme;
	
	private int[] THEME_FIGHTS = new int[] { 0xFFB20000, 0xFFD50927,
			0xFFF6416D,  R.drawable.ranking_banner_fight, R.drawable.ranking_gradient_fight };
	private int[] THEME_CAPTURES = new int[] { 0xFFC30000, 0xFFF13700,
			0xFFF45A00, R.drawable.ranking_banner_capture, R.drawable.ranking_gradient_capture };
	private int[] THEME_TRADER = new int[] { 0xFF1EC5FF, 0xFF0B4371,
			0xFF1365AF, R.drawable.ranking_banner_trader, R.drawable.ranking_gradient_trader };
	private int[] THEME_PARRAIN = new int[] { 0xFF005D36, 0xFF008B24,
			0xFF0FAE34,  R.drawable.ranking_banner_parrain, R.drawable.ranking_gradient_parrain };
	private int[] THEME_BROADCAST = new int[] { 0xFF3B2F5B, 0xFF61519A,
			0xFF867DB0, R.drawable.ranking_banner_share, R.drawable.ranking_gradient_share };
	
	private LinearLayout mLayoutMyRanking;
	private TextView myRank;
	private TextView myUsername;
	private TextView myPoints;
	private ImageView myCountry;

	ListView mList;
	private RankingAdapter mAdapter;
	private TextView helpTitle;
	private TextView helpSubitle;
	private String mCategory;
	/**
	 * Seconds remaining, taken from the intent (0 if the extra is absent) and decremented once per
	 * countdown tick.
	 */
	private long mCountdownValue;
	private TextView mCountdownRight;
	private ArrayList<Ranking> mRanking = new ArrayList<Ranking>();
	private ArrayList<Integer> mRewards = new ArrayList<Integer>();
	private Ranking mMyRanking;
	private final Runnable mCountdownRunnable = new Runnable() {

		@Override
		public void run() {
			updateCountDown();
		}

	};

	/**
	 * Returns null for any other category. onCreate then throws at mTheme[4], so "cat" must be one
	 * of the five constants.
	 */
	private int[] getTheme(String category) {
		switch (category) {
		case RANK_FIGHTS:
			return THEME_FIGHTS;			
		case RANK_CAPTURES:
			return THEME_CAPTURES;
		case RANK_PARRAIN:
			return THEME_PARRAIN;
		case RANK_BROADCAST:
			return THEME_BROADCAST;
		case RANK_TRADER:
			return THEME_TRADER;
		default:
			return null;
		}
	}
	/**
	 * Static so that HallOfFameActivity can reuse it for its category headers. Unknown categories
	 * return 0.
	 */
	public static int getTitle(String category) {
		switch (category) {
		case RANK_FIGHTS:
			return R.string.ranking_home_fight_title;
		case RANK_CAPTURES:
			return R.string.ranking_home_capture_title;
		case RANK_PARRAIN:
			return R.string.ranking_home_referral_title;
		case RANK_BROADCAST:
			return R.string.ranking_home_share_title;
		case RANK_TRADER:
			return R.string.ranking_home_trader_title;
		default:
			return 0;
		}
	}
	private int getHelp(String category) {
		switch (category) {
		case RANK_FIGHTS:
			return R.string.ranking_fight_help_subtitle;
		case RANK_CAPTURES:
			return R.string.ranking_fight_capture_help_subtitle;
		case RANK_PARRAIN:
			return R.string.ranking_fight_referral_help_subtitle;
		case RANK_BROADCAST:
			return R.string.ranking_fight_share_help_subtitle;
		case RANK_TRADER:
			return R.string.ranking_fight_trader_help_subtitle;
		default:
			return 0;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.ranking_activity);

		// Récupération des paramètres de l'intent
		mCategory = (String) getIntent().getStringExtra("cat");
		mCountdownValue = (long) getIntent().getLongExtra("countdown", 0);
		mRewards = (ArrayList<Integer>) getIntent().getSerializableExtra("rewards");
		// Must be set before RankingAdapter is constructed, because the adapter's mColorsBG
		// initialiser reads mTheme[1] and mTheme[2].
		mTheme = getTheme(mCategory);
		
		// On récupère la liste
		mList = (ListView) findViewById(R.id.list);


		// Titre
		final TextView title = (TextView) findViewById(R.id.ranktitle);
		TextView countdownLeft = (TextView) findViewById(R.id.countdownleft);
		mCountdownRight = (TextView) findViewById(R.id.countdownright);
		// Stays invisible until the first updateCountDown call after a successful load.
		mCountdownRight.setVisibility(View.INVISIBLE);
		title.setText(getTitle(mCategory));
		title.setBackgroundResource(mTheme[4]);
		style(title);
		countdownLeft.setTypeface(getFont());
		style(mCountdownRight);

		ImageView img = (ImageView) findViewById(R.id.imgtop);
		img.setImageResource(mTheme[3]);
		findViewById(R.id.rankingHeader).setBackgroundColor(mTheme[0]);
 
		// Liste de mes récompenses
		TextView rtitle = (TextView) findViewById(R.id.rewardtitle);
		rtitle.setTypeface(getFont());
		TextView rsubtitle = (TextView) findViewById(R.id.rewardsubtitle);
		rsubtitle.setTypeface(getFont());

		style((TextView) findViewById(R.id.rank));
		style((TextView) findViewById(R.id.username));
		style((TextView) findViewById(R.id.points));
				
		// Mon ranking
		View v = View.inflate(this, R.layout.ranking_activity_item, null);
		mLayoutMyRanking = (LinearLayout) findViewById(R.id.myranking);
		mLayoutMyRanking.addView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// The own-rank row reuses the list item layout so it matches the list rows. It stays
		// hidden until loadData decides whether it adds anything.
		mLayoutMyRanking.setVisibility(View.GONE);
		
		myRank = (TextView) mLayoutMyRanking.findViewById(R.id.rank);
		myUsername = (TextView) mLayoutMyRanking.findViewById(R.id.username);
		myPoints = (TextView) mLayoutMyRanking.findViewById(R.id.points);
		myCountry = (ImageView) mLayoutMyRanking.findViewById(R.id.country);
		
		style(myRank);
		style(myUsername);
		style(myPoints);
		
		// The listener uses mAdapter, which is assigned only below. The result must therefore be
		// delivered after onCreate returns.
		loadData();
		
		// On ajoute l'adapter
		mAdapter = new RankingAdapter(this, mRanking);
		mList.setAdapter(mAdapter);

		// Message d'aide
		final View help = findViewById(R.id.help);
		((ImageView) findViewById(R.id.buttonHelp)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap on the help button flips the panel between visible and gone.
				boolean visible = (help.getVisibility() == View.VISIBLE);
				help.setVisibility(visible ? View.GONE : View.VISIBLE);
			}
		});
		helpTitle = (TextView) findViewById(R.id.helptitle);
		helpSubitle = (TextView) findViewById(R.id.helpsubtitle);
		helpTitle.setTypeface(getFont());
		helpSubitle.setTypeface(getFont());
		helpSubitle.setText(getHelp(mCategory));
		
		// Visibilité du message d'aide
		RalrerixPreferences p = RalrerixApplication.mPrefs;
		// The key is per category, for example "fight_visited". The first visit shows the help and
		// stores true, so later visits start with the panel hidden.
		String key = mCategory + "_visited";
		boolean displayHelp = !p.getBoolean(key, false);
		if (displayHelp) {
			help.setVisibility(View.VISIBLE);
			p.edit().putBoolean(key, true).commit();
		} else {
			help.setVisibility(View.GONE);
		}

	}
	private void loadData()
	{
		final RalrerixProgressDialog progress = new RalrerixProgressDialog(this);
		progress.show();
		SocialCalls.getRanking(this, mCategory, new RequestListener() {
			@Override
			public void onTaskComplete(JSONObject json) {
				progress.dismiss();
				
				if (json.optInt("success") == 1) {
					
					try {
						// data.ranking, data.myRank and data.myScore are all read before the loop.
						// If any is missing, JSONException is thrown before a row is added, and
						// the exception is only printed.
						JSONArray ranking = json.optJSONObject("data").getJSONArray("ranking");
						mMyRanking = new Ranking();
						mMyRanking.mRank =json.optJSONObject("data").getInt("myRank");
						mMyRanking.mPoints= json.optJSONObject("data").getInt("myScore");
						for (int i = 0 ; i < ranking.length() ; ++i) {
							JSONObject r = ranking.getJSONObject(i);
							String username = r.getString("username");
							String country = r.getString("country");
							int score = r.getInt("score");
							int rank = r.getInt("rank");
							boolean inTop = r.getBoolean("in_top");
							
							Ranking s = new Ranking();
							s.mUsername = username;
							s.mRank = rank;
							s.mPoints = score;
							s.mCountry = country;
							s.mIsInTop= inTop;
							
							mRanking.add(s);
						}
						// mRanking is the adapter's own list, so this makes the appended rows
						// appear.
						mAdapter.notifyDataSetInvalidated();
						
						myPoints.setText(mMyRanking.mPoints + "");
						myRank.setText("#" + mMyRanking.mRank);
						myUsername.setText(User.mUsername);
						myCountry.setImageResource(getFlagRes(User.mCountry));

						// Fills up to three reward slots in order. With two rewards, rewardImg1
						// and rewardImg2 are loaded and rewardImg3 is left as the layout defines
						// it.
						int[] rewardRes = new int[] { R.id.rewardImg1, R.id.rewardImg2, R.id.rewardImg3 };
						for (int i = 0 ; i < rewardRes.length; ++i) {
							final ImageView rewardImg = (ImageView) findViewById(rewardRes[i]);
							if (mRewards.size() > i) {
								int imageId = mRewards.get(i);
								Picasso.with(RankingActivity.this)
									.load(UrlImage.getFacebookPosing(imageId))
									.into(rewardImg, new Callback () {

										@Override
										public void onError() {
											
										}

										@Override
										public void onSuccess() {
											
										}
										
									});
							}
						}
						
						
						// Si l'utilisateur n'est pas dans le ranking et s'il a un Username
						if (User.mUsername.equals("") || mMyRanking.mRank <= MAX_RANK_DISPLAYED) {
							// The row is hidden when the user has no username or already appears
							// among the first MAX_RANK_DISPLAYED ranks. For example, rank 50 hides
							// it and rank 51 shows it.
							mLayoutMyRanking.setVisibility(View.GONE);
						} else {
							mLayoutMyRanking.setVisibility(View.VISIBLE);
						}
						
						// Starts a one-second loop that reschedules itself until the activity is
						// destroyed.
						updateCountDown();
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				} else {
					toastError(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							finish();
						}
					}, false);
				}
			}
		},mHandler).start();
	}

	// Update du countdown
	private void updateCountDown() {
		mCountdownRight.setVisibility(View.VISIBLE);
		
		// The current value is shown before it is decremented, and negative values are clamped to
		// 0, so the display stops at "0d 0h 0m 0s". Example: 90061 seconds gives d=1, h=25%24=1,
		// m=1501%60=1, s=1, shown as "1d 1h 1m 1s".
		long countdown = Math.max(0, mCountdownValue--);
		int s = (int) countdown % 60;
		int m = (int) (countdown / 60 % 60);
		int h = (int) (countdown / 3600 % 24);
		int d = (int) (countdown / (3600 * 24));
		
		String cd = d + "d " + h + "h " + m + "m " + s + "s";
		
		mCountdownRight.setText(cd);
	
		
		// Schedules the next tick about one second later through mCountdownRunnable.
		mHandler.postDelayed(mCountdownRunnable, 1000);
	}

	private int getFlagRes(String countryCode) {
		return getFlagRes(this, countryCode);
	}
	/**
	 * Builds a drawable name from the lowercased code, so "FR" becomes "flag_fr". getIdentifier
	 * returns 0 when no such drawable exists, which selects flag_unknown. countryCode must not be
	 * null.
	 */
	public static int getFlagRes(Context ctx, String countryCode) {
		String pkgName = ctx.getPackageName();
		int resId = ctx.getResources().getIdentifier(
				"flag_" + countryCode.toLowerCase(), "drawable", pkgName);
		return resId != 0 ? resId : R.drawable.flag_unknown;
	}

	private class RankingAdapter extends BaseAdapter {
		private Context mCtx;
		protected ArrayList<Ranking> mItems;
		
		/**
		 * Rows alternate between the two theme colours by position parity: position 0 uses
		 * mTheme[1] and position 3 uses mTheme[2].
		 */
		private final int[] mColorsBG = new int[] { mTheme[1], mTheme[2] };

		public RankingAdapter(Context ctx, ArrayList<Ranking> items) {
			mItems = items;
			mCtx = ctx;
		}

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Ranking ranking = mItems.get(position);
			View v = convertView;
			if (v == null) {
				v = View.inflate(mCtx, R.layout.ranking_activity_item, null);
			}
			
			ImageView country = (ImageView) v.findViewById(R.id.country);					
			TextView username = (TextView) v.findViewById(R.id.username);
			TextView rank = (TextView) v.findViewById(R.id.rank);
			TextView points = (TextView) v.findViewById(R.id.points);
			
			country.setImageResource(getFlagRes(ranking.mCountry));
			username.setTypeface(getFont());
			rank.setTypeface(getFont());
			points.setTypeface(getFont());

			// The user's own row is found by username, and it gets a fixed highlight colour
			// instead of the alternating colour. Each row's mUsername must be non-null.
			boolean isMyself = ranking.mUsername.equals(User.mUsername);
			if (isMyself) {
				v.setBackgroundColor(0xFF00D8C7);
			} else {
				v.setBackgroundColor(mColorsBG[position % 2]);
			}
			
			username.setText(ranking.mUsername);
			points.setText(ranking.mPoints +"");
			rank.setText("#" + ranking.mRank);

			// Met le texte en jaune si l'utilisateur est dans le top
			int color = 0xFFFFFFFF;
			// Text is white by default. Rows flagged in_top are coloured differently, except the
			// user's own row.
			if (!isMyself && ranking.mIsInTop) {
				color = 0xFFFFD473;
			}
			
			username.setTextColor(color);
			rank.setTextColor(color);
			points.setTextColor(color);
			
			return v;
		}

	}

	@Override
	protected void onDestroy() {
		// Without this, the countdown runnable would keep reposting itself on mHandler after the
		// activity is finished.
		mHandler.removeCallbacks(mCountdownRunnable);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		finish();
		// Called after finish so that the closing transition uses the slide animations.
		overridePendingTransition(R.anim.anim_slide_in2, R.anim.anim_slide_out2);
	}

	@Override
	public String getName() {
		return "RankingActivity";
	}
}
