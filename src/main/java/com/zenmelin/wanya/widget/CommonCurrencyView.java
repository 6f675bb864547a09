/*
 * Inflates a fixed currency layout into this frame and exposes a diamond row and a coin row.
 * Callers attach click listeners to each row, can fire those listeners from code, set each row's
 * number text, and strip the icons drawn beside both numbers. All child views are looked up once
 * in the constructor, so every other method assumes the layout supplies these ids.
 */
package com.zenmelin.wanya.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelin.wanya.R;

public class CommonCurrencyView extends FrameLayout {
	
	private final LinearLayout currencyLayout, diamondLayout, coinLayout;
	
	private TextView diamondText;
	
	private TextView coinText;

	public CommonCurrencyView(Context context) {
		this(context, null);
	}

	public CommonCurrencyView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CommonCurrencyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Attaches the layout to this view so the lookups below can find its children; they must
		// run after this call.
		inflate(context, R.layout.layout_common_currency, this);

		currencyLayout = (LinearLayout) findViewById(R.id.home_user_currency_ll);

		diamondLayout = (LinearLayout) findViewById(R.id.diamond_ll);

		coinLayout = (LinearLayout) findViewById(R.id.coins_ll);

		diamondText = (TextView) findViewById(R.id.diamond_num_tv);

		coinText = (TextView) findViewById(R.id.coin_num_tv);
	}

	public void setupCurrencyClick(OnClickListener listener) {
		diamondLayout.setOnClickListener(listener);
	}

	public void setupDimondViewClick(OnClickListener listener) {
		this.diamondLayout.setOnClickListener(listener);
	}

	public void setupCoinViewClick(OnClickListener listener) {
		this.coinLayout.setOnClickListener(listener);
	}

	/**
	 * Fires the diamond row's click listener through the normal click path, as a tap would.
	 */
	public void performDiamondClick() {
		diamondLayout.performClick();
	}

	public void performCoinClick() {
		coinLayout.performClick();
	}

	public void setupDiamondText(String text) {
		diamondText.setText(text);
	}

	public void setupCoinText(String text) {
		coinText.setText(text);
	}

	/**
	 * Passing 0 for all four resource ids removes any left, top, right or bottom drawable from
	 * both number labels.
	 */
	public void clearDrawables() {
		diamondText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		coinText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
	}
	
	
}
