/*
 * An abstract list adapter whose static helpers fill an ImageView from an ImageCache and start a
 * DownloadAndSaveOnDiskTask when the image is missing. Before any work, each ImageView is tagged
 * with the icon name it now wants, and the asynchronous callbacks set a bitmap only if the tag
 * still matches, so a recycled row shows its latest request. The static set mDlsStarted marks
 * downloads in flight so that repeated calls do not start a second one. It is shared by every
 * adapter instance.
 */
package com.bridara.bridara.ui;

import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bridara.bridara.shop.ItemShoppable;
import com.bridara.bridara.util.DownloadAndSaveListener;
import com.bridara.bridara.util.DownloadAndSaveOnDiskTask;
import com.bridara.bridara.util.MAsyncTask;
import com.bridara.bridara.util.ResourceUrl;
import com.bridara.bridara.util.caching.ImageCache;

import java.lang.ref.WeakReference;
import java.util.HashSet;

public abstract class LazyListAdapter extends BaseAdapter {

	private static HashSet<MAsyncTask<Void, Void, Bitmap>> mDLS = new HashSet<MAsyncTask<Void, Void, Bitmap>>();
	/**
	 * La bonne technique : garder une liste des imageView etant charge. Garder
	 * de même pour chacun des ImageVIew la resource voulue en tag
	 */
	private static HashSet<Integer> mDlsStarted = new HashSet<Integer>();
	private static int countTasks = 0;

	/**
	 * Cancels, with interruption allowed, every task held in mDLS, and leaves the set unchanged.
	 */
	public void cancelAllDownloads() {
		for (MAsyncTask<Void, Void, Bitmap> download : mDLS) {
			download.cancel(true);
		}
	}

	public void setImageAsync(final ImageView img, final View loadingImg, final ItemShoppable item, ImageCache imgCache) {
		setImageAsync(img, loadingImg, item.getUrlIcon(), item.getIconName(), imgCache);

	}

	/**
	 * The tag becomes the resource id as a string, so a pending download for an icon name no
	 * longer matches the tag and cannot overwrite this drawable.
	 */
	public void setImageAsync(final ImageView img, final View loadingImg, int resource) {
		img.setTag("" + resource);
		img.setVisibility(View.VISIBLE);
		img.setImageResource(resource);
		if (loadingImg != null) {
			loadingImg.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * On a cache hit the bitmap is set at once and the listener is called before the method
	 * returns. On a miss, the download callback does the same work later.
	 */
	public static void setImageAsync(final ImageView img, final View loadingImg, String itemUrlIcon, String iconName, ImageCache imgCache,
			OnImageLoadedListener listner) {
		img.setTag(iconName);
		if (imgCache.hasBmpOnDisk(iconName)) {
			img.setVisibility(View.VISIBLE);
			img.setImageBitmap(imgCache.getBitmap(iconName, -1337f));
			if (loadingImg != null)
				loadingImg.setVisibility(View.GONE);
			if (listner != null) {
				listner.onImageLoaded(img, imgCache.getBitmap(iconName, -1337f));
			}
		} else {

			// The image stays hidden while the loading view shows, until the download callback
			// succeeds.
			img.setVisibility(View.INVISIBLE);
			if (loadingImg != null)
				loadingImg.setVisibility(View.VISIBLE);

			long start = System.currentTimeMillis();

			final WeakReference<ImageView> weakImgView = new WeakReference<ImageView>(img);
			// The weak reference was just made from the strong img parameter, so this check passes
			// here.
			if (weakImgView.get() != null) {
				// Si on a pas une telechargement deja en cours
				final int dlKey = (img.hashCode() + ":" + iconName).hashCode();
				if (!mDlsStarted.contains(dlKey)) {
					mDlsStarted.add(dlKey);

					final String nameItem = iconName;
					final ResourceUrl resourceToDl = new ResourceUrl(itemUrlIcon, nameItem);
					new DownloadAndSaveOnDiskTask(new DownloadAndSaveListener() {

						@Override
						public void onDownloadedAndSaved(boolean isOK, ResourceUrl url) {
							// The key is released whether or not the download worked, so a failed
							// image can be requested again.
							mDlsStarted.remove(dlKey);

							if (isOK) {
								// If the view was re-tagged for another icon in the meantime, the
								// downloaded bitmap stays in the cache and is not shown.
								if ((weakImgView != null) && (weakImgView.get() != null) && img.getTag().equals(nameItem)) {
									Bitmap bmp = imgCache.getBitmap(nameItem, -1337);
									ImageView iv = weakImgView.get();
									iv.setImageBitmap(bmp);
									iv.setVisibility(View.VISIBLE);
									if (loadingImg != null) {
										loadingImg.setVisibility(View.GONE);
									}
									// Clearing the tag means a second callback for the same name
									// no longer matches and is dropped.
									img.setTag("");
									Log.v("asynctask", nameItem + " show visibility!");
									if (listner != null) {
										listner.onImageLoaded(iv, bmp);
									}
								} else {
									Log.v("asynctask", "weakImgView.get() == null");
								}
							}
						}

						@Override
						public void onProgressUpdate(float progress) {

						}
					}, imgCache, resourceToDl).start();
				}
			}

		}
	}

	public static void setImageAsync(final ImageView img, final View loadingImg, String itemUrlIcon, String iconName, ImageCache imgCache) {
		setImageAsync(img, loadingImg, itemUrlIcon, iconName, imgCache, null);
	}

	public static void setImageAsync(final ImageView img, String itemUrlIcon, String iconName, ImageCache imgCache) {
		setImageAsync(img, null, itemUrlIcon, iconName, imgCache, null);
	}

	/**
	 * Thread variant: the cache is read on a worker thread, and every view change goes through
	 * handler, so handler must run on the thread that owns the views. The in-flight key here is
	 * the view's hash alone, so a call for a new name while one is pending only re-tags the view.
	 */
	public static void setImageAsyncUsingThread(final ImageView img, final View loadingImg, final String urlToLoad, final String nameItem,
			final ImageCache imgCache, final Handler handler) {
		img.setTag(nameItem);
		img.setVisibility(View.INVISIBLE);
		if (loadingImg != null)
			loadingImg.setVisibility(View.VISIBLE);

		if (!mDlsStarted.contains(img.hashCode())) {
			
			Thread t = new Thread(new Runnable() {

				@Override
				public void run() {
					// Lock actually the view to make sure
					// it's new one will not be overrided
					// before this one is really set
					mDlsStarted.add(img.hashCode());
					final Bitmap bmp = imgCache.getBitmap(nameItem);
					if (bmp == null) {
						final ResourceUrl resourceToDl = new ResourceUrl(urlToLoad, nameItem);
						// The download task is created from the handler's thread, not from the
						// worker thread.
						handler.post(new Runnable() {
							@Override
							public void run() {
								new DownloadAndSaveOnDiskTask(new DownloadAndSaveListener() {

									@Override
									public void onDownloadedAndSaved(boolean isOK, ResourceUrl url) {
										// On the download path, the view is released only when the
										// task reports back.
										mDlsStarted.remove(img.hashCode());
										if (isOK) {
											handler.post(new Runnable() {
												@Override
												public void run() {
													if (img.getTag().equals(nameItem)) {
														Bitmap bitmap = imgCache.getBitmap(nameItem);
														img.setImageBitmap(bitmap);
														img.setVisibility(View.VISIBLE);
														if (loadingImg != null)
															loadingImg.setVisibility(View.GONE);
														img.setTag("");
													}
												}
											});

										}
									}

									@Override
									public void onProgressUpdate(float progress) {
									}
								}, imgCache, resourceToDl).start();
							}
						});

					} else {
						handler.post(new Runnable() {
							@Override
							public void run() {
								// On a cache hit the view is released here; on the download path
								// it is released once the download finishes.
								countTasks--;
								mDlsStarted.remove(img.hashCode());
								// The bitmap is applied only if the view is still tagged with this
								// name.
								if (img != null && bmp != null && nameItem != null && img.getTag() != null && img.getTag().equals(nameItem)) {
									img.setImageBitmap(bmp);
									img.setVisibility(View.VISIBLE);
									if (loadingImg != null)
										loadingImg.setVisibility(View.GONE);
								}
							}
						});
					}
				}
			});
			t.start();
		}
	}

	public void loadImg(ImageView img, View loadingImg, String itemUrlIcon, String iconName, ImageCache imgCache) {

	}

	/**
	 * Called on a cache hit and after a successful download, with the view and the bitmap it now
	 * shows.
	 */
	public static interface OnImageLoadedListener {
		public void onImageLoaded(ImageView img, Bitmap bmp);
	}
}
