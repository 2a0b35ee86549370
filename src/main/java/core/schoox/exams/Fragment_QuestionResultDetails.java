/*
 * Shows the graded result of one exam question: a header with the question number, its HTML text,
 * a status icon, an optional media button and an optional section label, followed by either an
 * answer list or a drawn fill-the-gap sentence. onCreateView reads the arguments, binds views in
 * initializeUI, then fills the header and section label, so view binding must come first.
 * Multiple-choice style types get a RecyclerView whose Adapter_QuestionResultDetails reports media
 * clicks back through this fragment. Fill-the-gap questions wait for one layout pass to learn the
 * scroll view width, then drawLinear lays out word TextViews and read-only gap EditTexts into line
 * layouts. It counts each line's capacity in characters, using numChars and charsLeft as its
 * running state.
 */
package core.schoox.exams;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.Dialog_Intro;
import core.schoox.R;
import core.schoox.course_card.image_viewer.S_Image;
import core.schoox.image_viewer.Activity_ImageViewer;
import core.schoox.utils.Utils;

import java.util.ArrayList;

/**
 * Acts as the adapter's listener, so rows in the answer list open videos and images through the
 * same dialog and viewer as the header button.
 */
public class Fragment_QuestionResultDetails extends Fragment implements Adapter_QuestionResultDetails.QuestionResultDetailsListener {
    private View rootView;
    private TextView plate;
    private TextView text;
    private ImageView icon;
    private View divider;
    private RecyclerView recyclerView;
    private Adapter_QuestionResultDetails adapter;
    private RelativeLayout headerFill;
    private LinearLayout fillLayout;
    private Button mediaButton;
    private NestedScrollView parentScrollView;

    /**
     * Set in onCreateView and used by the click callbacks and the adapter, which all need the
     * fragment rather than the anonymous listener.
     */
    private Fragment_QuestionResultDetails thisFragment;
    private S_Question question;
    private ArrayList<S_ExamSection> examSections;
    /**
     * Holds the value that newInstance received as examId.
     */
    private int position;
    private int acadId;

    private LinearLayout sectionHeader;
    private TextView sectionName, sectionNumber;

    /**
     * The examId is stored under the "position" key. The question and the sections go in through
     * putSerializable, so both must be Serializable. onCreateView reads all four values back from
     * these arguments.
     */
    public static Fragment_QuestionResultDetails newInstance(int acadId, ArrayList<S_ExamSection> sections, S_Question question, int examId) {
        Bundle args = new Bundle();
        Fragment_QuestionResultDetails fragment = new Fragment_QuestionResultDetails();
        args.putInt("academyId", acadId);
        args.putInt("position", examId);
        args.putSerializable("question", question);
        args.putSerializable("sections", sections);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_question_result_details, container, false);
        // Must be set before initializeRecyclerView hands it to the adapter as the listener.
        thisFragment = this;

        Bundle bundle = getArguments();

        this.acadId = bundle.getInt("academyId");
        this.question = (S_Question) bundle.getSerializable("question");
        // Unchecked cast of the bundled list. A missing entry leaves examSections null, and the
        // section check below handles that.
        examSections = (ArrayList<S_ExamSection>) bundle.getSerializable("sections");
        this.position = bundle.getInt("position");

        // initializeUI sets density and every view field that initializeHeader, the section label
        // and drawLinear use, so it has to run first.
        initializeUI();
        initializeHeader();

        // The label shows only when sections exist and the question's section id is among them.
        // Example: section ids [10, 20, 30] with question section 20 give index 1, shown as
        // "Section 2 of 3".
        if (examSections != null && !examSections.isEmpty()) {
            sectionHeader.setVisibility(View.VISIBLE);
            // A result of -1 means no section matched, so the label is hidden again.
            int sectionPosition = getSectionIndexById(question.getSectionId());
            if (sectionPosition < 0) {
                sectionHeader.setVisibility(View.GONE);
            } else {
                sectionName.setText(examSections.get(sectionPosition).getTitle());
                sectionNumber.setText(String.format(Utils.getMobileText("Section %d of %d"), sectionPosition + 1, examSections.size()));
            }
        } else {
            sectionHeader.setVisibility(View.GONE);
        }

        // Open-ended and performance review questions show their answer in the header instead
        // of the list
        if (question.getType() != Activity_ExamView.QUESTION_OPEN_ENDED && question.getType() != Activity_ExamView.QUESTION_PERFORMANCE_REVIEW) {
            // This call inserts a header row into the question's own answer list before creating
            // the adapter.
            initializeRecyclerView();
            // Resets the scroll view to the top after the list is attached.
            parentScrollView.scrollTo(0, 0);
        }

        // Fill the gap questions are drawn once the scroll view width is known
        if (question.getType() == Activity_ExamView.QUESTION_FILL_THE_GAPS) {
            ViewTreeObserver vto = parentScrollView.getViewTreeObserver();
            if (vto.isAlive()) {
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener is removed before drawing so the gap layout is built only
                        // once. Each later layout pass would otherwise append another copy of
                        // every line to fillLayout.
                        parentScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        // Casts the question and its attempt to the fill-gap types. A null attempt
                        // still draws the gaps but leaves them empty.
                        Fragment_QuestionResultDetails.this.drawLinear(fillLayout, parentScrollView.getWidth(), (S_FillGapQuestion) Fragment_QuestionResultDetails.this.question, (S_FillGapAttempt) ((S_FillGapQuestion) Fragment_QuestionResultDetails.this.question).getAttempt());
                    }
                });
            }
        }

        return rootView;
    }

    /**
     * Set the layout references
     */
    private void initializeUI() {
        // Stored in a static field read by dp(), which drawLinear depends on.
        density = getResources().getDisplayMetrics().density;
        plate = rootView.findViewById(R.id.plate);
        text = rootView.findViewById(R.id.text);
        icon = rootView.findViewById(R.id.icon);
        headerFill = rootView.findViewById(R.id.header_fill);
        fillLayout = rootView.findViewById(R.id.linear_layout);
        divider = rootView.findViewById(R.id.divider);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        mediaButton = rootView.findViewById(R.id.media_button);
        parentScrollView = rootView.findViewById(R.id.parent_scrollview);

        sectionHeader = rootView.findViewById(R.id.section_header);
        sectionName = rootView.findViewById(R.id.section_name);
        sectionNumber = rootView.findViewById(R.id.section_number);
    }

    /**
     * Setup header information
     */
    private void initializeHeader() {
        // The text is handled as HTML, which is why the answer is joined on with <br> tags.
        String questionText = question.getText();
        if (question.getType() == Activity_ExamView.QUESTION_OPEN_ENDED || question.getType() == Activity_ExamView.QUESTION_PERFORMANCE_REVIEW) {
            // Open-ended and performance review questions append the given answer to the
            // header's HTML text.
            questionText += "<br><br>Answer<br><br>";
            if (question.getType() == Activity_ExamView.QUESTION_PERFORMANCE_REVIEW) {
                // If the attempt is null or has no answers, the header ends with the "Answer"
                // label and nothing after it.
                if (question.getAttempt() != null && ((S_MultipleAttempt) question.getAttempt()).getAnswers() != null && ((S_MultipleAttempt) question.getAttempt()).getAnswers().size() > 0) {
                    // For performance review the first stored answer is an index into the question's answer
                    // list.
                    int answerIndex = ((S_MultipleAttempt) question.getAttempt()).getAnswers().get(0);
                    // Example: stored answers [2] show the text of the third entry in the
                    // question's answer list.
                    questionText += ((S_MultipleAnswer) question.getAnswers().get(answerIndex)).getText();
                }
            } else if (question.getType() == Activity_ExamView.QUESTION_OPEN_ENDED && question.getAttempt() != null && ((S_OpenEndedAttempt) question.getAttempt()).getAnswerText() != null) {
                questionText += ((S_OpenEndedAttempt) question.getAttempt()).getAnswerText();
            }
        }

        Utils.addUrlEnabledMessage(text, questionText);
        // For example "Question 3", built from the localized word and the question number.
        plate.setText(String.format("%s %d", Utils.getMobileText("Question"), question.getQuestionNumber()));

        if (question.getAttempt() != null) {
            // A correct realstatus shows the success icon and a wrong one shows the failed icon. Any
            // other value, or no attempt at all, shows the skipped icon.
            int status = question.getAttempt().getRealstatus();
            if (status == Activity_ExamView.REAL_STATUS_CORRECT) {
                icon.setImageResource(R.drawable.icon_succeed_answer_phone);
            } else if (status == Activity_ExamView.REAL_STATUS_WRONG) {
                icon.setImageResource(R.drawable.icon_failed_answer_phone);
            } else {
                icon.setImageResource(R.drawable.icon_skipped_answer_phone);
            }
        } else {
            icon.setImageResource(R.drawable.icon_skipped_answer_phone);
        }

        // Runs last so the media button is set up from the same question after the text and icon
        // are done.
        setupHeaderMedia(question);
    }

    /**
     * Setup question media
     *
     * @param question Question
     */
    private void setupHeaderMedia(S_Question question) {
        // Video comes before image, so a question with both shows only the video button. Values
        // that sanitizeString turns into null count as absent.
        if (Utils.sanitizeString(question.getVideo()) != null) {
            mediaButton.setVisibility(View.VISIBLE);
            // The URL is kept in the view's tag and read back in the click handler instead of
            // being captured.
            mediaButton.setTag(question.getVideo());
            mediaButton.setText(Utils.getMobileText("Show Video"));
            mediaButton.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_video_exam_small, 0, 0, 0);
            mediaButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String video = (String) view.getTag();
                    if (video != null) {
                        onVideoClickListener(video);
                    }
                }
            });
        } else if (Utils.sanitizeString(question.getImage()) != null) {
            mediaButton.setVisibility(View.VISIBLE);
            mediaButton.setTag(question.getImage());
            mediaButton.setText(Utils.getMobileText("Show Image"));
            mediaButton.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_image_exam_small, 0, 0, 0);
            mediaButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String image = (String) view.getTag();
                    if (image != null) {
                        onImageClickListener(image);
                    }
                }
            });
        } else {
            mediaButton.setVisibility(View.GONE);
        }
    }

    /**
     * Setup the RecyclerView
     */
    private void initializeRecyclerView() {
        // Vertical, not reversed.
        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(llm);

        boolean isFeedbackHeader = true;

        // If the list already starts with a row carrying the header marker, no second header is
        // added. An exception here, such as from an empty list or a null feedback, leaves
        // isFeedbackHeader true.
        try {
            if (question.getAnswers().get(0).getFeedback().equals("***###HEADER###***")) {
                isFeedbackHeader = false;
            }
        } catch (Exception ex) {

        }

        // Matching never gets a header row. The negative score tells header kinds apart: -2 for
        // true/false and fill-the-gaps, -1 for multiple choice and multiple answer, and
        // Integer.MIN_VALUE for any other type.
        if (question.getType() != Activity_ExamView.QUESTION_MATCHING && isFeedbackHeader) {
            // The header row is an answer object marked by its sentinel feedback and a negative
            // score. No real answer data goes into it.
            S_MultipleAnswer headerAnswer = new S_MultipleAnswer();
            if (question.getType() == Activity_ExamView.QUESTION_TRUE_OR_FALSE || question.getType() == Activity_ExamView.QUESTION_FILL_THE_GAPS) {
                headerAnswer = new S_MultipleAnswer();
                headerAnswer.setScore(-2);
            } else if (question.getType() == Activity_ExamView.QUESTION_MULTIPLE_CHOICE || question.getType() == Activity_ExamView.QUESTION_MULTIPLE_ANSWER) {
                headerAnswer.setScore(-1);
            } else {
                headerAnswer.setScore(Integer.MIN_VALUE);
            }
            // The same marker string is what the check above looks for.
            headerAnswer.setFeedback("***###HEADER###***");

            // This changes the question's own list. Real answers shift up by one index, and the
            // header row becomes row 0 in the adapter.
            question.getAnswers().add(0, headerAnswer);
        }
        // The adapter gets the whole question, header row included, with this fragment as its
        // click listener.
        adapter = new Adapter_QuestionResultDetails(getContext(), question, thisFragment);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Show the video in a dialog
     *
     * @param video URL
     */
    @Override
    public void onVideoClickListener(String video) {
        // Each dialog gets a tag made from the current time, so repeated taps do not share a
        // fragment tag. The host activity's support fragment manager shows it.
        Dialog_Intro.newInstance(video, Utils.getMobileText("Video"), true).show(thisFragment.getActivity().getSupportFragmentManager(), String.valueOf(System.currentTimeMillis()));
    }

    /**
     * Open the image in the image viewer
     *
     * @param image URL
     */
    @Override
    public void onImageClickListener(String image) {
        // The URL is checked again here because the adapter can call this directly. An unusable
        // value shows the error crouton instead of opening the viewer.
        if (Utils.sanitizeString(image) != null) {
            Intent intent = new Intent(thisFragment.getContext(), Activity_ImageViewer.class);
            Bundle params = new Bundle();
            // The viewer gets the URL wrapped in S_Image under the "image" extra.
            S_Image s_image = new S_Image(image);
            params.putSerializable("image", s_image);

            intent.putExtras(params);
            thisFragment.startActivity(intent);
        } else {
            Utils.showErrorCrouton(thisFragment.getActivity());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Get the section index by id
     *
     * @param sectionId int section id
     * @return int section index in the section list
     */
    private int getSectionIndexById(int sectionId) {
        // Linear scan that returns the first section whose id matches.
        for (int i = 0; i < examSections.size(); i++) {
            if (examSections.get(i).getId() == sectionId) {
                return i;
            }
        }

        // The caller treats -1 as no matching section and hides the label.
        return -1;
    }

    /***********************************************************************************************************
     Fill The Gap - Drawing
     ************************************************************************************************************/

    private void drawLinear(LinearLayout linearLayoutBuilder, int width, S_FillGapQuestion question, S_FillGapAttempt attempt) {
        // Splits the gap text at each bracketed gap into holes. It lays out the words of each
        // hole, then a gap field after every hole except the last, filling the attempt's answers
        // into those fields. Lines are HorizontalLinearLayouts added to the builder.
        String text = question.getGapText();
        // String.split drops trailing empty pieces. Without the added space, "a [x]" would split
        // into ["a "] alone and its gap would never be drawn. With it, the result is ["a ", " "],
        // which gives one gap.
        if (text.endsWith("]")) {
            text += " ";
        }

        /** Text split **/
        String[] holes = text.split("\\[.*?]");
        // Used as the minimum size of the attempt's answer array in the gap branch that fits on
        // the current line.
        int gapCount = question.getGapCount();
        for (String hole : holes) {
            hole.equals("");
        }

        /** Layout params for the word text views **/
        RelativeLayout.LayoutParams textViewProtoParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                dp(LINEHEIGHT));
        // Every word TextView shares this one params object: wrap width, LINEHEIGHT height,
        // centered vertically.
        textViewProtoParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

        linearLayoutBuilder.setPadding(0, 0, 0, 0);
        ViewGroup.MarginLayoutParams innerParams = (RelativeLayout.LayoutParams) linearLayoutBuilder.getLayoutParams();
        // Usable width is the scroll view width less the builder's start and end margins. Example:
        // 1080 px with 32 px margins on each side gives 1016. The cast assumes the builder sits in
        // a RelativeLayout.
        textViewWidth = width - (innerParams.getMarginStart() + innerParams.getMarginEnd());

        /** Text view for measuring how many characters fit in a line **/
        TextView autoFitTextView = getNewTextView();
        // The measuring paint gets TEXTSIZE converted with Utils.dp, so the character count
        // reflects the real text size on this screen.
        autoFitTextView.getPaint().setTextSize(Utils.dp(getActivity(), TEXTSIZE));

        // A mixed-character sample line. Measuring its prefixes gives an average count of
        // characters per line.
        String mockFullLine = "xyza89abcd efghijk lmnop1323qrstu456 vwxyz789abcdef" +
                " ghijklmNOp1323qrStU456 vwxYz789 AbCdEfGhIjK lMnOp1323" +
                " QrStU456 vWxYz789 AbCdEfGhIjK lMnOp1323" +
                " QrStU456 vWxYz789 AbCdEfGhIjK lMnOp1323" +
                " QrStU456 vWxYz789 ABCDEFGHIJKLMNOPQRTSUV" +
                "WXYZabcdefghijklmnopqrstuvwxyz132" +
                "34567890ABCDEFGHIJKLMNOPQRTSUV" +
                "WXYZabcdefghijklmnopqrstuvwxyz132" +
                "34567890ABCDEFGHIJKLMNOPQRTSUV" +
                "WXYZabcdefghijklmnopqrstuvwxyz132" +
                "334567890ABCDEFGHIJKLMNOPQRTSUV" +
                "WXYZabcdefghijklmnopqrstuvwxyz132" +
                "34567890";

        // numChars ends one past the longest prefix that fits. If 60 characters fit and 61 do not,
        // the loop stops at 61. If the whole sample fits, it stops at the sample length plus one.
        numChars = 1;

        while (numChars <= mockFullLine.length()
                && autoFitTextView.getPaint().measureText(mockFullLine, 0, numChars) <= textViewWidth) {
            numChars++;
        }

        /** First Linear for fitting text views **/
        LinearLayout linearLayoutForWords = getLinearLayoutForWords();
        linearLayoutForWords.setOrientation(LinearLayout.HORIZONTAL);

        // Each line starts with a full numChars budget, and words and gaps subtract from it.
        resetRemainingLineCharacters();

        // This starting TextView is never added. Each word below creates its own.
        TextView textView = getNewTextView();
        textView.setLayoutParams(textViewProtoParams);

        // Numbers the gaps from 0. The number is both the EditText id and the index into the
        // attempt's answers.
        int currentGapId = 0;
        for (int i = 0; i < holes.length; i++) {
            // Do not trim the String
            String[] words = holes[i]
                    .replace("\r\n", " ### ")
                    .replace("\r", " ### ")
                    .replace("\n", " ### ")
                    .split(" ");

            for (String currentWord : words) {
                // Line breaks were turned into "###" tokens, and each one closes the current line.
                // Empty tokens from repeated spaces pass the fit test below and add a TextView
                // holding just a space.
                if (currentWord.equalsIgnoreCase("###")) {
                    addNewLine(linearLayoutBuilder, linearLayoutForWords);

                    linearLayoutForWords = getLinearLayoutForWords();
                    resetRemainingLineCharacters();
                } else if (isFitInTheSameLine(currentWord)) {
                    textView = getNewTextView();
                    textView.setText(currentWord + " ");
                    textView.setLayoutParams(textViewProtoParams);
                    linearLayoutForWords.addView(textView);

                    reduceRemainingLineCharacters(currentWord);
                } else {
                    // The word does not fit the rest of this line, so the line is closed and a
                    // fresh one started.
                    addNewLine(linearLayoutBuilder, linearLayoutForWords);
                    linearLayoutForWords = getLinearLayoutForWords();
                    resetRemainingLineCharacters();

                    if (wordCanFitInAWholeLine(currentWord)) {
                        textView = getNewTextView();
                        textView.setText(currentWord + " ");
                        textView.setLayoutParams(textViewProtoParams);
                        linearLayoutForWords.addView(textView);

                        reduceRemainingLineCharacters(currentWord);
                    } else {
                        // A word longer than a whole line is split into hyphenated chunks. The
                        // first chunk takes charsLeft characters, which equals numChars just after
                        // the reset, and later chunks take numChars each.
                        int startIndex = 0;
                        int endIndex = charsLeft;
                        // Upper bound on the loop. Example: numChars 40 and a 100-character word
                        // give (100 - 40) / 40 + 2 = 3 passes: 0-40 and 40-80 with hyphens, then
                        // 80-100 without, which leaves charsLeft at 20.
                        int size = ((currentWord.length() - charsLeft) / numChars) + 2;
                        for (int j = 0; j < size; j++) {
                            textView = getNewTextView();

                            String postfix = "-";
                            // The last chunk is clipped to the word's end and gets no hyphen.
                            if (endIndex >= currentWord.length()) {
                                postfix = "";
                                endIndex = currentWord.length();
                                charsLeft = numChars - (endIndex - startIndex);
                            }

                            // The chunk is taken from startIndex to endIndex and a hyphen is added
                            // to every chunk except the last.
                            CharSequence chunk = currentWord.subSequence(startIndex, endIndex) + postfix;

                            textView.setText(chunk);
                            textView.setLayoutParams(textViewProtoParams);
                            linearLayoutForWords.addView(textView);

                            if (postfix.equals("")) {
                                // The rest of the budget goes to the open line that holds the last
                                // chunk, so the next word can follow on the same line.
                                charsLeft = numChars - (endIndex - startIndex);
                                break;
                            } else {
                                startIndex = endIndex;
                                endIndex = endIndex + numChars;

                                // Each hyphenated chunk fills its own line and closes it. Only the
                                // line holding the last chunk stays open.
                                addNewLine(linearLayoutBuilder, linearLayoutForWords);
                                linearLayoutForWords = getLinearLayoutForWords();
                            }
                        }
                    }
                }
            }

            // Gaps go only between holes, so n holes give n - 1 gap fields.
            if (i < holes.length - 1) {
                // A gap field needs EDITFIELDCHARACTERS of budget. With less left, the else branch
                // moves it to a new line.
                if (isTextFieldFitInTheSameLine()) {
                    EditText editView = getEditText();

                    editView.setId(currentGapId);
                    ++currentGapId;

                    if (attempt != null) {
                        // Makes the answers at least gapCount long and keeps earlier entries,
                        // leaving new slots null. Example: gapCount 3 and ["a"] become ["a", null,
                        // null].
                        if (attempt.getAnswers() == null) {
                            attempt.setAnswers(new String[gapCount]);
                        }

                        if (attempt.getAnswers().length < gapCount) {
                            String[] answersClone = new String[gapCount];

                            for (int a = 0; a < attempt.getAnswers().length; a++) {
                                answersClone[a] = attempt.getAnswers()[a];
                            }

                            attempt.setAnswers(answersClone);
                        }

                        try {
                            addText(editView, attempt.getAnswers()[editView.getId()]);

                            // Writes the displayed text back, so the slot holds what the field now
                            // shows.
                            attempt.getAnswers()[editView.getId()] = editView.getText().toString();
                        } catch (Exception e) {
                            // An index past the end of the array is logged, and the field is left
                            // empty.
                            Utils.log(e);

                            addText(editView, "");
                        }
                    }

                    // Gap fields have a fixed width of 100 dp and are one line high.
                    RelativeLayout.LayoutParams editTextParams = new RelativeLayout.LayoutParams(dp(100), dp(LINEHEIGHT));
                    editTextParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

                    editView.setLayoutParams(editTextParams);
                    // A line that holds a gap gets wrap width and a height of LINEHEIGHT.
                    linearLayoutForWords.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, dp(LINEHEIGHT)));
                    linearLayoutForWords.addView(editView);

                    // A trailing space view separates the gap from the next word.
                    textView = getNewTextView();
                    textView.setText(" ");
                    textView.setLayoutParams(textViewProtoParams);
                    linearLayoutForWords.addView(textView);

                    reduceRemainingLineCharacters(true);
                } else {
                    // The gap field does not fit, so it starts a new line with a full budget.
                    addNewLine(linearLayoutBuilder, linearLayoutForWords);
                    linearLayoutForWords = getLinearLayoutForWords();
                    resetRemainingLineCharacters();

                    EditText editView = getEditText();

                    editView.setId(currentGapId);
                    ++currentGapId;

                    if (attempt != null) {
                        if (attempt.getAnswers() == null) {
                            attempt.setAnswers(new String[gapCount]);
                        }

                        // This branch grows the array only to id + 1 and fills new slots with "".
                        // Example: length 2 and id 3 become length 4, with slots 2 and 3 set to
                        // "".
                        if (attempt.getAnswers().length < editView.getId() + 1) {
                            // Grow the answers so the gap index fits, new slots are empty
                            String[] answersClone = new String[editView.getId() + 1];
                            for (int a = 0; a < answersClone.length; a++) {
                                answersClone[a] = a < attempt.getAnswers().length ? attempt.getAnswers()[a] : "";
                            }
                            attempt.setAnswers(answersClone);
                        }

                        try {
                            addText(editView, attempt.getAnswers()[editView.getId()]);
                        } catch (Exception e) {
                            addText(editView, "");
                        }

                        // Runs outside the try, after the field has its text.
                        attempt.getAnswers()[editView.getId()] = editView.getText().toString();
                    }

                    RelativeLayout.LayoutParams editTextParams = new RelativeLayout.LayoutParams(dp(100), dp(LINEHEIGHT));
                    editTextParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

                    editView.setLayoutParams(editTextParams);
                    linearLayoutForWords.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, dp(LINEHEIGHT)));
                    linearLayoutForWords.addView(editView);

                    textView = getNewTextView();
                    textView.setText(" ");
                    textView.setLayoutParams(textViewProtoParams);
                    linearLayoutForWords.addView(textView);

                    reduceRemainingLineCharacters(true);
                }
            }
        }

        // Adds the last open line. Without it, the words after the final break or gap would never
        // appear.
        addNewLine(linearLayoutBuilder, linearLayoutForWords);
    }

    private void resetRemainingLineCharacters() {
        // Restores the full per-line character budget.
        charsLeft = numChars;
    }

    private void reduceRemainingLineCharacters(String word) {
        // A word costs its length plus one for the trailing space. For example, "cat" takes a
        // budget of 61 down to 57.
        charsLeft -= word.length() + 1;
    }

    private void reduceRemainingLineCharacters(boolean textField) {
        // The boolean only selects this overload. Every gap costs the fixed EDITFIELDCHARACTERS.
        charsLeft -= EDITFIELDCHARACTERS;
    }

    private void addNewLine(LinearLayout linearLayoutBuilder, LinearLayout linearLayoutForWords) {
        // A view can have only one parent, so callers start a new line layout after every call.
        linearLayoutBuilder.addView(linearLayoutForWords);
    }

    private void addText(EditText editView, String answer) {
        editView.setText(answer);
    }

    private boolean isFitInTheSameLine(String word) {
        return word.length() <= charsLeft;
    }

    private boolean wordCanFitInAWholeLine(String word) {
        // True when the word fits on an empty line, meaning it needs no splitting.
        return word.length() <= numChars;
    }

    private boolean isTextFieldFitInTheSameLine() {
        return charsLeft >= EDITFIELDCHARACTERS;
    }

    /**
     * Every word, chunk and spacer uses this single-line style, with text size TEXTSIZE in sp.
     */
    private TextView getNewTextView() {
        TextView text = new TextView(getContext());
        text.setLineSpacing(0f, 1.6f);
        text.setSingleLine(true);
        text.setMaxLines(1);
        text.setGravity(Gravity.CENTER_VERTICAL);
        text.setTextSize(TEXTSIZE);
        text.setTextColor(Color.rgb(39, 39, 39));

        return text;
    }

    private LinearLayout getLinearLayoutForWords() {
        LinearLayout linearLayoutForWords = new LinearLayout(getContext());
        linearLayoutForWords.setOrientation(LinearLayout.HORIZONTAL);
        return linearLayoutForWords;
    }

    /**
     * Disabled gap field that shows the attempt's answer read-only in the exam blue color.
     */
    private EditText getEditText() {
        EditText editView = new EditText(getContext());
        editView.setPadding(Utils.dp(getContext(), 4), 0, Utils.dp(getContext(), 4), 0);
        editView.setGravity(Gravity.CENTER_VERTICAL);
        editView.setLines(1);
        editView.setMaxLines(1);
        editView.setSingleLine();
        editView.setTextSize(TEXTSIZE);
        editView.setCursorVisible(true);
        editView.setTextColor(getResources().getColor(R.color.blue_france));
        editView.setEnabled(false);
        editView.setBackgroundResource(R.drawable.edittext_rounded_corners_exams);

        return editView;
    }

    /**
     * A static field shared by all instances. It is set in initializeUI and read by dp().
     */
    private static float density;

    /**
     * Truncates toward zero. At density 2.625, dp(20) is 52.5, which becomes 52.
     */
    public int dp(int value) {
        return (int) (value * density);
    }

    /**
     * The budget left on the current line, counted in characters.
     */
    private int charsLeft;
    /**
     * Usable pixel width from drawLinear, used only to measure numChars.
     */
    private int textViewWidth;
    /**
     * Measured characters per line, one past the longest sample prefix that fits.
     */
    private int numChars;

    /**
     * Used in sp by the views and through Utils.dp by the measuring paint.
     */
    private static final int TEXTSIZE = 15;
    /**
     * The character budget a gap field takes on a line: 25.
     */
    private static final int EDITFIELDCHARACTERS = 5 * 5;
    /**
     * Height in dp of each word view, gap field and gap-bearing line.
     */
    private static final int LINEHEIGHT = 20;
}
