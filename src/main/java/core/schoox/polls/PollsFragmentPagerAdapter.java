/*
 * Pages one Fragment_QuestionPoll per poll question, in the order of poll.getQuestions(), and
 * preselects the answer stored for that question in the poll's last attempt.
 */
package core.schoox.polls;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

class PollsFragmentPagerAdapter extends FragmentStatePagerAdapter {
    private S_Poll poll;

    PollsFragmentPagerAdapter(FragmentManager fm, S_Poll poll) {
        super(fm);
        this.poll = poll;
    }

    /**
     * Linear search by question id over the last attempt's question attempts. It returns that
     * list's index, or -1 when there is no last attempt or no match.
     */
    private int findQuestionAttempt(int questionId) {
        if (poll.getLastAttempt() != null) {
            for (int i = 0; i < poll.getLastAttempt().getQuestionAttempts().size(); i++) {
                if (poll.getLastAttempt().getQuestionAttempts().get(i).getQuestionId() == questionId) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        // The poll's questions list must be set; questions count, not getQuestionsNum, sets the
        // page count.
        return poll.getQuestions().size();
    }

    @Override
    public Fragment getItem(int position) {
        // Example: the question at position 2 has id 7 and the attempts are [id 3, id 7];
        // attemptPosition is 1 and that attempt's answerId is preselected. With no match, answerId
        // stays -1.
        int attemptPosition = findQuestionAttempt(poll.getQuestions().get(position).getQuestionId());

        int answerId = -1;
        if (attemptPosition != -1) {
            answerId = poll.getLastAttempt().getQuestionAttempts().get(attemptPosition).getAnswerId();
        }

        return Fragment_QuestionPoll.newInstance(poll.getQuestions()
                .get(position), answerId, poll.getQuestions().size(), position);
    }

}
