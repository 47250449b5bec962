/*
 * Builds a styled CharSequence piece by piece. The Builder keeps one pending segment with its
 * style settings, and append or create flushes that segment with its spans into the
 * SpannableStringBuilder before the next one starts. Style setters therefore affect only the text
 * from the most recent getBuilder or append call.
 */
package cn.melvirio.aframework.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;

/**
 * 分段设置样式的文本：getBuilder(第一段).setXxx()...append(下一段).setXxx()...create()，样式作用于最后添加的一段
 */
public class SpannableStringUtils {

	public static Builder getBuilder(CharSequence text) {
		return new Builder(text);
	}

	public static class Builder {

		/**
		 * Collects all flushed segments. create() returns this same object.
		 */
		private final SpannableStringBuilder builder = new SpannableStringBuilder();
		private CharSequence text;
		private Integer foregroundColor;
		/**
		 * -1 marks "not set", so a relative size of exactly -1 is never applied.
		 */
		private float proportion = -1;
		private boolean strikethrough;

		private Builder(CharSequence text) {
			this.text = text;
		}

		/**
		 * 文字颜色
		 */
		public Builder setForegroundColor(int color) {
			this.foregroundColor = color;
			return this;
		}

		/**
		 * 文字相对大小
		 */
		public Builder setProportion(float proportion) {
			this.proportion = proportion;
			return this;
		}

		/**
		 * 删除线
		 */
		public Builder setStrikethrough() {
			this.strikethrough = true;
			return this;
		}

		/**
		 * 添加下一段
		 */
		public Builder append(CharSequence text) {
			// Flushing before replacing the text means the styles set so far belong to the
			// previous segment. They are reset after the flush.
			applyLast();
			this.text = text;
			return this;
		}

		public SpannableStringBuilder create() {
			// Calling create again returns the same builder and appends nothing twice, because the
			// pending text was cleared.
			applyLast();
			return builder;
		}

		private void applyLast() {
			// A null segment is skipped and its styles are not reset, so they carry over to the
			// next segment.
			if (text == null) {
				return;
			}
			int start = builder.length();
			builder.append(text);
			int end = builder.length();
			// Exclusive at both ends, so text appended later does not take on this segment's
			// spans.
			int flag = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
			if (foregroundColor != null) {
				builder.setSpan(new ForegroundColorSpan(foregroundColor), start, end, flag);
			}
			if (proportion != -1) {
				builder.setSpan(new RelativeSizeSpan(proportion), start, end, flag);
			}
			if (strikethrough) {
				builder.setSpan(new StrikethroughSpan(), start, end, flag);
			}
			// Clearing the text and styles stops the next segment from inheriting them and stops
			// create from repeating this append.
			text = null;
			foregroundColor = null;
			proportion = -1;
			strikethrough = false;
		}
	}
}
