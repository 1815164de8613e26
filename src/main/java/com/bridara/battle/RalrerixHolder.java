/*
 * Fills a pet row. bind casts the item to RalrerixV2, writes the pet's upper-cased name and its
 * level after the level label, and loads its picture through the ImageService that Koin supplies.
 * It then points the row's click at the listener with this pet.
 */
package com.bridara.battle;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridara.bridara.R;
import com.bridara.bridara.util.UrlImage;
import com.bridara.mobblescommon.core.RalrerixV2;

import app.core.BindableHolder;
import app.core.ImageService;

import static org.koin.java.KoinJavaComponent.get;

/** A pet's row (layout pick_ralrerix_item): its picture, name and level; a tap picks it. */
public class RalrerixHolder extends RecyclerView.ViewHolder implements BindableHolder {
	private final RalrerixPickedListener mListener;
	/**
	 * Resolved from Koin when the holder is built, so Koin must already provide an ImageService by
	 * then.
	 */
	private final ImageService mImages = get(ImageService.class);

	public RalrerixHolder(View view, RalrerixPickedListener listener) {
		super(view);
		mListener = listener;
	}

	@Override
	public void bind(Object item, int position) {
		// Any other item type throws ClassCastException here.
		final RalrerixV2 ralrerix = (RalrerixV2) item;
		((TextView) itemView.findViewById(R.id.name)).setText(ralrerix.name.toUpperCase());
		((TextView) itemView.findViewById(R.id.level)).setText(itemView.getContext().getString(R.string.level) + " " + ralrerix.level);
		// The pet's pose 10, as the game's pickers show it (RalrerixPickListAdapter).
		mImages.set(UrlImage.getUrlPosing(10, ralrerix.kindId), (ImageView) itemView.findViewById(R.id.img));
		// Set on every bind, so a recycled row reports the pet it now shows.
		itemView.setOnClickListener(v -> mListener.onRalrerixClicked(ralrerix));
	}
}
