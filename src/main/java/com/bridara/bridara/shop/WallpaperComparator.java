/*
 * Orders shop items that must all be Wallpaper instances, because compare casts both arguments.
 */
package com.bridara.bridara.shop;

import com.bridara.bridara.core.Wallpaper;

import java.util.Comparator;

	public class WallpaperComparator implements Comparator<ItemShoppable>{
		
		private int mKindIdToShowFirst;
		public WallpaperComparator(int bgKindIdToShowFirst){
			mKindIdToShowFirst=bgKindIdToShowFirst;
		}
		@Override
		public int compare(ItemShoppable lhs, ItemShoppable rhs) {
			Wallpaper one = ((Wallpaper)lhs);
			Wallpaper two = ((Wallpaper)rhs);
			
			
			// A nonzero preferred kind sorts first. After that, kinds go by ascending id; within a
			// kind, unacquired items come before acquired ones, and new items before old ones.
			if(mKindIdToShowFirst != 0 && one.mBelongsToKindId != mKindIdToShowFirst&&two.mBelongsToKindId == mKindIdToShowFirst){
				return 1;
			}else if(mKindIdToShowFirst != 0 && one.mBelongsToKindId == mKindIdToShowFirst && two.mBelongsToKindId != mKindIdToShowFirst){
				return -1;
			}else if(one.mBelongsToKindId > two.mBelongsToKindId){
				return 1;
			}else if(one.mBelongsToKindId < two.mBelongsToKindId){
				return -1;
			}
			else if(one.isAcquired() && !two.isAcquired()){
				return 1;
			}else if(!one.isAcquired() && two.isAcquired()){
				return -1;
			}
			else if(!one.isNew() && two.isNew()){
				return 1;
			}else if(one.isNew() && !two.isNew()){
				return -1;
			}
			else if(one.getPrice() > two.getPrice() && !one.isPremium()&&!two.isPremium()){
				return 1;
			}else if(one.getPrice() < two.getPrice() && !one.isPremium()&&!two.isPremium()){
				return -1;
			}
			else if(!one.isPremium() && two.isPremium()){
				return -1;
			}else if(one.isPremium() && !two.isPremium()){
				return 1;
			}
			else{
				return 0;
			}
		}
	}
