/*
 * Runs the search screen. It shows hot words and saved history, runs keyword searches, and pages
 * results into one of three adapters picked by the page_flag extra. Keywords from typing, a
 * hot-word tag or a history row all go through doSearch, which records history and asks
 * SearchResponseHandler for the first page. Replies return through the SearchView callbacks
 * showSearchList and showMoreSearchList, which fill the list matching pageFlag and set hasMore.
 * pageState carries the search type, keyword and next page start between these calls.
 */
package cn.lanvelio.doctor.business.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.home.HomeData.FamilyCourse.CourseDetail2;
import cn.lanvelio.doctor.business.model.search.HotWord;
import cn.lanvelio.doctor.business.model.search.SearchList;
import cn.lanvelio.doctor.business.model.search.SearchQuestion;
import cn.lanvelio.doctor.business.model.subject.SubjectMain;
import cn.lanvelio.doctor.business.question.QuestionActivity;
import cn.lanvelio.doctor.business.search.db.SearchHistoryStore;
import cn.lanvelio.doctor.business.study.StudyActivity;
import cn.lanvelio.doctor.business.study.live.VideoLiveActivity;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.flowlayout.FlowLayout;
import cn.lanvelio.doctor.framework.ui.flowlayout.TagFlowLayout;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.ui.view.ViewFinder;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索主界面
 */
public class SearchMainActivity extends BaseActivity implements View.OnClickListener, SearchView, TagFlowLayout.OnTagClickListener, LYRecyclerView.OnLoadMoreListener, GroupedRecyclerAdapter.OnItemClickListener {

    private LYRecyclerView historyList; //历史展示
    private LYRecyclerView resultList; //搜索结果展示
    private EditText searchText; //输入框

    private CourseSearchAdapter courseAdapter;
    private QuestionSearchAdapter questionAdapter;
    private SubjectSearchAdapter subjectAdapter;

    private TagFlowLayout tagLayout; //热词标签展示

    private SearchTagAdapter hotWordsAdapter; //热词适配器
    private SearchHistoryAdapter historyAdapter; //历史适配器

    private View clearButton; //清除按钮
    private SearchHistoryStore historyStore;
    private ArrayList<HotWord> hotWords = new ArrayList<HotWord>();
    private List<CourseDetail2> courses = new ArrayList<CourseDetail2>();
    private List<SearchQuestion> questions = new ArrayList<SearchQuestion>();
    private List<SubjectMain> subjects = new ArrayList<>();

    /**
     * Read from the intent in onRetryClick: 6147 selects questions, 6148 selects cases, and
     * anything else selects courses. Only the adapter for that flag is created there.
     */
    private int pageFlag;
    /**
     * Request state handed to SearchResponseHandler. searchType is fixed when the adapter is
     * chosen, searchTxt and pageStart are reset by each new search, and pageStart is advanced by
     * every reply.
     */
    private SearchParams pageState = new SearchParams();
    /**
     * True while the last page returned at least one item; onLoadMore stops asking once a page
     * comes back empty.
     */
    private boolean hasMore;

    private GroupedRecyclerAdapter.OnItemClickListener<CourseDetail2> courseClickListener = new GroupedRecyclerAdapter.OnItemClickListener<CourseDetail2>() {
        @Override
        public void onItemClick(int position, CourseDetail2 data) {

            // The course opens only when checkLoginAndVerify returns false. Status 0 goes to the
            // live video screen, statuses 1 and 2 go to StudyActivity with different page flags,
            // and any other status does nothing.
            if (!checkLoginAndVerify(data.isNeedLogin(), data.isNeedVertify())) {
                if (data.getStatus() == 0) {
                    Intent intent = new Intent(SearchMainActivity.this, VideoLiveActivity.class);
                    intent.putExtra("openId", data.getOpenId());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(SearchMainActivity.this, StudyActivity.class);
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
                // The visitor count is bumped locally after launch, so the row shows the new count
                // without reloading results. An unknown status has already returned and leaves it
                // unchanged.
                data.setVistorVol(data.getVistorVol() + 1);
                courseAdapter.notifyDataSetChanged();
            }
        }
    };

    private GroupedRecyclerAdapter.OnItemClickListener<SearchQuestion> questionClickListener = new GroupedRecyclerAdapter.OnItemClickListener<SearchQuestion>() {
        @Override
        public void onItemClick(int pos, SearchQuestion data) {
            // 点击提问进入详情页面
            Bundle bundle = new Bundle();
            bundle.putInt("page_flag", 5129);
            bundle.putLong("question_openid", data.getId());
            openActivityWithArgs(QuestionActivity.class, bundle);

        }
    };

    private GroupedRecyclerAdapter.OnItemClickListener<SubjectMain> subjectClickListener = new GroupedRecyclerAdapter.OnItemClickListener<SubjectMain>() {
        @Override
        public void onItemClick(int pos, SubjectMain data) {

            Intent intent = new Intent(SearchMainActivity.this, StudyActivity.class);
            // Only case statuses 1 and 2 open a detail page. refActivityId is turned into a string
            // by concatenation before it is passed on.
            if (data.getStatus() == 1) {
                intent.putExtra("page_flag", 4100);
            } else if (data.getStatus() == 2) {
                intent.putExtra("page_flag", 4099);
            } else {
                return;
            }
            intent.putExtra("question_openid", data.getCaseId());
            intent.putExtra("refActivityId",  data.getRefActivityId()+"");
            startActivity(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_main_activity_layout);
        // initView must run first because onRetryClick reads searchText and resultList, which it
        // binds.
        initView();
        onRetryClick();

    }
    private void initView() {
        progressHelper = ViewFinder.create(this);
        historyStore = new SearchHistoryStore(this);

        tagLayout = findViewById(R.id.grid);
        hotWordsAdapter = new SearchTagAdapter(hotWords);
        tagLayout.setAdapter(hotWordsAdapter);
        tagLayout.setOnTagClickListener(this);

        progressHelper.setOnClickListener(R.id.clear_history, this);
        progressHelper.setOnClickListener(R.id.search_title_button, this);
        progressHelper.setOnClickListener(R.id.back, this);

        historyList = findViewById(R.id.history_list);
        searchText = findViewById(R.id.search_text);
        historyList.setLayoutManager(new LinearLayoutManager(this));
        historyAdapter = new SearchHistoryAdapter(this, historyStore.getHistory(""), R.layout.search_history_item);
        historyList.setAdapter(historyAdapter);

        // The history heading is hidden whenever the store is empty, and the same check is
        // repeated after every history change.
        progressHelper.setVisibility(
                R.id.history_title,
                historyStore.getHistory("").size() <= 0 ? View.GONE : View.VISIBLE);

        historyAdapter.setOnItemClickListener(this);

        resultList = findViewById(R.id.result_list);
        resultList.setLayoutManager(new LinearLayoutManager(this));
        resultList.setOnLoadMoreListener(this);

        resultList.setEmptyDataPromptString(getString(R.string.hint_data_empty_for_seach));
        resultList.setmEmptyDataPromptDrawable(getResources().getDrawable(R.drawable.empty_search_result));

        clearButton = findViewById(R.id.clear);

        clearButton.setOnClickListener(this);

        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button shows only while the box has text. Tapping it empties the box,
                // which fires this watcher and hides the button again.
                if (s.toString().length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);

                } else {
                    clearButton.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }
    //重新加载搜索结果
    @Override
    protected void onRetryClick() {
        // With text in the box, retry repeats the search. Otherwise it reads page_flag, creates
        // the matching adapter, sets the search type and loads hot words for that type: 2 for
        // questions, 5 for cases and 1 for courses.
        if (!TextUtils.isEmpty(searchText.getText().toString().trim())) {
            doSearch();
        } else {

            Intent intent = getIntent();
            if (intent != null) {
                // A missing extra gives -1, which falls through to the course branch.
                pageFlag = intent.getIntExtra("page_flag", -1);
            }
            //开始根据pageFlag来更改界面
            //判断是否是提问页面
            if (pageFlag == 6147) {

                SearchResponseHandler.loadHotWords(2, this);
                questionAdapter = new QuestionSearchAdapter(this, questions, R.layout.search_item_question);

                pageState.searchType = 2;
                resultList.setAdapterAppointPrompt(questionAdapter);
                questionAdapter.setOnItemClickListener(questionClickListener);
            } else if (pageFlag == 6148) {
                //案例搜索
                SearchResponseHandler.loadHotWords(5, this);

                subjectAdapter = new SubjectSearchAdapter(this, subjects, R.layout.study_item_subject);
                pageState.searchType = 5;
                resultList.setAdapterAppointPrompt(subjectAdapter);
                subjectAdapter.setOnItemClickListener(subjectClickListener);
            } else {
                //默认进入课程搜索
                courseAdapter = new CourseSearchAdapter(this, courses, R.layout.study_item_category);
                pageState.searchType = 1;
                resultList.setAdapterAppointPrompt(courseAdapter);

                SearchResponseHandler.loadHotWords(1, this);
                courseAdapter.setOnItemClickListener(courseClickListener);
            }
        }
    }

    //输入框显示关键字
    @Override
    public void showKeyword(String hint) {
        // An empty hint falls back to the default hint string, which doSearch treats as having no
        // keyword to borrow.
        if (!StringUtils.isEmpty(hint)) {
            ((EditText) findViewById(R.id.search_text)).setHint(hint);
        } else {
            ((EditText) findViewById(R.id.search_text)).setHint(R.string.search_hint_default);
        }
    }

    @Override
    public void showHotWords(ArrayList<HotWord> list) {
        // Refilled in place because hotWordsAdapter was built from this list.
        hotWords.clear();
        hotWords.addAll(list);
        hotWordsAdapter.notifyDataChanged();
    }

    @Override
    public void showSearchList(SearchList list) {
        progressHelper.setVisibility(R.id.body, View.GONE);
        progressHelper.setVisibility(R.id.result_list, View.VISIBLE);
        appendResults(list, false);
    }

    private void appendResults(SearchList list, boolean isMore) {
        // pageStart is taken from every reply, first page or not, so the next load-more request
        // continues where this one ended.
        pageState.pageStart = list.nextPageStart;

        // A new search clears all three lists, while a further page appends only to the one
        // matching pageFlag.
        if (!isMore) {
            questions.clear();
            subjects.clear();
            courses.clear();
        }
        if (pageFlag == 6147) {
            questions.addAll(list.getQuestionList());
            questionAdapter.notifyDataSetChanged();
            // Paging stops after the first empty page. For example, pages of 20, 20 and then 0
            // items leave hasMore false, and onLoadMore stops calling the handler.
            hasMore = !(list.getQuestionList().size() <= 0);
        } else if (pageFlag == 6148) {
            subjects.addAll(list.getActivityList());
            subjectAdapter.notifyDataSetChanged();
            hasMore = !(list.getActivityList().size() <= 0);
        } else {
            courses.addAll(list.getCourseList());
            courseAdapter.notifyDataSetChanged();
            hasMore = !(list.getCourseList().size() <= 0);
        }


    }

    @Override
    public void showMoreSearchList(SearchList list) {
        appendResults(list, true);
    }

    @Override
    public boolean onTagClick(View view, int position, FlowLayout parent) {
        // The tag position indexes hotWords directly, which lines up because the tag adapter draws
        // the same list.
        searchText.setText(hotWords.get(position).getSearchTxt());
        doSearch();
        return true;
    }

    @Override
    public void onClick(View button) {
        switch (button.getId()) {
            case R.id.back:
                hideKeyboard();
                finish();
                break;
            case R.id.search_title_button:
                doSearch();
                break;
            case R.id.clear:
                searchText.setText("");
                break;
            case R.id.clear_history:
                historyStore.clearHistory();
                historyAdapter.updateItems(historyStore.getHistory(""));

                progressHelper.setVisibility(
                        R.id.history_title,
                        historyStore.getHistory("").size() <= 0 ? View.GONE : View.VISIBLE);
                break;
        }
    }

    private void doSearch() {
        hideKeyboard();

        String newKeyword = searchText.getText().toString().trim();
        // An empty box falls back to the hint unless it is still the default one, so a hint set
        // through showKeyword becomes the search text.
        if (StringUtils.isEmpty(newKeyword)) {
            String defaultKeyword = getString(R.string.search_hint_default);
            String keywordHint = searchText.getHint().toString();
            if (!keywordHint.equals(defaultKeyword)) {
                searchText.setText(keywordHint);
                newKeyword = keywordHint;
            }
        }

        searchText.setSelection(newKeyword.length());

        if (!StringUtils.isEmpty(newKeyword)) {
            // Each keyword is stored once; repeated searches for it add no duplicate.
            if (!historyStore.contains(newKeyword)) {
                historyStore.add(newKeyword);
            }
            historyAdapter.updateItems(historyStore.getHistory(""));

            pageState.searchTxt = newKeyword;
            // A new keyword restarts paging from 0. setKeyword then gives the highlight text only
            // to the adapter created for this pageFlag.
            pageState.pageStart = 0;
            SearchResponseHandler.loadSearchList(pageState, this);
            if (pageFlag == 6147) {
                questionAdapter.setKeyword(newKeyword);
            } else if (pageFlag == 6148) {
                subjectAdapter.setKeyword(newKeyword);
            } else
                courseAdapter.setKeyword(newKeyword);
        }
    }

    @Override
    public void onItemClick(int pos, Object data) {
        // For history rows, pos carries the clicked view id rather than a position: either the
        // record text or the close icon.
        switch (pos) {
            case R.id.tv_record:
                searchText.setText((String) data);
                doSearch();
                break;
            case R.id.itv_close:
                // The close click delivers a row index, so the keyword is looked up in a fresh
                // history read, which must be in the same order as the adapter's rows.
                historyStore.remove(historyStore.getHistory("").get((Integer) data));
                historyAdapter.updateItems(historyStore.getHistory(""));
                progressHelper.setVisibility(
                        R.id.history_title,
                        historyStore.getHistory("").size() <= 0 ? View.GONE : View.VISIBLE);
                break;
        }
    }

    @Override
    public void onLoadMore(int i, int i1, int i2) {
        // With no more pages, the loading footer is hidden and the refresh finished here, because
        // no reply will arrive to do it.
        if (hasMore) {
            SearchResponseHandler.loadMoreSearchList(pageState, this);
        } else {
            resultList.hideLoading();
            resultList.onRefreshComplete();
        }

    }

}
