/*
 * Answer option for a fill-the-gap question, holding the list of texts accepted for it on top of
 * the base answer fields.
 */
package core.schoox.exams;

import java.util.ArrayList;

public class S_FillGapAnswer extends S_AbstractAnswer {

	private static final long serialVersionUID = 8514962445378451276L;

	private ArrayList<String> possibleTexts;

	public ArrayList<String> getPossibleTexts() {
		return possibleTexts;
	}

	public void setPossibleTexts(ArrayList<String> possibleTexts) {
		this.possibleTexts = possibleTexts;
	}
}
