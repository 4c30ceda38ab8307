/*
 * Screen that searches one kind of content (courses, questions or activity subjects), chosen by
 * the page_flag argument 6146, 6147 or 6148. initData picks the matching adapter and search type,
 * requests hot words, and creates one SearchRequestCallback that is reused for every search.
 * initListener depends on initData having run, because it attaches listeners to the adapter
 * created there. Results do not come back as return values: the callbacks post events on the
 * default EventBus, and the onEventMainThread handlers refill the lists and notify the adapters
 * between registration in onStart and unregistration in onDestroy.
 */
package cn.lanvelio.doctor.business.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.common.praise.EventPraise;
import cn.lanvelio.doctor.business.model.ChangeLiveStatus;
import cn.lanvelio.doctor.business.model.home.HomeData.FamilyCourse.CourseDetail2;
import cn.lanvelio.doctor.business.model.search.HotWord;
import cn.lanvelio.doctor.business.model.search.SearchList;
import cn.lanvelio.doctor.business.model.search.SearchQuestion;
import cn.lanvelio.doctor.business.model.subject.SubjectMain;
import cn.lanvelio.doctor.business.question.QuestionActivity;
import cn.lanvelio.doctor.business.study.StudyActivity;
import cn.lanvelio.doctor.business.study.live.VideoLiveActivity;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends BaseFragment implements View.OnClickListener {
    public static final String PAGE_KEY = "SearchFragment";
    private static final String REF_ACTIVITY_ID = "ref_activity_id";
    private LYRecyclerView resultList;
    private TextView titleBackView;
    private EditText searchEdit;
    private TextView searchButton;
    private LinearLayout hintLayout;
    private GridView gridView;
    private View clearButton;
    private CourseSearchAdapter courseAdapter;
    private QuestionSearchAdapter questionAdapter;
    private SubjectSearchAdapter subjectAdapter;
    private SearchTextAdapter hotWordAdapter;
    /**
     * Read from the arguments in initData. It stays 0 when there are no arguments, and then no
     * result adapter is created.
     */
    private int pageFlag;
    /**
     * One params object is reused across searches. Only searchTxt changes per search, while
     * searchType and refActivityId are set once in initData.
     */
    private SearchParams searchParams = new SearchParams();
    private List<HotWord> hotWords = new ArrayList<>();
    /**
     * The event handlers clear and refill these lists in place, then notify the adapter that was
     * constructed with the same list.
     */
    private List<CourseDetail2> courseList = new ArrayList<>();
    private List<SearchQuestion> questionList = new ArrayList<>();
    private List<SubjectMain> subjectList = new ArrayList<>();
    /**
     * Its pageType equals pageFlag, so every keyword response is parsed as the matching result
     * kind.
     */
    private SearchRequestCallback searchRequest;
    private String refActivityId;


    public SearchFragment() {
        super(R.layout.search);
    }

    public static SearchFragment newInstance(int pageFlag) {
        // Same as the two-argument factory with an empty refActivityId.
        return newInstance(pageFlag, "");
    }

    /**
     * Both values travel in the arguments Bundle, which the platform keeps when it re-creates the
     * fragment; initData reads them back.
     */
    public static SearchFragment newInstance(int pageFlag, String refActivityId) {
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        args.putInt("page_flag", pageFlag);
        args.putString(REF_ACTIVITY_ID, refActivityId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initView() {
        titleBackView = (TextView) findViewById(R.id.search_title_back);
        searchEdit = (EditText) findViewById(R.id.search_text);
        searchButton = (TextView) findViewById(R.id.search_title_button);
        hintLayout = (LinearLayout) findViewById(R.id.search_hint_layout);
        gridView = (GridView) findViewById(R.id.grid);
        clearButton = findViewById(R.id.clear);
    }

    @Override
    public void initData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            pageFlag = arguments.getInt("page_flag");
            refActivityId = arguments.getString(REF_ACTIVITY_ID);
        }
        // Wraps hotWords, which the hot-word event handler appends to.
        hotWordAdapter = new SearchTextAdapter(getActivity(), hotWords, R.layout.search_item_hot_word);
        gridView.setAdapter(hotWordAdapter);
        resultList = (LYRecyclerView) findViewById(R.id.search_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        resultList.setLayoutManager(layoutManager);
        searchRequest = new SearchRequestCallback(pageFlag);

        searchParams.refActivityId = refActivityId;

        // Each branch creates only its own adapter and leaves the other two null; later code tests
        // pageFlag the same way before touching one.
        if (pageFlag == 6146) {
            courseAdapter = new CourseSearchAdapter(getActivity(), courseList,
                    R.layout.study_item_category);
            searchParams.searchType = SearchParams.SEARCH_TYPE_COURSE;
            // Hot words go through a separate callback built with 6145, which
            // SearchRequestCallback parses as a hot-word array; the answer arrives as a
            // SearchHotWordsResult event.
            new SearchRequestCallback(6145).loadHotWords(SearchParams.SEARCH_TYPE_COURSE);
            resultList.setAdapter(courseAdapter);
        } else if (pageFlag == 6147) {
            questionAdapter = new QuestionSearchAdapter(getActivity(), questionList, R.layout.search_item_question);
            searchParams.searchType = SearchParams.SEARCH_TYPE_QUESTION;
            new SearchRequestCallback(6145).loadHotWords(SearchParams.SEARCH_TYPE_QUESTION);
            resultList.setAdapter(questionAdapter);
        } else if (pageFlag == 6148) {
            subjectAdapter = new SubjectSearchAdapter(getActivity(), subjectList, R.layout.study_item_subject);
            searchParams.searchType = SearchParams.SEARCH_TYPE_SUBJECT;
            new SearchRequestCallback(6145).loadHotWords(SearchParams.SEARCH_TYPE_SUBJECT);
            resultList.setAdapter(subjectAdapter);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_title_back:
                hideSoftInput();
                onBackPressed();
                break;
            case R.id.search_title_button:
                hideSoftInput();
                search();
                break;
            case R.id.clear:
                // Setting empty text also hides the clear button, through the text watcher seeing
                // length 0.
                searchEdit.setText("");
                break;
        }
    }

    /**
     * Empty input sends nothing and leaves the current results and keyword as they are. Otherwise
     * the same keyword goes into the request and into the active adapter for highlighting.
     */
    private void search() {
        String keyword = searchEdit.getText().toString();
        if (!(StringUtils.isEmpty(keyword))) {
            searchParams.searchTxt = keyword;
            searchRequest.search(searchParams);
            if (pageFlag == 6146) {
                courseAdapter.setKeyword(keyword);
            } else if (pageFlag == 6147) {
                questionAdapter.setKeyword(keyword);
            } else if (pageFlag == 6148) {
                subjectAdapter.setKeyword(keyword);
            }
        }
    }

    @Override
    public void initListener() {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The clear button is shown exactly while the field holds text, e.g. typing "a"
                // shows it and deleting it hides it.
                if (charSequence.toString().length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Losing focus hides the clear button even when text remains; it comes back on the
                // next edit, or when focus returns with text present.
                if (hasFocus && searchEdit.getText().toString().length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tapped hot word fills the field, puts the cursor at its end, and runs the same
                // search as the search button.
                HotWord hotWord = hotWords.get(position);
                searchEdit.setText(hotWord.getSearchTxt());
                searchEdit.setSelection(hotWord.getSearchTxt().length());
                hideSoftInput();
                search();
            }
        });
        titleBackView.setOnClickListener(this);
        searchEdit.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        // Only the adapter created in initData gets a listener, following the same pageFlag
        // branches.
        if (pageFlag == 6146) {
            courseAdapter.setOnItemClickListener(courseClickListener);
        } else if (pageFlag == 6147) {
            questionAdapter.setOnItemClickListener(questionClickListener);
        } else if (pageFlag == 6148) {
            subjectAdapter.setOnItemClickListener(subjectClickListener);
        }

    }

    private GroupedRecyclerAdapter.OnItemClickListener<CourseDetail2> courseClickListener = new GroupedRecyclerAdapter.OnItemClickListener<CourseDetail2>() {
        @Override
        public void onItemClick(int id, CourseDetail2 data) {

            // When doAuthControl returns true, nothing opens. Status 0 opens the live screen; 1
            // and 2 open StudyActivity with page flags 4100 and 4099; any other status returns
            // before the visitor count changes, so only opened courses are counted.
            boolean doAuth = doAuthControl(data.isNeedLogin(), data.isNeedVertify());
            if (!doAuth) {
                if (data.getStatus() == 0) {
                    Intent intent = new Intent(getActivity(), VideoLiveActivity.class);
                    intent.putExtra("openId", data.getOpenId());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getContext(), StudyActivity.class);
                    if (data.getStatus() == 1) {
                        intent.putExtra("page_flag", 4100);
                    } else if (data.getStatus() == 2) {
                        intent.putExtra("page_flag", 4099);
                    } else {
                        return;
                    }
                    intent.putExtra("question_openid", data.getOpenId());
                    startActivity(intent);
                }
                // 更新浏览量
                data.setVistorVol(data.getVistorVol() + 1);
                // The visitor count raised above is local only, and it is redrawn with a full
                // refresh because the listener receives the item but not its position.
                courseAdapter.notifyDataSetChanged();
            }
        }
    };


    /**
     * Opens the question screen with page flag 5129 and the question's id passed as a long under
     * question_openid.
     */
    private GroupedRecyclerAdapter.OnItemClickListener<SearchQuestion> questionClickListener = new GroupedRecyclerAdapter.OnItemClickListener<SearchQuestion>() {
        @Override
        public void onItemClick(int id, SearchQuestion data) {
            Bundle args = new Bundle();
            args.putInt("page_flag", 5129);
            long question_openid = data.getId();

            args.putLong("question_openid", question_openid);
            goNextActivity(QuestionActivity.class, args);

        }
    };
    /**
     * Uses the same status mapping as the course listener (1 to 4100, 2 to 4099, others ignored)
     * and also passes the subject's activity id as a String.
     */
    private GroupedRecyclerAdapter.OnItemClickListener<SubjectMain> subjectClickListener = new GroupedRecyclerAdapter.OnItemClickListener<SubjectMain>() {
        @Override
        public void onItemClick(int id, SubjectMain data) {
            Intent intent = new Intent(getContext(), StudyActivity.class);
            if (data.getStatus() == 1) {
                intent.putExtra("page_flag", 4100);
            } else if (data.getStatus() == 2) {
                intent.putExtra("page_flag", 4099);
            } else {
                return;
            }
            intent.putExtra("question_openid", data.getCaseId());
            intent.putExtra("refActivityId", data.getRefActivityId() + "");
            startActivity(intent);
        }
    };


    @Override
    protected String getPageKey() {
        return PAGE_KEY;
    }

    /**
     * Hot words are appended, not replaced. The sender posts only non-empty lists with ret 0, so
     * each successful load adds to the words already shown.
     */
    public void onEventMainThread(SearchHotWordsResult hotWordsResult) {
        if (hotWordsResult.getRet() == 0) {
            hotWords.addAll(hotWordsResult.getHotWords());
            hotWordAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Every result event first hides the hint panel and ends loading and refresh, whatever the
     * outcome. Codes -1, 2 and 3 show the message, and 0 replaces the active list. Code 5 is
     * SearchRequestCallback's empty result: it shows the empty-search image only when the list is
     * already empty, so an empty follow-up search leaves earlier results visible.
     */
    public void onEventMainThread(SearchList searchList) {
        hintLayout.setVisibility(View.GONE);
        resultList.hideLoading();
        resultList.onRefreshComplete();
        switch (searchList.getRet()) {
            case -1:
            case 2:
            case 3:
                showToastShort(searchList.getMsg());
                break;
            case 0:
                if (pageFlag == 6146) {

                    courseList.clear();
                    courseList.addAll(searchList.getCourseList());

                    courseAdapter.notifyDataSetChanged();

                } else if (pageFlag == 6147) {

                    questionList.clear();
                    questionList.addAll(searchList.getQuestionList());

                    questionAdapter.notifyDataSetChanged();
                } else if (pageFlag == 6148) {

                    subjectList.clear();
                    subjectList.addAll(searchList.getActivityList());
                    subjectAdapter.notifyDataSetChanged();
                }
                break;
            case 5:
                if (pageFlag == 6146) {

                    if (courseList.size() == 0) {
                        resultList.showMessageWithImage(
                                StringUtils.getString(R.string.hint_data_empty_for_seach),
                                R.drawable.empty_search_result);
                    }
                } else if (pageFlag == 6147) {

                    if (questionList.size() == 0) {
                        resultList.showMessageWithImage(
                                StringUtils.getString(R.string.hint_data_empty_for_seach),
                                R.drawable.empty_search_result);
                    }
                } else if (pageFlag == 6148) {

                    if (subjectList.size() == 0) {
                        resultList.showMessageWithImage(
                                StringUtils.getString(R.string.hint_data_empty_for_seach),
                                R.drawable.empty_search_result);
                    }
                }

                break;
            // Failure events carry the server error code as ret, so codes not listed above end
            // loading without any message.
            default:
                break;
        }
    }

    /**
     * Handles vote results only for page flag 8706. On success, the subject at the event's
     * position is marked voted and its count is raised by one locally; the position must index
     * subjectList as currently shown.
     */
    public void onEventMainThread(EventPraise praise) {
        if (praise.getPageFlag() == 8706) {
            switch (praise.getRet()) {
                case -1:
                    showToastShort(praise.getMsg());
                    break;
                case 0:
                    showToastShort("success");
                    subjectList.get(praise.getPosition()).setVoted(true);
                    subjectList.get(praise.getPosition()).setVoteNum(subjectList.get(praise.getPosition()).getVoteNum() + 1);
                    subjectAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    showToastShort(praise.getMsg());
                    break;
                case 3:
                    showToastShort(praise.getMsg());
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered check keeps repeated onStart calls from registering twice, which
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering in onDestroy rather than onStop means events are still handled while the
        // fragment is stopped but not yet destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Updates the live status of the first course whose openId matches and redraws only that row.
     * The guard covers screens with no course adapter or no items.
     */
    public void onEventMainThread(ChangeLiveStatus message) {
        if (courseAdapter == null || courseAdapter.getItemCount() <= 0) {
            return;
        }
        for (int i=0; i<courseAdapter.getItemCount(); i++) {
            CourseDetail2 course = courseAdapter.getItem(i);
            if (course.getOpenId().equals(message.getOpenId())) {
                course.setLiveStatus(message.getLiveStatus());
                courseAdapter.notifyItemChanged(i);
                break;
            }
        }
    }
}
