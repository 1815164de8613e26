/*
 * Builds server URLs for sprites, wallpapers, eggs, food, shop icons and sounds. Each URL joins
 * UrlApi.getApiURL(false) with path segments and optional query parameters. getUrlFromNameRes goes
 * the other way: it turns a local cache file name into the matching URL. It tries the patterns in
 * a fixed order, and the first match picks the builder.
 */
package com.bridara.bridara.util;

import android.content.Context;
import android.util.Log;

import com.bridara.bridara.core.Egg;
import com.bridara.bridara.core.Exercice;
import com.bridara.bridara.core.FoodPackage;
import com.bridara.bridara.core.RalrerixSet;
import com.bridara.bridara.core.Wallpaper;
import com.bridara.bridara.shop.ItemShoppable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlImage {
	/**
	 * Four numeric groups plus an optional fifth. Group 5 is the "_n" wrapper and group 6 is its
	 * number, so "posing_3_1_2_0_7" yields 3, 1, 2, 0 and 7.
	 */
	static Pattern posing = Pattern
			.compile("^posing_(\\d+)_(\\d+)_(\\d+)_(\\d+)(_(\\d+))?$");
	static Pattern posingSimple = Pattern
			.compile("^posing_(\\d+)_(\\d)_(\\d)_(\\d)$");

	/**
	 * The optional suffix is group 3. \w also allows digits and underscores, so "wall_4_scale2" is
	 * accepted.
	 */
	static Pattern wallpaper = Pattern.compile("^wall_(\\d+)(_(\\w+))?$");
	static Pattern exerciseItem = Pattern
			.compile("^exerciseItem_(\\d+)$");
	static Pattern food = Pattern.compile("^food_(\\d+)$");
	/**
	 * Both groups are greedy \w+ and can contain underscores. The last underscore splits them, so
	 * "sound_a_b_c" gives "a_b" and "c".
	 */
	static Pattern sound = Pattern.compile("^sound_(\\w+)_(\\w+)$");

	public static float DENSITY;
	public static float XDPI;
	public static float YDPI;
	public static float DEVICE_SCALE = 1;
	public static String getUrlPosing(int type, int world, int level) {
	 // The path puts world before type, the reverse of the parameter order. type 8, world 3, level
	 // 2 gives ".../sprite/3/8/2".
	 return UrlApi.getApiURL(false) + "factory/posing/sprite/" + world + "/" +type + "/" + level;
	}

	public static String getUrlPosingFull(int ralrerixKindId, int posingId,
			int level, int setId, int exerciseId) {
		// Note the swap: posingId becomes the type segment and ralrerixKindId the world segment.
		// Any non-zero exerciseId ignores posingId and uses the fixed type 8 through
		// getUrlExercisePosing.
		if (exerciseId == 0) {
			return getUrlPosingWithSet(posingId, ralrerixKindId, level, setId);
		} else {
			return getUrlExercisePosing(ralrerixKindId, level, setId, exerciseId);
		}
	}

	public static String getUrlPosingWithSet(int type, int world, int level,
			int setId) {
		StringBuilder sb = new StringBuilder();

		sb.append(getUrlPosing(type, world, level));
		sb.append(
				setId == 0 ? "" : ("?setId=" + setId) );

		return sb.toString();
	}

	public static String getUrlExerciseItem(int exerciseId) {
		StringBuilder sb = new StringBuilder();

		sb.append(UrlApi.getApiURL(false) + "factory/posing/exerciseItem/").append(exerciseId);
		return sb.toString();
	}

	public static String getUrlExercisePosing(int world, int level, int setId,
			int exerciseId) {
		StringBuilder sb = new StringBuilder();

		// Type is fixed at 8, and setId 0 is written as the literal "null". World 3, level 2, set
		// 0, exercise 5 gives "sprite/3/8/2?setId=null&exerciseId=5".
		sb.append(getUrlPosing(8, world, level)).append("?setId=")
				.append(setId == 0 ? "null" : setId).append("&exerciseId=")
				.append(exerciseId);
		return sb.toString();
	}

	public static String getUrlFoodPackageIcon(int foodPackageId) {
		StringBuilder sb = new StringBuilder();
		sb.append(UrlApi.getApiURL(false) + "factory/posing/foodPackage/").append(foodPackageId);
		return sb.toString();
	}

	public static String getUrlBaitIcon(int baitId) {
		StringBuilder sb = new StringBuilder();
		sb.append(UrlApi.getApiURL(false) + "factory/posing/bait/").append(baitId);
		return sb.toString();
	}

	public static String getUrlPosing(int type, int world) {

		// Level 0 is passed as a path segment, not omitted.
		return getUrlPosing(type, world, 0);
	}

	public static String getFacebookPosing(int world) {
		return UrlApi.getApiURL(false) + "factory/posing/facebookThumbnail/" + world;
	}

	public static String getFacebookPosingRalrerixWithSet(int world, int setId) {
		return UrlApi.getApiURL(false) + "factory/posing/facebookRalrerixWithSet/" + world + "/" + setId;
	}

	public static String getFacebookPosingRalrerixWithLevel(int world, int level) {
		return UrlApi.getApiURL(false) + "factory/posing/facebookRalrerixWithLevel/" + world + "/" + level;
	}
	public static String getFacebookPosingRalrerixWithVictory(int world) {
		return UrlApi.getApiURL(false) + "factory/posing/facebookRalrerixWithVictory/" + world;
	}
	public static String getFacebookAchievement(String achievementName) {
		// The name is appended as is, with no URL encoding.
		return UrlApi.getApiURL(false) + "factory/posing/facebookAchievement/" + achievementName;
	}
	public static String getUrlSound(int type, int sound) {
		StringBuilder sb = new StringBuilder();
		sb.append(UrlApi.getApiURL(false) + "factory/getRalrerixSound/" + type)
				.append("/").append(sound);
		return sb.toString();
	}

	public static String getUrlExerciseSound(int type, int exerciseId) {
		StringBuilder sb = new StringBuilder();
		sb.append(UrlApi.getApiURL(false) + "factory/getRalrerixSound/" + type)
				.append("/5?exerciseId=").append(exerciseId);
		return sb.toString();
	}

	public static String getUrlIconMobbDollsPackage(int mobbDollsPackageId) {
		StringBuilder sb = new StringBuilder();
		sb.append(UrlApi.getApiURL(false) + "factory/posing/mobdolPackage/").append(
				mobbDollsPackageId);
		return sb.toString();
	}

	public static String getUrlIconCrystalsPackage(int crystalsPackageId) {
		StringBuilder sb = new StringBuilder();
		sb.append(UrlApi.getApiURL(false) + "factory/posing/crystalsPackage/").append(
				crystalsPackageId);
		return sb.toString();
	}

	public static String getUrlIconWall(int wallnum) {
		StringBuilder sb = new StringBuilder();
		sb.append(UrlApi.getApiURL(false) + "factory/posing/wallpaper/").append(wallnum);
		sb.append("/icon");
		return sb.toString();
	}

	public static String getUrlIconShopWall(int wallnum) {
		StringBuilder sb = new StringBuilder();
		sb.append(UrlApi.getApiURL(false) + "factory/posing/wallpaper/").append(wallnum);
		sb.append("/shop");
		return sb.toString();
	}

	public static String getUrlFullWall(int wallnum) {
		StringBuilder sb = new StringBuilder();
		sb.append(UrlApi.getApiURL(false) + "factory/posing/wallpaper/").append(wallnum);
		sb.append("/full");
		return sb.toString();
	}

	public static String getUrlIconShopSet(int setId, int ralrerixType,
			boolean isMyWardrobe) {
		StringBuilder sb = new StringBuilder();
		// isMyWardrobe picks view type 15 instead of 11. Level is fixed at "0" and setId is always
		// in the query.
		int viewType = isMyWardrobe ? 15 : 11;
		sb.append(UrlApi.getApiURL(false) + "factory/posing/sprite/").append(ralrerixType)
				.append("/").append(viewType).append("/").append("0")
				.append("?setId=").append(setId);
		return sb.toString();
	}

	public static String getUrlIcon(ItemShoppable item, boolean isMyWardrobe) {
		// The instanceof checks run in order. Any other ItemShoppable yields an empty string, not
		// null.
		if (item instanceof Wallpaper) {
			return getUrlIconShopWall(item.getId());
		} else if (item instanceof RalrerixSet) {
			RalrerixSet s = (RalrerixSet) item;
			return getUrlIconShopSet(s.getId(), s.mRalrerixKindId, isMyWardrobe);
		} else if (item instanceof FoodPackage) {
			return getUrlFoodPackageIcon(item.getId());
		} else if (item instanceof Egg) {
			return getUrlEggIcon(item.getId());
		}
		return "";
	}

	public static String getUrlFood(int foodId) {
		StringBuilder sb = new StringBuilder();
		sb.append(UrlApi.getApiURL(false) + "factory/posing/food/").append(foodId);
		return sb.toString();
	}

	public static String getUrlEggIcon(int eggId) {
		StringBuilder sb = new StringBuilder();
		sb.append(UrlApi.getApiURL(false) + "factory/posing/egg/").append(eggId)
				.append("/").append("icon");
		return sb.toString();
	}

	public static String getUrlEggFull(int eggId) {
		StringBuilder sb = new StringBuilder();
		sb.append(UrlApi.getApiURL(false) + "factory/posing/egg/").append(eggId)
				.append("/").append("full");
		return sb.toString();
	}

	public static String getUrlShell(int shellId) {
		StringBuilder sb = new StringBuilder();
		sb.append(UrlApi.getApiURL(false) + "factory/posing/shell/").append(shellId);
		return sb.toString();
	}

	/**
	 * Returns null for a null name, when no pattern matches, or when any parse or lookup throws.
	 * The Context is only used for exercise sounds.
	 */
	public static String getUrlFromNameRes(String fileName, Context c) {
		if (fileName == null) {
			return null;
		}
		fileName = fileName.trim();
		Matcher m = null;
		String result = null;
		Integer param1, param2, param3, param4, param5;

		try {
			Log.v("imgCache", "matching name=" + fileName);
			m = posing.matcher(fileName);
			if (m.matches()) {
				param1 = Integer.parseInt(m.group(1));
				param2 = Integer.parseInt(m.group(2));
				param3 = Integer.parseInt(m.group(3));
				param4 = Integer.parseInt(m.group(4));
				// A missing fifth number becomes 0, which sends getUrlPosingFull down the
				// set-based path.
				param5 = Integer
						.parseInt((m.group(6) != null) ? m.group(6) : "0");
				Log.v("imgCache", "parse url parse1");
				return getUrlPosingFull(param1, param2, param3, param4, param5);
			} else {
				m = posingSimple.matcher(fileName);

				if (m.matches()) {
					param1 = Integer.parseInt(m.group(1));
					param2 = Integer.parseInt(m.group(2));
					param3 = Integer.parseInt(m.group(3));
					param4 = Integer.parseInt(m.group(4));

					Log.v("imgCache", "parse url parse2");
					return getUrlPosingFull(param1, param2, param3, param4, 0);
				} else {
					m = wallpaper.matcher(fileName);
					if (m.matches()) {
						param1 = Integer.parseInt(m.group(1));
						String option = m.group(3);
						// No suffix and any "scale..." suffix both map to the full wallpaper,
						// "icon" and "shop" to their variants. Any other suffix leaves result
						// null.
						if (option == null) {
							result = getUrlFullWall(param1);
						} else if (option.equals("icon")) {
							result = getUrlIconWall(param1);
						} else if (option.equals("shop")) {
							result = getUrlIconShopWall(param1);
						}  else if (option.startsWith("scale")) {
							result = getUrlFullWall(param1);
						}
					} else {

						m = exerciseItem.matcher(fileName);
						if (m.matches()) {
							param1 = Integer.parseInt(m.group(1));
							result = getUrlExerciseItem(param1);
						} else {
							m = food.matcher(fileName);
							if (m.matches()) {
								param1 = Integer.parseInt(m.group(1));
								result = getUrlFood(param1);
							} else {
								m = sound.matcher(fileName);
								if (m.matches()) {
									String soundType = m.group(1);
									param2 = Integer.parseInt(m.group(2));
									// Any type other than "exercise" must parse as an int.
									// "sound_2_4" gives getUrlSound(2, 4), while a word such as
									// "sound_x_4" throws and ends as null.
									if (!soundType.equals("exercise")) {
										result = getUrlSound(
												Integer.parseInt(soundType),
												param2);
									} else {
										if (c != null) {
											// The exercise is looked up by id to get its kind. A
											// null context or an unknown id leaves result null.
											Exercice exercice = Exercice
													.getById(c, param2);
											if (exercice != null) {
												result = getUrlExerciseSound(
														exercice.ralrerixKindId,
														param2);
											}
										}
									}

								} else {
									Log.v("imgCache", "doesnt match at all");
								}
							}

						}

					}
				}
			}
		} catch (Exception e) {
			// This also covers numbers too large for int, since parseInt throws on them.
			e.printStackTrace();
			result = null;
		}
		return result;
	}

}
