package com.eltaza.OTRDecoder.CustomViews;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

/**
 * Button that shrinks its text in 2 px steps down to minTextSize until it fits the height. If it
 * still does not fit, the last visible line is cut and ends with "...".
 */
public class ResizingButton extends Button {

	private static final Canvas canvas = new Canvas();

	private ResizeListener listener;
	private boolean dirty = false;
	private float capTextSize = 0;
	private float minTextSize = 20;
	private float lineSpacingMultiplier = 1.0f;
	private float lineSpacingExtra = 0.0f;
	private boolean ellipsize = true;
	private float originalTextSize;

	@SuppressWarnings("unused")
	/**
	 * Default constructor override
	 */
	public ResizingButton(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
		// getTextSize() is in pixels, so originalTextSize is always a pixel value.
		originalTextSize = getTextSize(); // Save the original font size in case
											// you need to expand again
	}

	/**
	 * Default constructor override
	 */
	public ResizingButton(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	/**
	 * When text changes, set the force resize flag to true and reset the text
	 * size.
	 */
	protected void onTextChanged(final CharSequence text, final int start,
			final int lengthBefore, final int lengthAfter) {
		// New text is measured again from the full size, not from the size a previous fit left
		// behind. While the constructor runs, the original size is still unknown (0) and the
		// size stays as it is, as in onLayout.
		dirty = true;
		if (originalTextSize != 0) {
			super.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
			capTextSize = originalTextSize;
		}
	}

	@Override
	/**
	 * If the text view size changed, set the force resize flag to true
	 */
	protected void onSizeChanged(final int w, final int h, final int oldw,
			final int oldh) {
		// Only a real change marks the view dirty. onLayout also refits when its own changed flag
		// is set.
		if (w != oldw || h != oldh) {
			dirty = true;
		}
	}

	@Override
	/**
	 * Sets the text size and remembers it as the original text size.
	 */
	public void setTextSize(final float size) {
		super.setTextSize(size);
		// Stored in pixels whatever unit was passed, which is why onTextChanged restores it with
		// COMPLEX_UNIT_PX.
		originalTextSize = getTextSize();
	}

	@Override
	/**
	 * See {@link #setTextSize(float)}
	 */
	public void setTextSize(final int unit, final float size) {
		super.setTextSize(unit, size);
		originalTextSize = getTextSize();
	}

	/**
	 * Set the line spacing after this view has been inflated
	 */
	@Override
	public void setLineSpacing(final float add, final float multiplier) {
		super.setLineSpacing(add, multiplier);
		// Kept so the measuring layouts wrap and space lines the same way the view does.
		lineSpacingMultiplier = multiplier;
		lineSpacingExtra = add;
	}

	@Override
	/**
	 * Override the drawing process if ellipsizing or force resizing is required
	 */
	protected void onLayout(final boolean changed, final int left,
			final int top, final int right, final int bottom) {
		if (changed || dirty) {
			// Compound padding covers the padding plus any compound drawables, so only the text
			// area counts.
			final int widthLimit = (right - left) - getCompoundPaddingLeft()
					- getCompoundPaddingRight();
			final int heightLimit = (bottom - top) - getCompoundPaddingBottom()
					- getCompoundPaddingTop();
			final CharSequence text = getText();
			// Empty text, a zero-sized area or an unknown original size skip the fit. The dirty
			// flag then stays set until a later layout.
			if (text != null && text.length() != 0 && heightLimit > 0
					&& widthLimit > 0 && originalTextSize != 0) {
				final TextPaint textPaint = this.getPaint();
				float startingTextSize = originalTextSize;
				if (capTextSize > 0) {
					// A capTextSize of 0 means no cap.
					startingTextSize = Math.min(originalTextSize, capTextSize);
				}
				int textHeight = measureHeight(text, textPaint, widthLimit,
						startingTextSize);

				// Decrease the text size until the text fits into the view
				// height or the minimum size is reached
				while (textHeight > heightLimit && startingTextSize > minTextSize) {
					// Clamped so the last try is exactly minTextSize, e.g. 25 → 23 → 21 → 20.
					startingTextSize = Math.max(startingTextSize - 2,
							minTextSize);
					textHeight = measureHeight(text, textPaint, widthLimit,
							startingTextSize);
				}

				// Draws ... at the end of the last visible line if the text
				// still exceeds the view height
				if (ellipsize && startingTextSize == minTextSize
						&& textHeight > heightLimit) {
					final StaticLayout layout = new StaticLayout(text,
							textPaint, widthLimit, Layout.Alignment.ALIGN_NORMAL,
							lineSpacingMultiplier, lineSpacingExtra, false);
					layout.draw(canvas);
					// getLineForVertical gives the line crossing the bottom edge. The line before
					// it is the last one fully visible, or the first line if none is.
					final int lastLine = Math.max(layout
							.getLineForVertical(heightLimit) - 1, 0);
					final int start = layout.getLineStart(lastLine);
					int end = layout.getLineEnd(lastLine);
					float lineWidth = layout.getLineWidth(lastLine);
					float ellipseWidth = textPaint.measureText("...");
					// Drops one character at a time from the end of that line until the line plus
					// "..." fits widthLimit, or the line is empty.
					while (end > start && widthLimit < lineWidth + ellipseWidth) {
						lineWidth = textPaint.measureText(text
								.subSequence(start, --end + 1).toString());
					}
					// setText calls onTextChanged, which resets the size to originalTextSize and
					// marks the view dirty again.
					setText(text.subSequence(0, end) + "...");
				}

				// Set the new font size
				textPaint.setTextSize(startingTextSize);
				setLineSpacing(lineSpacingExtra, lineSpacingMultiplier);

				dirty = false;
			}
		}
		super.onLayout(changed, left, top, right, bottom);
	}

	/**
	 * Side effect: leaves paint at textSize. Returns the pixel height of text wrapped at
	 * widthLimit with the view's line spacing.
	 */
	private int measureHeight(final CharSequence text, final TextPaint paint,
			final int widthLimit, final float textSize) {
		paint.setTextSize(textSize);
		final StaticLayout layout = new StaticLayout(text, paint, widthLimit,
				Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier,
				lineSpacingExtra, true);
		layout.draw(canvas);
		return layout.getHeight();
	}
}
