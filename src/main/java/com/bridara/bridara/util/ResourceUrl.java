package com.bridara.bridara.util;

import android.util.Log;

import com.bridara.bridara.RalrerixApplication;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An object containing some urls to be easily sent between methods and classes.
 * The urls here are made for downloading images or sounds only.
 *
 *	You should use this class to locally fetch images
 */
public class ResourceUrl implements Serializable {
	private static final long serialVersionUID = 1l;
	/**
	 * Matches names such as posing_5_2_0_0; names with an extra exercise field do not match,
	 * because matches() needs the whole string.
	 */
	private Pattern mPatternPosing = Pattern.compile("posing_(\\d+)_(\\d+)_(\\d+)_(\\d+)");

	public static final int TYPE_IMAGE=1;
	public static final int TYPE_SOUND=2;
	
	public String mUrl, mNameRes;
	public int mType;
	public float mScale;
	
	public ResourceUrl(String url, String nameRes) {
		this(url, nameRes, TYPE_IMAGE);
	}
	
	public ResourceUrl(String url, String nameRes, int type) {
		this.mUrl = url;
		this.mNameRes = nameRes; // doit etre sous la forme posing_sequence_expression_index_rotation_exercice
		this.mType = type;
		
		// Posing images use the global ralrerix scale, everything else is unscaled
		Log.v("resUrl", "image mNameRes="+mNameRes);
		// Every name beginning with "posing", exercise frames included, counts as a posing for
		// scaling.
		boolean isPosing = mNameRes.startsWith("posing");
		if(isPosing) {
			Matcher m = mPatternPosing.matcher(mNameRes);
			if(m.matches() && m.groupCount()>0) {
				String exerciceId = m.group(1);
				int exer;
				try {
					exer = Integer.valueOf(Integer.parseInt(exerciceId));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		// Only image posings take the global ralrerix scale; sounds and all other images keep a
		// scale of 1.
		if(type==TYPE_IMAGE && isPosing)
			this.mScale = RalrerixApplication.getGlobalRalrerixScale();
		else
			this.mScale = 1f;
	}
}
