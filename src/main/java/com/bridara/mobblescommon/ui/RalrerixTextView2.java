package com.bridara.mobblescommon.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.core.common.Drawables;
import app.core.common.Styleables;
import app.core.common.util.SizeConverter;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Metadata;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.collections.MapsKt;

@Metadata(
   d1 = {"\u0000P\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\u0010\f\n\u0002\u0018\u0002\n\u0002\b\u0007\n\u0002\u0010\u000e\n\u0002\b\u0003\n\u0002\u0010\u0002\n\u0000\n\u0002\u0010\u0007\n\u0002\b\u0005\u0018\u00002\u00020\u0001:\u0001&B\u000f\b\u0016\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004B\u0019\b\u0016\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\b\u0010\u0005\u001a\u0004\u0018\u00010\u0006\u00a2\u0006\u0002\u0010\u0007B!\b\u0016\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\b\u0010\u0005\u001a\u0004\u0018\u00010\u0006\u0012\u0006\u0010\b\u001a\u00020\t\u00a2\u0006\u0002\u0010\nJ\u0010\u0010\u001d\u001a\u00020\t2\u0006\u0010\u001e\u001a\u00020\u0013H\u0002J\u000e\u0010\u001f\u001a\u00020 2\u0006\u0010!\u001a\u00020\"J\u000e\u0010#\u001a\u00020 2\u0006\u0010$\u001a\u00020\tJ\u000e\u0010%\u001a\u00020 2\u0006\u0010\u001b\u001a\u00020\u001cR\u001a\u0010\u000b\u001a\u00020\fX\u0086\u000e\u00a2\u0006\u000e\n\u0000\u001a\u0004\b\r\u0010\u000e\"\u0004\b\u000f\u0010\u0010R-\u0010\u0011\u001a\u001e\u0012\u0004\u0012\u00020\u0013\u0012\u0004\u0012\u00020\t0\u0012j\u000e\u0012\u0004\u0012\u00020\u0013\u0012\u0004\u0012\u00020\t`\u0014\u00a2\u0006\b\n\u0000\u001a\u0004\b\u0015\u0010\u0016R-\u0010\u0017\u001a\u001e\u0012\u0004\u0012\u00020\u0013\u0012\u0004\u0012\u00020\t0\u0012j\u000e\u0012\u0004\u0012\u00020\u0013\u0012\u0004\u0012\u00020\t`\u0014\u00a2\u0006\b\n\u0000\u001a\u0004\b\u0018\u0010\u0016R\u000e\u0010\u0019\u001a\u00020\tX\u0082\u0004\u00a2\u0006\u0002\n\u0000R\u000e\u0010\u001a\u001a\u00020\tX\u0082\u000e\u00a2\u0006\u0002\n\u0000R\u000e\u0010\u001b\u001a\u00020\u001cX\u0082\u000e\u00a2\u0006\u0002\n\u0000\u00a8\u0006\'"},
   d2 = {"Lcom/bridara/mobblescommon/ui/RalrerixTextView2;", "Landroid/widget/LinearLayout;", "context", "Landroid/content/Context;", "(Landroid/content/Context;)V", "attrs", "Landroid/util/AttributeSet;", "(Landroid/content/Context;Landroid/util/AttributeSet;)V", "defStyleAttr", "", "(Landroid/content/Context;Landroid/util/AttributeSet;I)V", "color", "Lcom/bridara/mobblescommon/ui/RalrerixTextView2$LetterColor;", "getColor", "()Lcom/bridara/mobblescommon/ui/RalrerixTextView2$LetterColor;", "setColor", "(Lcom/bridara/mobblescommon/ui/RalrerixTextView2$LetterColor;)V", "mapWhiteLetters", "Ljava/util/HashMap;", "", "Lkotlin/collections/HashMap;", "getMapWhiteLetters", "()Ljava/util/HashMap;", "mapYellowLetters", "getMapYellowLetters", "spacingInPx", "textSizeInPx", "value", "", "getResForChar", "c", "setTextSize", "", "sizeInDp", "", "setTextSizeInPx", "sizeInPx", "setValue", "LetterColor", "mobblescommon_release"},
   mv = {1, 1, 13}
)
public final class RalrerixTextView2 extends LinearLayout {
   public RalrerixTextView2.LetterColor color;
   public int textSizeInPx;
   public final int spacingInPx;
   public final HashMap<Character, Integer> mapYellowLetters;
   public final HashMap<Character, Integer> mapWhiteLetters;
   public String value;

   public final RalrerixTextView2.LetterColor getColor() {
      return this.color;
   }

   public final void setColor(RalrerixTextView2.LetterColor color) {
      this.color = color;
   }

   public final HashMap<Character, Integer> getMapYellowLetters() {
      return this.mapYellowLetters;
   }

   public final HashMap<Character, Integer> getMapWhiteLetters() {
      return this.mapWhiteLetters;
   }

   public final void setTextSize(float sizeInDp) {
      SizeConverter.Companion converter = SizeConverter.Companion;
      Context context = this.getContext();
      this.textSizeInPx = converter.toPx(sizeInDp, context);
      this.setValue(this.value);
   }

   public final void setTextSizeInPx(int sizeInPx) {
      this.textSizeInPx = sizeInPx;
      this.setValue(this.value);
   }

   // Drawable of the glyph for an already lower-cased character, 0 when there is none
   private int getResForChar(char c) {
      HashMap<Character, Integer> letters;
      switch (this.color) {
      case YELLOW:
         letters = this.mapYellowLetters;
         break;
      case WHITE:
         letters = this.mapWhiteLetters;
         break;
      default:
         throw new NoWhenBranchMatchedException();
      }

      Integer res = letters.get(c);
      return res != null ? res : 0;
   }

   public final void setValue(String value) {
      this.removeAllViews();
      this.value = value;
      ArrayList<Integer> resIds = new ArrayList<>();
      for (char c : value.toLowerCase().toCharArray()) {
         resIds.add(this.getResForChar(c));
      }

      int index = 0;
      for (int resId : resIds) {
         ImageView imgView = new ImageView(this.getContext());
         imgView.setImageResource(resId);
         imgView.setAdjustViewBounds(true);
         LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, this.textSizeInPx);
         if (index > 0 && resIds.size() > 1) {
            params.setMarginStart(this.spacingInPx);
         }

         this.addView(imgView, params);
         ++index;
      }
   }

   public RalrerixTextView2(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      this.color = RalrerixTextView2.LetterColor.WHITE;
      this.value = "";
      this.mapYellowLetters = MapsKt.hashMapOf(new Pair[]{
         new Pair<>(' ', Drawables.alphabet_space),
         new Pair<>('_', Drawables.alphabet_underscore),
         new Pair<>('-', Drawables.alphabet_dash),
         new Pair<>('.', Drawables.alphabet_dot),
         new Pair<>('+', Drawables.nombre_plus),
         new Pair<>('0', Drawables.nombre_0),
         new Pair<>('1', Drawables.nombre_1),
         new Pair<>('2', Drawables.nombre_2),
         new Pair<>('3', Drawables.nombre_3),
         new Pair<>('4', Drawables.nombre_4),
         new Pair<>('5', Drawables.nombre_5),
         new Pair<>('6', Drawables.nombre_6),
         new Pair<>('7', Drawables.nombre_7),
         new Pair<>('8', Drawables.nombre_8),
         new Pair<>('9', Drawables.nombre_9),
         new Pair<>('a', Drawables.alphabet_a),
         new Pair<>('b', Drawables.alphabet_b),
         new Pair<>('c', Drawables.alphabet_c),
         new Pair<>('d', Drawables.alphabet_d),
         new Pair<>('e', Drawables.alphabet_e),
         new Pair<>('f', Drawables.alphabet_f),
         new Pair<>('g', Drawables.alphabet_g),
         new Pair<>('h', Drawables.alphabet_h),
         new Pair<>('i', Drawables.alphabet_i),
         new Pair<>('j', Drawables.alphabet_j),
         new Pair<>('k', Drawables.alphabet_k),
         new Pair<>('l', Drawables.alphabet_l),
         new Pair<>('m', Drawables.alphabet_m),
         new Pair<>('n', Drawables.alphabet_n),
         new Pair<>('o', Drawables.alphabet_o),
         new Pair<>('p', Drawables.alphabet_p),
         new Pair<>('q', Drawables.alphabet_q),
         new Pair<>('r', Drawables.alphabet_r),
         new Pair<>('s', Drawables.alphabet_s),
         new Pair<>('t', Drawables.alphabet_t),
         new Pair<>('u', Drawables.alphabet_u),
         new Pair<>('v', Drawables.alphabet_v),
         new Pair<>('w', Drawables.alphabet_w),
         new Pair<>('x', Drawables.alphabet_x),
         new Pair<>('y', Drawables.alphabet_y),
         new Pair<>('z', Drawables.alphabet_z),
         new Pair<>('?', Drawables.alphabet_questionmark),
         new Pair<>('/', Drawables.alphabet_slash)
      });
      this.mapWhiteLetters = MapsKt.hashMapOf(new Pair[]{
         new Pair<>(' ', Drawables.alphabet_space),
         new Pair<>('.', Drawables.alphab_dot),
         new Pair<>('_', Drawables.alphab_underscore),
         new Pair<>('-', Drawables.alphab_dash),
         new Pair<>('0', Drawables.alphab_0),
         new Pair<>('1', Drawables.alphab_1),
         new Pair<>('2', Drawables.alphab_2),
         new Pair<>('3', Drawables.alphab_3),
         new Pair<>('4', Drawables.alphab_4),
         new Pair<>('5', Drawables.alphab_5),
         new Pair<>('6', Drawables.alphab_6),
         new Pair<>('7', Drawables.alphab_7),
         new Pair<>('8', Drawables.alphab_8),
         new Pair<>('9', Drawables.alphab_9),
         new Pair<>('a', Drawables.alphab_a),
         new Pair<>('b', Drawables.alphab_b),
         new Pair<>('c', Drawables.alphab_c),
         new Pair<>('d', Drawables.alphab_d),
         new Pair<>('e', Drawables.alphab_e),
         new Pair<>('f', Drawables.alphab_f),
         new Pair<>('g', Drawables.alphab_g),
         new Pair<>('h', Drawables.alphab_h),
         new Pair<>('i', Drawables.alphab_i),
         new Pair<>('j', Drawables.alphab_j),
         new Pair<>('k', Drawables.alphab_k),
         new Pair<>('l', Drawables.alphab_l),
         new Pair<>('m', Drawables.alphab_m),
         new Pair<>('n', Drawables.alphab_n),
         new Pair<>('o', Drawables.alphab_o),
         new Pair<>('p', Drawables.alphab_p),
         new Pair<>('q', Drawables.alphab_q),
         new Pair<>('r', Drawables.alphab_r),
         new Pair<>('s', Drawables.alphab_s),
         new Pair<>('t', Drawables.alphab_t),
         new Pair<>('u', Drawables.alphab_u),
         new Pair<>('v', Drawables.alphab_v),
         new Pair<>('w', Drawables.alphab_w),
         new Pair<>('x', Drawables.alphab_x),
         new Pair<>('y', Drawables.alphab_y),
         new Pair<>('z', Drawables.alphab_z),
         new Pair<>('?', Drawables.alphab_questionmark),
         new Pair<>('/', Drawables.alphab_slash)
      });
      TypedArray arr = context.getTheme().obtainStyledAttributes(attrs, Styleables.RalrerixTextView, 0, 0);
      this.textSizeInPx = arr.getDimensionPixelSize(Styleables.RalrerixTextView_textSize, (int)(16.0F * Resources.getSystem().getDisplayMetrics().density));
      this.spacingInPx = arr.getDimensionPixelSize(Styleables.RalrerixTextView_spacing, (int)(-1.0F * Resources.getSystem().getDisplayMetrics().density));
      if (arr.hasValue(Styleables.RalrerixTextView_textcolor)) {
         RalrerixTextView2.LetterColor defaultColor = RalrerixTextView2.LetterColor.WHITE;
         int code = arr.getInt(Styleables.RalrerixTextView_textcolor, defaultColor.getCode());
         RalrerixTextView2.LetterColor found = null;
         for (RalrerixTextView2.LetterColor it : RalrerixTextView2.LetterColor.values()) {
            if (it.getCode() == code) {
               found = it;
               break;
            }
         }

         this.color = found != null ? found : defaultColor;
      }

      CharSequence text = arr.getText(Styleables.RalrerixTextView_android_text);
      if (text != null) {
         this.setValue(text.toString());
      }
   }

   public RalrerixTextView2(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public RalrerixTextView2(Context context) {
      this(context, (AttributeSet)null);
   }

   public static enum LetterColor {
      WHITE(0),
      YELLOW(1);

      public final int code;

      public final int getCode() {
         return this.code;
      }

      private LetterColor(int code) {
         this.code = code;
      }
   }
}
