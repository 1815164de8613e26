/*
 * Runs the shop screen from one catalogue request. onCreate reads the extras and starts loadShop;
 * readShop sorts the reply into one list per kind, and showSection flattens the chosen lists into
 * mItems, the dividers and items the ShopAdapter draws, in order. A tap goes through open to
 * BuyItemPopup, whose buy button comes back to onItemClicked for the shell, balance and room
 * checks; buy then downloads the item and onBought settles the wallet. Mobbdollar packs go through
 * store billing instead, with an SMS payment as fallback, whose result comes back through
 * onActivityResult. The wallet labels follow Wallet's listener while the activity is resumed.
 */
package com.bridara.bridara.shop;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bridara.bridara.MActivity;
import com.bridara.bridara.R;
import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.core.BaitItem;
import com.bridara.bridara.core.Egg;
import com.bridara.bridara.core.FoodPackage;
import com.bridara.bridara.core.PackCristals;
import com.bridara.bridara.core.PackMobbDolls;
import com.bridara.bridara.core.Ralrerix;
import com.bridara.bridara.core.RalrerixSet;
import com.bridara.bridara.core.Wallet;
import com.bridara.bridara.casual.NoRoomPopup;
import com.bridara.bridara.core.Wallpaper;
import com.bridara.bridara.fight.FightItem;
import com.bridara.bridara.shop.util.IabHelper;
import com.bridara.bridara.shop.util.IabResult;
import com.bridara.bridara.social.shells.Shell;
import com.bridara.bridara.ui.LazyListAdapter;
import com.bridara.bridara.ui.RalrerixPopup;
import com.bridara.bridara.ui.RalrerixProgressDialog;
import com.bridara.bridara.util.InstantDownloadTask;
import com.bridara.bridara.util.RequestListener;
import com.bridara.bridara.util.SecureInt;
import com.bridara.bridara.util.UrlApi;
import com.bridara.bridara.util.LocalPersistence;
import com.bridara.bridara.catching.RecentEgg;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The shop: the wallet on top, then the items of one section, or of all, sorted and divided.
 * Extras: type (1 food, 2 rooms, 3 outfits with kindIdFirst, 4 eggs with comesFromEmptyRoom),
 * moreCrystals, moreMobDolls, openItem ("egg.<id>").
 */
public class Shopv3Activity extends MActivity implements Wallet.MoneyListener, BuyItemPopup.OnItemClickedListener {

	/**
	 * Values of the type extra; 0 or any other value shows every section unless a more flag is
	 * set.
	 */
	public static final int TYPE_FOOD = 1;
	public static final int TYPE_ROOMS = 2;
	public static final int TYPE_SETS = 3;
	public static final int TYPE_EGGS = 4;
	/** Request code of a Google Play purchase. */
	public static final int CODE_PAY_WITH_GOOGLE = 1891;

	private TextView mTxtCristals;
	private TextView mTxtMobbdolls;
	private ListView mList;
	private View mLoading;
	/**
	 * Exactly the rows the list shows, dividers included; list positions index straight into it.
	 */
	private final ArrayList<ItemShoppable> mItems = new ArrayList<ItemShoppable>();
	private final ArrayList<Shell> mShells = new ArrayList<Shell>();
	private ShopAdapter mAdapter;
	/**
	 * The buy popup last opened, kept so onBought and showNotEnough can close it.
	 */
	private BuyItemPopup mBuyPopup;

	/**
	 * Read once in onCreate; showNotEnough later rewrites mType and the two more flags to switch
	 * sections.
	 */
	private int mType;
	private int mKindIdFirst;
	private int mComesFromEmptyRoom;
	private boolean mMoreCristals;
	private boolean mMoreMobDolls;
	/**
	 * Acted on only when it starts with "egg.", once the catalogue has arrived.
	 */
	private String mOpenItem;

	// what the server offers, by kind
	private final ArrayList<ItemShoppable> mEggs = new ArrayList<ItemShoppable>();
	/**
	 * Food packages and baits share this list; addFood splits them again.
	 */
	private final ArrayList<ItemShoppable> mFood = new ArrayList<ItemShoppable>();
	private final ArrayList<ItemShoppable> mRooms = new ArrayList<ItemShoppable>();
	private final ArrayList<ItemShoppable> mSets = new ArrayList<ItemShoppable>();
	/**
	 * Shown only when every section is.
	 */
	private final ArrayList<ItemShoppable> mFight = new ArrayList<ItemShoppable>();
	private final ArrayList<ItemShoppable> mCristalPacks = new ArrayList<ItemShoppable>();
	private final ArrayList<ItemShoppable> mMobbDollPacks = new ArrayList<ItemShoppable>();

	/** The popup that confirms a purchase: the item's picture and a message (none when empty). */
	public static RalrerixPopup getDialogConfirmation(Context context, Bitmap image, String message) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		ImageView img = new ImageView(context);
		img.setImageBitmap(image);
		layout.addView(img);
		// A null message throws here, so callers pass an empty one for no text.
		if (message.length() > 0) {
			TextView txt = new TextView(context);
			txt.setText(message);
			MActivity.style(txt, context);
			layout.addView(txt);
		}
		RalrerixPopup popup = new RalrerixPopup(context);
		popup.setContentView(layout);
		popup.setCancelWhenClickOutside(true);
		return popup;
	}

	@Override
	public String getName() {
		return "Shop";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_activity);
		mTxtCristals = (TextView) findViewById(R.id.shopCristals);
		mTxtMobbdolls = (TextView) findViewById(R.id.shopMobbdolls);
		mList = (ListView) findViewById(R.id.shopList);
		mLoading = findViewById(R.id.shopLoading);
		MActivity.style(mTxtCristals, this);
		MActivity.style(mTxtMobbdolls, this);
		findViewById(R.id.shopCoupons).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AboutCouponsPopup(Shopv3Activity.this).show();
			}
		});

		// Absent extras read as 0 or false, which together show every section.
		mType = getIntent().getIntExtra("type", 0);
		mKindIdFirst = getIntent().getIntExtra("kindIdFirst", 0);
		mComesFromEmptyRoom = getIntent().getIntExtra("comesFromEmptyRoom", 0);
		mMoreCristals = getIntent().getBooleanExtra("moreCrystals", false);
		mMoreMobDolls = getIntent().getBooleanExtra("moreMobDolls", false);
		mOpenItem = getIntent().getStringExtra("openItem");

		mAdapter = new ShopAdapter();
		mList.setAdapter(mAdapter);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Dividers can't be tapped, as isEnabled says, and open ignores them too.
				open(mItems.get(position));
			}
		});
		// The list stays empty behind the loading view until the reply comes.
		loadShop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set on resume and cleared on pause, so only the visible shop is refreshed; updateWallet
		// catches changes made while paused.
		Wallet.mListener = this;
		updateWallet();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cleared only if it still points here, so a screen that registered since is left hooked.
		if (Wallet.mListener == this) {
			Wallet.mListener = null;
		}
	}

	private void updateWallet() {
		mTxtCristals.setText(String.valueOf(Wallet.getInstance().getAmountCristal()));
		mTxtMobbdolls.setText(String.valueOf(Wallet.getInstance().getAmountMobbDolls()));
	}

	@Override
	public void onWalletCristalsChanged(int nbAdded) {
		// The wallet may call from another thread, so the labels change on the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				updateWallet();
			}
		});
	}

	@Override
	public void onWalletMobbDollarsChanged(int nbAdded) {
		// Both labels are redrawn either way, so this reuses the crystal handler.
		onWalletCristalsChanged(nbAdded);
	}

	// ---------------------------------------------------------------- the list

	private void loadShop() {
		InstantDownloadTask task = new InstantDownloadTask(new RequestListener() {
			@Override
			public void onTaskComplete(JSONObject response) {
				// The spinner goes on any answer; a refused catalogue leaves an empty list behind
				// the error popup, with no retry.
				mLoading.setVisibility(View.GONE);
				if (response.optInt("success") != 1) {
					new RalrerixPopup(Shopv3Activity.this).setMessage(R.string.error).setPositiveButton(R.string.OK, null).show();
					return;
				}
				// readShop only appends to the kind lists, and this runs once, from onCreate.
				readShop(response.optJSONObject("data"));
				showSection();
				// E.g. "egg.12" opens the offered egg with id 12 after the list is built; an id
				// not offered opens nothing, and a non-numeric tail throws NumberFormatException.
				if (mOpenItem != null && mOpenItem.startsWith("egg.")) {
					int eggId = Integer.parseInt(mOpenItem.substring(4));
					for (ItemShoppable egg : mEggs) {
						if (egg.getId() == eggId) {
							open(egg);
						}
					}
				}
			}
		});
		// The task answers through the activity's handler, so onTaskComplete runs on that
		// handler's thread.
		task.mHandler = mHandler;
		task.execute(UrlApi.getShopUrl(RalrerixApplication.getInstance().getBridara()));
	}

	private void readShop(JSONObject data) {
		ArrayList<Integer> owned = Ralrerix.Helper.getMyBridaraKindId(RalrerixApplication.getInstance().getBridara());
		JSONArray a = data.optJSONArray("eggs");
		// The eggs and their kinds, kept as "recent_eggs" for the suggestion after a lost catch fight
		ArrayList<RecentEgg> recentEggs = new ArrayList<RecentEgg>();
		// A missing array skips its loop; every array below is read the same way.
		for (int i = 0; a != null && i < a.length(); i++) {
			mEggs.add(new Egg(a.optJSONObject(i), owned));
			RecentEgg egg = new RecentEgg();
			egg.mKindId = a.optJSONObject(i).optInt("id");
			egg.mName = a.optJSONObject(i).optString("name");
			egg.mKindIdsBridara = new ArrayList<Integer>();
			JSONArray pool = a.optJSONObject(i).optJSONArray("bridara");
			for (int j = 0; pool != null && j < pool.length(); j++)
				egg.mKindIdsBridara.add(pool.optJSONObject(j).optInt("kindId"));
			recentEggs.add(egg);
		}
		// Rewritten on every load with this catalogue's eggs, even when none are offered.
		LocalPersistence.witeObjectToFile(this, recentEggs, "recent_eggs");
		a = data.optJSONArray("foodPackages");
		for (int i = 0; a != null && i < a.length(); i++)
			mFood.add(new FoodPackage(a.optJSONObject(i)));
		// Baits join the food list after the packages; FoodPackageComparator sets the final order.
		a = data.optJSONArray("baits");
		for (int i = 0; a != null && i < a.length(); i++)
			mFood.add(new BaitItem(a.optJSONObject(i)));
		a = data.optJSONArray("wallpapers");
		for (int i = 0; a != null && i < a.length(); i++)
			mRooms.add(new Wallpaper(a.optJSONObject(i)));
		a = data.optJSONArray("sets");
		for (int i = 0; a != null && i < a.length(); i++)
			mSets.add(new RalrerixSet(a.optJSONObject(i)));
		a = data.optJSONArray("fightItems");
		for (int i = 0; a != null && i < a.length(); i++)
			mFight.add(new FightItem(a.optJSONObject(i)));
		a = data.optJSONArray("crystalPacks");
		for (int i = 0; a != null && i < a.length(); i++)
			mCristalPacks.add(new PackCristals(a.optJSONObject(i), this));
		a = data.optJSONArray("mobbdollPacks");
		for (int i = 0; a != null && i < a.length(); i++) {
			PackMobbDolls pack = new PackMobbDolls(a.optJSONObject(i), this);
			// A display string from the reply that the adapter shows instead of a number.
			pack.mPriceLabel = a.optJSONObject(i).optString("priceLabel");
			mMobbDollPacks.add(pack);
		}
	}

	/** Fills the list with the section the extras ask for, or with every section. */
	private void showSection() {
		// Rebuilt from scratch on each call, so showNotEnough can switch sections on the same
		// screen.
		mItems.clear();
		// The flags win over type: moreCrystals first, then moreMobDolls, then the type value.
		if (mMoreCristals) {
			addSection(R.string.shop_section_crystals, mCristalPacks, new ItemShoppableComparator());
		} else if (mMoreMobDolls) {
			addSection(R.string.shop_section_mobbdolls, mMobbDollPacks, new ItemShoppableComparator());
			// The free-mobbdollar entry closes the mobbdollar section, here and in the full view.
			mItems.add(new GetFreeMobbdollShopItem());
		} else if (mType == TYPE_FOOD) {
			addFood();
		} else if (mType == TYPE_ROOMS) {
			addSection(R.string.shop_section_rooms, mRooms, new WallpaperComparator(mKindIdFirst));
		} else if (mType == TYPE_SETS) {
			addSets();
		} else if (mType == TYPE_EGGS) {
			addSection(R.string.shop_section_eggs, mEggs, new ItemShoppableComparator());
		} else {
			// Every section in a fixed order; addSection, addSets and addFight add nothing for an
			// empty list, but addFood always adds its food divider.
			addSection(R.string.shop_section_eggs, mEggs, new ItemShoppableComparator());
			addFood();
			addSection(R.string.shop_section_rooms, mRooms, new WallpaperComparator(mKindIdFirst));
			addSets();
			addFight();
			addSection(R.string.shop_section_crystals, mCristalPacks, new ItemShoppableComparator());
			addSection(R.string.shop_section_mobbdolls, mMobbDollPacks, new ItemShoppableComparator());
			mItems.add(new GetFreeMobbdollShopItem());
		}
		mAdapter.notifyDataSetChanged();
	}

	private void addSection(int label, ArrayList<ItemShoppable> items, Comparator<ItemShoppable> comparator) {
		if (items.isEmpty())
			return;
		// A copy is sorted, so the kind lists keep reply order for the egg lookup and later
		// rebuilds.
		ArrayList<ItemShoppable> sorted = new ArrayList<ItemShoppable>(items);
		Collections.sort(sorted, comparator);
		mItems.add(new SimpleDivider(getString(label)));
		mItems.addAll(sorted);
	}

	/** Food packages, then the baits under their own divider. */
	private void addFood() {
		ArrayList<ItemShoppable> sorted = new ArrayList<ItemShoppable>(mFood);
		Collections.sort(sorted, new FoodPackageComparator());
		boolean baits = false;
		// Added first even when only baits, or nothing, are offered.
		mItems.add(new FoodPackageDivider(false));
		for (ItemShoppable item : sorted) {
			// The bait divider is added once, before the first bait, so a package sorted after a
			// bait would sit under it; e.g. A, B, bait X, bait Y give food divider, A, B, bait
			// divider, X, Y.
			if (item instanceof BaitItem && !baits) {
				baits = true;
				mItems.add(new FoodPackageDivider(true));
			}
			mItems.add(item);
		}
	}

	/** Outfits, one divider per pet kind, the kind asked for first. */
	private void addSets() {
		ArrayList<ItemShoppable> sorted = new ArrayList<ItemShoppable>(mSets);
		Collections.sort(sorted, new RalrerixSetComparator(mKindIdFirst));
		// A divider opens whenever the kind differs from the previous set's, so each kind's sets
		// must be adjacent after sorting.
		int kind = Integer.MIN_VALUE;
		for (ItemShoppable item : sorted) {
			RalrerixSet set = (RalrerixSet) item;
			if (set.mRalrerixKindId != kind) {
				kind = set.mRalrerixKindId;
				Ralrerix m = new Ralrerix();
				m.mKindId = kind;
				Ralrerix known = RalrerixApplication.getInstance().getRalrerixByKindId(kind);
				// A kind the application can't find gets an empty name.
				m.mName = known != null ? known.mName : "";
				mItems.add(new RalrerixDivider(m));
			}
			mItems.add(item);
		}
	}

	/** Fight items, one divider per family. */
	private void addFight() {
		ArrayList<ItemShoppable> sorted = new ArrayList<ItemShoppable>(mFight);
		Collections.sort(sorted, new FightfItemComparator());
		// null means no family yet; it is tested first so equals is never called on it.
		String family = null;
		for (ItemShoppable item : sorted) {
			FightItem f = (FightItem) item;
			if (family == null || !family.equals(f.family)) {
				family = f.family;
				mItems.add(new FightDivider(family));
			}
			mItems.add(item);
		}
	}

	/**
	 * Dividers and the free-mobbdollar entry get their text here; every other item shows its own
	 * name.
	 */
	private String label(ItemShoppable item) {
		if (item instanceof SimpleDivider)
			return ((SimpleDivider) item).mLabel;
		if (item instanceof FoodPackageDivider)
			return getString(((FoodPackageDivider) item).isBait ? R.string.shop_section_baits : R.string.shop_section_food);
		if (item instanceof FightDivider)
			return getString(R.string.shop_section_fight) + ": " + ((FightDivider) item).family;
		if (item instanceof RalrerixDivider)
			return getString(R.string.shop_section_outfits) + " " + ((RalrerixDivider) item).mNameKindRalrerix;
		if (item instanceof GetFreeMobbdollShopItem)
			return getString(R.string.shop_get_free_mobbdolls);
		return item.getName();
	}

	private static boolean isDivider(ItemShoppable item) {
		// Dividers are recognised by the type name "divider", not by class; an item with another
		// type name counts as tappable.
		return "divider".equals(item.getTypeName());
	}

	private class ShopAdapter extends LazyListAdapter {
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
		public boolean isEnabled(int position) {
			return !isDivider(mItems.get(position));
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ItemShoppable item = mItems.get(position);
			// A fresh row is inflated on every call and convertView is not reused, so no earlier
			// row's state carries over.
			View v = View.inflate(Shopv3Activity.this, R.layout.shop_item, null);
			TextView name = (TextView) v.findViewById(R.id.shopItemName);
			TextView price = (TextView) v.findViewById(R.id.shopItemPrice);
			ImageView img = (ImageView) v.findViewById(R.id.shopItemImg);
			MActivity.style(name, Shopv3Activity.this);
			name.setText(label(item));
			// Dividers and the free-mobbdollar entry are text-only rows in their own colour.
			if (isDivider(item) || item instanceof GetFreeMobbdollShopItem) {
				img.setVisibility(View.GONE);
				price.setVisibility(View.GONE);
				name.setTextColor(0xFFFFC659);
				return v;
			}
			// A pack shows its price label; anything else shows its price with the currency icon
			// chosen by isPremium.
			if (item instanceof PackMobbDolls) {
				price.setText(((PackMobbDolls) item).mPriceLabel);
			} else {
				price.setText(String.valueOf(item.getCostingPrice()));
				price.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						item.isPremium() ? R.drawable.shop_icone_mobdoll_27x27 : R.drawable.shop_icone_crystal_30x26, 0);
			}
			// An item without an icon URL keeps the layout's image.
			if (item.getUrlIcon() != null)
				setImageAsync(img, v.findViewById(R.id.shopItemLoading), item, mImgCache);
			return v;
		}
	}

	// ---------------------------------------------------------------- opening and buying

	private void open(ItemShoppable item) {
		if (isDivider(item))
			return;
		if (item instanceof GetFreeMobbdollShopItem) {
			showFreeMobbdolls();
			return;
		}
		if (item instanceof PackMobbDolls) {
			buyWithRealMoney((PackMobbDolls) item);
			return;
		}
		// The popup's buy button calls back into onItemClicked; the flag passed is false for a
		// free item.
		mBuyPopup = new BuyItemPopup(this, mImgCache, item, !item.mIsFree, this, mShells);
		mBuyPopup.show();
	}

	/** The buy button of BuyItemPopup. */
	@Override
	public void onItemClicked(final ItemShoppable item) {
		// Shells come first: without enough, the summary popup is created and the purchase stops
		// before any balance check.
		if (item instanceof Egg && ((Egg) item).hasShellPrice()) {
			int[] needed = ((Egg) item).mShellsNeeded;
			if (!Shell.hasEnoughShellz(mShells, needed)) {
				new ShellsSummaryPopup(this, mShells, needed);
				return;
			}
		}
		// A free item costs 0, so it passes with any balance of 0 or more; e.g. a premium item of
		// 50 against 40 mobbdollars fails and offers more mobbdollars.
		int price = item.mIsFree ? 0 : item.getCostingPrice();
		boolean premium = item.isPremium();
		int balance = premium ? Wallet.getInstance().getAmountMobbDolls() : Wallet.getInstance().getAmountCristal();
		if (price > balance) {
			showNotEnough(premium);
			return;
		}
		// The pet of an egg needs an empty room: one is bought first, or the egg is not.
		if (item instanceof Egg && Wallpaper.getNextAvailable(this) == null) {
			new NoRoomPopup(this, mHandler, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					buy(item);
				}
			}).show();
			return;
		}
		buy(item);
	}

	private void buy(final ItemShoppable item) {
		final RalrerixProgressDialog progress = new RalrerixProgressDialog(this);
		progress.show();
		// The callbacks may come off the UI thread, hence runOnUiThread in each.
		item.launchDownload(this, mImgCache, new ItemsReceiver() {
			@Override
			public void onItemsProgress(float p) {
			}

			@Override
			public void onItemsReceived(final ItemShoppable it, final int newMobbDollsAmount) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progress.dismiss();
						onBought(it, newMobbDollsAmount);
					}
				});
			}

			@Override
			public void onError(int errorNo) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progress.dismiss();
						// Every error number gets the same refusal, and the buy popup stays open.
						new RalrerixPopup(Shopv3Activity.this).setMessage(R.string.shop_purchase_refused)
								.setPositiveButton(R.string.OK, null).show();
					}
				});
			}
		});
	}

	/** The server took the price: the wallet follows, and the caller waiting for an egg gets its answer. */
	private void onBought(ItemShoppable item, int newMobbDollsAmount) {
		// A paid crystal item is taken off here, e.g. 200 crystals and a price of 75 leave 125; a
		// premium item takes the server's balance as is, and a free non-premium one changes
		// nothing.
		if (item.isPremium())
			Wallet.getInstance().setMobbDolls(newMobbDollsAmount);
		else if (!item.mIsFree)
			Wallet.getInstance().incrementCristal(-item.getCostingPrice());
		if (mBuyPopup != null)
			mBuyPopup.dismiss();
		Bitmap icon = mImgCache.getBitmap(item.getIconName());
		getDialogConfirmation(this, icon, item.getName()).show();
		// Only an egg sets RESULT_OK, and only when the shop came from an empty room or was
		// started for a result; the activity is not finished here.
		if (item instanceof Egg && (mComesFromEmptyRoom != 0 || getCallingActivity() != null)) {
			setResult(RESULT_OK);
		}
	}

	/** Too little money: the way to more, in the section that sells it. */
	private void showNotEnough(final boolean mobbdolls) {
		new RalrerixPopup(this)
				.setMessage(mobbdolls ? R.string.shop_buy_popup_not_enough_mobdolls : R.string.shop_buy_popup_not_enough_crystals)
				.setPositiveButton(mobbdolls ? R.string.shop_buy_mobdolls_title : R.string.shop_buy_crystals_title, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mBuyPopup != null)
							mBuyPopup.dismiss();
						// Rewriting the extras' fields keeps later rebuilds on the money section;
						// e.g. being short of mobbdollars sets moreMobDolls true and moreCrystals
						// false.
						mType = 0;
						mMoreMobDolls = mobbdolls;
						mMoreCristals = !mobbdolls;
						showSection();
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.show();
	}

	private void showFreeMobbdolls() {
		final FreeMobbdollsChoicePopup popup = new FreeMobbdollsChoicePopup(this);
		// Both offers share this listener: the choice popup closes and a nothing-to-show message
		// follows.
		View.OnClickListener nothing = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
				new RalrerixPopup(Shopv3Activity.this).setMessage(R.string.shop_nothing_to_show).setPositiveButton(R.string.OK, null).show();
			}
		};
		popup.setOnclickOfferwallSponsorpayListener(nothing);
		popup.setOnClickVideoListener(nothing);
		popup.show();
	}

	/** A mobbdollar pack through the store's billing; the server is told only of a paid one. */
	private void buyWithRealMoney(final PackMobbDolls pack) {
		new IabHelper().launchPurchaseFlow(this, pack.getPurchaseId(), CODE_PAY_WITH_GOOGLE, new IabHelper.OnIabPurchaseFinishedListener() {
			@Override
			public void onIabPurchaseFinished(IabResult result, String sku) {
				// A failed purchase offers the SMS payment instead, whose result reaches
				// onActivityResult.
				if (result.isFailure()) {
					new RalrerixPopup(Shopv3Activity.this).setMessage(result.getMessage())
							.setPositiveButton(R.string.OK, null)
							.setNegativeButton(R.string.shop_pay_by_sms, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									startActivityForResult(new Intent(Shopv3Activity.this, PayWithSMSActivity.class),
											PayWithSMSActivity.CODE_PAY_WITH_FORTUMO);
								}
							}).show();
					return;
				}
				// The pack's value is added to the local balance, e.g. 30 and a pack of 100 give
				// 130.
				Wallet.getInstance().setMobbDolls(Wallet.getInstance().getAmountMobbDolls() + pack.mMobbDollsValue);
				getDialogConfirmation(Shopv3Activity.this, mImgCache.getBitmap(pack.getIconName()), pack.getName()).show();
			}
		});
	}

	/** An SMS payment: only one the server confirmed brings its mobbdollars. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes, the billing one included, end here.
		if (requestCode != PayWithSMSActivity.CODE_PAY_WITH_FORTUMO)
			return;
		if (resultCode == PayWithSMSActivity.RESULT_SUCCESS) {
			// On success the amount comes as a SecureInt extra, so data must carry it.
			SecureInt mobbdolls = (SecureInt) data.getSerializableExtra("mobbdolls");
			Wallet.getInstance().setMobbDolls(Wallet.getInstance().getAmountMobbDolls() + mobbdolls.get());
			// onActivityResult comes before onResume, while the wallet listener is unset, so the
			// labels are redrawn here.
			updateWallet();
		} else {
			// Any other result, cancelling included, shows the refusal.
			new RalrerixPopup(this).setMessage(R.string.shop_purchase_refused).setPositiveButton(R.string.OK, null).show();
		}
	}
}
