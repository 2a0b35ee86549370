/*
 * Fill-the-gap question whose gap count is derived from its gap text by counting bracketed
 * segments.
 */
package core.schoox.exams;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class S_FillGapQuestion extends S_Question{

	private static final long serialVersionUID = -5721190968523369031L;
	private String gapText;

	public void calculateGaps()
	{
		// The lazy match ends at the first closing bracket, so "The [sky] is [blue]" counts 2;
		// gapCount stays 0 until calculateGaps runs, and a null gapText throws.
		Pattern pattern = Pattern.compile("\\[.*?]"); 
		Matcher matcher = pattern.matcher(gapText);
		int count = 0;
		while (matcher.find()) count++;

		gapCount = count;
	}
	private int gapCount;
	public int getGapCount() {
		return gapCount;
	}

	public String getGapText() {
		return gapText;
	}

	public void setGapText(String gapText) {
		this.gapText = gapText;
	}
}
