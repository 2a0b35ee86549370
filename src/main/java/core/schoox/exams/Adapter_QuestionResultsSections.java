/*
 * Groups exam questions into collapsible section rows, each showing the section title, its place
 * among the shown sections and a score percentage. The section's questions are listed by a nested
 * Adapter_QuestionResults. The constructor does all grouping and scoring once, building
 * LocalSection entries from the questions whose section id matches, and binding later only reads
 * them. Each nested adapter gets this adapter as its listener, which forwards both callbacks to
 * the listener passed in, so every question and media tap reaches one outer listener. A section's
 * expanded state lives in its LocalSection, so rebinding keeps what the user toggled.
 */
package core.schoox.exams;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Utils;

import java.util.ArrayList;

public class Adapter_QuestionResultsSections extends RecyclerView.Adapter<Adapter_QuestionResultsSections.ViewHolder> implements
        Adapter_QuestionResults.QuestionResultListener {

    private ArrayList<S_ExamSection> examSections;
    private ArrayList<S_Question> questions;
    private ArrayList<LocalSection> localSections;
    private QuestionResultListener listener;
    private int selectedPosition;
    private boolean isTablet;

    /**
     * Positions passed here are indexes within one section's question list, as produced by the
     * nested adapter, not exam-wide indexes.
     */
    public interface QuestionResultListener {
        void onQuestionSelectedListener(S_Question question, int position);
        void onQuestionMediaClickedListener(String type, String location);
    }

    Adapter_QuestionResultsSections(ArrayList<S_ExamSection> examSections, ArrayList<S_Question> questions, QuestionResultListener listener, int selectedPosition, boolean isTablet) {
        this.examSections = examSections;
        this.questions = questions;
        this.listener = listener;
        this.selectedPosition = selectedPosition;
        this.isTablet = isTablet;

        localSections = new ArrayList<>();
        // Sections start expanded unless there are many questions spread over several sections
        boolean expandCollapseToggle = questions.size() <= 20 || examSections.size() == 1;

        for (int i = 0; i < examSections.size(); i++) {
            LocalSection section = new LocalSection();
            section.setSection(examSections.get(i));
            section.setSelected(expandCollapseToggle);
            section.setProgress(0);

            int pointsGained = 0;
            int totalPoints = 0;

            // Each section scans the whole question list, so questions keep their list order, and
            // a question whose section id matches no section is shown nowhere.
            for (int k = 0; k < questions.size(); k++) {
                if (questions.get(k).getSectionId() == examSections.get(i).getId()) {
                    totalPoints += questions.get(k).getPoints();
                    S_AbstractAttempt attempt = questions.get(k).getAttempt();

                    // Skipped and not yet answered attempts add no gained points, but the
                    // question's points still count toward the section total.
                    if (attempt != null && attempt.getRealstatus() != Activity_ExamView.REAL_STATUS_SKIPPED && attempt.getRealstatus() != Activity_ExamView.REAL_STATUS_NOT_YET) {
                        int score = attempt.getPointsGained();
                        pointsGained += score;
                    }

                    section.getQuestions().add(questions.get(k));
                }
            }

            // Sections with no matching questions are dropped, so localSections can be shorter
            // than examSections and their indexes need not line up. Example: points 2, 3 and 5,
            // with 2 and 3 gained and the third skipped, give 5 * 100.0 / 10 = 50.0.
            if (section.getQuestions().size() > 0) {
                section.setProgress((float) (pointsGained * 100.0 / totalPoints));
                localSections.add(section);
            }
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        LocalSection section = localSections.get(position);

        holder.recyclerView.setVisibility(section.isSelected() ? View.VISIBLE : View.GONE);
        // Rotating the arrow 180 degrees about the X axis flips it to mark the expanded state.
        holder.expandImg.setRotationX(section.isSelected() ? 180 : 0);

        holder.sectionName.setText(section.getSection().getTitle());
        // Numbering counts only the sections that kept questions. The score is truncated by the
        // int cast, so 66.7 shows as 66%.
        holder.sectionNumber.setText(String.format(Utils.getMobileText("Section %d of %d"), position + 1, localSections.size()));
        holder.score.setText(String.format(Utils.getMobileText("Score: %d%%"), (int) section.getProgress()));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        holder.recyclerView.setLayoutManager(linearLayoutManager);
        // A fresh layout manager and child adapter are made on every bind, over the LocalSection's
        // own question list, with this adapter as listener.
        holder.recyclerView.setAdapter(new Adapter_QuestionResults(localSections.get(position).getQuestions(), this, selectedPosition, isTablet));

        holder.root.setTag(position);
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index comes from the tag rather than the bind position, and the toggle reads
                // the current visibility, so repeated taps alternate.
                int index = (int) v.getTag();

                if (listener != null) {
                    if (holder.recyclerView.getVisibility() == View.GONE) {
                    }
                }

                holder.recyclerView.setVisibility(holder.recyclerView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                // Storing the new state in LocalSection lets a later rebind of this row restore
                // the same expanded or collapsed view.
                localSections.get(index).setSelected(holder.recyclerView.getVisibility() == View.VISIBLE);

                if (holder.recyclerView.getVisibility() == View.VISIBLE) {
                    holder.expandImg.setRotationX(180);
                } else {
                    holder.expandImg.setRotationX(0);
                }
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.question_result_section_row, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    private int getSectionProgress(int i) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return localSections.size();
    }

    /**
     * Forwards the nested adapter's selection under the outer interface's differently named
     * method. Both forwards require a non-null listener.
     */
    @Override
    public void onQuestionSelectListener(S_Question question, int position) {
        listener.onQuestionSelectedListener(question, position);
    }

    @Override
    public void onQuestionMediaClickedListener(String type, String location) {
        listener.onQuestionMediaClickedListener(type, location);
    }

    /**
     * Per-section view state: the exam section, its questions in list order, the score percentage
     * computed in the constructor, and whether the section is expanded.
     */
    private class LocalSection {
        private S_ExamSection section;
        private ArrayList<S_Question> questions;
        private float progress;
        private boolean selected;

        public LocalSection() {
            this.questions = new ArrayList<>();
        }

        public ArrayList<S_Question> getQuestions() {
            return questions;
        }

        public S_ExamSection getSection() {
            return section;
        }

        public void setSection(S_ExamSection section) {
            this.section = section;
        }

        public float getProgress() {
            return progress;
        }

        public void setProgress(float progress) {
            this.progress = progress;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout root;
        private TextView sectionName, sectionNumber, score;
        private ImageView expandImg;
        private RecyclerView recyclerView;

        public ViewHolder(View view) {
            super(view);
            root = view.findViewById(R.id.root);
            sectionName = view.findViewById(R.id.section_name);
            sectionNumber = view.findViewById(R.id.section_number);
            score = view.findViewById(R.id.score);
            expandImg = view.findViewById(R.id.iv_expand_collapse);
            recyclerView = view.findViewById(R.id.child_recycler_view);
        }
    }
}
