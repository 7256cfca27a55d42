/*
 * Loads a table that maps emoji codes to drawables once into a shared instance. It serves that
 * table three ways: paged code lists for a picker, single id lookups, and text conversion in which
 * each known bracketed code becomes an image span. Every lookup except codeLengthBefore first
 * calls getFileText, which loads only while the lists are empty. codeLengthBefore reads the map
 * without loading it.
 */
package com.welvilin.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.welvilin.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情转换：读取表情表（res/raw/emoji.txt，每行“图片名,表情文字”），把文字中的表情文字换成图片
 */
public class EmojiConversionUtil {

	/** 每页表情个数（另加一个删除键） */
	public static final int PAGE_SIZE = 20;

	private static EmojiConversionUtil mEmojiConversionUtil;

	/** 表情文字 → 图片资源 */
	private HashMap<String, Integer> emojiMap = new HashMap<String, Integer>();
	/** 按表中顺序的表情 */
	private List<String> emojiCodes = new ArrayList<String>();
	/**
	 * Drawable ids in the same order as emojiCodes. A code listed twice appears twice in both
	 * lists, while the map keeps the later id.
	 */
	private List<Integer> emojiIds = new ArrayList<Integer>();

	/**
	 * Matches a bracket pair with no bracket inside, e.g. "[ab]" in "x[ab]y". In "[[ab]" only the
	 * inner "[ab]" matches.
	 */
	private static final Pattern PATTERN = Pattern.compile("\\[[^\\[\\]]+\\]");

	private EmojiConversionUtil() {
	}

	/**
	 * Lazy and synchronized, so concurrent first calls share one instance.
	 */
	public static synchronized EmojiConversionUtil getInstace() {
		if (mEmojiConversionUtil == null) {
			mEmojiConversionUtil = new EmojiConversionUtil();
		}
		return mEmojiConversionUtil;
	}

	/** 读取表情表 */
	public synchronized void getFileText(Context context) {
		// This guard makes loading happen once. If no line produced an entry, the table is read
		// again on the next call.
		if (!emojiCodes.isEmpty()) {
			return;
		}
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(
					context.getResources().openRawResource(R.raw.emoji), "UTF-8"));
			String line;
			while ((line = br.readLine()) != null) {
				// Only the first two comma parts are used, the drawable name then the code. Lines
				// with fewer parts are skipped.
				String[] item = line.trim().split(",");
				if (item.length < 2) {
					continue;
				}
				int resId = context.getResources().getIdentifier(item[0], "drawable",
						context.getPackageName());
				// Names with no matching drawable give id 0 and are left out of all three
				// collections.
				if (resId != 0) {
					emojiMap.put(item[1], resId);
					emojiCodes.add(item[1]);
					emojiIds.add(resId);
				}
			}
			br.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 第page页的表情文字 */
	public List<String> getPageCodes(Context context, int page) {
		getFileText(context);
		int start = page * PAGE_SIZE;
		// The page must not start past the end, or subList throws. Example with 45 codes: page 2
		// covers indices 40 to 45, so it has 5 codes. The result is a view over emojiCodes.
		return emojiCodes.subList(start, Math.min(start + PAGE_SIZE, emojiCodes.size()));
	}

	public int getPageCount(Context context) {
		getFileText(context);
		// Rounds up: 45 codes give (45+19)/20 = 3 pages, and an empty table gives 0.
		return (emojiCodes.size() + PAGE_SIZE - 1) / PAGE_SIZE;
	}

	/** 表情文字对应的图片，没有时为0 */
	public int getResId(Context context, String code) {
		getFileText(context);
		Integer id = emojiMap.get(code);
		return id == null ? 0 : id;
	}

	/** 把文字中的表情文字换成图片 */
	public SpannableString getExpressionString(Context context, CharSequence str) {
		getFileText(context);
		SpannableString spannableString = new SpannableString(str == null ? "" : str);
		Matcher matcher = PATTERN.matcher(spannableString);
		// The image edge is 20 dp in pixels, e.g. density 2.0 gives a 40 px square.
		int size = (int) (20 * context.getResources().getDisplayMetrics().density);
		while (matcher.find()) {
			Integer resId = emojiMap.get(matcher.group());
			// Bracketed text that isn't a known code stays as plain text.
			if (resId == null) {
				continue;
			}
			Drawable drawable = context.getResources().getDrawable(resId);
			drawable.setBounds(0, 0, size, size);
			spannableString.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannableString;
	}

	/** 输入框中光标前的表情文字长度，不是表情时为0 */
	public int codeLengthBefore(String text, int end) {
		// Example: for "hi[ab]" with end 6, it finds ']' at 5 and '[' at 2; if "[ab]" is a code it
		// returns 4, otherwise 0. It only recognizes codes after another method has loaded the
		// map.
		if (end > 0 && text.charAt(end - 1) == ']') {
			int start = text.lastIndexOf('[', end - 1);
			if (start >= 0 && emojiMap.containsKey(text.substring(start, end))) {
				return end - start;
			}
		}
		return 0;
	}
}
