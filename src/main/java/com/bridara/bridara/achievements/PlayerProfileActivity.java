/*
 * Shows the player's profile screen: status icon and name, points, the achieved/total count and a
 * table of achievements grouped by category. onCreate re-runs the achievement check on the shared
 * game state, then builds the table from the static achievement list. Clicking an achievement
 * opens a description popup that is kept in a field. When the Facebook like check returns, a
 * positive result marks the player as a fan after a short delay and rebuilds the table, while any
 * other result offers to open the page. onResume switches the header between showing the username
 * and linking to sign-up.
 */
package com.bridara.bridara.achievements;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bridara.bridara.MActivity;
import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.R;
import com.bridara.bridara.Tuto;
import com.bridara.bridara.core.User;
import com.bridara.bridara.social.SignupActivity;
import com.bridara.bridara.ui.RalrerixPopup;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class PlayerProfileActivity extends MActivity implements AchivementGridAdapter.AchievementClickedListener {

	private AchivementGridAdapter mGridAdapter;
	private ArrayList<Achievement> mAchievements;
	private View mHeader;

	private TextView mPlayerName;
	public static final int REQUEST_CODE_CHECK_FB_LIKE=10092;
	/**
	 * Holds the popup from the last achievement click so a confirmed like in onActivityResult can
	 * close it and rebuild the table; it stays null until the first click.
	 */
	private AchievementDescriptionPopup mAchievementDescriptionPopup;

	/**
	 * Runs the global achievement check against the shared game state with the static listener
	 * cleared, so nothing is notified during the pass, then registers this activity as the
	 * listener again.
	 */
	private void checkAchievementsAndCompleteThem(){
		Achievement.mAchievementListener = null;
		// Re-trigger all achievements
		Achievement.checkAllAchievements(RalrerixApplication.mGameState);
		Achievement.mAchievementListener = this;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Registers this activity as the static achievement listener again for every returning
		// request, before any request code is checked.
		Achievement.mAchievementListener = this;
		if (requestCode == REQUEST_CODE_CHECK_FB_LIKE) {

			if (resultCode == Activity.RESULT_FIRST_USER + 8) {// Facebook liked !
		
				// Waits 500 ms on the handler before marking the player as a fan; the popup is
				// dismissed and the table rebuilt only if a description popup was opened earlier
				// in this activity.
				mHandler.postDelayed(new Runnable() {					
					@Override
					public void run() {
						// validate the achievement from server level will do it, we ask
						RalrerixApplication.mGameState.setFacebookFan(1);
						if (mAchievementDescriptionPopup != null) {
							mAchievementDescriptionPopup.dismiss();
							fillContent();
						}		
					}
				}, 500);

			} else {
				// ask to like & validate the likes
				final RalrerixPopup popup = new RalrerixPopup(this);
				popup.setMessage(R.string.achiv_facebook_check_result_negative);
				popup.setPositiveButton(R.string.achiv_facebook_suggest_to_like, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
						facebookIntent.setData(Uri.parse("http://www.facebook.com/bridara"));
						startActivity(facebookIntent);
						popup.dismiss();

					}
				});

				popup.show();
			}

		}

	}
	
	/**
	 * Rebuilds the achievements table from mAchievements. It clears the table first so repeated
	 * calls do not stack rows, then adds one header row and rows of up to three item views for
	 * each category, in ascending key order.
	 */
	private void fillContent() {
		TableLayout tb = ((TableLayout) findViewById(R.id.gridContentAchivements));
		tb.removeAllViews();
		tb.setShrinkAllColumns(true);

		TreeMap<Integer, ArrayList<Achievement>> ab = sortAchievementsByCategory(mAchievements);
		for (java.util.Map.Entry<Integer, ArrayList<Achievement>> me : ab.entrySet()) {

			Integer category = me.getKey();
			String categoryName = PlayerProfileActivity.this.getString(Achievement.mapIdToName.get(category));
			ArrayList<Achievement> achivTemp = me.getValue();
			// A new adapter per category is used only to build item views, and each view is
			// created without a recycled view or parent.
			AchivementGridAdapter mGridAdapterTemp = new AchivementGridAdapter(PlayerProfileActivity.this, achivTemp,
			    PlayerProfileActivity.this);
			View headerTemp = View.inflate(PlayerProfileActivity.this, R.layout.achivement_category_item, null);
			TextView textName = (TextView) headerTemp.findViewById(R.id.dividerName);
			textName.setText(categoryName);
			MActivity.style(textName, PlayerProfileActivity.this);

			// EnterCategory name
			TableRow tui = new TableRow(PlayerProfileActivity.this);
			tui.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1));

			TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
			params.span = 3; // Title takes three colums

			tui.addView(headerTemp, params);
			tb.addView(tui, new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));

			// Prepare the tr for the achievements
			tui = new TableRow(PlayerProfileActivity.this);
			for (int i = 0; i < achivTemp.size(); i++) {
				View tuiv = mGridAdapterTemp.getView(i, null, null);
				tuiv.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 1));
				tui.addView(tuiv);
				// Closes a row after every third item and after the last item, so 5 items give
				// rows of indices 0–2 and 3–4; an empty category adds only its header row.
				if ((i % 3 == 2 && i != 0) || i == (achivTemp.size() - 1)) {
					// Close the row
					tb.addView(tui, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
					// And create a new one
					tui = new TableRow(PlayerProfileActivity.this);
				}
			}

		}
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.playerprofile_activity);

		mHeader = findViewById(R.id.gridHeader);
		
			findViewById(R.id.layoutUserProfile).setOnClickListener(new View.OnClickListener() {		
				@Override
				public void onClick(View v) {		
					final LadderPopup l = new LadderPopup(PlayerProfileActivity.this);
					l.show();				
				}
			});		
		
		mPlayerName = (TextView) findViewById(R.id.playerName);
		final TextView playerStatus = (TextView) findViewById(R.id.playerStatus);
		final TextView nbPoints = (TextView) findViewById(R.id.profileNbPoints);
		
		final TextView bottomText = (TextView) findViewById(R.id.bottomTxt);
		final ImageView statusIcone = (ImageView) findViewById(R.id.achivementIconeStatus);
		statusIcone.setImageResource(User.STATUS_LEVELS_IMGS[User.getStatus()]);
		
		playerStatus.setText(User.getNameStatus(this));
		bottomText.setText(Achievement.getNumberAchieved() + "/" + Achievement.getTotalSizeAchievements());
		statusIcone.setImageResource(User.STATUS_LEVELS_IMGS[User.getStatus()]);

		
		style(mPlayerName);
		style(playerStatus);
		style(nbPoints);
		style(bottomText);

		Tuto.show(this, new Handler(), Tuto.showedAchievement, null);		
		//Compare with the gameState
		checkAchievementsAndCompleteThem();
		
		// The table is built only after the re-check above has run, so it shows achievement states
		// after that pass.
		mAchievements = Achievement.allAchievements;
		fillContent();
		nbPoints.setText(""+User.mPoints);

	}
	
	

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// With a non-empty username the name is shown and the header loses any sign-up click
		// handler; otherwise the name is hidden and tapping the header opens the sign-up screen.
		// Running this on each resume picks up a username set in the meantime.
		if (User.mUsername != null && !"".equals(User.mUsername))
		{
			mPlayerName.setText(User.mUsername);
			mPlayerName.setVisibility(View.VISIBLE);
			mHeader.setOnClickListener(null);
		}
		else 
		{
			mPlayerName.setVisibility(View.GONE);
			mHeader.setOnClickListener(new View.OnClickListener() {		
				@Override
				public void onClick(View v) {		
					Intent signUpIntent = new Intent(PlayerProfileActivity.this, SignupActivity.class);
					startActivity(signUpIntent);		
				}
			});	
		}

	}

	
	public void setIndex(int currentIndexSelected){
		
		this.mGridAdapter.currentIndexSelected = currentIndexSelected;
		this.mGridAdapter.notifyDataSetInvalidated();
	}
	
	/**
	 * Groups achievements by mCategory in a TreeMap, so categories come out in ascending key order
	 * while items keep their order from the input list; an empty list gives an empty map.
	 */
	private TreeMap<Integer, ArrayList<Achievement>> sortAchievementsByCategory(ArrayList<Achievement> listAchievement) {
		TreeMap<Integer, ArrayList<Achievement>> newAchievements = new TreeMap<Integer, ArrayList<Achievement>>();

		for (Achievement a : listAchievement) {
			if (!newAchievements.containsKey(a.mCategory)) {
				newAchievements.put(a.mCategory, new ArrayList<Achievement>());
			}
			newAchievements.get(a.mCategory).add(a);
		}

		return newAchievements;
	}
	
	@Override
	public String getName() {
		return "PlayerProfile";
	}

	@Override
	public void onAchivementClicked(Achievement achievement) {
		// Stored in the field so a later Facebook check result can dismiss it.
		mAchievementDescriptionPopup = new AchievementDescriptionPopup(this, achievement);
		mAchievementDescriptionPopup.show();
	}

}
