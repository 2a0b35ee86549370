/*
 * A multiple-choice attempt holding the ids of the chosen answers in a lazily created list, with a
 * copy method that duplicates that list.
 */
package core.schoox.exams;

import core.schoox.utils.Utils;

import java.util.ArrayList;

public class S_MultipleAttempt extends S_AbstractAttempt{

	private static final long serialVersionUID = -622708029030841957L;
	
	private ArrayList<Integer> answers = null;

	public void addAnswer(int answerId, int position)
	{
		if (answers==null)
			answers = new ArrayList<Integer>();
				
		// Inserts at position and shifts later ids right, so [7, 9] with addAnswer(5, 1) becomes
		// [7, 5, 9]; position must lie between 0 and the current size or an
		// IndexOutOfBoundsException is thrown.
		answers.add(position, Integer.valueOf(answerId));
	}
	
	@Override
	public S_MultipleAttempt copy()
	{
		S_MultipleAttempt localAttempt = null;
		try {
			localAttempt = (S_MultipleAttempt) this.clone();
		} catch (CloneNotSupportedException e) {
			Utils.log(e);
		}
		
		if (answers!=null)
		{
			// A new list holding the same Integer values, so adding or removing ids on the copy
			// leaves the original's list untouched.
			ArrayList<Integer> localAnswers= new ArrayList<Integer>();
			localAnswers.addAll(answers);
			localAttempt.setAnswers(localAnswers);
		}
		else
			localAttempt.setAnswers(null);
			
		
		return localAttempt;
	}

	public S_MultipleAttempt() {
		
	}
	public ArrayList<Integer> getAnswers() {
		// Creates an empty list on first read, so this getter never returns null, even after
		// setAnswers(null).
		if (answers==null)
			answers = new ArrayList<Integer>();
		return answers;
	}

	public void setAnswers(ArrayList<Integer> answers) {
		this.answers = answers;
	}

}
