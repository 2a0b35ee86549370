/*
 * A fill-the-gap attempt storing one typed string per gap, with a copy method that duplicates the
 * answer array.
 */
package core.schoox.exams;

import core.schoox.utils.Utils;

public class S_FillGapAttempt extends S_AbstractAttempt implements Cloneable{

	private static final long serialVersionUID = -5348114128570615850L;

	private String[] answers;
	
	public S_FillGapAttempt() {
	}
	

	@Override
	public S_FillGapAttempt copy()
	{
		S_FillGapAttempt localAttempt = null;
		try {
			localAttempt = (S_FillGapAttempt) this.clone();
		} catch (CloneNotSupportedException e) {
			Utils.log(e);
		}		
		// clone copies fields shallowly, so the answers array is copied here to keep edits on the
		// copy from reaching the original's array; a null array stays null.
		if (answers!=null)
		{
			String []localAnswers = new String[answers.length];
			System.arraycopy(answers, 0, localAnswers, 0, answers.length);
			localAttempt.setAnswers(localAnswers);
		}
		else
			localAttempt.setAnswers(null);
		return localAttempt;
	}
	

	public String[] getAnswers() {
		return answers;
	}

	public void setAnswers(String[] answers) {
		this.answers = answers;
	}

}
