/*
 * Builds a RecyclerView list of exam questions, optionally grouped under section headers, and
 * shows each question's status label and click behaviour. The constructor flattens sections and
 * questions once into displayedList, and item count, view types and binding all read from that
 * list. Each row keeps its index in its source list. Binding a question uses that index to look up
 * its status in questionsStatus, and a click reports the same index to the listener.
 */
package core.schoox.exams;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;

import java.util.ArrayList;

public class Adapter_ExamQuestions extends RecyclerView.Adapter {

  /**
   * These view type codes come from getItemViewType and are switched on in both onCreateViewHolder
   * and onBindViewHolder, so they must stay distinct.
   */
  private static final int TYPE_QUESTION = 0;
  private static final int TYPE_SECTION = 1;

  private final ArrayList<S_Question> questions;
  private final ArrayList<S_ExamSection> sections;
  private ArrayList<Integer> questionsStatus;
  private final QuestionListener listener;
  private final Context context;
  private final int maxQuestion;
  /**
   * This list is filled only in the constructor, so rows reflect the questions and sections as
   * they were at construction.
   */
  private final ArrayList<DisplayedRow> displayedList;

  Adapter_ExamQuestions(ArrayList<Integer> questionsStatus, int maxQuestions,
      ArrayList<S_Question> questions, ArrayList<S_ExamSection> sections,
      QuestionListener listener) {
    this.questionsStatus = questionsStatus;
    this.maxQuestion = maxQuestions;
    this.questions = questions;
    this.sections = sections;
    this.listener = listener;
    context = Application_Schoox.getInstance().getApplicationContext();

    displayedList = new ArrayList<>();
    // With null or empty sections, every question is listed in its original order and no headers
    // appear.
    if (sections != null && !sections.isEmpty()) {
      // Each section header is followed by its questions; sections without questions are skipped.
      for (int k = 0; k < sections.size(); k++) {
        boolean added = false;
        // Within a section, questions keep their order from questions. A question whose section id
        // matches no section gets no row.
        for (int j = 0; j < questions.size(); j++) {
          if (questions.get(j).getSectionId() == sections.get(k).getId()) {
            if (!added) {
              added = true;
              // The header stores k, its index in sections. For sections [A, B] and questions [q0
              // in B, q1 in A], the rows are A(0), q1(1), B(1), q0(0).
              displayedList.add(new DisplayedRow(k, sections.get(k)));
            }
            // The question stores j, its index in questions, not its place among the rows.
            displayedList.add(new DisplayedRow(j, questions.get(j)));
          }
        }
      }
    } else {
      for (int i = 0; i < questions.size(); i++) {
        displayedList.add(new DisplayedRow(i, questions.get(i)));
      }
    }
  }

  @Override
  public int getItemCount() {
    return displayedList.size();
  }

  @Override
  public int getItemViewType(int position) {
    // Any row holding an S_ExamSection is a header, and every other row is a question.
    return displayedList.get(position).object instanceof S_ExamSection
        ? TYPE_SECTION : TYPE_QUESTION;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    DisplayedRow item = displayedList.get(position);

    // The holder's view type matches the item's, because both come from getItemViewType for the
    // same position.
    switch (holder.getItemViewType()) {
      case TYPE_QUESTION: {
        ViewHolderQuestion h = (ViewHolderQuestion) holder;
        QuestionStatus status = getStatus(position);
        // Both branches set the background and indicator because holders are recycled and may
        // carry a previous row's state.
        if (status.selected) {
          h.row.setBackgroundResource(R.color.background_light_blue);
          h.selectedAnswerIndicator.setVisibility(View.VISIBLE);
        } else {
          h.row.setBackgroundResource(R.color.white_background);
          h.selectedAnswerIndicator.setVisibility(View.INVISIBLE);
        }
        // The number is the index in questions plus one. In the example above, the first question
        // row under A shows "Question 2".
        h.questionNumber.setText(
            String.format(Utils.getMobileText("Question %d"), displayedList.get(position).position + 1));

        if (status.visible) {
          h.questionStatus.setVisibility(View.VISIBLE);
          h.questionStatus.setText(status.text);
          h.questionStatus.setTextColor(status.textColor);
          h.questionStatus.setBackgroundResource(status.backgroundColor);
        } else {
          // GONE rather than INVISIBLE, so a hidden label takes no space in the row.
          h.questionStatus.setVisibility(View.GONE);
        }

        if (status.accessible) {
          h.rightArrow.setVisibility(View.VISIBLE);

          // The adapter position is stored in the tag on every bind, so the shared click handler
          // reads the row it is currently showing.
          h.row.setTag(position);
          h.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              int pos = (int) v.getTag();
              // The listener gets the question's index in questions rather than the adapter
              // position, with force set to true.
              listener.onQuestionSelected(displayedList.get(pos).position, true);
            }
          });
        } else {
          h.rightArrow.setVisibility(View.GONE);
          // The listener is cleared because a recycled holder may still hold one from an
          // accessible row.
          h.row.setOnClickListener(null);
        }

        break;
      }
      case TYPE_SECTION: {
        ViewHolderSection h = (ViewHolderSection) holder;
        // The section number is its index in sections plus one, and the title comes from the
        // stored S_ExamSection.
        h.sectionName.setText(String.format(Utils.getMobileText("Section %d: %s"),
            (displayedList.get(position).position) + 1,
            ((S_ExamSection) displayedList.get(position).object).getTitle()));
        break;
      }
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    Context context = parent.getContext();
    LayoutInflater inflater = LayoutInflater.from(context);
    View v;

    switch (viewType) {
      case TYPE_QUESTION:
        v = inflater.inflate(R.layout.row_exam_questions_list, parent, false);
        return new ViewHolderQuestion(v);
      case TYPE_SECTION:
        v = inflater.inflate(R.layout.row_exam_questions_section, parent, false);
        return new ViewHolderSection(v);
    }

    // This is reached only for a view type other than the two this adapter returns.
    return null;
  }

  private QuestionStatus getStatus(int position) {
    // By default the label shows, the row is clickable and it is not selected. Each case below
    // overrides only what differs.
    QuestionStatus status = new QuestionStatus();
    status.visible = true;
    status.accessible = true;
    status.selected = false;
    // questionsStatus is indexed by the index in questions and needs an entry for every question.
    // STATUS_SELECTED marks the selected row and hides the label, STATUS_NOT_YET hides the label
    // but stays clickable, and STATUS_NOT_YET_ACCESSIBLE hides the label and blocks clicks.
    switch (questionsStatus.get(displayedList.get(position).position)) {
      case Activity_ExamView.STATUS_SELECTED: {
        status.selected = true;
        status.visible = false;
        break;
      }
      case Activity_ExamView.STATUS_SKIP: {
        // Text colours are resolved here through the application context. backgroundColor holds a
        // drawable id that onBindViewHolder applies to the label.
        status.text = Utils.getMobileText("Skipped");
        status.textColor = ContextCompat.getColor(context, R.color.black_text);
        status.backgroundColor = R.drawable.question_status_skipped;
        break;
      }
      case Activity_ExamView.STATUS_ANSWERED: {
        status.text = Utils.getMobileText("Answered");
        status.textColor = ContextCompat.getColor(context, R.color.white_text);
        status.backgroundColor = R.drawable.question_status_answered;
        break;
      }
      case Activity_ExamView.STATUS_CORRECT: {
        status.text = Utils.getMobileText("Correct");
        status.textColor = ContextCompat.getColor(context, R.color.white_text);
        status.backgroundColor = R.drawable.question_status_correct;
        break;
      }
      case Activity_ExamView.STATUS_WRONG: {
        status.text = Utils.getMobileText("Wrong");
        status.textColor = ContextCompat.getColor(context, R.color.white_text);
        status.backgroundColor = R.drawable.question_status_wrong;
        break;
      }
      case Activity_ExamView.STATUS_NOT_YET: {
        status.visible = false;
        break;
      }
      case Activity_ExamView.STATUS_NOT_YET_ACCESSIBLE: {
        status.visible = false;
        status.accessible = false;
        break;
      }
    }

    return status;
  }

  interface QuestionListener {

    /**
     * position is the question's index in questions.
     */
    void onQuestionSelected(int position, boolean force);
  }

  private static class DisplayedRow {

    /**
     * For question rows this is the index in questions; for header rows it is the index in
     * sections.
     */
    int position;
    Object object;

    DisplayedRow(int i, Object item) {
      this.position = i;
      this.object = item;
    }
  }

  /**
   * getStatus fills these display settings anew on each bind. backgroundColor is a drawable
   * resource id, not a colour value.
   */
  private static class QuestionStatus {

    boolean visible;
    boolean accessible;
    String text;
    int textColor;
    int backgroundColor;
    boolean selected;
  }

  /**
   * Caches the views of a question row layout so binding skips repeated lookups.
   */
  static class ViewHolderQuestion extends RecyclerView.ViewHolder {

    protected TextView questionNumber;
    protected TextView questionStatus;
    protected RelativeLayout row;
    protected ImageView rightArrow;
    protected View selectedAnswerIndicator;

    protected ViewHolderQuestion(View v) {
      super(v);

      questionNumber = (TextView) v.findViewById(R.id.question_number);
      questionStatus = (TextView) v.findViewById(R.id.question_status);
      row = (RelativeLayout) v.findViewById(R.id.row);
      rightArrow = (ImageView) v.findViewById(R.id.right_arrow);
      selectedAnswerIndicator = v.findViewById(R.id.selected_answer_indicator);
    }
  }
  /**
   * Caches the title view of a section header layout.
   */
  static class ViewHolderSection extends RecyclerView.ViewHolder {

    protected TextView sectionName;

    protected ViewHolderSection(View v) {
      super(v);

      sectionName = (TextView) v.findViewById(R.id.section_name);
    }
  }
}
