/*
 * Compound view that shows a shop item's price. Each constructor inflates the price layout into
 * this LinearLayout, which setPrice needs, since it looks up child views through the view field. A
 * NormalPriceItem shows its product's price label with no currency icon. Any other item shows a
 * number with a currency icon, plus a discounted price and a crossing mark when a discount is set.
 * Every branch sets the visibility of the discount layout and the cross, so a recycled view keeps
 * nothing from its previous item.
 */
package com.bridara.bridara.revival.shop.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridara.bridara.R;

import com.bridara.bridara.revival.shop.core.NormalPriceItem;
import com.bridara.bridara.revival.shop.core.ShopItem;

public final class PriceView extends LinearLayout {
    public View view;

    /**
     * Inflating with this as root attaches the layout, and inflate then returns the root, so view
     * ends up referring to this PriceView.
     */
    public final void inflate(Context context) {
        this.view = LayoutInflater.from(context).inflate(R.layout.shop_price_view, this);
    }

    public final View getView() {
        return this.view;
    }

    /**
     * After replacing view, setPrice looks up its child ids inside the new view instead.
     */
    public final void setView(View view) {
        this.view = view;
    }

    public final void setPrice(ShopItem shopItem) {
        if (shopItem instanceof NormalPriceItem) {
            View view = this.view;
            TextView textView = (TextView) view.findViewById(R.id.normal_price);
            String priceText = ((NormalPriceItem) shopItem).product.mPriceLabel;
            String defaultText = "Buy";
            // A missing label falls back to the literal text Buy.
            if (priceText == null) {
                priceText = defaultText;
            }
            textView.setText(priceText);
            ((TextView) view.findViewById(R.id.normal_price)).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.discount_layout);
            frameLayout.setVisibility(View.GONE);
            view.findViewById(R.id.normal_price_cross).setVisibility(View.GONE);
            return;
        }
        View view = this.view;
        TextView textView2 = (TextView) view.findViewById(R.id.normal_price);
        // A positive secondary price wins. Secondary 50 shows 50 with the mobdoll icon; secondary
        // 0 with price 120 shows 120 with the crystal icon. A negative secondary price is treated
        // like zero.
        textView2.setText(shopItem.getSecondaryPrice() > 0 ? String.valueOf(shopItem.getSecondaryPrice()) : String.valueOf(shopItem.getPrice()));
        // The currency icon depends on which of the two prices is shown
        ((TextView) view.findViewById(R.id.normal_price)).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, shopItem.getSecondaryPrice() > 0 ? R.drawable.shop_icone_mobdoll_27x27 : R.drawable.shop_icone_crystal_30x26, 0);
        ((TextView) view.findViewById(R.id.discount_price)).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, shopItem.getSecondaryPrice() > 0 ? R.drawable.shop_icone_mobdoll_27x27 : R.drawable.shop_icone_crystal_30x26, 0);
        // Any nonzero discount, negative included, reveals the discount layout and the cross over
        // the normal price.
        if (shopItem.getDiscountPrice() != 0) {
            TextView textView3 = (TextView) view.findViewById(R.id.discount_price);
            textView3.setText(String.valueOf(shopItem.getDiscountPrice()));
            FrameLayout frameLayout2 = (FrameLayout) view.findViewById(R.id.discount_layout);
            frameLayout2.setVisibility(View.VISIBLE);
            ImageView imageView = (ImageView) view.findViewById(R.id.normal_price_cross);
            imageView.setVisibility(View.VISIBLE);
            return;
        }
        // With no discount, hides parts a previous item may have made visible.
        ImageView imageView2 = (ImageView) view.findViewById(R.id.normal_price_cross);
        imageView2.setVisibility(View.GONE);
        FrameLayout frameLayout3 = (FrameLayout) view.findViewById(R.id.discount_layout);
        frameLayout3.setVisibility(View.GONE);
    }

    /**
     * All three constructors inflate first, so view is non-null before any setPrice call.
     */
    public PriceView(Context context) {
        super(context);
        inflate(context);
    }

    public PriceView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        inflate(context);
    }

    public PriceView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        inflate(context);
    }
}
